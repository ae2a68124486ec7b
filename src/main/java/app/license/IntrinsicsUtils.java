package app.license;

import android.content.Context;
import android.graphics.Typeface;

import java.io.Closeable;

import kotlinx.coroutines.CoroutineScope;

/**
 * Small runtime helpers. An instance is a callback that receives a loaded typeface.
 */
public abstract class IntrinsicsUtils {

    public abstract void applyTypeface(Typeface typeface);

    public static boolean areEqual(Object first, Object second) {
        return kotlin.jvm.internal.Intrinsics.areEqual(first, second);
    }

    public static int checkPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    public static CoroutineScope lifecycleScope(BaseActivity activity) {
        return activity.scope;
    }

    public static void saveSettings(Context context, AppSettings s) {
        context.getApplicationContext().getSharedPreferences(LicenseManager.PREFS, Context.MODE_PRIVATE).edit()
            .putBoolean("active_room_enabled", s.activeRoomEnabled)
            .putString("other_chats_mode", s.otherChatsMode)
            .putString("target_groups", s.targetGroupsRaw)
            .putString("reply_text", s.replyText)
            .putString("send_strategy", s.sendStrategy)
            .putBoolean("exclude_lock_enabled", s.excludeLockEnabled)
            .putString("exclude_keywords", s.excludeKeywordsRaw)
            .putInt("pause_minutes", s.pauseMinutes)
            .putBoolean("pause_global", s.pauseGlobal)
            .putBoolean("auto_refill_draft", s.autoRefillDraft)
            .putString("speed_preset", s.speedPreset)
            .putBoolean("dry_run", s.dryRun)
            .putString("layout_mode", s.layoutMode)
            .putBoolean("force_landscape", s.forceLandscape)
            .putBoolean("heart_scan_enabled", s.heartScanEnabled)
            .putBoolean("suppress_keyboard", s.suppressKeyboard)
            .apply();
    }

    public static void throwUninitializedProperty(String name) {
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException(name);
    }

    // closeFinally
    public static void m(Closeable closeable, Throwable cause) {
        kotlin.io.CloseableKt.closeFinally(closeable, cause);
    }
}
