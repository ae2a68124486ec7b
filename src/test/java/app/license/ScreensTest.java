/*
 * The tests read MainActivity's exposed fields (armed, settings, the badge and status views)
 * together with Robolectric shadows for WebView scripts, started intents, permission requests, the
 * clipboard and notifications. Page messages are injected through the bridge registered on the
 * WebView, and the main looper is drained before anything is asserted. dialogWith searches from
 * the newest shown dialog, and openSettings finds the settings dialog by its title, so an update
 * dialog that also opens does not confuse either.
 */
package app.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.cyrimex.app.ui.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The permission gate, the main screen's buttons, the settings dialog and the page's messages,
 * each through the app's own screens. The clock never passes 2.2 s, so the admin notice stays out.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends AppTestSupport {

    @Test
    public void permissionGateAsksForBothPermissionsThenLeadsToLicenceScreen() {
        MainActivity activity = launch();
        // all collects every matching TextView in tree order: the first button asks for
        // notifications and the second for location.
        List<TextView> allow = all(screen(activity), "Cho phép ngay", new ArrayList<>());
        assertEquals(2, allow.size());
        allow.get(0).performClick();
        assertTrue(lastRequested(activity).contains(Manifest.permission.POST_NOTIFICATIONS));
        allow.get(1).performClick();
        assertTrue(lastRequested(activity).contains(Manifest.permission.ACCESS_FINE_LOCATION));

        // The settings button must open this package's app details page.
        click(screen(activity), "⚙ Mở Cài đặt ứng dụng");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:" + activity.getPackageName(), intent.getDataString());

        // Without granted permissions the gate stays in place; only after grantPermissions does
        // the same button lead to the key screen.
        click(screen(activity), "Kiểm tra & Tiếp tục");
        assertNotNull(find(screen(activity), "Cho phép ngay"));
        grantPermissions();
        click(screen(activity), "Kiểm tra & Tiếp tục");
        assertNotNull(find(screen(activity), "Nhập mã Key bản quyền để kích hoạt"));
    }

    @Test
    public void mainScreenLoadsZaloWebWithTheBridge() {
        MainActivity activity = launchLicensed();
        assertEquals("https://chat.zalo.me", shadowOf(activity.webView).getLastLoadedUrl());
        // The page bridge must be registered under this exact name, because post looks it up by
        // that name.
        assertTrue(shadowOf(activity.webView).getJavascriptInterface("AndroidSniperBridge") instanceof JavascriptBridge);
    }

    @Test
    public void canhArmsAndDisarmsButAnExpiredLicenceShowsTheKeyDialog() {
        MainActivity activity = launchLicensed();
        // Arming sets the flag, keeps the screen on, relabels the button and tells the page
        // setArmed(true); disarming reverses all four.
        click(screen(activity), "▶ Canh");
        assertTrue(activity.armed);
        assertTrue(keepScreenOn(activity));
        assertEquals("🛑 Dừng", activity.armToggleView.getText().toString());
        assertTrue(lastJs(activity).contains("setArmed(true)"));

        click(screen(activity), "🛑 Dừng");
        assertFalse(activity.armed);
        assertFalse(keepScreenOn(activity));
        assertEquals("▶ Canh", activity.armToggleView.getText().toString());
        assertTrue(lastJs(activity).contains("setArmed(false)"));

        // The licence is made to expire 60 s ago mid-session; the assertNull before the click
        // shows that the key dialog comes from the arming attempt, which must leave the app
        // disarmed.
        saveLicense(System.currentTimeMillis() - 60_000L);
        assertNull(dialogWith("🔒 Bản quyền Key"));
        click(screen(activity), "▶ Canh");
        assertFalse(activity.armed);
        assertFalse(keepScreenOn(activity));
        assertNotNull(dialogWith("🔒 Bản quyền Key"));
    }

    @Test
    public void laiAsksThePageToResetAndToasts() {
        MainActivity activity = launchLicensed();
        click(screen(activity), "🔄 Lại");
        assertTrue(lastJs(activity).contains("resetRound()"));
        assertToast(activity, "🔄 Đã mở khóa lại tất cả nhóm!");
    }

    @Test
    public void modeBadgeCyclesPcChatListAndBack() {
        MainActivity activity = launchLicensed();
        // The mode badge cycles pc → chat → list → pc; the first step also checks the pushed
        // config.
        click(screen(activity), "🖥 PC");
        assertEquals("💬 Chat", activity.modeView.getText().toString());
        assertTrue(lastJs(activity).contains("\"layoutMode\":\"chat\""));
        click(screen(activity), "💬 Chat");
        assertEquals("📋 DS", activity.modeView.getText().toString());
        assertEquals("list", activity.settings.layoutMode);
        click(screen(activity), "📋 DS");
        assertEquals("🖥 PC", activity.modeView.getText().toString());
        assertEquals("pc", activity.settings.layoutMode);
    }

    @Test
    public void settingsDialogControlsChangeTheSettingsAndBadges() {
        MainActivity activity = launchLicensed();
        View dialog = openSettings(activity);
        // The badge reflects both the open-room toggle and otherChatsMode, and each change must
        // update it.
        assertEquals("⚡ Mở sẵn + Tất cả", activity.otherChatsView.getText().toString());
        toggleRow(dialog, "Canh nhóm đang mở sẵn (0ms)");
        assertFalse(activity.settings.activeRoomEnabled);
        assertEquals("⚡ Chỉ tất cả", activity.otherChatsView.getText().toString());
        click(dialog, "Nhóm chọn");
        assertEquals("selected", activity.settings.otherChatsMode);
        assertEquals("⚡ Chỉ nhóm chọn", activity.otherChatsView.getText().toString());

        // Fields are found by their current text; idle drains the main looper before the settings
        // are read.
        find(dialog, "Em nhận ạ").setText("Anh nhận");
        idle();
        assertEquals("Anh nhận", activity.settings.replyText);
        // "a, b; A\n\nc" splits on commas, semicolons and line breaks, drops empty pieces and
        // merges A with a, giving a, b, c: 3 words. The raw text is kept as typed.
        TextView keywords = find(dialog, "7 từ");
        find(dialog, "đủ người").setText("a, b; A\n\nc");
        idle();
        assertEquals("3 từ", keywords.getText().toString());
        assertEquals("a, b; A\n\nc", activity.settings.excludeKeywordsRaw);

        // The pause stepper starts at 5 and stays within 0..120
        TextView pause = find(dialog, "5p");
        click(dialog, "+");
        assertEquals(6, activity.settings.pauseMinutes);
        assertEquals("6p", pause.getText().toString());
        // 6 minus 8 steps would be −2; the stepper stops at 0 and shows "Tắt".
        for (int i = 0; i < 8; i++) {
            click(dialog, "−");
        }
        assertEquals(0, activity.settings.pauseMinutes);
        assertEquals("Tắt", pause.getText().toString());
        // From 0, 125 steps would reach 125; the stepper stops at 120.
        for (int i = 0; i < 125; i++) {
            click(dialog, "+");
        }
        assertEquals(120, activity.settings.pauseMinutes);
        assertEquals("120p", pause.getText().toString());

        click(dialog, "📋 Copy SĐT");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("0900000000", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Logging out closes the settings dialog and shows the key screen.
        click(dialog, "Đăng xuất");
        assertNull(dialogWith("⚙ Cài đặt Auto Reply"));
        assertNotNull(find(screen(activity), "Nhập mã Key bản quyền để kích hoạt"));
        assertFalse(LicenseManager.isLicenseValid(activity));
    }

    @Test
    public void pageLoginAndStatusMessagesShowAndEngineReadyGetsTheConfig() {
        MainActivity activity = launchLicensed();
        post(activity, "{\"type\":\"loginState\",\"state\":\"qr_login\"}");
        assertEquals("📲 Quét mã QR hoặc đăng nhập Zalo Web để bắt đầu!", activity.statusView.getText().toString());
        post(activity, "{\"type\":\"loginState\",\"state\":\"logged_in\"}");
        assertEquals("✅ Zalo Web sẵn sàng — bấm ▶ Canh!", activity.statusView.getText().toString());
        post(activity, "{\"type\":\"status\",\"message\":\"Đang canh 3 nhóm\"}");
        assertEquals("Đang canh 3 nhóm", activity.statusView.getText().toString());

        // While armed, logged_in leaves the status alone
        click(screen(activity), "▶ Canh");
        post(activity, "{\"type\":\"loginState\",\"state\":\"logged_in\"}");
        assertEquals("Đang canh 3 nhóm", activity.statusView.getText().toString());

        // A dummy script replaces the last evaluated one, so the next asserts prove that
        // engineReady itself pushes the config and re-sends the armed state.
        activity.webView.evaluateJavascript("0", null);
        post(activity, "{\"type\":\"engineReady\"}");
        assertTrue(lastJs(activity).contains("setConfig({"));
        assertTrue(lastJs(activity).contains("setArmed(true)"));
    }

    @Test
    public void closedAndHeartMessagesCountToastNotifyAndStopAfterOneDisarms() throws Exception {
        MainActivity activity = launchLicensed();
        click(screen(activity), "▶ Canh");
        // Each closed message bumps the counter and toasts the group with its latency; with
        // pauseGlobal off the app stays armed.
        post(activity, "{\"type\":\"closed\",\"groupName\":\"Nhóm A\",\"latencyMs\":12}");
        assertEquals("Chốt: 1", activity.orderCountView.getText().toString());
        assertToast(activity, "⚡ Đã chốt: Nhóm A (12ms)");
        assertTrue(activity.armed);
        // The notification is posted from AppNotifier's executor, so it is polled for.
        waitFor(() -> notificationTitles().contains("⚡ Auto Reply — Đã chốt!"));

        // With pauseGlobal on, the next closed message disarms the app and clears the screen-on
        // flag.
        toggleRow(openSettings(activity), "Chốt xong 1 nhóm tự dừng toàn bộ");
        assertTrue(activity.settings.pauseGlobal);
        post(activity, "{\"type\":\"closed\",\"groupName\":\"Nhóm B\",\"latencyMs\":7}");
        assertEquals("Chốt: 2", activity.orderCountView.getText().toString());
        assertFalse(activity.armed);
        assertFalse(keepScreenOn(activity));
        assertEquals("▶ Canh", activity.armToggleView.getText().toString());

        // A notification task that throws must not stall the ones queued after it
        AppNotifier.executor.execute(() -> {
            throw new IllegalStateException("test: a failing notification task");
        });
        // The heart notification is queued after the failing task and must still appear.
        post(activity, "{\"type\":\"heartAccepted\",\"groupName\":\"Nhóm C\"}");
        assertToast(activity, "❤️ Đã được nhận : Nhóm C");
        waitFor(() -> notificationTitles().contains("❤️ Auto Reply — Đã được nhận!"));
    }

    @Test
    public void scannedGroupsTickedGoIntoTheGroupFieldAndAnUnaskedScanIsDropped() {
        MainActivity activity = launchLicensed();
        View dialog = openSettings(activity);
        click(dialog, "📋 Quét & Tick chọn nhóm từ Zalo Web");
        assertTrue(lastJs(activity).contains("scanGroups()"));
        assertToast(activity, "📋 Đang quét danh sách nhóm...");

        // The blank name is dropped and " Nhóm 2 " is trimmed, leaving 3 groups, which the title
        // shows as "(3)".
        post(activity, "{\"type\":\"groupsScanned\",\"groups\":[\"Nhóm 1\",\"  \",\" Nhóm 2 \",\"Nhóm 3\"]}");
        AlertDialog pick = (AlertDialog) dialogWith("📋 Chọn nhóm (3)");
        assertNotNull(pick);
        // Items 0 and 2 of the trimmed list are Nhóm 1 and Nhóm 3, which are joined with a newline
        // in the group field.
        shadowOf(pick).clickOnItem(0);
        shadowOf(pick).clickOnItem(2);
        pick.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Nhóm 1\nNhóm 3", find(dialog, "Nhóm 1").getText().toString());
        assertEquals("Nhóm 1\nNhóm 3", activity.settings.targetGroupsRaw);
        // Confirming a pick switches to selected mode, highlights that button in white and updates
        // the badge.
        assertEquals("selected", activity.settings.otherChatsMode);
        assertEquals(Color.WHITE, find(dialog, "Nhóm chọn").getCurrentTextColor());
        assertEquals("⚡ Mở sẵn + Nhóm chọn", activity.otherChatsView.getText().toString());

        // A scan result that no scan button asked for must not open a picker.
        post(activity, "{\"type\":\"groupsScanned\",\"groups\":[\"Nhóm 9\"]}");
        assertNull(dialogWith("📋 Chọn nhóm (1)"));
    }

    /**
     * Uses the bridge the activity registered on its WebView, then drains the main looper so the
     * UI reflects the message.
     */
    private static void post(MainActivity activity, String json) {
        ((JavascriptBridge) shadowOf(activity.webView).getJavascriptInterface("AndroidSniperBridge")).postMessage(json);
        idle();
    }

    /**
     * Because the dialog is found by its settings title, an update dialog that also opens is not
     * mistaken for it.
     */
    private static View openSettings(MainActivity activity) {
        click(screen(activity), "⚙");
        Dialog dialog = dialogWith("⚙ Cài đặt Auto Reply");
        assertNotNull(dialog);
        return dialog.getWindow().getDecorView();
    }

    // A switch row toggles when its row is tapped
    private static void toggleRow(View root, String title) {
        ((View) find(root, title).getParent().getParent()).performClick();
        idle();
    }

    // The newest dialog still showing that has a view with this text (an update dialog may come too)
    private static Dialog dialogWith(String text) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walking from the end returns the most recently shown match first.
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            if (dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null) {
                return dialog;
            }
        }
        return null;
    }

    /**
     * Recursive, depth-first and in child order; it adds to and returns the caller's list.
     */
    private static List<TextView> all(View root, String text, List<TextView> found) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            found.add((TextView) root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                all(((ViewGroup) root).getChildAt(i), text, found);
            }
        }
        return found;
    }

    private static List<String> lastRequested(MainActivity activity) {
        // Only the latest permission request is kept, so each click is checked on its own.
        return Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    private static String lastJs(MainActivity activity) {
        return shadowOf(activity.webView).getLastEvaluatedJavascript();
    }

    private static boolean keepScreenOn(MainActivity activity) {
        // FLAG_KEEP_SCREEN_ON is one bit among the window flags, so it is tested with a mask.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    private static void assertToast(MainActivity activity, String text) {
        // Both the text and the visibility are checked, because a hidden toast view may still hold
        // old text.
        assertEquals(text, activity.toastView.getText().toString());
        assertEquals(View.VISIBLE, activity.toastView.getVisibility());
    }

    private List<String> notificationTitles() {
        List<String> titles = new ArrayList<>();
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            // String.valueOf records a notification without a title as "null" instead of throwing.
            titles.add(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        }
        return titles;
    }
}
