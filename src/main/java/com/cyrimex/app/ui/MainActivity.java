/*
 * Hosts the app's whole UI in one activity that switches between three screens built in code: a
 * permission gate, a license-key form and a main screen wrapped around a WebView. onCreate loads
 * AppSettings from shared preferences and calls showPermissionGate, which onResume and
 * onRequestPermissionsResult call again. Once notification and location permissions are both
 * granted, the gate starts location tracking. From the initial or permission state it then opens
 * the main screen if LicenseManager reports a valid license, or the key form if not. The main
 * screen stores its views in fields that refreshControls, showToast and pushConfigToWeb read
 * later, and pushConfigToWeb turns the settings and armed flag into a script run inside the page.
 * Edits from the settings form come back through collectAndSaveSettings, which replaces the
 * settings, saves them, relabels the controls and pushes them to the page.
 */
package com.cyrimex.app.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.license.ActionClickListener;
import app.license.AppSettings;
import app.license.BaseActivity;
import app.license.BoolRef;
import app.license.Callback;
import app.license.ChipSelection;
import app.license.CompatInitializer;
import app.license.ContextAvailableListener;
import app.license.CoroutineUtils;
import app.license.DelayedTask;
import app.license.HideToastTask;
import app.license.IndexHolder;
import app.license.IntrinsicsUtils;
import app.license.JavascriptBridge;
import app.license.KeyActivationListener;
import app.license.LicenseManager;
import app.license.LineSplitOptions;
import app.license.LineSplitSequence;
import app.license.PageClient;
import app.license.PermissionCallback;
import app.license.PermissionHolder;
import app.license.PermissionSwitchListener;
import app.license.PermissionUtils;
import app.license.RetryKeyClickListener;
import app.license.SessionHolder;
import app.license.SpeedChipClickListener;
import app.license.StringUtils;
import app.license.SwitchChangeListener;
import support.TargetClickListener;
import app.license.TransformLambda;
import app.license.UpdateCheckCoroutine;
import app.license.UpdateStatusLoader;
import app.license.Holder;
import support.ViewPair;
import app.license.WebReloadTask;

import kotlin.collections.CollectionsKt;
import kotlin.ranges.RangesKt;
import kotlin.sequences.SequencesKt;
import kotlin.sequences.TransformingSequence;

import org.json.JSONObject;

/**
 * Extends the app's BaseActivity, whose stateController registry and addContextListener the
 * constructor uses before any lifecycle callback runs.
 */
public final class MainActivity extends BaseActivity {
    
    /**
     * Screen state machine
     */
    private static final int SCREEN_INITIAL = 1;
    /**
     * Values stored in screenState. showPermissionGate moves to the license or main screen only
     * while the state is SCREEN_INITIAL or SCREEN_PERMISSION, so passing the permission check
     * again does not rebuild a later screen.
     */
    private static final int SCREEN_PERMISSION = 2;
    private static final int SCREEN_LICENSE = 3;
    private static final int SCREEN_MAIN = 4;

    /**
     * onRequestPermissionsResult in this activity never looks at the request code; any result
     * re-runs the permission gate.
     */
    public static final int PERMISSION_REQUEST_CODE = 1001;
    
    /**
     * Trạng thái canh / dừng
     */
    public boolean armed;
    
    /**
     * Số chốt
     */
    public int orderCount;
    
    /**
     * Thời gian check cập nhật gần nhất
     */
    public long lastUpdateCheckMillis;
    
    public String pendingValue;
    public SessionHolder session;
    public AlertDialog keyDialog;
    
    /**
     * Đang kiểm tra cập nhật
     */
    public boolean updateCheckPending;
    
    /**
     * WebView chính
     */
    public WebView webView;
    
    /**
     * Các View reference
     */
    public TextView armToggleView;
    /**
     * modeView shows the layout label, otherChatsView the room-mode summary, statusView the load
     * status and orderCountView the count. Each stays null until showMainScreen assigns it, which
     * is why refreshControls null-checks each one.
     */
    public TextView modeView;
    public TextView otherChatsView;
    public TextView statusView;
    public TextView orderCountView;
    
    /**
     * Floating log toast
     */
    public TextView toastView;
    /**
     * The pending hide callback for toastView. showToast removes it before posting a new one, so
     * an older timer cannot hide a newer message early.
     */
    public HideToastTask toastTask;
    
    /**
     * Handler main thread
     */
    public final Handler mainHandler;
    
    /**
     * Cấu hình app hiện tại
     */
    public AppSettings settings;
    
    /**
     * Holds one of the SCREEN_* values. Each show method sets it first, so later callbacks such as
     * onResume can tell which screen is up.
     */
    public int screenState;
    
    /**
     * Reload timer cho WebView
     */
    public final WebReloadTask reloadTask;
    
    /**
     * Registers the appcompat state provider and a context-available listener, and creates the
     * main-thread handler that runs every delayed task in this class. It also seeds settings with
     * the same defaults onCreate uses as preference fallbacks, so the field is never null before
     * onCreate runs.
     */
    public MainActivity() {
        // Đăng ký trạng thái AppCompat và listener khi context sẵn sàng
        this.stateController.registry.registerProvider("androidx:appcompat", new CompatInitializer(this));
        this.addContextListener(new ContextAvailableListener(this));
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.settings = new AppSettings(
            true,
            "all",
            "",
            "Em nhận ạ",
            "auto_fill",
            true,
            "đủ người, full, đã nhận, hủy, chốt rồi, đủ rồi, đủ slot",
            5,
            false,
            true,
            false,
            "turbo",
            false,
            "pc",
            false,
            true,
            true
        );
        // Starting in the initial state lets the first passing permission check choose between the
        // license screen and the main screen.
        this.screenState = SCREEN_INITIAL;
        // reloadTask is created once and reused, so showMainScreen can remove that same instance
        // from the handler before posting it again.
        this.reloadTask = new WebReloadTask(8, this);
    }
    
    /**
     * Returns true only when notifications are enabled for the app at system level and, on Android
     * 13 (API 33) and later, POST_NOTIFICATIONS is also granted. On older versions the
     * system-level check alone decides.
     */
    public final boolean hasNotificationPermission() {
        boolean enabled = PermissionUtils.areNotificationsEnabled(new PermissionHolder(this).notificationManager);
        if (!enabled) {
            return false;
        }
        // Kiểm tra android.permission.POST_NOTIFICATIONS chỉ được cấp cho các phiên bản Android 13 (API 33) trở lên
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return IntrinsicsUtils.checkPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }
    
