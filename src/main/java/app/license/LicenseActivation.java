/*
 * Runs one license activation as a coroutine body. It checks app integrity, validates the server
 * address and key, and posts a request carrying a fresh nonce. It then verifies the signed
 * response and saves the resulting license. g copies the task with a new continuation and scope, c
 * calls g and then runs i on that copy with Unit, and i does the work. Every failure inside i's
 * try block is caught and wrapped in a ResultFailure, and a success wraps the saved LicenseInfo;
 * both are returned inside a ResultHolder.
 */
package app.license;

import android.content.Context;
import android.os.SystemClock;

import org.json.JSONObject;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;

/**
 * Kích hoạt license — gửi yêu cầu tới server kích hoạt và xác thực chữ ký HMAC của phản hồi.
 */
public final class LicenseActivation extends ContinuationBase implements SuspendFunction {

    /**
     * Captured at construction and carried into each copy that g makes.
     */
    public final Context context;
    public final String serverUrl;
    public final String licenseKey;

    public LicenseActivation(Context $context, String $serverUrl, String $licenseKey, Continuation $completion) {
        super($completion);
        this.context = $context;
        this.serverUrl = $serverUrl;
        this.licenseKey = $licenseKey;
    }

    @Override
    public final Object c(Object p1, Object p2) {
        // The work runs on the fresh instance that g binds to this scope and continuation, not on
        // this object.
        LicenseActivation kBaseFunction = (LicenseActivation) g((CoroutineScope) p1, (Continuation) p2);
        Unit unit = Unit.INSTANCE;
        return kBaseFunction.i(unit);
    }

    @Override
    public final Continuation g(Object obj, Continuation continuation) {
        LicenseActivation licenseActivation = new LicenseActivation(this.context, this.serverUrl, this.licenseKey, continuation);
        licenseActivation.scope = obj;
        return licenseActivation;
    }

    /**
     * Set by g on the copy it returns; i does not read it.
     */
    public Object scope;

    @Override
    public final Object i(Object result) {
        Object outcome;
        Context context = this.context;
        String serverUrl = this.serverUrl;
        String licenseKey = this.licenseKey;
        // Runs on the incoming resume value before any work. It sits outside the try, so anything
        // it throws is not turned into a ResultFailure.
        CoroutineUtils.c0(result);
        try {
            // --- Chống Tamper và Chống Hook ---
            if (!LicenseCrypto.isHookDetected(context)) {
                throw new IllegalArgumentException("\u26d4 Phát hiện ứng dụng bị chỉnh sửa hoặc công cụ can thiệp trái phép!");
            }

            // A blank URL falls back to the built-in API path. Either value is normalized, and an
            // empty result after normalization is rejected.
            String normalized = serverUrl;
            if (StringUtils.isBlank(normalized)) {
                normalized = LicenseCrypto.getApiPath();
            }
            normalized = LicenseManager.normalizeServerUrl(normalized);

            if (normalized.length() <= 0) {
                throw new IllegalArgumentException("Vui lòng nhập địa chỉ Server kích hoạt!");
            }

            // The key is trimmed before the empty check, so a key made only of spaces is rejected.
            String keyCode = StringUtils.trim(licenseKey).toString();
            if (keyCode.length() <= 0) {
                throw new IllegalArgumentException("Vui lòng nhập mã Key kích hoạt!");
            }

            String deviceId = LicenseManager.getDeviceId(context);
            // A fresh 16-byte random nonce must come back both in the response field and inside
            // the signed payload, which ties the reply to this request.
            byte[] nonceBytes = new byte[16];
            LicenseCrypto.secureRandom.nextBytes(nonceBytes);
            String nonce = ArrayUtils.Z(nonceBytes, new Alphabet(5));

            JSONObject payload = new JSONObject();
            payload.put("key", keyCode);
            payload.put("device_id", deviceId);
            payload.put("device_name", LicenseManager.getDeviceModel());
            payload.put("nonce", nonce);

            // A fixed version code 38 and a value derived from the app signing hash go out with
            // the key and device data.
            payload.put("app_vc", 38);
            payload.put("app_sig", StringUtils.x(LicenseCrypto.appSignatureHash(context), 16));

            // The endpoint is the normalized server URL with a decoded path suffix appended.
            String urlActivation = normalized + LicenseCrypto.xorDecode(LicenseCrypto.apiSuffixTable, 113);
            KPair kPair = LicenseManager.postJson(urlActivation, payload);

            // The pair's first element holds the HTTP status and its second holds the body text.
            int httpCode = ((Number) kPair.a).intValue();
            String responseText = (String) kPair.b;

            JSONObject response = null;
            // A body that is not JSON becomes an error naming the HTTP status, whatever that
            // status was.
            try {
                response = new JSONObject(responseText);
            } catch (Exception e) {
                throw new IllegalStateException("Server phản hồi không hợp lệ (HTTP " + httpCode + ")");
            }

            // Success needs both HTTP 200 and ok set to true. Otherwise the server's message, or a
            // default naming the status, becomes the error.
            if (httpCode != 200 || !response.optBoolean("ok", false)) {
                String errorMsg = response.optString("message", "Kích hoạt thất bại (HTTP " + httpCode + ")");
                throw new IllegalStateException(errorMsg);
            }

            // The server's key_code wins over the trimmed input when present. Missing times
            // default to zero, and a missing nonce or sig defaults to empty.
            String keyCode2 = response.optString("key_code", keyCode);
            long serverNowMs = response.optLong("server_now_ms", 0L);
            long expiresMs = response.optLong("expires_at_ms", 0L);
            String respNonce = response.optString("nonce", "");
            String sig = response.optString("sig", "");

            // An empty signature is rejected before verification, so an unsigned reply never
            // activates a license.
            if (sig.length() <= 0) {
                // Server vẫn đang chạy phiên bản cũ (chưa ký) → bắt người dùng cập nhật
                throw new IllegalArgumentException("⚠️ Host chưa cập nhật file index.php bản bảo mật mới! Hãy ghi đè index.php lên host rồi thử lại.");
            }
            // The signed payload covers the returned key code, this device's ID, the expiry, the
            // server time, the sent nonce and the status ACTIVATED.
            if (!IntrinsicsUtils.areEqual(respNonce, nonce) || !LicenseCrypto.verifySignature(keyCode2, deviceId, expiresMs, serverNowMs, nonce, "ACTIVATED", sig)) {
                throw new IllegalArgumentException("⛔ Chữ ký bảo mật Server không hợp lệ! Vui lòng kiểm tra kết nối mạng.");
            }

            // Remaining time is clamped at zero. For example, expiry 1,000 and server time 5,000
            // give 0 rather than -4,000.
            long diff = expiresMs - serverNowMs;
            if (diff < 0) {
                diff = 0;
            }

            // Records the server-minus-device clock offset, the remaining time, and the
            // elapsed-realtime and wall-clock readings taken now. A default user name and an empty
            // note fill in missing fields.
            LicenseInfo info = new LicenseInfo(
                    true,
                    keyCode2,
                    response.optString("user_name", "Khách hàng"),
                    expiresMs,
                    serverNowMs - System.currentTimeMillis(),
                    diff,
                    SystemClock.elapsedRealtime(),
                    normalized,
                    response.optString("note", ""),
                    System.currentTimeMillis()
            );

            // The license is saved before the result is built, so a failing save is reported as a
            // failure.
            LicenseManager.saveLicense(context, info);
            outcome = info;
        } catch (Throwable th) {
            outcome = new ResultFailure(th);
        }

        return new ResultHolder(outcome);
    }
}
