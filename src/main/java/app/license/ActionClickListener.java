/*
 * Routes clicks from the main screen and the settings dialog to one of twelve branches: codes 0 to
 * 10, plus a default for any other code. The code is fixed when the listener is built, and every
 * branch works through the same MainActivity. The arming toggle and the layout-mode cycle change
 * activity state and then call refreshControls and pushConfigToWeb so the embedded page sees the
 * change. The largest branch builds the full-screen settings dialog in code. It fills a set of
 * Holder boxes with its input views and hands the same boxes to every listener it creates, so each
 * listener can reach views built after it. The remaining branches open links, copy a number to the
 * clipboard or show other screens.
 */
package app.license;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrimex.app.ui.MainActivity;

import support.ViewPair;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kotlin.collections.CollectionsKt;
import kotlin.ranges.RangesKt;

/**
 * Instances hold only their two final fields, so many views can share the same code with separate
 * listener objects.
 */
public final class ActionClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick; codes 0 to 10 each have a case, and any other value, such as
     * 11 or -1, falls to the default branch that opens the app settings screen.
     */
    public final int action;
    /**
     * The activity whose fields, settings and view builders every branch reads or changes.
     */
    public final MainActivity activity;

    /**
     * The settings dialog builds further instances of this class with codes 4, 5 and 6, so one
     * class serves both the main screen and the dialog.
     */
    public ActionClickListener(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity act = this.activity;
        switch (action) {
            // Toggles armed mode; arming needs a valid license, while disarming skips the check so
            // an expired key can still stop a run.
            case 0: {
                AppNotifier.performFeedback(view);
                // The license is checked only when going from disarmed to armed; on failure the
                // error is shown and armed stays false.
                if (!act.armed) {
                    if (!LicenseManager.isLicenseValid(act)) {
                        act.showLicenseError("⏰ Key đã hết hạn hoặc chưa kích hoạt!");
                        return;
                    }
                }
                // The flip happens only after the license check has passed or been skipped, so
                // armed never turns true with an invalid key.
                act.armed = !act.armed;
                if (act.armed) {
                    // Keeps the screen awake while armed. The flag is cleared again on disarm, so
                    // its state always matches armed.
                    act.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    // The keyboard is hidden only on arming and only when suppressKeyboard is set.
                    // Disarming never shows it again.
                    if (act.settings.suppressKeyboard) act.hideKeyboard(act.webView);
                } else {
                    // Clears the keep-screen-on flag that arming added, so the screen can sleep
                    // again.
                    act.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
                // Refresh and push run after the window flag and keyboard work, so the controls
                // and the page both see the new armed value.
                act.refreshControls();
                act.pushConfigToWeb();
                return;
            }
            // Asks the page to reset its round and unlock every group.
            case 1: {
                AppNotifier.performFeedback(view);
                WebView webView = act.webView;
                // The script first tests window.__AR_IOS__, so it does nothing on a page that has
                // not defined that object; the result callback is null because no reply is used.
                if (webView != null) webView.evaluateJavascript("window.__AR_IOS__ && window.__AR_IOS__.resetRound();", null);
                // The toast is shown even when webView is null and no script ran.
                act.showToast("🔄 Đã mở khóa lại tất cả nhóm!");
                return;
            }
            case 2: {
                AppNotifier.performFeedback(view);
                // The cycle order is pc, then chat, then list, then back to pc.
                List<String> modes = CollectionsKt.listOf(new String[]{"pc", "chat", "list"});
                int currentIndex = modes.indexOf(act.settings.layoutMode);
                // An unknown or null layoutMode gives -1 and is treated as pc, so the next mode
                // becomes chat.
                if (currentIndex < 0) currentIndex = 0;
                // Wraps with a modulo: from list, at index 2, the next index is (2 + 1) % 3 = 0,
                // which is pc.
                int nextIndex = (currentIndex + 1) % modes.size();
                // act.settings is replaced before saveSettings, refreshControls and
                // pushConfigToWeb run, so all three read the new view mode.
                act.settings = AppSettings.copy(act.settings, false, null, null, null, null, false, null, 0, false, false, null, false, modes.get(nextIndex), false, false, 122879);
                // The new settings are saved before the controls and the page are updated, so the
                // chosen mode is already stored when they read it.
                IntrinsicsUtils.saveSettings(act, act.settings);
                act.refreshControls();
                act.pushConfigToWeb();
                String label = act.settings.layoutMode;
                // Any stored value other than chat or list is labelled PC, matching the fallback
                // to index 0 above.
                String display = IntrinsicsUtils.areEqual(label, "chat") ? "💬 Chat" : IntrinsicsUtils.areEqual(label, "list") ? "📋 DS" : "🖥 PC";
                act.showToast("Giao diện: ".concat(display));
                return;
            }
            // Builds and shows the settings dialog: a fixed header with a save badge, then a
            // scrolling column of cards for the license, the watch modes, the reply text, keyword
            // filtering, speed and pausing, updates, support and problem reports.
            case 3: {
                AppNotifier.performFeedback(view);
                // Theme_Black_NoTitleBar gives a dialog without a title bar.
                Dialog dialog = new Dialog(act, android.R.style.Theme_Black_NoTitleBar);
                // The bar colors are set only when the dialog has a window; otherwise this step is
                // skipped silently.
                if (dialog.getWindow() != null) dialog.getWindow().setStatusBarColor(Color.parseColor("#0B1120"));
                if (dialog.getWindow() != null) dialog.getWindow().setNavigationBarColor(Color.parseColor("#070B14"));
                
                // outer stacks the header, a separator line and the scrolling body from top to
                // bottom.
                LinearLayout outer = new LinearLayout(act);
                outer.setOrientation(LinearLayout.VERTICAL);
                outer.setBackgroundColor(Color.parseColor("#070B14"));
                
                LinearLayout header = new LinearLayout(act);
                header.setOrientation(LinearLayout.HORIZONTAL);
                header.setGravity(Gravity.CENTER_VERTICAL);
                header.setBackgroundColor(Color.parseColor("#0B1120"));
                header.setPadding(act.dp(16), act.dp(12), act.dp(14), act.dp(12));
                
                TextView headerTitle = new TextView(act);
                headerTitle.setText("⚙ Cài đặt Auto Reply");
                headerTitle.setTextColor(Color.parseColor("#F8FAFC"));
                headerTitle.setTextSize(17.5f);
                headerTitle.setTypeface(Typeface.DEFAULT_BOLD);
                
                // The Xong badge in the header acts as the save button; its listener is built
                // further down, once all the holders exist.
                TextView btnSave = act.createBadge("Xong", "#2563EB", "#FFFFFF", true);
                btnSave.setTextSize(13.5f);
                // Replaces the badge's own background with a plain rounded fill.
                btnSave.setBackground(act.createRoundedDrawable("#2563EB", 18f, null, 0));
                btnSave.setPadding(act.dp(18), act.dp(7), act.dp(18), act.dp(7));
                
                // Zero width with weight 1 lets the title take all spare width, pushing the save
                // badge to the right edge.
                header.addView(headerTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
                header.addView(btnSave, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, act.dp(36)));
                
                // The separator is later added with a height of 1 raw pixel, not 1 dp.
                View headerSep = new View(act);
                headerSep.setBackgroundColor(Color.parseColor("#1E293B"));
                
                ScrollView scrollView = new ScrollView(act);
                scrollView.setBackgroundColor(Color.parseColor("#070B14"));
                scrollView.setVerticalScrollBarEnabled(false);
                
                LinearLayout listContainer = new LinearLayout(act);
                listContainer.setOrientation(LinearLayout.VERTICAL);
                // The bottom padding is larger than the other sides, leaving extra space below the
                // last card.
                listContainer.setPadding(act.dp(14), act.dp(14), act.dp(14), act.dp(34));
                scrollView.addView(listContainer);
                
                // Each Holder is a mutable box shared by reference. The three mode holders start
                // from the current settings. The switch and text holders start empty and are
                // filled as their rows are built, after the listeners that receive them have
                // already been created.
                Holder groupModeRef = new Holder();
                groupModeRef.value = act.settings.otherChatsMode;
                Holder sendModeRef = new Holder();
                sendModeRef.value = act.settings.sendStrategy;
                Holder speedModeRef = new Holder();
                speedModeRef.value = act.settings.speedPreset;
                // cooldownRef keeps the stored pause minutes unclamped in an integer box.
                IndexHolder cooldownRef = new IndexHolder();
                cooldownRef.index = act.settings.pauseMinutes;
                Holder swWatchOpen = new Holder();
                Holder swHeartScan = new Holder();
                Holder swBlockKeyboard = new Holder();
                Holder swRedraft = new Holder();
                Holder swExcludeFilter = new Holder();
                Holder swStopAfter = new Holder();
                Holder swDryRun = new Holder();
                Holder etTargetGroups = new Holder();
                Holder etReply = new Holder();
                Holder etExclude = new Holder();
                // dialogReady stays false while the rows are being built and is set true only
                // after the content view is attached.
                BoolRef dialogReady = new BoolRef();

                // The save listener receives the dialog and the holders themselves, not their
                // current values, so the views assigned to the holders later in this method are
                // reachable from it.
                DialogClickListener clickListener = new DialogClickListener(dialog, dialogReady, act, swWatchOpen, groupModeRef, etTargetGroups, etReply, sendModeRef, swHeartScan, swBlockKeyboard, swRedraft, swExcludeFilter, etExclude, speedModeRef, cooldownRef, swStopAfter, swDryRun);
                btnSave.setOnClickListener(clickListener);
                
                // The license is loaded once here; the remaining time and expiry shown below are a
                // snapshot and do not update while the dialog stays open.
                LicenseInfo licenseData = LicenseManager.loadLicense(act);
                long remainingMs = LicenseManager.getRemainingMillis(licenseData);
                String remainingStr;
                // A remaining time of zero or less, including an expiry already passed, is shown
                // as expired.
                if (remainingMs <= 0L) remainingStr = "Đã hết hạn";
                else {
                    // Whole minutes, rounded down, so 59,999 ms gives 0 minutes.
                    long mins = remainingMs / 60000L;
                    // Example: 90,061,000 ms is 1501 minutes, giving 1501 / 1440 = 1 day, (1501 %
                    // 1440) / 60 = 1 hour and 1501 % 60 = 1 minute, shown as 1 ngày 01 giờ 01
                    // phút.
                    if (mins <= 0L) remainingStr = "Dưới 1 phút";
                    else remainingStr = String.format(Locale.US, "%d ngày %02d giờ %02d phút", mins / 1440L, (mins % 1440L) / 60L, mins % 60L);
                }
                String expiryStr;
                // An expiresAt of zero or less has no date and shows a dash; otherwise it is read
                // as epoch milliseconds and formatted in the device's default locale and time
                // zone.
                if (licenseData.expiresAt <= 0L) expiryStr = "—";
                else expiryStr = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(new Date(licenseData.expiresAt));
                
                LinearLayout licenseSection = new LinearLayout(act);
                licenseSection.setOrientation(LinearLayout.VERTICAL);
                // Diagonal gradient from top-left to bottom-right, with rounded corners and a thin
                // blue border marking the license card.
                GradientDrawable licenseBg = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{Color.parseColor("#112142"), Color.parseColor("#0F172A")});
                licenseBg.setCornerRadius(act.dp(18));
                licenseBg.setStroke(act.dp(1), Color.parseColor("#3B82F6"));
                licenseSection.setBackground(licenseBg);
                licenseSection.setPadding(act.dp(15), act.dp(14), act.dp(15), act.dp(14));
                // The bottom margin separates the license card from the first section card below
                // it.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.bottomMargin = act.dp(14);
                licenseSection.setLayoutParams(lp);
                
                LinearLayout licenseRow = new LinearLayout(act);
                licenseRow.setOrientation(LinearLayout.HORIZONTAL);
                licenseRow.setGravity(Gravity.CENTER_VERTICAL);
                
                TextView iconLbl = new TextView(act);
                iconLbl.setText("⚡");
                iconLbl.setTextSize(20f);
                iconLbl.setGravity(Gravity.CENTER);
                GradientDrawable iconBg = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{Color.parseColor("#0068FF"), Color.parseColor("#38BDF8")});
                iconBg.setCornerRadius(act.dp(14));
                iconLbl.setBackground(iconBg);
                
                LinearLayout licenseInfo = new LinearLayout(act);
                licenseInfo.setOrientation(LinearLayout.VERTICAL);
                licenseInfo.setPadding(act.dp(12), 0, act.dp(8), 0);
                
                LinearLayout headerLine = new LinearLayout(act);
                headerLine.setOrientation(LinearLayout.HORIZONTAL);
                headerLine.setGravity(Gravity.CENTER_VERTICAL);
                
                TextView customerLabel = new TextView(act);
                String custName = licenseData.customerName;
                // A name that StringUtils.isBlank reports as blank is replaced by a generic VIP
                // customer label.
                customerLabel.setText(StringUtils.isBlank(custName) ? "Khách hàng VIP" : custName);
                customerLabel.setTextColor(Color.WHITE);
                customerLabel.setTextSize(15.5f);
                customerLabel.setTypeface(Typeface.DEFAULT_BOLD);
                customerLabel.setSingleLine(true);
                headerLine.addView(customerLabel);
                
                TextView statusBadge = new TextView(act);
                statusBadge.setText("● Hoạt động");
                statusBadge.setTextColor(Color.parseColor("#4ADE80"));
                statusBadge.setTextSize(10.5f);
                statusBadge.setTypeface(Typeface.DEFAULT_BOLD);
                statusBadge.setBackground(act.createRoundedDrawable("#14532D", 10f, "#22C55E", 1));
                statusBadge.setPadding(act.dp(7), act.dp(2), act.dp(7), act.dp(2));
                LinearLayout.LayoutParams badgeLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                badgeLp.setMarginStart(act.dp(8));
                headerLine.addView(statusBadge, badgeLp);
                licenseInfo.addView(headerLine);
                
                TextView keyText = new TextView(act);
                // The full key from the loaded license is shown as is, in a monospace face.
                keyText.setText("Key: " + licenseData.key);
                keyText.setTextColor(Color.parseColor("#93C5FD"));
                keyText.setTextSize(12f);
                keyText.setTypeface(Typeface.MONOSPACE);
                keyText.setPadding(0, act.dp(3), 0, 0);
                licenseInfo.addView(keyText);
                
                // The logout control gets its listener only near the end, after the dialog's
                // content is complete.
                TextView logoutBtn = new TextView(act);
                logoutBtn.setText("Đăng xuất");
                logoutBtn.setTextColor(Color.parseColor("#FCA5A5"));
                logoutBtn.setTextSize(11.5f);
                logoutBtn.setTypeface(Typeface.DEFAULT_BOLD);
                logoutBtn.setGravity(Gravity.CENTER);
                logoutBtn.setBackground(act.createRoundedDrawable("#3B1219", 10f, "#7F1D1D", 1));
                logoutBtn.setPadding(act.dp(10), act.dp(6), act.dp(10), act.dp(6));
                
                // The icon has a fixed 42 dp square, the info column takes the remaining width
                // through weight 1, and the logout button keeps its natural size.
                licenseRow.addView(iconLbl, new LinearLayout.LayoutParams(act.dp(42), act.dp(42)));
                licenseRow.addView(licenseInfo, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
                licenseRow.addView(logoutBtn, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                
                TextView expiryLabel = new TextView(act);
                // Joins both strings into one line, for example remaining time under one minute
                // with a dash for a missing expiry date.
                expiryLabel.setText("⏳ Còn lại: " + remainingStr + "   •   Hết hạn: " + expiryStr);
                expiryLabel.setTextColor(Color.parseColor("#CBD5E1"));
                expiryLabel.setTextSize(12f);
                expiryLabel.setBackground(act.createRoundedDrawable("#0A1020", 10f, "#1E3A5F", 1));
                expiryLabel.setPadding(act.dp(10), act.dp(7), act.dp(10), act.dp(7));
                
                licenseSection.addView(licenseRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                LinearLayout.LayoutParams expiryLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                expiryLp.topMargin = act.dp(10);
                licenseSection.addView(expiryLabel, expiryLp);
                listContainer.addView(licenseSection);
                
                // createSwitchRow returns a pair: first is the row layout that goes into a card,
                // and second is the switch view, which is stored in its holder. The trailing
                // integer on each OptionChangeListener tells apart listeners built with the same
                // holders.
                ViewPair watchOpenRow = act.createSwitchRow("Canh nhóm đang mở sẵn (0ms)", "Bắt tin trực tiếp khung chat đang mở với tốc độ tối đa", act.settings.activeRoomEnabled, true, new OptionChangeListener(dialogReady, act, swWatchOpen, groupModeRef, etTargetGroups, etReply, sendModeRef, swHeartScan, swBlockKeyboard, swRedraft, swExcludeFilter, etExclude, speedModeRef, cooldownRef, swStopAfter, swDryRun, 5));
                LinearLayout watchOpenLayout = (LinearLayout) watchOpenRow.first;
                swWatchOpen.value = watchOpenRow.second;
                
                String groupMode = act.settings.otherChatsMode;
                // The selected tab comes from otherChatsMode: off selects tab 0, selected selects
                // tab 2, and any other value, including an unknown one, selects tab 1.
                ViewPair tabRow = act.createTabBar(CollectionsKt.listOf(new String[]{"Tắt", "Tất cả", "Nhóm chọn"}), IntrinsicsUtils.areEqual(groupMode, "off") ? 0 : IntrinsicsUtils.areEqual(groupMode, "selected") ? 2 : 1, new OptionChangeListener(groupModeRef, dialogReady, act, swWatchOpen, etTargetGroups, etReply, sendModeRef, swHeartScan, swBlockKeyboard, swRedraft, swExcludeFilter, etExclude, speedModeRef, cooldownRef, swStopAfter, swDryRun, 6));
                LinearLayout tabLayout = (LinearLayout) tabRow.first;
                // The tab bar's second element is a Callback; it is handed to the scan button's
                // listener below.
                Callback tabCallback = (Callback) tabRow.second;
                
                EditText groupEdit = act.createEditText(act.settings.targetGroupsRaw, "Danh sách nhóm chọn (phẩy hoặc xuống dòng)...", 3);
                etTargetGroups.value = groupEdit;
                // Each edit to the group list goes through a FieldWatcher with code 0; the reply
                // field uses code 1.
                groupEdit.addTextChangedListener(new TextWatcherAdapter(new FieldWatcher(dialogReady, act, swWatchOpen, groupModeRef, etTargetGroups, etReply, sendModeRef, swHeartScan, swBlockKeyboard, swRedraft, swExcludeFilter, etExclude, speedModeRef, cooldownRef, swStopAfter, swDryRun, 0)));
                
                View scanBtn = act.createButton("📋 Quét & Tick chọn nhóm từ Zalo Web", "#0068FF", "#FFFFFF", true);
                // The scan listener gets the group editor holder, the group mode holder and the
                // tab callback, so it can reach both the list field and the tab bar.
                scanBtn.setOnClickListener(new DialogClickListener(act, etTargetGroups, groupModeRef, tabCallback, dialogReady, swWatchOpen, etReply, sendModeRef, swHeartScan, swBlockKeyboard, swRedraft, swExcludeFilter, etExclude, speedModeRef, cooldownRef, swStopAfter, swDryRun));
                
                TextView parallelLabel = act.createLabel("Canh thêm các nhóm khác bên cột trái:", "#CBD5E1", 12.5f);
                TextView groupListLabel = act.createLabel("Danh sách nhóm chọn (phẩy hoặc xuống dòng):", "#94A3B8", 12f);
                // etTargetGroups.value was set a few lines above, so this check passes here;
                // IntrinsicsUtils raises an error if the holder were still empty.
                Object etParallelRef = etTargetGroups.value;
                if (etParallelRef == null) {
                    IntrinsicsUtils.throwUninitializedProperty("etTargetGroups");
                    throw null;
                }
                // The card lists its views in display order: the switch row, a label, the tab bar,
                // the scan button, a second label and the group editor.
                listContainer.addView(act.createSectionCard("⚡", "#0284C7", "Chế độ canh song song", CollectionsKt.listOf(new View[]{watchOpenLayout, parallelLabel, tabLayout, scanBtn, groupListLabel, (EditText) etParallelRef}), null));
                
                EditText replyEdit = act.createEditText(act.settings.replyText, "Nội dung tin nhắn trả lời...", 2);
                etReply.value = replyEdit;
                // The same holder check is repeated before the watcher is attached, since the
                // holder's value is typed as Object.
                Object etReplyEditRef = etReply.value;
                if (etReplyEditRef == null) {
                    IntrinsicsUtils.throwUninitializedProperty("etReply");
                    throw null;
                }
                ((EditText) etReplyEditRef).addTextChangedListener(new TextWatcherAdapter(new FieldWatcher(dialogReady, act, swWatchOpen, groupModeRef, etTargetGroups, etReply, sendModeRef, swHeartScan, swBlockKeyboard, swRedraft, swExcludeFilter, etExclude, speedModeRef, cooldownRef, swStopAfter, swDryRun, 1)));
                
                // A sendStrategy of draft_only selects tab 1; any other value selects tab 0.
                LinearLayout modeTab = (LinearLayout) act.createTabBar(CollectionsKt.listOf(new String[]{"Tự điền & Gửi", "Chỉ gửi nháp"}), IntrinsicsUtils.areEqual(act.settings.sendStrategy, "draft_only") ? 1 : 0, new OptionChangeListener(sendModeRef, dialogReady, act, swWatchOpen, groupModeRef, etTargetGroups, etReply, swHeartScan, swBlockKeyboard, swRedraft, swExcludeFilter, etExclude, speedModeRef, cooldownRef, swStopAfter, swDryRun, 7)).first;
                
                ViewPair heartScanRow = act.createSwitchRow("❤️ Chế độ Quét Tim tin nhắn chốt", "Chốt xong ở nguyên trong chat; tự quét tim ❤️ đúng tin của bạn rồi báo đã nhận", act.settings.heartScanEnabled, true, new OptionChangeListener(dialogReady, act, swWatchOpen, groupModeRef, etTargetGroups, etReply, sendModeRef, swHeartScan, swBlockKeyboard, swRedraft, swExcludeFilter, etExclude, speedModeRef, cooldownRef, swStopAfter, swDryRun, 8));
                LinearLayout heartScanLayout = (LinearLayout) heartScanRow.first;
                swHeartScan.value = heartScanRow.second;
                
                ViewPair noImeRow = act.createSwitchRow("⌨️ Chặn tự mở bàn phím", "Không bật bàn phím che màn hình khi tự động nhập và gửi tin", act.settings.suppressKeyboard, true, new OptionChangeListener(dialogReady, act, swWatchOpen, groupModeRef, etTargetGroups, etReply, sendModeRef, swHeartScan, swBlockKeyboard, swRedraft, swExcludeFilter, etExclude, speedModeRef, cooldownRef, swStopAfter, swDryRun, 9));
                LinearLayout noImeLayout = (LinearLayout) noImeRow.first;
                swBlockKeyboard.value = noImeRow.second;
                
                ViewPair redraftRow = act.createSwitchRow("Tự soạn sẵn lại văn bản sau khi chốt", "Chuẩn bị sẵn tin nháp ngay để sẵn sàng cho lượt chốt tiếp theo", act.settings.autoRefillDraft, false, new OptionChangeListener(dialogReady, act, swWatchOpen, groupModeRef, etTargetGroups, etReply, sendModeRef, swHeartScan, swBlockKeyboard, swRedraft, swExcludeFilter, etExclude, speedModeRef, cooldownRef, swStopAfter, swDryRun, 10));
                LinearLayout redraftLayout = (LinearLayout) redraftRow.first;
                swRedraft.value = redraftRow.second;
                
                TextView replyLabel = act.createLabel("Nội dung tin nhắn trả lời:", "#CBD5E1", 12.5f);
                Object etReplyRef = etReply.value;
                if (etReplyRef == null) {
                    IntrinsicsUtils.throwUninitializedProperty("etReply");
                    throw null;
                }
                listContainer.addView(act.createSectionCard("💬", "#059669", "Tin nhắn chốt & Quét Tim", CollectionsKt.listOf(new View[]{replyLabel, (EditText) etReplyRef, modeTab, act.createDivider(), heartScanLayout, noImeLayout, redraftLayout}), null));
                
                TextView keywordCount = new TextView(act);
                // The badge starts with the keyword count of the saved exclude list; the
                // KeywordChangeListener below receives this same TextView.
                keywordCount.setText(MainActivity.countKeywords(act.settings.excludeKeywordsRaw) + " từ");
                keywordCount.setTextColor(Color.parseColor("#FDA4AF"));
                keywordCount.setTextSize(11.5f);
                keywordCount.setTypeface(Typeface.DEFAULT_BOLD);
                keywordCount.setBackground(act.createRoundedDrawable("#4C0519", 12f, "#E11D48", 1));
                keywordCount.setPadding(act.dp(9), act.dp(3), act.dp(9), act.dp(3));
                
                ViewPair avoidRow = act.createSwitchRow("Bật lọc từ khóa loại trừ", "Tự động bỏ qua tin nhắn chứa từ khóa loại trừ", act.settings.excludeLockEnabled, true, new OptionChangeListener(dialogReady, act, swWatchOpen, groupModeRef, etTargetGroups, etReply, sendModeRef, swHeartScan, swBlockKeyboard, swRedraft, swExcludeFilter, etExclude, speedModeRef, cooldownRef, swStopAfter, swDryRun, 0));
                LinearLayout avoidLayout = (LinearLayout) avoidRow.first;
                swExcludeFilter.value = avoidRow.second;
                
                EditText exclusionEdit = act.createEditText(act.settings.excludeKeywordsRaw, "đủ người, full, đã nhận, hủy...", 3);
                etExclude.value = exclusionEdit;
                // This is the only text listener built here that receives the count badge together
                // with the exclude holder.
                exclusionEdit.addTextChangedListener(new TextWatcherAdapter(new KeywordChangeListener(keywordCount, etExclude, dialogReady, act, swWatchOpen, groupModeRef, etTargetGroups, etReply, sendModeRef, swHeartScan, swBlockKeyboard, swRedraft, swExcludeFilter, speedModeRef, cooldownRef, swStopAfter, swDryRun)));
                
                TextView exclusionLabel = act.createLabel("Danh sách từ khóa loại trừ (phẩy hoặc xuống dòng):", "#94A3B8", 12f);
                Object etExcludeRef = etExclude.value;
                if (etExcludeRef == null) {
                    IntrinsicsUtils.throwUninitializedProperty("etExclude");
                    throw null;
                }
                // keywordCount goes in the fifth argument, the slot the update card fills with the
                // version badge and the other cards leave null.
                listContainer.addView(act.createSectionCard("🚫", "#E11D48", "Lọc từ khóa", CollectionsKt.listOf(new View[]{avoidLayout, exclusionLabel, (EditText) etExcludeRef}), keywordCount));
                
                String speedPreset = act.settings.speedPreset;
                // fast selects tab 1, stable selects tab 2, and any other preset, including an
                // unknown one, selects tab 0.
                int defaultSpeedIdx = IntrinsicsUtils.areEqual(speedPreset, "fast") ? 1 : IntrinsicsUtils.areEqual(speedPreset, "stable") ? 2 : 0;
                LinearLayout speedTab = (LinearLayout) act.createTabBar(CollectionsKt.listOf(new String[]{"🔥 Tối đa 0ms", "⚡ Siêu tốc", "🛡 Ổn định"}), defaultSpeedIdx, new OptionChangeListener(speedModeRef, dialogReady, act, swWatchOpen, groupModeRef, etTargetGroups, etReply, sendModeRef, swHeartScan, swBlockKeyboard, swRedraft, swExcludeFilter, etExclude, cooldownRef, swStopAfter, swDryRun, 1)).first;
                int currentCooldown = cooldownRef.index;
                // This listener is the only one built with cooldownRef and no trailing code; both
                // stepper buttons call through it.
                OptionChangeListener cooldownListener = new OptionChangeListener(act, dialogReady, cooldownRef, swWatchOpen, groupModeRef, etTargetGroups, etReply, sendModeRef, swHeartScan, swBlockKeyboard, swRedraft, swExcludeFilter, etExclude, speedModeRef, swStopAfter, swDryRun);
                IndexHolder cooldownValue = new IndexHolder();
                // cooldownValue is a separate box for the stepper, clamped to 0..120: a stored 150
                // becomes 120 and -5 becomes 0, while cooldownRef keeps the raw value.
                cooldownValue.index = RangesKt.coerceIn(currentCooldown, 0, 120);
                
                LinearLayout speedLayout = new LinearLayout(act);
                speedLayout.setOrientation(LinearLayout.VERTICAL);
                LinearLayout pauseRow = new LinearLayout(act);
                pauseRow.setOrientation(LinearLayout.HORIZONTAL);
                pauseRow.setGravity(Gravity.CENTER_VERTICAL);
                pauseRow.setMinimumHeight(act.dp(50));
                pauseRow.setPadding(0, act.dp(4), 0, act.dp(10));
                
                TextView pauseTitle = new TextView(act);
                pauseTitle.setText("Chốt xong dừng nhóm đó");
                pauseTitle.setTextColor(Color.parseColor("#F8FAFC"));
                pauseTitle.setTextSize(13.5f);
                pauseTitle.setTypeface(Typeface.DEFAULT_BOLD);
                
                TextView pauseValueLabel = new TextView(act);
                pauseValueLabel.setTextColor(Color.parseColor("#FDE047"));
                pauseValueLabel.setTextSize(12.5f);
                pauseValueLabel.setTypeface(Typeface.DEFAULT_BOLD);
                pauseValueLabel.setGravity(Gravity.CENTER);
                pauseValueLabel.setPadding(act.dp(8), 0, act.dp(8), 0);
                // Sets the label's first text from the clamped value; both step listeners later
                // receive this same label.
                MainActivity.updatePauseLabel(pauseValueLabel, cooldownValue);
                
                LinearLayout descLayout = new LinearLayout(act);
                descLayout.setOrientation(LinearLayout.VERTICAL);
                descLayout.setPadding(0, 0, act.dp(10), 0);
                descLayout.addView(pauseTitle);
                TextView desc = new TextView(act);
                desc.setText("Tạm dừng chốt lại nhóm vừa chốt trong số phút đã chọn (0 = không dừng)");
                desc.setTextColor(Color.parseColor("#94A3B8"));
                desc.setTextSize(11.5f);
                desc.setPadding(0, act.dp(2), 0, 0);
                descLayout.addView(desc);
                
                LinearLayout stepperLayout = new LinearLayout(act);
                stepperLayout.setOrientation(LinearLayout.HORIZONTAL);
                stepperLayout.setGravity(Gravity.CENTER_VERTICAL);
                // The stepper group is drawn as one rounded pill holding the minus button, the
                // value and the plus button.
                stepperLayout.setBackground(act.createRoundedDrawable("#070B14", 18f, "#334155", 1));
                stepperLayout.setPadding(act.dp(3), act.dp(3), act.dp(3), act.dp(3));
                
                TextView minusBtn = new TextView(act);
                minusBtn.setText("−");
                minusBtn.setTextColor(Color.WHITE);
                minusBtn.setTextSize(16f);
                minusBtn.setTypeface(Typeface.DEFAULT_BOLD);
                minusBtn.setGravity(Gravity.CENTER);
                minusBtn.setBackground(act.createRoundedDrawable("#1E293B", 15f, null, 0));
                // Step code 0 is the minus button and 1 is the plus button. Both share
                // cooldownValue, cooldownListener and pauseValueLabel, so the label and the stored value
                // move together.
                minusBtn.setOnClickListener(new StepClickListener(cooldownValue, cooldownListener, pauseValueLabel, 0));
                
                TextView plusBtn = new TextView(act);
                plusBtn.setText("+");
                plusBtn.setTextColor(Color.WHITE);
                plusBtn.setTextSize(16f);
                plusBtn.setTypeface(Typeface.DEFAULT_BOLD);
                plusBtn.setGravity(Gravity.CENTER);
                plusBtn.setBackground(act.createRoundedDrawable("#2563EB", 15f, null, 0));
                plusBtn.setOnClickListener(new StepClickListener(cooldownValue, cooldownListener, pauseValueLabel, 1));
                
                stepperLayout.addView(minusBtn, new LinearLayout.LayoutParams(act.dp(30), act.dp(30)));
                stepperLayout.addView(pauseValueLabel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, act.dp(30)));
                stepperLayout.addView(plusBtn, new LinearLayout.LayoutParams(act.dp(30), act.dp(30)));
                
                // The description takes the spare width and the stepper keeps its natural width at
                // the right edge.
                pauseRow.addView(descLayout, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
                pauseRow.addView(stepperLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                speedLayout.addView(pauseRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                speedLayout.addView(act.createDivider());
                // The stop-after switch joins the speed card below the divider, under the pause
                // stepper.
                ViewPair stopAfterRow = act.createSwitchRow("Chốt xong 1 nhóm tự dừng toàn bộ", "Tự tắt canh ngay sau khi chốt thành công 1 nhóm", act.settings.pauseGlobal, true, new OptionChangeListener(dialogReady, act, swWatchOpen, groupModeRef, etTargetGroups, etReply, sendModeRef, swHeartScan, swBlockKeyboard, swRedraft, swExcludeFilter, etExclude, speedModeRef, cooldownRef, swStopAfter, swDryRun, 3));
                LinearLayout stopAfterLayout = (LinearLayout) stopAfterRow.first;
                swStopAfter.value = stopAfterRow.second;
                
                ViewPair dryRunRow = act.createSwitchRow("Chế độ Test (Dry Run)", "Chỉ kiểm tra bắt tin và thông báo, không gửi tin thật", act.settings.dryRun, false, new OptionChangeListener(dialogReady, act, swWatchOpen, groupModeRef, etTargetGroups, etReply, sendModeRef, swHeartScan, swBlockKeyboard, swRedraft, swExcludeFilter, etExclude, speedModeRef, cooldownRef, swStopAfter, swDryRun, 4));
                LinearLayout dryRunLayout = (LinearLayout) dryRunRow.first;
                swDryRun.value = dryRunRow.second;
                
                listContainer.addView(act.createSectionCard("🚀", "#D97706", "Tốc độ & Dừng sau chốt", CollectionsKt.listOf(new View[]{speedTab, act.createDivider(), speedLayout, stopAfterLayout, dryRunLayout}), null));
                
                TextView versionLabel = new TextView(act);
                versionLabel.setText("v4.2.1 • Build 38");
                versionLabel.setTextColor(Color.parseColor("#A5B4FC"));
                versionLabel.setTextSize(11.5f);
                versionLabel.setTypeface(Typeface.DEFAULT_BOLD);
                versionLabel.setBackground(act.createRoundedDrawable("#1E1B4B", 12f, "#4F46E5", 1));
                versionLabel.setPadding(act.dp(9), act.dp(3), act.dp(9), act.dp(3));
                
                TextView updateDesc = act.createLabel("Android tự động kiểm tra và cập nhật trọn gói phiên bản APK mới nhất trực tiếp từ máy chủ.", "#CBD5E1", 12.5f);
                Button checkApkUpdateBtn = act.createButton("🔄 Kiểm tra cập nhật APK mới", "#10B981", "#FFFFFF", true);
                // The version badge goes into the card's fifth argument, like the keyword count in
                // the filter card.
                listContainer.addView(act.createSectionCard("📦", "#4F46E5", "Cập nhật ứng dụng", CollectionsKt.listOf(new TextView[]{updateDesc, checkApkUpdateBtn}), versionLabel));
                
                TextView helpDesc = act.createLabel("Cần gia hạn Key hoặc hỗ trợ cài đặt?\nZalo Hỗ trợ: 0900000000", "#CBD5E1", 12.5f);
                View btnZalo = act.createButton("💬 Nhắn Zalo Hỗ trợ: 0900000000", "#0068FF", "#FFFFFF", true);
                
                LinearLayout copyLayout = new LinearLayout(act);
                copyLayout.setOrientation(LinearLayout.HORIZONTAL);
                copyLayout.setGravity(Gravity.CENTER_VERTICAL);
                View btnCopy = act.createButton("📋 Copy SĐT", "#1E293B", "#E2E8F0", true);
                View btnReload = act.createButton("🔄 Tải lại Zalo", "#1E293B", "#E2E8F0", true);
                
                // Both buttons share the row equally through weight 1; only the first has an end
                // margin, which makes the gap between them.
                LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(0, act.dp(42), 1.0f);
                btnLp.setMarginEnd(act.dp(8));
                copyLayout.addView(btnCopy, btnLp);
                copyLayout.addView(btnReload, new LinearLayout.LayoutParams(0, act.dp(42), 1.0f));
                
                View btnTerms = act.createButton("📜 Xem Điều khoản sử dụng", "#1E293B", "#FDE047", true);
                // Reuses this class with code 4, which gives feedback and shows the terms dialog.
                btnTerms.setOnClickListener(new ActionClickListener(act, 4));
                listContainer.addView(act.createSectionCard("🛟", "#0068FF", "Hỗ trợ & Tiện ích", CollectionsKt.listOf(new View[]{helpDesc, btnZalo, copyLayout, btnTerms}), null));
                
                TextView reportDesc = act.createLabel("Gặp sự cố khi sử dụng? Nhập mô tả bên dưới rồi bấm Gửi — hệ thống tự gửi kèm Key & thiết bị về Admin.", "#CBD5E1", 12.5f);
                // The report editor starts empty and is not tied to any holder, so it takes no
                // part in saving settings.
                EditText reportEdit = act.createEditText("", "Nhập nội dung sự cố/lỗi bạn gặp phải...", 3);
                Button sendReportBtn = act.createButton("📨 Gửi báo cáo sự cố cho Admin", "#DC2626", "#FFFFFF", true);
                TextView reportStatus = act.createLabel("", "#4ADE80", 12.5f);
                // The report listener gets the editor, the status label and the button itself.
                sendReportBtn.setOnClickListener(new ReportClickListener(act, reportEdit, reportStatus, sendReportBtn));
                
                listContainer.addView(act.createSectionCard("🐛", "#DC2626", "Báo cáo sự cố cho Admin", CollectionsKt.listOf(new TextView[]{reportDesc, reportEdit, sendReportBtn, reportStatus}), null));
                
                outer.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                outer.addView(headerSep, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                // Height 0 with weight 1 lets the scroll view fill all space under the header and
                // the separator.
                outer.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
                
                dialog.setContentView(outer);
                // Set only after setContentView, when every holder that a row fills already has
                // its value.
                dialogReady.value = true;
                // The dismiss listener receives dialogReady, cooldownRef and the same holders as
                // the other listeners.
                dialog.setOnDismissListener(new DismissListener(act, dialogReady, cooldownRef, swWatchOpen, groupModeRef, etTargetGroups, etReply, sendModeRef, swHeartScan, swBlockKeyboard, swRedraft, swExcludeFilter, etExclude, speedModeRef, swStopAfter, swDryRun));
                // DialogActionListener codes are 0 for the update check and 1 for reloading the
                // page; the logout button uses the constructor without a code.
                checkApkUpdateBtn.setOnClickListener(new DialogActionListener(dialog, act, 0));
                btnZalo.setOnClickListener(new ActionClickListener(act, 5));
                btnCopy.setOnClickListener(new ActionClickListener(act, 6));
                btnReload.setOnClickListener(new DialogActionListener(dialog, act, 1));
                logoutBtn.setOnClickListener(new DialogActionListener(dialog, act));
                // The dialog is shown last, after every listener has been attached.
                dialog.show();
                return;
            }
            case 4: {
                AppNotifier.performFeedback(view);
                // Codes 4 and 9 run the same steps: feedback, then the terms dialog.
                act.showTermsDialog();
                return;
            }
            case 5: {
                // This branch gives no click feedback; code 8 opens the same link with feedback.
                act.openUrl("https://zalo.me/0900000000");
                return;
            }
            case 6: {
                // Puts the support number on the clipboard as plain text and confirms with a short
                // toast; like code 5, it gives no click feedback.
                ClipboardManager clipboard = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Zalo Support", "0900000000");
                clipboard.setPrimaryClip(clip);
                Toast.makeText(act, "Đã copy SĐT Zalo: 0900000000", Toast.LENGTH_SHORT).show();
                return;
            }
            case 7: {
                AppNotifier.performFeedback(view);
                // The link target comes from LicenseCrypto.getApiPath, not from a literal.
                act.openUrl(LicenseCrypto.getApiPath());
                return;
            }
            case 8: {
                AppNotifier.performFeedback(view);
                act.openUrl("https://zalo.me/0900000000");
                return;
            }
            case 9: {
                AppNotifier.performFeedback(view);
                act.showTermsDialog();
                return;
            }
            case 10: {
                AppNotifier.performFeedback(view);
                // Opens the permission gate screen after the usual click feedback.
                act.showPermissionGate();
                return;
            }
            default: {
                AppNotifier.performFeedback(view);
                // Reached for any code outside 0 to 10.
                act.openAppSettings();
                return;
            }
        }
    }
}
