package app.license;

import android.content.Context;

import org.json.JSONObject;

/**
 * Reports a heart acceptance to the admin server, signed with signAcceptance.
 */
public final class EventRecordTask implements Runnable {
    public final Context context;
    public final String groupName;
    public final long acceptedAtMs;
    public final int task;

    public EventRecordTask(Context context, String groupName, long acceptedAtMs, int task) {
        this.context = context;
        this.groupName = groupName;
        this.acceptedAtMs = acceptedAtMs;
        this.task = task;
    }

    @Override
    public void run() {
        try {
            byte[] nonceBytes = new byte[16];
            LicenseCrypto.secureRandom.nextBytes(nonceBytes);
            String nonce = ArrayUtils.Z(nonceBytes, new Alphabet(1));
            String key = LicenseManager.loadLicense(context).key;
            JSONObject payload = new JSONObject()
                .put("type", "heartAccepted")
                .put("group_name", groupName)
                .put("nonce", nonce)
                .put("accepted_at_ms", acceptedAtMs)
                .put("sig", LicenseCrypto.signAcceptance(key, LicenseManager.getDeviceId(context), nonce, acceptedAtMs));
            LicenseManager.postAdmin(context, "/api/event", payload);
        } catch (Throwable ignored) {
        }
    }
}
