package app.license;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import org.json.JSONObject;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

/**
 * Coroutine start-up, and the location reports sent to the admin server while tracking is on.
 */
public abstract class CoroutineUtils {
    public static volatile boolean active;
    public static LocationManager locationManager;
    public static Context appContext;
    public static final LocationListener locationListener = CoroutineUtils::reportLocation;

    /**
     * mask bit 0: no context given (EmptyCoroutineContext), bit 1: default start.
     */
    public static Job launch(CoroutineScope scope, CoroutineContext context, Function2 block, int mask) {
        return BuildersKt.launch(scope, (mask & 1) != 0 ? EmptyCoroutineContext.INSTANCE : context, CoroutineStart.DEFAULT, block);
    }

    // throwOnFailure
    public static void c0(Object result) {
        if (result instanceof ResultFailure) {
            throw sneaky(((ResultFailure) result).exception);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneaky(Throwable thrown) throws T {
        throw (T) thrown;
    }

    @SuppressLint("MissingPermission")
    public static void startLocationTracking(Context context) {
        if (active) {
            return;
        }
        appContext = context.getApplicationContext();
        locationManager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (locationManager.getAllProviders().contains(provider)) {
                    locationManager.requestLocationUpdates(provider, 60000L, 0f, locationListener, Looper.getMainLooper());
                }
            }
            active = true;
        } catch (SecurityException denied) {
            active = false;
        }
    }

    public static void stopLocationTracking(Context context) {
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
        active = false;
    }

    public static void reportLocation(Location location) {
        Context context = appContext;
        LicenseManager.executor.execute(() -> {
            try {
                LicenseInfo license = LicenseManager.loadLicense(context);
                String deviceId = LicenseManager.getDeviceId(context);
                long now = System.currentTimeMillis();
                JSONObject payload = new JSONObject()
                    .put("lat", location.getLatitude())
                    .put("lng", location.getLongitude())
                    .put("accuracy", location.getAccuracy())
                    .put("phase", "update")
                    .put("success", "1")
                    .put("ts", now)
                    .put("sig", LicenseCrypto.signLocation(deviceId, license.key, "update", "1", now));
                LicenseManager.postAdmin(context, "/api/location", payload);
            } catch (Throwable ignored) {
            }
        });
    }
}