    /**
     * Converts dp to whole pixels; the cast truncates rather than rounds. For example, dp(18) at
     * density 2.75 gives 49.5 and then 49.
     */
    public final int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, this.getResources().getDisplayMetrics());
    }
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bar colors are set before any screen is built, so all three screens share them.
        this.getWindow().setStatusBarColor(Color.parseColor("#0D121D"));
        this.getWindow().setNavigationBarColor(Color.parseColor("#090C12"));
        
        // Nạp cài đặt app
        SharedPreferences prefs = this.getApplicationContext().getSharedPreferences("zalo_web_sniper_prefs_v4", Context.MODE_PRIVATE);
        // Each value is read with the same default the constructor uses. String getters can still
        // return null, so most are replaced by their defaults below.
        String layoutMode = prefs.getString("layout_mode", "pc");
        if (layoutMode == null) {
            layoutMode = "pc";
        }
        // Các chế độ cũ "split" và "desktop" được quy về "pc"
        String resolvedLayoutMode = !layoutMode.equals("split") && !layoutMode.equals("desktop") ? layoutMode : "pc";
        String otherChatsMode = prefs.getString("other_chats_mode", "all");
        String targetGroups = prefs.getString("target_groups", "");
        String replyText = prefs.getString("reply_text", "Em nhận ạ");
        String sendStrategy = prefs.getString("send_strategy", "auto_fill");
        boolean excludeLockEnabled = prefs.getBoolean("exclude_lock_enabled", true);
        String excludeKeywords = prefs.getString("exclude_keywords", "đủ người, full, đã nhận, hủy, chốt rồi, đủ rồi, đủ slot");
        // pause_minutes is clamped to 0..120 before use, so a stored 300 becomes 120 and a stored
        // -5 becomes 0.
        this.settings = new AppSettings(
            prefs.getBoolean("active_room_enabled", true),
            otherChatsMode == null ? "all" : otherChatsMode,
            targetGroups == null ? "" : targetGroups,
            replyText != null ? replyText : "Em nhận ạ",
            sendStrategy != null ? sendStrategy : "auto_fill",
            excludeLockEnabled,
            excludeKeywords == null ? "" : excludeKeywords,
            RangesKt.coerceIn(prefs.getInt("pause_minutes", 5), 0, 120),
            prefs.getBoolean("pause_global", false),
            prefs.getBoolean("auto_refill_draft", true),
            false,
            prefs.getString("speed_preset", "turbo"),
            prefs.getBoolean("dry_run", false),
            resolvedLayoutMode,
            prefs.getBoolean("force_landscape", false),
            prefs.getBoolean("heart_scan_enabled", true),
            prefs.getBoolean("suppress_keyboard", true)
        );
        
        // The first screen is chosen only through the permission gate, so nothing is shown until
        // permissions have been checked.
        this.showPermissionGate();
    }
    
    /**
     * Builds the permission screen unless both checks pass. On a pass it starts tracking and
     * returns, switching screens only from the initial or permission state and leaving the license
     * or main screen in place. On a failure it disarms, clears keep-screen-on, locks portrait and
     * rebuilds the card from scratch, so each call shows the current grant state of both
     * permissions.
     */
    public final void showPermissionGate() {
        // Kiểm tra hỗ trợ thông báo & vị trí
        if (this.hasNotificationPermission()) {
            // Either fine or coarse location is enough to pass this check.
            boolean hasFine = IntrinsicsUtils.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            boolean hasCoarse = IntrinsicsUtils.checkPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            if (hasFine || hasCoarse) {
                // Đã đủ quyền -> Bắt đầu lấy định vị & Check Key
                CoroutineUtils.startLocationTracking(this);
                
                if (this.screenState == SCREEN_INITIAL || this.screenState == SCREEN_PERMISSION) {
                    if (LicenseManager.isLicenseValid(this)) {
                        this.showMainScreen();
                    } else {
                        this.showLicenseScreen();
                    }
                }
                return;
            }
        }
        
        // Clearing armed here means that if a permission is revoked while the main screen runs,
        // the armed flag drops before the gate replaces the view.
        this.screenState = SCREEN_PERMISSION;
        this.armed = false;
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        // Both permissions are checked again because the first branch can fall through with
        // notifications granted but location missing, and each card needs its own state.
        boolean notifPermission = this.hasNotificationPermission();
        boolean locPermission = IntrinsicsUtils.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || 
                                IntrinsicsUtils.checkPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.parseColor("#090C12"));
        
        LinearLayout card = new LinearLayout(this);
        card.setOrientation(LinearLayout.VERTICAL);
        // Eight-digit hex colors here and below are ARGB, so the stroke color carries its own
        // alpha.
        card.setBackground(this.createRoundedDrawable("#111724", 20.0f, "#47FFD600", 1));
        card.setPadding(this.dp(18), this.dp(22), this.dp(18), this.dp(22));
        
        TextView title = new TextView(this);
        title.setText("🔐 Cấp quyền bắt buộc");
        title.setTextColor(Color.parseColor("#FFD600"));
        title.setTextSize(22.0f);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setGravity(Gravity.CENTER);
        
        TextView summary = new TextView(this);
        summary.setText("Auto Reply yêu cầu bắt buộc cả 2 quyền Thông báo và Vị trí chính xác (GPS) trước khi sử dụng ứng dụng.");
        summary.setTextColor(Color.parseColor("#CBD5E1"));
        summary.setTextSize(13.5f);
        summary.setGravity(Gravity.CENTER);
        summary.setPadding(0, this.dp(8), 0, this.dp(14));
        
        // Thẻ Quyền Thông báo
        LinearLayout notifCard = MainActivity.createPermissionCard(
            this,
            "🔔 Quyền Thông báo",
            "Báo ngay lập tức khi chốt đơn & khi được thả tim ❤️",
            notifPermission,
            new PermissionSwitchListener(this, 0)
        );
        
        // Thẻ Quyền Định vị chính xác (GPS)
        LinearLayout locCard = MainActivity.createPermissionCard(
            this,
            "📍 Quyền Vị trí chính xác (GPS)",
            "Xác thực vị trí thiết bị bản quyền theo thời gian thực",
            locPermission,
            new PermissionSwitchListener(this, 1)
        );
        
        // Nút kiểm tra lại trạng thái quyền
        Button checkVerifyBtn = this.createButton(
            "Kiểm tra & Tiếp tục",
            "#10B981",
            "#FFFFFF",
            true
        );
        // ActionClickListener picks its action from the integer passed with the activity. Each
        // button in this class gets a different code.
        checkVerifyBtn.setOnClickListener(new ActionClickListener(this, 10));
        
        // Nút mở cài đặt ứng dụng (nếu đã từ chối quyền)
        Button settingsBtn = this.createButton(
            "⚙ Mở Cài đặt ứng dụng (nếu đã từ chối)",
            "#1E293B",
            "#FFFFFF",
            false
        );
        settingsBtn.setOnClickListener(new ActionClickListener(this, 11));
        
        card.addView(title);
        card.addView(summary);
        // createLayoutParams sets only a top margin, so the gap between stacked cards comes from
        // its third argument: 0 for the first card and 10 dp for the second.
        card.addView(notifCard, MainActivity.createLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0));
        card.addView(locCard, MainActivity.createLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, this.dp(10)));
        card.addView(checkVerifyBtn, MainActivity.createLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.dp(46), this.dp(14)));
        card.addView(settingsBtn, MainActivity.createLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.dp(42), this.dp(8)));
        
        // The card is centered both ways with an 18 dp margin on every side, the same layout the
        // license screen uses.
        FrameLayout.LayoutParams cardParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        cardParams.setMargins(this.dp(18), this.dp(18), this.dp(18), this.dp(18));
        root.addView(card, cardParams);
        // Replacing the content view discards the earlier screen's views, while fields such as
        // webView keep their references.
        this.setContentView(root);
    }
    
    /**
     * Shows the key-entry form. Like the permission screen, it sets its state, disarms, clears
     * keep-screen-on and locks portrait, then pins four decorative bubbles to the corners behind a
     * centered card.
     */
    public final void showLicenseScreen() {
        this.screenState = SCREEN_LICENSE;
        this.armed = false;
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        // A three-stop diagonal gradient from top-left to bottom-right fills the background.
        GradientDrawable bgGradient = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{Color.parseColor("#060E20"), Color.parseColor("#0B1A3A"), Color.parseColor("#070B14")});
        FrameLayout root = new FrameLayout(this);
        root.setBackground(bgGradient);
        
        // Chat bubbles trang trí ở các góc
        TextView textChatBubble1 = MainActivity.createBubble(this, "💬 Tin mới từ nhóm...", false);
        // Each bubble uses its own gravity and margins, so the four sit in different corners. The
        // top-end bubble is pushed 62 dp down so it does not line up with the first.
        FrameLayout.LayoutParams bubble1Params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START);
        bubble1Params.setMargins(this.dp(16), this.dp(22), 0, 0);
        root.addView(textChatBubble1, bubble1Params);
        
        TextView textChatBubble2 = MainActivity.createBubble(this, "⚡ Em nhận ạ  ✓✓", true);
        FrameLayout.LayoutParams bubble2Params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        bubble2Params.setMargins(0, this.dp(62), this.dp(16), 0);
        root.addView(textChatBubble2, bubble2Params);
        
        TextView textChatBubble3 = MainActivity.createBubble(this, "❤️ Đã được nhận!", false);
        FrameLayout.LayoutParams bubble3Params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START);
        bubble3Params.setMargins(this.dp(18), 0, 0, this.dp(52));
        root.addView(textChatBubble3, bubble3Params);
        
        TextView textChatBubble4 = MainActivity.createBubble(this, "🚀 Chốt 0ms", true);
        FrameLayout.LayoutParams bubble4Params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
        bubble4Params.setMargins(0, 0, this.dp(18), this.dp(18));
        root.addView(textChatBubble4, bubble4Params);
        
        // Thẻ form chính ở giữa
        LinearLayout card = new LinearLayout(this);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackground(this.createRoundedDrawable("#E60F172A", 24.0f, "#4038BDF8", 1));
        card.setPadding(this.dp(20), this.dp(22), this.dp(20), this.dp(20));
        // setElevation takes pixels, so the 12 dp value is converted first.
        card.setElevation(this.dp(12));
        
        // Biểu tượng thương hiệu
        FrameLayout logoCanvas = new FrameLayout(this);
        FrameLayout logoCircle = new FrameLayout(this);
        logoCircle.setBackground(this.createRoundedDrawable("#0068FF", 20.0f, "#9960A5FA", 2));
        TextView zaloText = new TextView(this);
        zaloText.setText("Zalo");
        zaloText.setTextColor(Color.parseColor("#0068FF"));
        zaloText.setTextSize(18.0f);
        zaloText.setTypeface(Typeface.DEFAULT_BOLD);
        zaloText.setGravity(Gravity.CENTER);
        zaloText.setBackground(this.createRoundedDrawable("#FFFFFF", 14.0f, null, 0));
        // The white label is 54 by 42 dp inside the 72 dp square and is centered by the frame's
        // gravity.
        logoCircle.addView(zaloText, new FrameLayout.LayoutParams(this.dp(54), this.dp(42), Gravity.CENTER));
        TextView boltBadge = new TextView(this);
        boltBadge.setText("⚡");
        boltBadge.setTextSize(12.0f);
        boltBadge.setGravity(Gravity.CENTER);
        boltBadge.setBackground(this.createRoundedDrawable("#FACC15", 13.0f, "#0F172A", 2));
        logoCanvas.addView(logoCircle, new FrameLayout.LayoutParams(this.dp(72), this.dp(72), Gravity.CENTER));
        // The badge starts centered like the square, then is shifted 32 dp toward the end and 28
        // dp down, so it overlaps the square's lower end corner.
        FrameLayout.LayoutParams bBadgeParams = new FrameLayout.LayoutParams(this.dp(26), this.dp(26), Gravity.CENTER);
        bBadgeParams.setMarginStart(this.dp(32));
        bBadgeParams.topMargin = this.dp(28);
        logoCanvas.addView(boltBadge, bBadgeParams);
        
        // Tiêu đề và mô tả
        TextView titleText = new TextView(this);
        titleText.setText("Auto Reply");
        titleText.setTextColor(Color.WHITE);
        titleText.setTextSize(27.0f);
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        titleText.setGravity(Gravity.CENTER);
        titleText.setPadding(0, this.dp(6), 0, this.dp(4));
        
        TextView tagText = new TextView(this);
        tagText.setText("⚡ Zalo Web • Chốt siêu tốc 0ms");
        tagText.setTextColor(Color.parseColor("#FACC15"));
        tagText.setTextSize(12.0f);
        tagText.setTypeface(Typeface.DEFAULT_BOLD);
        tagText.setGravity(Gravity.CENTER);
        tagText.setBackground(this.createRoundedDrawable("#24FACC15", 12.0f, null, 0));
        tagText.setPadding(this.dp(12), this.dp(4), this.dp(12), this.dp(4));
        
        TextView infoText = new TextView(this);
        infoText.setText("Nhập mã Key bản quyền để kích hoạt");
        infoText.setTextColor(Color.parseColor("#94A3B8"));
        infoText.setTextSize(13.0f);
        infoText.setGravity(Gravity.CENTER);
        infoText.setPadding(0, this.dp(8), 0, this.dp(14));
        
        // Ô nhập phím Key
        EditText keyInput = new EditText(this);
        keyInput.setHint("🔑  Nhập mã Key kích hoạt...");
        keyInput.setHintTextColor(Color.parseColor("#64748B"));
        keyInput.setTextColor(Color.WHITE);
        keyInput.setTextSize(16.0f);
        keyInput.setTypeface(Typeface.MONOSPACE);
        keyInput.setBackground(this.createRoundedDrawable("#080D18", 14.0f, "#733B82F6", 1));
        keyInput.setPadding(this.dp(14), this.dp(13), this.dp(14), this.dp(13));
        keyInput.setSingleLine(true);
        
        // Thông báo lỗi nếu có
        TextView errorText = new TextView(this);
        errorText.setText("");
        errorText.setTextColor(Color.parseColor("#F87171"));
        errorText.setTextSize(13.0f);
        errorText.setTypeface(Typeface.DEFAULT_BOLD);
        errorText.setGravity(Gravity.CENTER);
        errorText.setPadding(0, this.dp(6), 0, this.dp(4));
        
        // Vòng xoay khi đang kích hoạt key
        ProgressBar loadingIndicator = new ProgressBar(this);
        // Hidden at first. It is passed to KeyActivationListener together with the input, the
        // error label and the button.
        loadingIndicator.setVisibility(View.GONE);
        
        // Nút Kích hoạt Key
        Button activateBtn = this.createButton(
            "🔓 Kích hoạt Key ngay",
            "#FACC15",
            "#090C12",
            true
        );
        Button buyKeyBtn = this.createButton(
            "🌐 Mua key tự động qua web",
            "#0068FF",
            "#FFFFFF",
            true
        );
        
        LinearLayout actionRow = new LinearLayout(this);
        actionRow.setOrientation(LinearLayout.HORIZONTAL);
        Button termsBtn = this.createButton(
            "\ud83d\udcdc \u0110i\u1ec1u kho\u1ea3n",
            "#182236",
            "#FACC15",
            true
        );
        Button supportBtn = this.createButton(
            "\ud83d\udcac Zalo Hỗ trợ",
            "#182236",
            "#60A5FA",
            true
        );
        
        // Zero width with weight 1 on both buttons splits the row evenly. Only the first button
        // has an end margin, so the 8 dp gap is not doubled.
        LinearLayout.LayoutParams tParams = new LinearLayout.LayoutParams(0, this.dp(40), 1.0f);
        tParams.setMarginEnd(this.dp(8));
        actionRow.addView(termsBtn, tParams);
        actionRow.addView(supportBtn, new LinearLayout.LayoutParams(0, this.dp(40), 1.0f));
        
        TextView idText = new TextView(this);
        // The device ID from LicenseManager is shown in monospace below the actions.
        idText.setText("ID máy: " + LicenseManager.getDeviceId(this) + "  •  v4.2.1");
        idText.setTextColor(Color.parseColor("#64748B"));
        idText.setTextSize(11.0f);
        idText.setTypeface(Typeface.MONOSPACE);
        idText.setGravity(Gravity.CENTER);
        idText.setPadding(0, this.dp(10), 0, 0);
        
        // Lắng nghe sự kiện kích hoạt Key
        KeyActivationListener keyActivationListener = new KeyActivationListener(
            keyInput,
            this,
            errorText,
            activateBtn,
            loadingIndicator
        );
        // One listener instance holds the input, the activity, the error label, the button and the
        // spinner, and key activation starts from its click.
        activateBtn.setOnClickListener(keyActivationListener);
        
        // Lắng nghe sự kiện mở web mua key, zalo hỗ trợ và điều khoản
        buyKeyBtn.setOnClickListener(new ActionClickListener(this, 7));
        supportBtn.setOnClickListener(new ActionClickListener(this, 8));
        termsBtn.setOnClickListener(new ActionClickListener(this, 9));
        
        // Children are added in display order, so the spinner and the error line sit between the
        // activate button and the buy button.
        card.addView(logoCanvas, MainActivity.createLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.dp(80), 0));
        card.addView(titleText);
        
        // Wrap-content width with horizontal centering keeps the tag a small pill instead of
        // stretching its background across the card.
        LinearLayout.LayoutParams tagTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tagTextParams.gravity = Gravity.CENTER_HORIZONTAL;
        card.addView(tagText, tagTextParams);
        card.addView(infoText);
        card.addView(keyInput, MainActivity.createLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0));
        card.addView(activateBtn, MainActivity.createLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.dp(50), this.dp(12)));
        
        LinearLayout.LayoutParams loadingIndicatorParams = MainActivity.createLayoutParams(this.dp(28), this.dp(28), this.dp(8));
        loadingIndicatorParams.gravity = Gravity.CENTER_HORIZONTAL;
        card.addView(loadingIndicator, loadingIndicatorParams);
        card.addView(errorText);
        card.addView(buyKeyBtn, MainActivity.createLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.dp(44), this.dp(6)));
        card.addView(actionRow, MainActivity.createLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, this.dp(8)));
        card.addView(idText);
        
        FrameLayout.LayoutParams cardParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        cardParams.setMargins(this.dp(18), this.dp(18), this.dp(18), this.dp(18));
        root.addView(card, cardParams);
        this.setContentView(root);
    }
    
    /**
     * Builds the main screen: a control bar, a one-line status strip, a WebView filling the rest
     * and a hidden toast overlay on top. View references go into fields before refreshControls
     * runs, so the labels match the current settings. The start page is loaded before the reload
     * task and the delayed task are posted. This can run more than once, and any earlier WebView
     * is destroyed when the new one replaces it.
     */
    public final void showMainScreen() {
        this.screenState = SCREEN_MAIN;
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        CoroutineUtils.startLocationTracking(this);
        
        FrameLayout rootFrame = new FrameLayout(this);
        rootFrame.setBackgroundColor(Color.parseColor("#090C12"));
        
        LinearLayout contentLinear = new LinearLayout(this);
        contentLinear.setOrientation(LinearLayout.VERTICAL);
        
        // Thanh công cụ điều khiển
        LinearLayout controlBar = new LinearLayout(this);
        controlBar.setOrientation(LinearLayout.HORIZONTAL);
        controlBar.setGravity(Gravity.CENTER_VERTICAL);
        controlBar.setBackgroundColor(Color.parseColor("#0D121D"));
        controlBar.setPadding(this.dp(6), this.dp(5), this.dp(6), this.dp(5));
        
        TextView btnArm = this.createBadge("▶ Canh", "#10B981", "#FFFFFF", true);
        TextView btnReload = this.createBadge("🔄 Lại", "#1E293B", "#FFFFFF", false);
        TextView btnMode = this.createBadge("🖥 PC", "#1E293B", "#FFD600", true);
        TextView btnSettings = this.createBadge("⚙", "#2563EB", "#FFFFFF", true);
        
        // Ghi đè tham chiếu của các nút trong MainActivity
        this.armToggleView = btnArm;
        this.modeView = btnMode;
        
        // The four control badges share ActionClickListener with codes 0 to 3, one code per badge.
        btnArm.setOnClickListener(new ActionClickListener(this, 0));
        btnReload.setOnClickListener(new ActionClickListener(this, 1));
        btnMode.setOnClickListener(new ActionClickListener(this, 2));
        btnSettings.setOnClickListener(new ActionClickListener(this, 3));
        
        // Weights 1.4, 1.05 and 1.05 share the width left beside the fixed 42 dp settings badge.
        // With 300 dp to share, the arm badge gets 120 dp and each of the other two gets 90 dp.
        LinearLayout.LayoutParams armParams = new LinearLayout.LayoutParams(0, this.dp(33), 1.4f);
        armParams.setMarginEnd(this.dp(4));
        controlBar.addView(btnArm, armParams);
        LinearLayout.LayoutParams reloadParams = new LinearLayout.LayoutParams(0, this.dp(33), 1.05f);
        reloadParams.setMarginEnd(this.dp(4));
        controlBar.addView(btnReload, reloadParams);
        LinearLayout.LayoutParams modeParams = new LinearLayout.LayoutParams(0, this.dp(33), 1.05f);
        modeParams.setMarginEnd(this.dp(4));
        controlBar.addView(btnMode, modeParams);
        controlBar.addView(btnSettings, new LinearLayout.LayoutParams(this.dp(42), this.dp(33)));
        
        // Thanh trạng thái Snipe
        LinearLayout statusBar = new LinearLayout(this);
        statusBar.setOrientation(LinearLayout.HORIZONTAL);
        statusBar.setGravity(Gravity.CENTER_VERTICAL);
        statusBar.setBackgroundColor(Color.parseColor("#111827"));
        statusBar.setPadding(this.dp(8), this.dp(3), this.dp(8), this.dp(3));
        
        TextView chatStatus = new TextView(this);
        chatStatus.setTextSize(10.5f);
        chatStatus.setTypeface(Typeface.DEFAULT_BOLD);
        chatStatus.setTextColor(Color.parseColor("#FFD600"));
        // The summary label is single-line at its natural width. The status text beside it takes
        // the remaining width and is cut with an ellipsis at the end.
        chatStatus.setSingleLine(true);
        
        // Ghi đè tham chiếu text trạng thái
        this.otherChatsView = chatStatus;
        
        TextView sysStatus = new TextView(this);
        sysStatus.setText("Đang tải Zalo Web...");
        sysStatus.setTextSize(11.0f);
        sysStatus.setTextColor(Color.parseColor("#D1D5DB"));
        sysStatus.setSingleLine(true);
        sysStatus.setEllipsize(TextUtils.TruncateAt.END);
        sysStatus.setPadding(this.dp(8), 0, this.dp(8), 0);
        
        // Ghi đè tham chiếu trạng thái chính
        this.statusView = sysStatus;
        
        TextView ordersText = new TextView(this);
        ordersText.setText("Chốt: 0");
        ordersText.setTextSize(10.5f);
        ordersText.setTypeface(Typeface.DEFAULT_BOLD);
        ordersText.setTextColor(Color.parseColor("#34D399"));
        ordersText.setSingleLine(true);
        
        // Ghi đè tham chiếu đếm số chốt
        this.orderCountView = ordersText;
        
        statusBar.addView(this.otherChatsView);
        // Zero width with weight 1 makes the status text take all the space between the two fixed
        // labels.
        statusBar.addView(this.statusView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        statusBar.addView(this.orderCountView);
        
        // Khởi tạo WebView Trinh duyệt canh hội thoại
        WebView webView = new WebView(this);
        webView.setBackgroundColor(Color.parseColor("#090C12"));
        // The hardware layer keeps the page on the GPU. RENDERER_PRIORITY_IMPORTANT with false
        // keeps the renderer's priority even while the view is not visible.
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.setRendererPriorityPolicy(WebView.RENDERER_PRIORITY_IMPORTANT, false);
        
        // JavaScript must be enabled for the evaluateJavascript call in pushConfigToWeb to run.
        // The wide viewport with overview mode scales the page to the screen width.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        // Media may play without a user gesture and scripts may open windows, while HTTP content
        // inside HTTPS pages is blocked.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        
        // Pages are requested with a Windows desktop Chrome user-agent string instead of the
        // WebView default.
        String winChromeAgent = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/131.0.0.0 Safari/537.36";
        webView.getSettings().setUserAgentString(winChromeAgent);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        
        // First- and third-party cookies are accepted for this WebView so that cookies set by the
        // page are kept; onPause flushes them to storage.
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        
        // Đăng ký cầu nối AndroidSniperBridge
        webView.addJavascriptInterface(new JavascriptBridge(this), "AndroidSniperBridge");
        
        // A plain WebChromeClient is installed next to PageClient, which receives the activity.
        // The bridge registered above is removed under the same name in onDestroy.
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new PageClient(this));
        
        // Huỷ WebView cũ (màn chính được dựng lại sau khi nhập lại Key)
        if (this.webView != null) {
            this.webView.destroy();
        }
        // Ghi đè tham chiếu WebView
        this.webView = webView;
        
        contentLinear.addView(controlBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentLinear.addView(statusBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.dp(24)));
        // Height 0 with weight 1 gives the WebView all the vertical space left after the bar and
        // the 24 dp strip.
        contentLinear.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        
        // Tooltip overlay log chốt tin
        TextView notifyToast = new TextView(this);
        notifyToast.setBackground(this.createRoundedDrawable("#F20F172A", 14.0f, "#99FFD600", 1));
        notifyToast.setTextColor(Color.WHITE);
        notifyToast.setTextSize(13.0f);
        notifyToast.setTypeface(Typeface.DEFAULT_BOLD);
        notifyToast.setGravity(Gravity.CENTER);
        notifyToast.setPadding(this.dp(16), this.dp(9), this.dp(16), this.dp(9));
        // Starts hidden; showToast makes it visible and schedules the hide.
        notifyToast.setVisibility(View.GONE);
        
        // Ghi đè tham chiếu
        this.toastView = notifyToast;
        
        rootFrame.addView(contentLinear, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        
        FrameLayout.LayoutParams toastParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // The 74 dp top margin clears the bar (33 dp plus 10 dp of padding) and the 24 dp strip,
        // about 67 dp in total, so the toast sits just below them.
        toastParams.setMargins(this.dp(16), this.dp(74), this.dp(16), 0);
        rootFrame.addView(notifyToast, toastParams);
        
        this.setContentView(rootFrame);
        
        // Khởi tạo bộ điều khiển UI điều khiển cấu hình
        this.refreshControls();
        
        // Load link zalo web gốc
        String startUrl = "https://chat.zalo.me";
        webView.loadUrl(startUrl);
        
        // Removing any pending instance first keeps a rebuilt main screen from queuing the same
        // task twice. The first run comes 5 s after loading starts.
        this.mainHandler.removeCallbacks(this.reloadTask);
        this.mainHandler.postDelayed(this.reloadTask, 5000L);
        
        // Posted 2.2 s after loading starts. onDestroy clears the handler, so the task cannot run
        // after the activity is destroyed.
        this.mainHandler.postDelayed(new DelayedTask(this, 0), 2200L);
    }
    
    /**
     * Cập nhật nhãn các nút điều khiển theo trạng thái hiện tại
     */
    public final void refreshControls() {
        // Every view here is null until showMainScreen assigns it, so calling this on another
        // screen skips the missing views.
        boolean isArmedValue = this.armed;
        if (this.armToggleView != null) {
            TextView view = this.armToggleView;
            view.setText(isArmedValue ? "🛑 Dừng" : "▶ Canh");
            // The arm badge turns red while armed and green while idle, and gets a new drawable on
            // every call.
            GradientDrawable shape = this.createRoundedDrawable(isArmedValue ? "#DC2626" : "#10B981", 8.0f, null, 0);
            view.setBackground(shape);
        }
        
        if (this.modeView != null) {
            TextView view = this.modeView;
            String targetLayout = this.settings.layoutMode;
            // layoutMode "chat" shows the chat label and "list" the list label. Any other value,
            // including "pc", shows the PC label.
            String labelText = IntrinsicsUtils.areEqual(targetLayout, "chat") ? "💬 Chat" : (IntrinsicsUtils.areEqual(targetLayout, "list") ? "📋 DS" : "🖥 PC");
            view.setText(labelText);
        }
        
        if (this.otherChatsView != null) {
            TextView view = this.otherChatsView;
            String prefix = "⚡ ";
            AppSettings s = this.settings;
            String mode = s.otherChatsMode;
            boolean isActive = s.activeRoomEnabled;
            String chatLabel;
            // The label depends on two settings. activeRoomEnabled true with mode "all" gives the
            // open-plus-all label, and true with any mode other than "all" or "selected" gives
            // open-only. false with an unknown mode such as "off" gives the paused label.
            if (isActive && IntrinsicsUtils.areEqual(mode, "all")) {
                chatLabel = "Mở sẵn + Tất cả";
            } else if (isActive && IntrinsicsUtils.areEqual(mode, "selected")) {
                chatLabel = "Mở sẵn + Nhóm chọn";
            } else if (isActive) {
                chatLabel = "Chỉ mở sẵn";
            } else if (IntrinsicsUtils.areEqual(mode, "all")) {
                chatLabel = "Chỉ tất cả";
            } else if (IntrinsicsUtils.areEqual(mode, "selected")) {
                chatLabel = "Chỉ nhóm chọn";
            } else {
                chatLabel = "Tạm tắt";
            }
            // concat joins the bolt prefix and the label, for example "⚡ Chỉ mở sẵn".
            view.setText(prefix.concat(chatLabel));
        }
        
        if (this.orderCountView != null) {
            TextView view = this.orderCountView;
            // The count label changes only when refreshControls runs, so a new orderCount appears
            // on the next call.
            view.setText("Chốt: " + this.orderCount);
        }
    }
    
    /**
     * Hands the URL to whichever app handles ACTION_VIEW. Any failure, such as no matching app or
     * a bad URI, is swallowed, so the click does nothing.
     */
    public final void openUrl(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            this.startActivity(intent);
        } catch (Throwable e) {
            // Bỏ qua lỗi
        }
    }
    
    /**
     * Mở trang cài đặt để cấp lại quyền
     */
    public final void openAppSettings() {
        // Opens the system app-details page for this package. Coming back triggers onResume, which
        // runs the permission gate again.
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", this.getPackageName(), null));
            this.startActivity(intent);
        } catch (Throwable e) {
            // Bỏ qua lỗi
        }
    }
    
    /**
     * Dừng canh và báo lỗi bản quyền Key
     */
    public final void showLicenseError(String message) {
        // Clearing armed before the push means the page receives setArmed(false) with the current
        // settings before the dialog appears.
        this.armed = false;
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.pushConfigToWeb();
        
        // Nút "Nhập lại Key" đưa về màn hình kích hoạt Key
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
            .setTitle("🔒 Bản quyền Key")
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton("Nhập lại Key", new RetryKeyClickListener(this));
        // The dialog cannot be dismissed with back or an outside tap, so its one button with
        // RetryKeyClickListener is the only way out.
        builder.show();
    }
    
    /**
     * Ẩn bàn phím
     */
    public final void hideKeyboard(View view) {
        // Takes the first attached window token from the given view, then the focused view, then
        // the decor view. hideSoftInputFromWindow with flags 0 hides the keyboard for that window,
        // and any exception is ignored.
        try {
            Object systemService = this.getSystemService(Context.INPUT_METHOD_SERVICE);
            InputMethodManager inputMethodManager = systemService instanceof InputMethodManager ? (InputMethodManager) systemService : null;
            if (inputMethodManager == null) {
                return;
            }
            
            IBinder binder;
            if (view != null && view.getWindowToken() != null) {
                binder = view.getWindowToken();
            } else if (this.getCurrentFocus() != null && this.getCurrentFocus().getWindowToken() != null) {
                binder = this.getCurrentFocus().getWindowToken();
            } else {
                binder = this.getWindow().getDecorView().getWindowToken();
            }
            
            inputMethodManager.hideSoftInputFromWindow(binder, 0);
        } catch (Throwable e) {
            // Bỏ qua lỗi
        }
    }
    
    /**
     * Builds one license-screen bubble. isAccent picks the blue fill, stroke and text color;
     * otherwise the bubble gets a faint white fill and pale text.
     */
    public static final TextView createBubble(MainActivity mainActivity, String text, boolean isAccent) {
        TextView view = new TextView(mainActivity);
        view.setText(text);
        view.setTextSize(12.0f);
        view.setTypeface(Typeface.DEFAULT_BOLD);
        view.setTextColor(Color.parseColor(isAccent ? "#BAE6FD" : "#E2E8F0"));
        view.setBackground(mainActivity.createRoundedDrawable(isAccent ? "#3D0068FF" : "#14FFFFFF", 16.0f, isAccent ? "#5938BDF8" : "#24FFFFFF", 1));
        view.setPadding(mainActivity.dp(12), mainActivity.dp(7), mainActivity.dp(12), mainActivity.dp(7));
        return view;
    }
    
    /**
     * Builds one permission card with a title, a description and a granted-or-required line. The
     * "Cho phép ngay" button is added only when granted is false and reaches onGrant through
     * TargetClickListener with code 2, so a granted permission shows no button.
     */
    public static final LinearLayout createPermissionCard(MainActivity mainActivity, String title, String description, boolean granted, PermissionCallback onGrant) {
        LinearLayout card = new LinearLayout(mainActivity);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackground(mainActivity.createRoundedDrawable("#0A0E16", 13.0f, "#263248", 1));
        card.setPadding(mainActivity.dp(12), mainActivity.dp(11), mainActivity.dp(12), mainActivity.dp(11));
        
        TextView titleView = new TextView(mainActivity);
        titleView.setText(title);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(14.5f);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        card.addView(titleView);
        
        TextView descriptionView = new TextView(mainActivity);
        descriptionView.setText(description);
        descriptionView.setTextColor(Color.parseColor("#94A3B8"));
        descriptionView.setTextSize(12.0f);
        descriptionView.setPadding(0, mainActivity.dp(3), 0, mainActivity.dp(6));
        card.addView(descriptionView);
        
        TextView stateView = new TextView(mainActivity);
        stateView.setText(granted ? "✅ Đã cấp quyền" : "❌ Bắt buộc cấp quyền");
        stateView.setTextColor(Color.parseColor(granted ? "#4ADE80" : "#F87171"));
        stateView.setTextSize(12.5f);
        stateView.setTypeface(Typeface.DEFAULT_BOLD);
        card.addView(stateView);
        
        if (!granted) {
            Button grantButton = mainActivity.createButton("Cho phép ngay", "#2563EB", "#FFFFFF", true);
            grantButton.setOnClickListener(new TargetClickListener(2, onGrant));
            card.addView(grantButton, MainActivity.createLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mainActivity.dp(40), mainActivity.dp(8)));
        }
        return card;
    }
    
    /**
     * Đếm số từ khóa khác nhau (tách theo dấu phẩy, chấm phẩy hoặc xuống dòng)
     */
    public static final int countKeywords(String raw) {
        // Splits on runs of commas, semicolons and line breaks, trims each part, lower-cases it
        // with Locale.ROOT and collapses inner whitespace to one space, then counts the distinct
        // non-empty results. For example, "Full, full ;  đã  nhận\n" splits into "Full", " full ",
        // "  đã  nhận" and a trailing empty part, which become "full", "full", "đã nhận" and "",
        // giving 2.
        Matcher matcher = Pattern.compile("[,;\\n\\r]+").matcher(raw);
        List<String> parts;
        // With no separator the whole string is the only part, so an empty string gives one empty
        // part and a result of 0.
        if (!matcher.find()) {
            parts = Collections.singletonList(raw);
        } else {
            ArrayList<String> splitParts = new ArrayList<>(10);
            int start = 0;
            do {
                splitParts.add(raw.subSequence(start, matcher.start()).toString());
                start = matcher.end();
            } while (matcher.find());
            // The text after the last separator is always added, even when empty, so a trailing
            // comma creates an empty part that the filter below drops.
            splitParts.add(raw.subSequence(start, raw.length()).toString());
            parts = splitParts;
        }
        ArrayList<String> normalized = new ArrayList<>(parts.size());
        for (String part : parts) {
            String lower = StringUtils.trim(part).toString().toLowerCase(Locale.ROOT);
            normalized.add(Pattern.compile("\\s+").matcher(lower).replaceAll(" "));
        }
        ArrayList<String> nonEmpty = new ArrayList<>();
        for (String keyword : normalized) {
            if (keyword.length() > 0) {
                nonEmpty.add(keyword);
            }
        }
        // toSet removes duplicates after normalization, so keywords that differ only in case or
        // spacing count once.
        return CollectionsKt.toSet(nonEmpty).size();
    }
    
    /**
     * Top margin is the only spacing these params carry; callers pass it already converted with
     * dp.
     */
    public static LinearLayout.LayoutParams createLayoutParams(int width, int height, int topMargin) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        params.topMargin = topMargin;
        return params;
    }
    
    public final void showTermsDialog() {
        // Uses the platform Theme_Black_NoTitleBar style. The window bars get the activity's
        // colors only when the dialog has a window.
        Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setStatusBarColor(Color.parseColor("#0D121D"));
        }
        if (dialog.getWindow() != null) {
            dialog.getWindow().setNavigationBarColor(Color.parseColor("#090C12"));
        }
        
        LinearLayout container = new LinearLayout(this);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(Color.parseColor("#090C12"));
        
        // Header
        LinearLayout header = new LinearLayout(this);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setBackgroundColor(Color.parseColor("#0D121D"));
        header.setPadding(this.dp(16), this.dp(12), this.dp(14), this.dp(12));
        
        TextView title = new TextView(this);
        title.setText("📜 Điều khoản sử dụng");
        title.setTextColor(Color.parseColor("#FFD600"));
        title.setTextSize(17.0f);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        
        TextView btnClose = this.createBadge("Xong", "#1E293B", "#FFD600", true);
        btnClose.setTextSize(13.5f);
        btnClose.setPadding(this.dp(14), this.dp(6), this.dp(14), this.dp(6));
        // The close badge reaches the dialog through TargetClickListener with code 3.
        btnClose.setOnClickListener(new TargetClickListener(3, dialog));
        
        header.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        header.addView(btnClose, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, this.dp(34)));
        
        // Status nhỏ
        TextView statusMsg = new TextView(this);
        statusMsg.setText("🔄 Đang đồng bộ bản mới nhất từ Web Admin...");
        statusMsg.setTextColor(Color.parseColor("#60A5FA"));
        statusMsg.setTextSize(12.0f);
        statusMsg.setGravity(Gravity.CENTER);
        statusMsg.setPadding(this.dp(14), this.dp(10), this.dp(14), this.dp(6));
        
        // Nội dung điều khoản
        TextView content = new TextView(this);
        // The content first shows the terms LicenseManager returns right away. UpdateStatusLoader,
        // launched after show(), receives both this view and the status line.
        content.setText(LicenseManager.getTermsOfUse(this));
        content.setTextColor(Color.parseColor("#E2E8F0"));
        content.setTextSize(14.5f);
        content.setLineSpacing(this.dp(4), 1.0f);
        content.setBackground(this.createRoundedDrawable("#111724", 14.0f, "#18FFFFFF", 1));
        content.setPadding(this.dp(14), this.dp(14), this.dp(14), this.dp(14));
        
        ScrollView scrollView = new ScrollView(this);
        scrollView.setPadding(this.dp(14), this.dp(6), this.dp(14), this.dp(20));
        scrollView.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        
        container.addView(header);
        container.addView(this.createDivider());
        container.addView(statusMsg);
        // Zero height with weight 1 lets the scroll view take the space below the header, divider
        // and status line, so long terms scroll and the header stays in place.
        container.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        
        dialog.setContentView(container);
        dialog.show();
        
        // Đồng bộ nội dung điều khoản mới nhất
        CoroutineUtils.launch(
            IntrinsicsUtils.lifecycleScope(this),
            null,
            new UpdateStatusLoader(this, content, statusMsg, null),
            3
        );
    }
    
    /**
     * A single-line, centered badge with 11.5 sp text on an 8 dp rounded fill with 4 dp side
     * padding; isBold picks DEFAULT_BOLD.
     */
    public final TextView createBadge(String text, String bgColorHex, String textColorHex, boolean isBold) {
        TextView textView = new TextView(this);
        textView.setText(text);
        GradientDrawable badgeShape = this.createRoundedDrawable(bgColorHex, 8.0f, null, 0);
        textView.setBackground(badgeShape);
        textView.setTextColor(Color.parseColor(textColorHex));
        textView.setTextSize(11.5f);
        textView.setTypeface(isBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(true);
        textView.setPadding(this.dp(4), 0, this.dp(4), 0);
        return textView;
    }
    
    /**
     * When forceCheck is true a toast announces the check first. Both cases launch
     * UpdateCheckCoroutine with the flag in the activity's lifecycle scope; onResume passes false.
     */
    public final void checkForUpdate(boolean forceCheck) {
        if (forceCheck) {
            this.showToast("🔄 Đang kiểm tra bản cập nhật APK mới...");
        }
        CoroutineUtils.launch(
            IntrinsicsUtils.lifecycleScope(this),
            null,
            new UpdateCheckCoroutine(this, forceCheck, null),
            3
        );
    }
    
    /**
     * Tạo thẻ nhóm cài đặt có tiêu đề
     */
    public final LinearLayout createSectionCard(String emoji, String colorHex, String title, List<? extends View> rows, View headerRight) {
        // The heading row holds a 30 dp emoji tile and a title that takes the leftover width. If
        // headerRight is non-null, it is added at its natural size at the end.
        LinearLayout headingLayout = new LinearLayout(this);
        headingLayout.setOrientation(LinearLayout.HORIZONTAL);
        headingLayout.setGravity(Gravity.CENTER_VERTICAL);
        headingLayout.setPadding(0, 0, 0, this.dp(10));
        
        TextView emojiView = new TextView(this);
        emojiView.setText(emoji);
        emojiView.setTextSize(14.0f);
        emojiView.setGravity(Gravity.CENTER);
        emojiView.setBackground(this.createRoundedDrawable(colorHex, 10.0f, null, 0));
        
        TextView textTitle = new TextView(this);
        textTitle.setText(title);
        textTitle.setTextColor(Color.parseColor("#F8FAFC"));
        textTitle.setTextSize(15.0f);
        textTitle.setTypeface(Typeface.DEFAULT_BOLD);
        textTitle.setPadding(this.dp(10), 0, this.dp(8), 0);
        
        headingLayout.addView(emojiView, new LinearLayout.LayoutParams(this.dp(30), this.dp(30)));
        headingLayout.addView(textTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        if (headerRight != null) {
            headingLayout.addView(headerRight, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        
        LinearLayout cardLayout = new LinearLayout(this);
        cardLayout.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable cardShape = this.createRoundedDrawable("#0F172A", 18.0f, "#1E293B", 1);
        cardLayout.setBackground(cardShape);
        cardLayout.setPadding(this.dp(15), this.dp(14), this.dp(15), this.dp(10));
        
        // The card carries its own params with a 13 dp bottom margin, which apply when a parent
        // adds it without passing params.
        ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = this.dp(13);
        cardLayout.setLayoutParams(params);
        cardLayout.addView(headingLayout);
        
        // Rows are added in list order at full width, each with a 9 dp gap below. An empty list
        // leaves only the heading.
        for (View row : rows) {
            LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            childParams.bottomMargin = this.dp(9);
            cardLayout.addView(row, childParams);
        }
        
        return cardLayout;
    }
    
    public final View createDivider() {
        View divider = new View(this);
        divider.setBackgroundColor(Color.parseColor("#18FFFFFF"));
        // The height is 1 pixel rather than 1 dp, so the line stays hairline-thin on every
        // density.
        divider.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return divider;
    }
    
    public final TextView createLabel(String text, String colorHex, float textSize) {
        TextView label = new TextView(this);
        label.setText(text);
        label.setTextColor(Color.parseColor(colorHex));
        label.setTextSize(textSize);
        return label;
    }
    
    /**
     * Text starts at the top-start corner and minLines sets the minimum height, so passing 3 gives
     * a box at least three lines tall.
     */
    public final EditText createEditText(String text, String hint, int minLines) {
        EditText edit = new EditText(this);
        edit.setText(text);
        edit.setHint(hint);
        edit.setHintTextColor(Color.parseColor("#64748B"));
        edit.setTextColor(Color.WHITE);
        edit.setTextSize(13.5f);
        edit.setMinLines(minLines);
        edit.setGravity(Gravity.TOP | Gravity.START);
        edit.setBackground(this.createRoundedDrawable("#070B14", 12.0f, "#334155", 1));
        edit.setPadding(this.dp(12), this.dp(10), this.dp(12), this.dp(10));
        return edit;
    }
    
    /**
     * setAllCaps(false) keeps the label's case and emoji as written. Every button gets the same 12
     * dp corner.
     */
    public final Button createButton(String text, String bgColorHex, String textColorHex, boolean isBold) {
        Button button = new Button(this);
        button.setText(text);
        button.setAllCaps(false);
        GradientDrawable shape = this.createRoundedDrawable(bgColorHex, 12.0f, null, 0);
        button.setBackground(shape);
        button.setTextColor(Color.parseColor(textColorHex));
        button.setTextSize(13.5f);
        button.setTypeface(isBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        return button;
    }
    
    /**
     * Returns a ViewPair of the row container and its Switch. The row is at least 48 dp tall, and
     * the description is added only when it is not blank. With hasDivider the row gets extra
     * bottom padding and a divider below it.
     */
    public final ViewPair createSwitchRow(String title, String description, boolean isChecked, boolean hasDivider, Callback onToggle) {
        LinearLayout rowContainer = new LinearLayout(this);
        rowContainer.setOrientation(LinearLayout.VERTICAL);
        
        LinearLayout topRow = new LinearLayout(this);
        topRow.setOrientation(LinearLayout.HORIZONTAL);
        topRow.setGravity(Gravity.CENTER_VERTICAL);
        topRow.setMinimumHeight(this.dp(48));
        // hasDivider raises the bottom padding from 4 dp to 10 dp to leave space above the
        // divider.
        topRow.setPadding(0, this.dp(4), 0, this.dp(hasDivider ? 10 : 4));
        
        LinearLayout textCol = new LinearLayout(this);
        textCol.setOrientation(LinearLayout.VERTICAL);
        textCol.setPadding(0, 0, this.dp(12), 0);
        
        TextView titleText = new TextView(this);
        titleText.setText(title);
        titleText.setTextColor(Color.parseColor("#F8FAFC"));
        titleText.setTextSize(13.5f);
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        textCol.addView(titleText);
        
        if (!StringUtils.isBlank(description)) {
            TextView descText = new TextView(this);
            descText.setText(description);
            descText.setTextColor(Color.parseColor("#94A3B8"));
            descText.setTextSize(11.5f);
            descText.setPadding(0, this.dp(2), 0, 0);
            textCol.addView(descText);
        }
        
        // ColorStates cho Switch
        int[][] states = new int[][]{
            new int[]{android.R.attr.state_checked},
            new int[0]
        };
        // ColorStateList uses the first state set that matches. The checked entry must come before
        // the empty set, which matches every state; in the other order the default color would
        // always win.
        int[] thumbColors = new int[]{Color.WHITE, Color.parseColor("#CBD5E1")};
        ColorStateList thumbTint = new ColorStateList(states, thumbColors);
        int[][] trackStates = new int[][]{
            new int[]{android.R.attr.state_checked},
            new int[0]
        };
        int[] trackColors = new int[]{Color.parseColor("#10B981"), Color.parseColor("#334155")};
        ColorStateList trackTint = new ColorStateList(trackStates, trackColors);
        
        Switch toggleSwitch = new Switch(this);
        toggleSwitch.setText("");
        toggleSwitch.setChecked(isChecked);
        toggleSwitch.setThumbTintList(thumbTint);
        toggleSwitch.setTrackTintList(trackTint);
        // SwitchChangeListener is attached after setChecked, so setting the initial value while
        // building the row does not report a change to onToggle.
        toggleSwitch.setOnCheckedChangeListener(new SwitchChangeListener(1, onToggle));
        
        topRow.addView(textCol, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        topRow.addView(toggleSwitch, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The top row's click listener is bound to the switch through TargetClickListener with
        // code 4.
        topRow.setOnClickListener(new TargetClickListener(4, toggleSwitch));
        
        rowContainer.addView(topRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (hasDivider) {
            rowContainer.addView(this.createDivider());
        }
        
        return new ViewPair(rowContainer, toggleSwitch);
    }
    
    /**
     * Builds a chip bar and returns it with a ChipSelection that shares the same IndexHolder and
     * chip list. defaultIndex is clamped, so with three tabs 5 becomes 2 and -1 becomes 0. An
     * empty list gives the range 0..-1, and coerceIn throws IllegalArgumentException.
     */
    public final ViewPair createTabBar(List<String> tabs, int defaultIndex, Callback onSelectionChange) {
        LinearLayout tabBarLayout = new LinearLayout(this);
        tabBarLayout.setOrientation(LinearLayout.HORIZONTAL);
        tabBarLayout.setBackground(this.createRoundedDrawable("#0A0E16", 10.0f, "#263248", 1));
        tabBarLayout.setPadding(this.dp(3), this.dp(3), this.dp(3), this.dp(3));
        
        IndexHolder selectionHolder = new IndexHolder();
        selectionHolder.index = RangesKt.coerceIn(defaultIndex, 0, CollectionsKt.getLastIndex(tabs));
        
        ArrayList<TextView> tabButtonList = new ArrayList<>();
        int nextIndex = 0;
        for (String tabName : tabs) {
            int tabIndex = nextIndex++;
            // This check trips only if the counter wraps negative, after more than
            // Integer.MAX_VALUE tabs.
            if (tabIndex < 0) {
                throw new ArithmeticException("Index overflow has happened.");
            }
            TextView chipView = new TextView(this);
            chipView.setText(tabName);
            chipView.setTextSize(12.5f);
            chipView.setGravity(Gravity.CENTER);
            chipView.setSingleLine(true);
            // The shared chip list fills as the loop runs, so by the time any chip is clicked its
            // listener can see every chip.
            chipView.setOnClickListener(new SpeedChipClickListener(
                selectionHolder,
                tabIndex,
                onSelectionChange,
                tabButtonList,
                this
            ));
            tabButtonList.add(chipView);
            tabBarLayout.addView(chipView, new LinearLayout.LayoutParams(0, this.dp(34), 1.0f));
        }
        
        // Styles the initially selected chip before the bar is returned.
        MainActivity.updateTabSelection(tabButtonList, selectionHolder, this);
        ChipSelection selectionControl = new ChipSelection(
            selectionHolder,
            tabs,
            tabButtonList,
            this
        );
        
        return new ViewPair(tabBarLayout, selectionControl);
    }
    
    /**
     * Fills with fillColor and rounds the corners by cornerRadius in dp, truncated to whole dp
     * first, so 13.5f would become 13 dp. The stroke is added only when strokeColor is non-null
     * and strokeWidth is above 0. Color.parseColor throws IllegalArgumentException for a string it
     * cannot parse.
     */
    public final GradientDrawable createRoundedDrawable(String fillColor, float cornerRadius, String strokeColor, int strokeWidth) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor(fillColor));
        gradientDrawable.setCornerRadius(this.dp((int) cornerRadius));
        if (strokeColor != null && strokeWidth > 0) {
            gradientDrawable.setStroke(this.dp(strokeWidth), Color.parseColor(strokeColor));
        }
        return gradientDrawable;
    }
    
    /**
     * Restyles each chip from the holder: the chip at the selected position gets a blue rounded
     * fill and white bold text, the rest no fill and gray regular text. An index outside the list
     * leaves every chip unselected.
     */
    public static final void updateTabSelection(ArrayList<TextView> tabViews, IndexHolder selectionHolder, MainActivity mainActivity) {
        int nextIndex = 0;
        for (TextView view : tabViews) {
            int tabIndex = nextIndex++;
            if (tabIndex < 0) {
                throw new ArithmeticException("Index overflow has happened.");
            }
            boolean isSelected = tabIndex == selectionHolder.index;
            GradientDrawable bg = isSelected ? mainActivity.createRoundedDrawable("#2563EB", 8.0f, null, 0) : null;
            view.setBackground(bg);
            view.setTextColor(isSelected ? Color.WHITE : Color.parseColor("#94A3B8"));
            view.setTypeface(isSelected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
    }
    
    /**
     * index is the pause length in minutes. 0 shows "Tắt" in gray; any other value shows the
     * number with "p" in yellow, so 15 gives "15p".
     */
    public static final void updatePauseLabel(TextView label, IndexHolder selectedIndex) {
        int index = selectedIndex.index;
        label.setText(index == 0 ? "Tắt" : (index + "p"));
        label.setTextColor(Color.parseColor(selectedIndex.index == 0 ? "#94A3B8" : "#FDE047"));
    }
    
    /**
     * Reads every settings control and replaces mainActivity.settings with a copy holding the new
     * values. Does nothing at all while readyRef.value is false.
     */
    public static final void collectAndSaveSettings(MainActivity mainActivity, BoolRef readyRef, IndexHolder pauseIndex, Holder swActive, Holder groupModeRef, Holder etTargetGroups, Holder etReply, Holder sendModeRef, Holder swHeart, Holder swBlockKeyboard, Holder swRefill, Holder swExclude, Holder etExclude, Holder speedRef, Holder swPauseGlobal, Holder swDryRun) {
        if (!readyRef.value) {
            return;
        }
        AppSettings s = mainActivity.settings;
        boolean enableOpenedChat = ((Switch) swActive.value).isChecked();
        String otherChatsMode = (String) groupModeRef.value;
        String targetGroups = ((EditText) etTargetGroups.value).getText().toString();
        String reply = ((EditText) etReply.value).getText().toString();
        // A blank reply, such as only spaces, falls back to "Em nhận ạ", so an empty reply is
        // never stored.
        if (StringUtils.isBlank(reply)) {
            reply = "Em nhận ạ";
        }
        String sendStrat = (String) sendModeRef.value;
        boolean heartScan = ((Switch) swHeart.value).isChecked();
        boolean suppressKeyboard = ((Switch) swBlockKeyboard.value).isChecked();
        boolean autoRefill = ((Switch) swRefill.value).isChecked();
        boolean excludeLock = ((Switch) swExclude.value).isChecked();
        String etExcludeValue = ((EditText) etExclude.value).getText().toString();
        String speedPreset = (String) speedRef.value;
        // Clamped to 0..120 minutes, the same range onCreate applies when loading.
        int pauseMinutes = RangesKt.coerceIn(pauseIndex.index, 0, 120);
        boolean pauseGlobal = ((Switch) swPauseGlobal.value).isChecked();
        boolean dryRun = ((Switch) swDryRun.value).isChecked();
        AppSettings newSettings = AppSettings.copy(
            s,
            enableOpenedChat,
            otherChatsMode,
            targetGroups,
            reply,
            sendStrat,
            excludeLock,
            etExcludeValue,
            pauseMinutes,
            pauseGlobal,
            autoRefill,
            speedPreset,
            dryRun,
            null,
            heartScan,
            suppressKeyboard,
            24576
        );
        // The field is replaced before saving, refreshing and pushing, because refreshControls and
        // pushConfigToWeb read mainActivity.settings rather than taking a parameter.
        mainActivity.settings = newSettings;
        
        // Lưu xuống máy
        IntrinsicsUtils.saveSettings(mainActivity, newSettings);
        
        mainActivity.refreshControls();
        mainActivity.pushConfigToWeb();
    }
    
    /**
     * Đẩy cấu hình và trạng thái canh vào WebView
     */
    public final void pushConfigToWeb() {
        // Builds JSON from the current settings and wraps it in a script that calls setConfig,
        // syncViewport and setArmed only when the page defines its handler object. The script's
        // shared indentation is stripped before it is evaluated in the WebView. Any exception,
        // JSONException included, is rethrown unchanged through sneakyThrow.
        try {
            AppSettings s = this.settings;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("activeRoomEnabled", s.activeRoomEnabled);
            jsonObject.put("otherChatsMode", s.otherChatsMode);
            jsonObject.put("targetGroupsRaw", s.targetGroupsRaw);
            jsonObject.put("replyText", s.replyText);
            jsonObject.put("sendStrategy", s.sendStrategy);
            jsonObject.put("excludeLockEnabled", s.excludeLockEnabled);
            jsonObject.put("excludeKeywordsRaw", s.excludeKeywordsRaw);
            jsonObject.put("pauseMinutes", s.pauseMinutes);
            jsonObject.put("pauseGlobal", s.pauseGlobal);
            jsonObject.put("autoRefillDraft", s.autoRefillDraft);
            jsonObject.put("autoReturnToAnchor", s.autoReturnToAnchor);
            
            String speedPreset = s.speedPreset;
            // The preset becomes a delay per send: "fast" gives 10 ms, "stable" 35 ms, and any
            // other value, including the default "turbo", 0 ms.
            int delayMs = IntrinsicsUtils.areEqual(speedPreset, "fast") ? 10 : (IntrinsicsUtils.areEqual(speedPreset, "stable") ? 35 : 0);
            jsonObject.put("sendDelayMs", delayMs);
            jsonObject.put("dryRun", s.dryRun);
            jsonObject.put("layoutMode", s.layoutMode);
            jsonObject.put("heartScanEnabled", s.heartScanEnabled);
            jsonObject.put("suppressKeyboard", s.suppressKeyboard);
            
            String configJson = jsonObject.toString();
            String armedBool = this.armed ? "true" : "false";
            DisplayMetrics metrics = this.getResources().getDisplayMetrics();
            // The viewport width is the screen width in dp with a floor of 320. 1080 px at density
            // 3.0 gives 360, while 720 px at density 2.625 gives about 274, which is raised to
            // 320.
            float logicalWidthDp = (float) metrics.widthPixels / metrics.density;
            float webViewportWidth = logicalWidthDp < 320.0f ? 320.0f : logicalWidthDp;
            
            // The JSON, the float width and the armed literal are joined straight into the script
            // text, and the guard keeps the calls from running before the page defines its handler
            // object.
            final String jsCode = "\n            if (window.__AR_IOS__) {\n              window.__AR_IOS__.setConfig(" + configJson + ");\n              window.__AR_IOS__.syncViewport(" + webViewportWidth + ");\n              window.__AR_IOS__.setArmed(" + armedBool + ");\n            }\n        ";
            
            // Bỏ phần thụt lề chung và các dòng trống đầu/cuối của đoạn mã JS
            List<String> lines = SequencesKt.toList(
                new TransformingSequence(
                    new LineSplitSequence(
                        jsCode,
                        0,
                        0,
                        new LineSplitOptions(
                            Arrays.asList("\r\n", "\n", "\r"),
                            false
                        )
                    ),
                    new TransformLambda(2, jsCode)
                )
            );
            // Only non-blank lines are used to find the common indent, so blank lines cannot force
            // it down to 0.
            ArrayList<String> filteredLines = new ArrayList<>();
            for (String line : lines) {
                if (!StringUtils.isBlank(line)) {
                    filteredLines.add(line);
                }
            }
            ArrayList<Integer> whitespaceIndices = new ArrayList<>(filteredLines.size());
            for (String line : filteredLines) {
                int length = line.length();
                int spaceIdx = 0;
                while (true) {
                    if (spaceIdx >= length) {
                        spaceIdx = -1;
                        break;
                    }
                    char ch = line.charAt(spaceIdx);
                    if (!Character.isWhitespace(ch) && !Character.isSpaceChar(ch)) {
                        break;
                    }
                    spaceIdx++;
                }
                // Each value is the position of the first non-whitespace character. Blank lines
                // were filtered out above, so the full-length fallback does not apply to them.
                whitespaceIndices.add((spaceIdx == -1) ? line.length() : spaceIdx);
            }
            Iterator<Integer> indentIterator = whitespaceIndices.iterator();
            // Takes the minimum of the collected indents. In the script text as written, the lines
            // start with 12, 14 and 12 spaces, giving 12. With no lines, minIndent stays null and
            // the indent becomes 0.
            Integer minIndent = !indentIterator.hasNext() ? null : indentIterator.next();
            while (indentIterator.hasNext()) {
                Integer indent = indentIterator.next();
                if (minIndent.compareTo(indent) > 0) {
                    minIndent = indent;
                }
            }
            Integer minCommonLen = minIndent;
            int commonIndent = minCommonLen != null ? minCommonLen.intValue() : 0;
            int jsLength = jsCode.length();
            int lastLineIndex = CollectionsKt.getLastIndex(lines);
            int lineIndex = 0;
            ArrayList<String> trimmedLines = new ArrayList<>();
            for (String line : lines) {
                int nextLineIndex = lineIndex + 1;
                if (lineIndex < 0) {
                    throw new ArithmeticException("Index overflow has happened.");
                }
                String linePart = line;
                // The first and last lines are dropped when blank, which removes the empty line
                // before the script and the trailing spaces after it. Every other line loses up to
                // commonIndent leading characters, so a short blank line in the middle becomes
                // empty instead of failing.
                if (lineIndex != 0 && lineIndex != lastLineIndex || !StringUtils.isBlank(line)) {
                    if (commonIndent < 0) {
                        String message = "Requested character count " + commonIndent + " is less than zero.";
                        throw new IllegalArgumentException(message.toString());
                    }
                    int substringEndIndex = linePart.length() <= commonIndent ? linePart.length() : commonIndent;
                    String substringResult = linePart.substring(substringEndIndex);
                    linePart = substringResult != null ? substringResult : linePart;
                } else {
                    linePart = null;
                }
                if (linePart != null) {
                    trimmedLines.add(linePart);
                }
                lineIndex = nextLineIndex;
            }
            StringBuilder stringBuilder = new StringBuilder(jsLength);
            // Lines are joined with "\n" with no limit, into a builder sized to the original
            // script length.
            CollectionsKt.joinTo(trimmedLines, stringBuilder, "\n", "", "", -1, "...", null);
            String builtJsCode = stringBuilder.toString();
            WebView localWebView = this.webView;
            // There is no WebView before showMainScreen runs, so the script is skipped, but the
            // keyboard check below still runs.
            if (localWebView != null) {
                localWebView.evaluateJavascript(builtJsCode, null);
            }
            
            // While armed with suppressKeyboard on, the keyboard is hidden after every push, using
            // the WebView's window token when it is attached.
            if (this.settings.suppressKeyboard && this.armed) {
                this.hideKeyboard(this.webView);
            }
        } catch (Throwable throwable) {
            // sneakyThrow always throws; its RuntimeException return type only lets this line be
            // written as a throw statement.
            throw MainActivity.sneakyThrow(throwable);
        }
    }
    
    /**
     * Hiện thông báo nổi, tự ẩn sau vài giây
     */
    public final void showToast(String text) {
        // Does nothing until showMainScreen has created the overlay.
        TextView currentToast = this.toastView;
        if (currentToast == null) {
            return;
        }
        if (this.toastTask != null) {
            this.mainHandler.removeCallbacks(this.toastTask);
        }
        currentToast.setText(text);
        currentToast.setVisibility(View.VISIBLE);
        HideToastTask task = new HideToastTask(8, currentToast);
        this.toastTask = task;
        // Each call restarts the 2.9 s timer. A message shown 2 s after another stays up 2.9 s
        // from its own call instead of disappearing 0.9 s later.
        this.mainHandler.postDelayed(task, 2900L);
    }
    
    @Override
    public final void onResume() {
        super.onResume();
        // Kiểm tra lại quyền xem user có vừa cấp quyền trong Settings trở về không
        this.showPermissionGate();
        
        // The gate runs first and may set the state to SCREEN_PERMISSION, in which case no update
        // check happens. On the main screen a check runs when one is pending or at least 60 s have
        // passed since the last; a resume 45 s after the last check skips it.
        if (this.screenState == SCREEN_MAIN) {
            long nowMillis = System.currentTimeMillis();
            if (this.updateCheckPending || nowMillis - this.lastUpdateCheckMillis >= 60000L) {
                // The timestamp is recorded before launching, so quick repeated resumes within 60
                // s do not start more checks.
                this.lastUpdateCheckMillis = nowMillis;
                this.checkForUpdate(false);
            }
        }
    }
    
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code and grant results are not inspected. Re-running the gate reads the real
        // permission state, which covers both grants and denials.
        this.showPermissionGate();
    }
    
    @Override
    public final void onStop() {
        super.onStop();
        // Tracking stops whenever the activity leaves the foreground. The gate restarts it from
        // onResume once permissions pass.
        CoroutineUtils.stopLocationTracking(this);
    }
    
    @Override
    public final void onDestroy() {
        // Besides stopLocationTracking, the shared CoroutineUtils flag is cleared directly and its
        // listener is unregistered from the LocationManager, ignoring any failure.
        CoroutineUtils.stopLocationTracking(this);
        CoroutineUtils.active = false;
        try {
            LocationManager locationManager = CoroutineUtils.locationManager;
            if (locationManager != null) {
                locationManager.removeUpdates(CoroutineUtils.locationListener);
            }
        } catch (Throwable ignored) {}
        // Removes every callback and message posted to mainHandler, including the reload,
        // toast-hide and delayed tasks, so none of them run after destroy.
        this.mainHandler.removeCallbacksAndMessages(null);
        try {
            if (this.webView != null) {
                // The bridge is removed before destroy, so the page can no longer reach this
                // activity through it.
                this.webView.removeJavascriptInterface("AndroidSniperBridge");
            }
            if (this.webView != null) {
                this.webView.destroy();
            }
        } catch (Throwable e) {
            // Bỏ qua lỗi
        }
        super.onDestroy();
    }
    
    @Override
    public final void onPause() {
        super.onPause();
        try {
            // Writes cookies held in memory to storage each time the activity pauses, so cookies
            // set by the page outlive the process.
            CookieManager.getInstance().flush();
        } catch (Throwable e) {
            // Bỏ qua
        }
    }
    
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The follow-up runs 180 ms later through DelayedTask with code 1, rather than inside the
        // callback.
        this.mainHandler.postDelayed(new DelayedTask(this, 1), 180L);
    }
    
    // Ném lại ngoại lệ checked mà không cần khai báo throws
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable, checked or not,
        // propagates unwrapped and the method never returns normally.
        throw (T) thrown;
    }
}
