/*
 * The tests check that settings changed in the dialog or through the mode badge survive a relaunch
 * while values the dialog does not show stay as they were. They also check the exact script
 * pushConfigToWeb sends, how keywords are counted and how the Kotlin line splitter treats \r\n.
 * prefs seeds the preferences with commit before launch so the first activity reads them.
 */
package app.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.cyrimex.app.ui.MainActivity;

import java.util.Arrays;

import kotlin.sequences.SequencesKt;
import kotlin.sequences.TransformingSequence;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestSupport {

    private void prefs(String layoutMode, String reply) {
        app.getSharedPreferences(LicenseManager.PREFS, Context.MODE_PRIVATE).edit().putString("layout_mode", layoutMode).putBoolean("force_landscape", true).putString("reply_text", reply).commit();
    }

    // The update check may show its own dialog at any time, so the settings dialog is found by its title
    private static View settingsDialog() {
        // Throwing here makes a missing dialog fail at this point instead of with a null further
        // on.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (find(dialog.getWindow().getDecorView(), "⚙ Cài đặt") != null) {
                return dialog.getWindow().getDecorView();
            }
        }
        throw new AssertionError("no settings dialog");
    }

    @Test
    public void pushConfigToWebSendsTheTrimmedScriptWithTheSettingsAsJson() throws Exception {
        MainActivity activity = launchLicensed();
        activity.pushConfigToWeb();
        String[] lines = shadowOf(activity.webView).getLastEvaluatedJavascript().split("\n", -1);
        assertEquals(5, lines.length);
        assertEquals("if (window.__AR_IOS__) {", lines[0]);
        assertEquals("  window.__AR_IOS__.setArmed(false);", lines[3]);
        assertEquals("}", lines[4]);
        String prefix = "  window.__AR_IOS__.setConfig(";
        assertTrue(lines[1], lines[1].startsWith(prefix) && lines[1].endsWith(");"));
        // The JSON is taken out by cutting off the prefix and the closing ");".
        JSONObject config = new JSONObject(lines[1].substring(prefix.length(), lines[1].length() - 2));
        assertEquals("Em nhận ạ", config.getString("replyText"));
        assertEquals("pc", config.getString("layoutMode"));
        assertEquals(0, config.getInt("sendDelayMs"));
    }

    @Test
    public void keywordsCountOnceAcrossSeparatorsAndCase() {
        // The pieces are đủ người, full, FULL and hủy, with the empty one between the commas
        // dropped; full and FULL count once, giving 3.
        assertEquals(3, MainActivity.countKeywords("đủ người, full;\nFULL,, hủy"));
    }

    @Test
    public void linesSplitOnCrLfAsOneDelimiter() {
        String text = "a\r\nb\rc\n";
        // \r\n is listed first so it is taken as one delimiter instead of two; the trailing \n
        // yields a final empty string.
        LineSplitOptions options = new LineSplitOptions(Arrays.asList("\r\n", "\n", "\r"), false);
        assertEquals(Arrays.asList("a", "b", "c", ""), SequencesKt.toList(new TransformingSequence<>(new LineSplitSequence(text, 0, 0, options), new TransformLambda(2, text))));
    }

    @Test
    public void settingsDialogChangesSurviveARestart() {
        prefs("list", "Em nhận ạ");
        MainActivity activity = launchLicensed();
        click(screen(activity), "⚙");
        View dialog = settingsDialog();
        ((View) find(dialog, "Chế độ Test (Dry Run)").getParent().getParent()).performClick();
        click(dialog, "Chỉ gửi nháp");
        click(dialog, "🛡 Ổn định");
        ((EditText) find(dialog, "Em nhận ạ")).setText("Mình nhận");
        ((EditText) find(dialog, "đủ người")).setText("a; b");
        assertNotNull(find(dialog, "2 từ"));
        // The pause stepper goes from 5 to 6.
        click(dialog, "+");

        // A fresh launch must read back every change made in the dialog.
        AppSettings s = launch().settings;
        assertTrue(s.dryRun);
        assertEquals("draft_only", s.sendStrategy);
        assertEquals("stable", s.speedPreset);
        assertEquals("Mình nhận", s.replyText);
        assertEquals("a; b", s.excludeKeywordsRaw);
        assertEquals(6, s.pauseMinutes);
        // The dialog keeps what it does not show
        assertEquals("list", s.layoutMode);
        assertTrue(s.forceLandscape);
    }

    @Test
    public void layoutModeBadgeCyclesAndSurvivesARestart() {
        prefs("pc", "Mình nhận");
        MainActivity activity = launchLicensed();
        click(screen(activity), "🖥 PC");
        // The badge click moves the mode from pc to chat.
        assertNotNull(find(screen(activity), "💬 Chat"));

        MainActivity again = launch();
        assertNotNull(find(screen(again), "💬 Chat"));
        // The relaunched activity shows and holds the mode set before it.
        assertEquals("chat", again.settings.layoutMode);
        // Only the mode changes
        assertEquals("Mình nhận", again.settings.replyText);
        assertTrue(again.settings.forceLandscape);
    }
}
