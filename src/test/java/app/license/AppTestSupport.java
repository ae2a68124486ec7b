package app.license;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import admin.AdminServer;
import com.cyrimex.app.ui.MainActivity;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the app's tests share: the admin stand-in on loopback with server_url pointed at it,
 * permissions, a licence saved from test code, and finding and clicking views by their text.
 */
public abstract class AppTestSupport {
    protected AdminServer admin;
    protected Application app;

    @Before
    public void startAdmin() throws Exception {
        app = RuntimeEnvironment.getApplication();
        admin = new AdminServer(new File("stubs/admin"));
        app.getSharedPreferences(LicenseManager.PREFS, Context.MODE_PRIVATE).edit().putString("server_url", admin.start()).commit();
    }

    @After
    public void stopAdmin() {
        admin.stop();
    }

    protected void grantPermissions() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    // Test code only: a licence as if the server had activated it
    protected void saveLicense(long expiresAt) {
        LicenseManager.saveLicense(app, new LicenseInfo(true, "TEST-KEY", "Khách Test", expiresAt, 0L, 0L, 0L, "", "", System.currentTimeMillis()));
    }

    protected MainActivity launchLicensed() {
        grantPermissions();
        saveLicense(System.currentTimeMillis() + 86_400_000L);
        return launch();
    }

    protected static MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Runs the main looper until the condition holds (background work may need a moment)
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000L;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(20L);
        }
    }

    protected static TextView find(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static TextView click(View root, String text) {
        TextView view = find(root, text);
        assertNotNull("no view with text " + text, view);
        view.performClick();
        idle();
        return view;
    }

    protected static View screen(MainActivity activity) {
        return activity.getWindow().getDecorView();
    }
}
