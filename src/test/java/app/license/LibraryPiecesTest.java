package app.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Insets;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsetsAnimation;
import android.widget.FrameLayout;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {

    private final boolean[] closedAll = {false};

    private MenuDialogHelper shownHelper() {
        MenuDialogHelper helper = new MenuDialogHelper();
        helper.menu = new MenuBuilder() {
            @Override
            public void close(boolean all) {
                closedAll[0] = all;
            }

            @Override
            public boolean performShortcut(int keyCode, KeyEvent event, int flags) {
                return keyCode == KeyEvent.KEYCODE_A;
            }
        };
        helper.dialog = new AlertDialogRef(Robolectric.buildActivity(Activity.class).setup().get());
        helper.dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        return helper;
    }

    @Test
    public void menuDialogClosesOnTrackedBackAndTriesOtherKeysAsShortcuts() {
        MenuDialogHelper helper = shownHelper();
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        // An up without a tracked down press is only tried as a shortcut.
        assertFalse(helper.onKey(helper.dialog, KeyEvent.KEYCODE_BACK, up));
        assertTrue(helper.onKey(helper.dialog, KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertTrue(helper.onKey(helper.dialog, KeyEvent.KEYCODE_BACK, down));
        assertFalse(closedAll[0]);
        assertTrue(helper.dialog.isShowing());
        assertTrue(helper.onKey(helper.dialog, KeyEvent.KEYCODE_BACK, up));
        assertTrue(closedAll[0]);
        assertFalse(helper.dialog.isShowing());
    }

    @Test
    public void menuDialogDismissesOnlyForItsOwnMenuOrAFullClose() {
        MenuDialogHelper helper = shownHelper();
        helper.onCloseMenu(new MenuBuilder(), false);
        assertTrue(helper.dialog.isShowing());
        helper.onCloseMenu(helper.menu, false);
        assertFalse(helper.dialog.isShowing());
        helper = shownHelper();
        helper.onCloseMenu(new MenuBuilder(), true);
        assertFalse(helper.dialog.isShowing());
    }

    @Test
    public void insetsUpdaterInterpolatesOnlyMaskedTypes() {
        WindowInsetsCompat start = new WindowInsetsCompat(type -> type == 1 ? Insets.of(99, 40, 0, 0) : Insets.of(0, 0, 0, 8));
        WindowInsetsCompat end = new WindowInsetsCompat(type -> Insets.NONE);
        AnimationHolder holder = new AnimationHolder();
        holder.animation = new WindowInsetsAnimation(1, x -> 2 * x, 100);
        View view = new View(RuntimeEnvironment.getApplication());
        WindowInsetsCompat[] progress = new WindowInsetsCompat[1];
        view.setTag((WindowInsetsListener) (v, insets) -> progress[0] = insets);
        ValueAnimator animator = new ValueAnimator() {
            @Override
            public float getAnimatedFraction() {
                return 0.25f;
            }
        };
        new InsetsAnimationUpdater(holder, start, end, 1, view).onAnimationUpdate(animator);
        // Interpolated fraction 0.5: left 99 shrinks by (int)(99 * 0.5 + 0.5) = 50, top 40 by 20.
        assertEquals(Insets.of(49, 20, 0, 0), progress[0].impl.getInsets(1));
        assertEquals(Insets.of(0, 0, 0, 8), progress[0].impl.getInsets(2));
    }

    @Test
    public void delayedTransitionSkipsARootAlreadyPending() {
        FrameLayout root = new FrameLayout(RuntimeEnvironment.getApplication());
        root.layout(0, 0, 10, 10);
        int[] captures = {0};
        Transition transition = new Transition() {
            @Override
            public void captureValues(ViewGroup sceneRoot, boolean start) {
                captures[0]++;
            }
        };
        TransitionUtil.beginDelayedTransition(root, transition);
        TransitionUtil.beginDelayedTransition(root, transition);
        assertEquals(1, captures[0]);
        assertEquals(1, Collections.frequency(TransitionUtil.pendingScenes, root));
    }

    @Test
    public void safeLazyInitialisesOnce() {
        int[] calls = {0};
        SafeLazy lazy = new SafeLazy(() -> ++calls[0]);
        assertEquals("Lazy value not initialized yet.", lazy.toString());
        assertEquals(1, lazy.getValue());
        assertEquals(1, lazy.getValue());
        assertEquals(1, calls[0]);
    }
}
