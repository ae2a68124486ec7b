package app.license;

/**
 * The app's settings, pushed to the page as its config.
 */
public final class AppSettings {
    public final boolean activeRoomEnabled;
    public final String otherChatsMode;
    public final String targetGroupsRaw;
    public final String replyText;
    public final String sendStrategy;
    public final boolean excludeLockEnabled;
    public final String excludeKeywordsRaw;
    public final int pauseMinutes;
    public final boolean pauseGlobal;
    public final boolean autoRefillDraft;
    public final boolean autoReturnToAnchor;
    public final String speedPreset;
    public final boolean dryRun;
    public final String layoutMode;
    public final boolean forceLandscape;
    public final boolean heartScanEnabled;
    public final boolean suppressKeyboard;

    public AppSettings(boolean activeRoomEnabled, String otherChatsMode, String targetGroupsRaw, String replyText, String sendStrategy, boolean excludeLockEnabled, String excludeKeywordsRaw, int pauseMinutes, boolean pauseGlobal, boolean autoRefillDraft, boolean autoReturnToAnchor, String speedPreset, boolean dryRun, String layoutMode, boolean forceLandscape, boolean heartScanEnabled, boolean suppressKeyboard) {
        this.activeRoomEnabled = activeRoomEnabled;
        this.otherChatsMode = otherChatsMode;
        this.targetGroupsRaw = targetGroupsRaw;
        this.replyText = replyText;
        this.sendStrategy = sendStrategy;
        this.excludeLockEnabled = excludeLockEnabled;
        this.excludeKeywordsRaw = excludeKeywordsRaw;
        this.pauseMinutes = pauseMinutes;
        this.pauseGlobal = pauseGlobal;
        this.autoRefillDraft = autoRefillDraft;
        this.autoReturnToAnchor = autoReturnToAnchor;
        this.speedPreset = speedPreset;
        this.dryRun = dryRun;
        this.layoutMode = layoutMode;
        this.forceLandscape = forceLandscape;
        this.heartScanEnabled = heartScanEnabled;
        this.suppressKeyboard = suppressKeyboard;
    }

    /**
     * A copy of s: bit i of mask set keeps field i (in declaration order) of s, else the given
     * value is taken. autoReturnToAnchor and forceLandscape have no value here; unkept, they are
     * false.
     */
    public static AppSettings copy(AppSettings s, boolean activeRoomEnabled, String otherChatsMode, String targetGroupsRaw, String replyText, String sendStrategy, boolean excludeLockEnabled, String excludeKeywordsRaw, int pauseMinutes, boolean pauseGlobal, boolean autoRefillDraft, String speedPreset, boolean dryRun, String layoutMode, boolean heartScanEnabled, boolean suppressKeyboard, int mask) {
        return new AppSettings(
            (mask & 1) != 0 ? s.activeRoomEnabled : activeRoomEnabled,
            (mask & 1 << 1) != 0 ? s.otherChatsMode : otherChatsMode,
            (mask & 1 << 2) != 0 ? s.targetGroupsRaw : targetGroupsRaw,
            (mask & 1 << 3) != 0 ? s.replyText : replyText,
            (mask & 1 << 4) != 0 ? s.sendStrategy : sendStrategy,
            (mask & 1 << 5) != 0 ? s.excludeLockEnabled : excludeLockEnabled,
            (mask & 1 << 6) != 0 ? s.excludeKeywordsRaw : excludeKeywordsRaw,
            (mask & 1 << 7) != 0 ? s.pauseMinutes : pauseMinutes,
            (mask & 1 << 8) != 0 ? s.pauseGlobal : pauseGlobal,
            (mask & 1 << 9) != 0 ? s.autoRefillDraft : autoRefillDraft,
            (mask & 1 << 10) != 0 && s.autoReturnToAnchor,
            (mask & 1 << 11) != 0 ? s.speedPreset : speedPreset,
            (mask & 1 << 12) != 0 ? s.dryRun : dryRun,
            (mask & 1 << 13) != 0 ? s.layoutMode : layoutMode,
            (mask & 1 << 14) != 0 && s.forceLandscape,
            (mask & 1 << 15) != 0 ? s.heartScanEnabled : heartScanEnabled,
            (mask & 1 << 16) != 0 ? s.suppressKeyboard : suppressKeyboard
        );
    }
}
