/*
 * Robolectric tests that run MainActivity against the local admin server in the inherited admin
 * field, covering key activation, terms, reports, update checks, the admin notice, and location
 * and page-event reporting. Other tests call LicenseManager directly to check validity against the
 * server clock, the stored licence form and server URL choice. The static helpers look up showing
 * dialogs by their text or title, and received searches the requests the server has recorded.
 * Results that depend on the server are awaited with waitFor rather than asserted at once.
 */
package app.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import admin.AdminServer;
import com.cyrimex.app.ui.MainActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LicenseTest extends AppTestSupport {
    /**
     * Label of the activation button; the tests treat its presence on the activity's screen as
     * proof that the licence screen is showing.
     */
    static final String ACTIVATE = "🔓 Kích hoạt Key ngay";
    /**
     * Exact message the admin notice dialog must carry.
     */
    static final String REFUSED = "Key không hợp lệ hoặc chưa được cấp cho thiết bị này!";

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    // The showing dialog holding a view with this text
    static View dialogWith(String text) {
        // Dialogs are checked in the order getShownDialogs lists them, so the first showing match
        // wins; dismissed dialogs are skipped by isShowing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null) {
                return dialog.getWindow().getDecorView();
            }
        }
        return null;
    }

    /**
     * The title is matched by prefix, so alert("🚀") finds the full update title; String.valueOf
     * turns a missing title into "null", which matches none of the prefixes used here.
     */
    static AlertDialog alert(String title) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing() && String.valueOf(shadowOf((AlertDialog) dialog).getTitle()).startsWith(title)) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    /**
     * Depth-first search by hint containment that returns the first EditText in child order;
     * String.valueOf makes a view without a hint compare as "null" instead of throwing.
     */
    static EditText field(View root, String hint) {
        if (root instanceof EditText && String.valueOf(((EditText) root).getHint()).contains(hint)) {
            return (EditText) root;
        }
        // The ViewGroup check is part of the loop condition, so a leaf view ends the search with
        // no cast.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            EditText found = field(((ViewGroup) root).getChildAt(i), hint);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * There is no wait, so the settings dialog must open synchronously on the click; it is
     * recognised by its report button.
     */
    static View openSettings(MainActivity activity) throws InterruptedException {
        click(screen(activity), "⚙");
        View settings = dialogWith("📨 Gửi báo cáo sự cố cho Admin");
        assertNotNull(settings);
        return settings;
    }

    /**
     * True only when one recorded request contains every part; parts spread across different
     * requests do not count. With no parts it is true as soon as any request exists.
     */
    boolean received(String... parts) {
        return admin.received.stream().anyMatch(r -> {
            for (String part : parts) {
                if (!r.contains(part)) {
                    return false;
                }
            }
            return true;
        });
    }

    @Test
    public void activatingAKeyShowsTheRefusalAndKeepsTheLicenceScreen() throws Exception {
        grantPermissions();
        MainActivity activity = launch();
        field(screen(activity), "Nhập mã Key").setText("ABCD-1234");
        click(screen(activity), ACTIVATE);
        // The refusal text is set after the activation round-trip, so it is polled for rather than
        // read right after the click.
        waitFor(() -> find(screen(activity), "Phát hiện ứng dụng bị chỉnh sửa") != null);
        TextView error = find(screen(activity), "Phát hiện ứng dụng bị chỉnh sửa");
        assertEquals(Color.parseColor("#F87171"), error.getCurrentTextColor());
        // After a refusal the button must be usable again and no licence may be saved.
        assertTrue(find(screen(activity), ACTIVATE).isEnabled());
        assertFalse(LicenseManager.isLicenseValid(activity));
    }

    @Test
    public void termsComeFromTheAdmin() throws Exception {
        grantPermissions();
        click(screen(launch()), "Điều khoản");
        waitFor(() -> dialogWith("✅ Cập nhật từ Admin: ") != null);
        View terms = dialogWith("✅ Cập nhật từ Admin: ");
        // The expected timestamp is built from the same instant with the same pattern and the
        // default locale, not hard-coded, so the assert holds in any time zone.
        String date = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(new Date(1765872000000L));
        assertNotNull(find(terms, "✅ Cập nhật từ Admin: " + date));
        assertNotNull(find(terms, "ĐIỀU KHOẢN SỬ DỤNG (bản Admin)"));
    }

    @Test
    public void termsFallBackToTheBuiltInOnesWhenTheAdminIsDown() throws Exception {
        // The server is stopped before launch so the terms request fails and the built-in
        // DEFAULT_TERMS must show under the grey header.
        admin.stop();
        grantPermissions();
        click(screen(launch()), "Điều khoản");
        waitFor(() -> dialogWith("📜 Điều khoản sử dụng Auto Reply") != null);
        View terms = dialogWith("📜 Điều khoản sử dụng Auto Reply");
        assertEquals(Color.parseColor("#94A3B8"), find(terms, "📜 Điều khoản sử dụng Auto Reply").getCurrentTextColor());
        assertNotNull(find(terms, LicenseManager.DEFAULT_TERMS));
    }

    @Test
    public void reportReachesTheAdminAndAnEmptyOneIsRefused() throws Exception {
        View settings = openSettings(launchLicensed());
        // The first send has an empty field and must be refused locally with a red status.
        click(settings, "📨 Gửi báo cáo sự cố cho Admin");
        waitFor(() -> find(settings, "❌ Nội dung báo cáo không được để trống!") != null);
        TextView status = find(settings, "❌ Nội dung báo cáo không được để trống!");
        assertEquals(Color.parseColor("#F87171"), status.getCurrentTextColor());
        field(settings, "Nhập nội dung sự cố").setText("Không chốt được đơn");
        TextView send = click(settings, "📨 Gửi báo cáo sự cố cho Admin");
        // The status view from the refusal is reused, so the wait proves the same line turns green
        // once the server accepts.
        waitFor(() -> status.getText().toString().equals("✅ Admin đã nhận báo cáo sự cố!"));
        assertEquals(Color.parseColor("#4ADE80"), status.getCurrentTextColor());
        assertTrue(send.isEnabled());
        // The report must carry the licence key along with the text.
        assertTrue(received("/api/report", "Không chốt được đơn", "TEST-KEY"));
    }

    @Test
    public void updateCheckOffersTheNewerVersion() throws Exception {
        MainActivity activity = launchLicensed();
        // onResume checks once by itself; the settings button checks again
        waitFor(() -> alert("🚀 Có bản cập nhật mới: v4.3.0") != null);
        // The first alert is dismissed so that alert, which skips dialogs no longer showing,
        // matches only the one raised by the settings button.
        alert("🚀").dismiss();
        click(openSettings(activity), "🔄 Kiểm tra cập nhật APK mới");
        waitFor(() -> alert("🚀 Có bản cập nhật mới: v4.3.0") != null);
        // Confirming must start a view intent for the download URL; idle runs the posted work
        // before the intent is read.
        alert("🚀").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("https://auto-reply.example/download/auto-reply-4.3.0.apk",
            shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void updateCheckSaysWhenTheAppIsNewest() throws Exception {
        admin.stop();
        File data = temp.newFolder();
        // The replacement server reports version code 38 / 4.2.1, and the test expects the check
        // to report the app as up to date.
        Files.writeString(new File(data, "version.json").toPath(), "{\"ok\":true,\"version_code\":38,\"version_name\":\"4.2.1\"}");
        admin = new AdminServer(data);
        // start returns the new server's address; commit writes it synchronously so the next
        // launch talks to this server.
        app.getSharedPreferences(LicenseManager.PREFS, Context.MODE_PRIVATE).edit().putString("server_url", admin.start()).commit();
        MainActivity activity = launchLicensed();
        click(openSettings(activity), "🔄 Kiểm tra cập nhật APK mới");
        waitFor(() -> activity.toastView.getText().toString().equals("✅ Bạn đang dùng phiên bản mới nhất!"));
        assertEquals(View.VISIBLE, activity.toastView.getVisibility());
        // No update alert may appear alongside the up-to-date toast.
        assertNull(alert("🚀"));
    }

    @Test
    public void adminNoticeShowsTheRefusalAndLeadsBackToTheLicenceScreen() throws Exception {
        MainActivity activity = launchLicensed();
        // The main looper is advanced just past the 2.2 s after which the notice appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2300));
        waitFor(() -> alert("🔒 Bản quyền Key") != null);
        AlertDialog notice = alert("🔒 Bản quyền Key");
        assertEquals(REFUSED, shadowOf(notice).getMessage().toString());
        // While the notice shows, the licence screen is not up yet; only confirming the notice
        // brings it back.
        assertNull(find(screen(activity), ACTIVATE));
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNotNull(find(screen(activity), ACTIVATE));
    }

    @Test
    public void locationFixReachesTheAdmin() throws Exception {
        // Tracking state is static: a former test's activity may still hold it
        CoroutineUtils.active = false;
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With the GPS provider enabled, simulateLocation hands the fix to listeners registered on
        // the shadow manager.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        launchLicensed();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(10.7769);
        fix.setLongitude(106.7009);
        shadowOf(locationManager).simulateLocation(fix);
        waitFor(() -> received("/api/location", "10.7769", "106.7009", "TEST-KEY"));
    }

    @Test
    public void pageEventsReachTheAdmin() throws Exception {
        // The bridge is built directly on the activity instead of being taken from the WebView;
        // both message types must reach /api/event with their group names.
        JavascriptBridge bridge = new JavascriptBridge(launchLicensed());
        bridge.postMessage("{\"type\":\"closed\",\"groupName\":\"Nhom Chot\",\"latencyMs\":12}");
        bridge.postMessage("{\"type\":\"heartAccepted\",\"groupName\":\"Nhom Tim\"}");
        waitFor(() -> received("/api/event", "\"closed\"", "Nhom Chot") && received("/api/event", "heartAccepted", "Nhom Tim"));
    }

    @Test
    public void licenceValidityFollowsTheServerClock() {
        // The asserts fit remaining = expiresAt − (clock + offset): now+1h − (now+2h) gives about
        // −1 h, with 1 s allowed for elapsed time.
        long now = System.currentTimeMillis();
        long hour = 3_600_000L;
        // Expires in 1 h by this clock, but the server's clock is 2 h ahead: expired
        LicenseInfo ahead = new LicenseInfo(true, "TEST-KEY", "Khách Test", now + hour, 2 * hour, 0L, 0L, "", "", now);
        assertTrue(LicenseManager.getRemainingMillis(ahead) <= -hour + 1000L);
        LicenseManager.saveLicense(app, ahead);
        assertFalse(LicenseManager.isLicenseValid(app));
        // Expired 1 h ago by this clock, but the server's clock is 2 h behind: still valid
        LicenseManager.saveLicense(app, new LicenseInfo(true, "TEST-KEY", "Khách Test", now - hour, -2 * hour, 0L, 0L, "", "", now));
        assertTrue(LicenseManager.isLicenseValid(app));
        // With the first flag false the remaining time is 0 even though the expiry lies an hour
        // ahead.
        assertEquals(0L, LicenseManager.getRemainingMillis(new LicenseInfo(false, "", "", now + hour, 0L, 0L, 0L, "", "", 0L)));
        grantPermissions();
        // A licence that ran out 1 s ago sends a fresh launch to the licence screen.
        saveLicense(now - 1000L);
        assertNotNull(find(screen(launch()), ACTIVATE));
    }

    @Test
    public void savedLicenceIsEncryptedSurvivesAReloadAndLogOutClearsIt() throws Exception {
        MainActivity activity = launchLicensed();
        String data = app.getSharedPreferences(LicenseManager.PREFS, Context.MODE_PRIVATE).getString("license_data", "");
        String decoded = new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8);
        // The stored value must be non-empty, and after Base64 decoding must show neither the
        // customer name nor the expiresAt field name, so it is not kept as readable JSON;
        // loadLicense must still recover it.
        assertFalse(data.isEmpty() || decoded.contains("Khách Test") || decoded.contains("expiresAt"));
        assertEquals("Khách Test", LicenseManager.loadLicense(app).customerName);
        // A second launch with the saved licence skips the licence screen.
        assertNull(find(screen(launch()), ACTIVATE));
        // Logging out must return both the current activity and any later launch to the licence
        // screen.
        click(openSettings(activity), "Đăng xuất");
        assertNotNull(find(screen(activity), ACTIVATE));
        assertFalse(LicenseManager.isLicenseValid(app));
        assertNotNull(find(screen(launch()), ACTIVATE));
    }

    @Test
    public void serverUrlIsNormalizedAndTheLicencesServerWins() {
        assertEquals("https://admin.example", LicenseManager.normalizeServerUrl("  admin.example// "));
        assertEquals("http://127.0.0.1:8080", LicenseManager.normalizeServerUrl("http://127.0.0.1:8080/"));
        app.getSharedPreferences(LicenseManager.PREFS, Context.MODE_PRIVATE).edit().putString("server_url", "admin.example/").commit();
        assertEquals("https://admin.example", LicenseManager.serverUrl(app));
        // The server URL held in a saved licence takes priority over the server_url preference.
        LicenseManager.saveLicense(app, new LicenseInfo(true, "K", "C", 1L, 0L, 0L, 0L, "https://licence.example", "", 0L));
        assertEquals("https://licence.example", LicenseManager.serverUrl(app));
    }
}
