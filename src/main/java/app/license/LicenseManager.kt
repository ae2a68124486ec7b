package app.license

import android.app.AlertDialog
import android.content.Context
import android.os.Build
import com.cyrimex.app.ui.MainActivity
import java.net.HttpURLConnection
import java.net.URL
import java.util.Base64
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * The device's identity, the saved licence and the calls to the admin (licence) server.
 */
object LicenseManager {
    const val PREFS = "zalo_web_sniper_prefs_v4"
    const val DEFAULT_TERMS = "Điều khoản sử dụng Auto Reply\n\n" +
        "1. Mỗi Key chỉ dùng cho thiết bị đã kích hoạt.\n" +
        "2. Không chia sẻ, mua bán lại hoặc can thiệp vào ứng dụng.\n" +
        "3. Ứng dụng chỉ hỗ trợ trả lời tin nhắn; người dùng tự chịu trách nhiệm về nội dung gửi đi.\n" +
        "4. Vi phạm điều khoản, Key có thể bị khóa mà không hoàn tiền."

    @JvmField
    val executor: ExecutorService = Executors.newSingleThreadExecutor()

    private fun prefs(context: Context) = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    @JvmStatic
    fun getDeviceId(context: Context): String {
        prefs(context).getString("device_id", null)?.let { return it }
        val id = UUID.randomUUID().toString().replace("-", "").take(16).uppercase(Locale.ROOT)
        prefs(context).edit().putString("device_id", id).apply()
        return id
    }

    @JvmStatic
    fun getDeviceModel(): String = "${Build.MANUFACTURER} ${Build.MODEL}".trim()

    @JvmStatic
    fun normalizeServerUrl(url: String): String {
        val trimmed = url.trim().trimEnd('/')
        return if (trimmed.isEmpty() || trimmed.contains("://")) trimmed else "https://$trimmed"
    }

    // The saved licence's server, else the server_url setting, else the built-in one
    @JvmStatic
    fun serverUrl(context: Context): String {
        val saved = loadLicense(context).server
        if (saved.isNotBlank()) return saved
        val setting = prefs(context).getString("server_url", "") ?: ""
        return normalizeServerUrl(setting.ifBlank { LicenseCrypto.getApiPath() })
    }

    // Returns (HTTP code, body)
    @JvmStatic
    fun postJson(url: String, payload: JSONObject): KPair {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            connection.connectTimeout = 10000
            connection.readTimeout = 15000
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
            connection.outputStream.use { it.write(payload.toString().toByteArray()) }
            val code = connection.responseCode
            val stream = if (code >= 400) connection.errorStream else connection.inputStream
            return KPair(code, stream?.bufferedReader()?.use { it.readText() } ?: "")
        } finally {
            connection.disconnect()
        }
    }

    // Posts to the admin server with this device's id and licence key
    @JvmStatic
    fun postAdmin(context: Context, path: String, payload: JSONObject): KPair {
        payload.put("device_id", getDeviceId(context)).put("key", loadLicense(context).key)
        return postJson(serverUrl(context) + path, payload)
    }

    @JvmStatic
    fun saveLicense(context: Context, info: LicenseInfo) {
        val json = JSONObject().put("activated", info.activated).put("key", info.key)
            .put("customerName", info.customerName).put("expiresAt", info.expiresAt)
            .put("serverOffsetMs", info.serverOffsetMs).put("remainingMs", info.remainingMs)
            .put("activatedElapsedMs", info.activatedElapsedMs).put("server", info.server)
            .put("note", info.note).put("activatedAtMs", info.activatedAtMs)
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, LicenseCrypto.createAesKey(context, info.key))
        val data = cipher.iv + cipher.doFinal(json.toString().toByteArray())
        prefs(context).edit().putString("license_key", info.key)
            .putString("license_data", Base64.getEncoder().encodeToString(data)).apply()
    }

    // The saved licence; with none (or one that does not decrypt), an unactivated one
    @JvmStatic
    fun loadLicense(context: Context): LicenseInfo {
        val key = prefs(context).getString("license_key", null)
        val data = prefs(context).getString("license_data", null)
        return try {
            val bytes = Base64.getDecoder().decode(data!!)
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            cipher.init(Cipher.DECRYPT_MODE, LicenseCrypto.createAesKey(context, key!!), GCMParameterSpec(128, bytes, 0, 12))
            val json = JSONObject(String(cipher.doFinal(bytes, 12, bytes.size - 12)))
            LicenseInfo(json.getBoolean("activated"), json.getString("key"), json.getString("customerName"),
                json.getLong("expiresAt"), json.getLong("serverOffsetMs"), json.getLong("remainingMs"),
                json.getLong("activatedElapsedMs"), json.getString("server"), json.getString("note"),
                json.getLong("activatedAtMs"))
        } catch (e: Exception) {
            LicenseInfo(false, "", "", 0L, 0L, 0L, 0L, "", "", 0L)
        }
    }

    @JvmStatic
    fun clear(context: Context) {
        prefs(context).edit().remove("license_key").remove("license_data").apply()
    }

    // Time left by the server-corrected clock; 0 or less when not activated or expired
    @JvmStatic
    fun getRemainingMillis(info: LicenseInfo): Long =
        if (!info.activated) 0L else info.expiresAt - (System.currentTimeMillis() + info.serverOffsetMs)

    @JvmStatic
    fun isLicenseValid(context: Context): Boolean = getRemainingMillis(loadLicense(context)) > 0L

    // The terms last fetched from the admin server, else the built-in ones
    @JvmStatic
    fun getTermsOfUse(context: Context): String = prefs(context).getString("terms_text", null) ?: DEFAULT_TERMS

    internal fun saveTerms(context: Context, terms: String) = prefs(context).edit().putString("terms_text", terms).apply()

    // Reports a catch, signed with signClose
    @JvmStatic
    fun sendEvent(context: Context, groupName: String) {
        val appContext = context.applicationContext
        executor.execute {
            try {
                val now = System.currentTimeMillis()
                val sig = LicenseCrypto.signClose(getDeviceId(appContext), loadLicense(appContext).key, groupName, now)
                postAdmin(appContext, "/api/event", JSONObject().put("type", "closed").put("group_name", groupName).put("ts", now).put("sig", sig))
            } catch (ignored: Exception) {
            }
        }
    }

    // Sends a bug report, signed with signBugReport; the server's answer is the success message
    suspend fun sendBugReport(context: Context, deviceId: String, message: String): Result<String> =
        withContext(Dispatchers.IO) {
            runCatching {
                val now = System.currentTimeMillis()
                val payload = JSONObject().put("message", message).put("device_model", getDeviceModel())
                    .put("ts", now).put("sig", LicenseCrypto.signBugReport(deviceId, message, now))
                val response = postAdmin(context, "/api/report", payload)
                val json = JSONObject(response.b as String)
                check(response.a == 200 && json.optBoolean("ok")) { json.optString("message", "Không gửi được báo cáo!") }
                json.optString("message", "✅ Đã gửi báo cáo cho Admin!")
            }
        }
}

class LicenseError(val reason: String)

// null when the server accepts the saved key or cannot be reached; else the server's refusal
fun licenseCheck(context: Context): LicenseError? = try {
    val response = LicenseManager.postAdmin(context, "/api/check", JSONObject().put("ts", System.currentTimeMillis()))
    val json = JSONObject(response.b as String)
    if (response.a == 200 && json.optBoolean("ok")) null
    else LicenseError(json.optString("message", "Key không hợp lệ hoặc đã bị khóa!"))
} catch (e: Exception) {
    null
}

// (terms, updatedAt) from the admin server; updatedAt is 0 when it could not fetch them
fun fetchTerms(context: Context): Pair<String, Long> = try {
    val response = LicenseManager.postAdmin(context, "/api/terms", JSONObject())
    check(response.a == 200)
    val json = JSONObject(response.b as String)
    val terms = json.getString("terms")
    LicenseManager.saveTerms(context, terms)
    Pair(terms, json.optLong("updated_at_ms", 0L))
} catch (e: Exception) {
    Pair(LicenseManager.getTermsOfUse(context), 0L)
}

// Asks the server for the newest APK: newer than this build (38) opens a dialog with its link
suspend fun checkApkUpdate(activity: MainActivity, forced: Boolean) {
    val json = withContext(Dispatchers.IO) {
        try {
            JSONObject(LicenseManager.postAdmin(activity, "/api/version", JSONObject().put("app_vc", 38)).b as String)
        } catch (e: Exception) {
            null
        }
    }
    if (json != null && json.optInt("version_code", 0) > 38) {
        val url = json.optString("download_url", "")
        AlertDialog.Builder(activity)
            .setTitle("🚀 Có bản cập nhật mới: v" + json.optString("version_name"))
            .setMessage(json.optString("changelog", ""))
            .setPositiveButton("Tải về") { _, _ -> activity.openUrl(url) }
            .setNegativeButton("Để sau", null)
            .show()
    } else if (forced) {
        activity.showToast(if (json == null) "❌ Không kiểm tra được bản cập nhật!" else "✅ Bạn đang dùng phiên bản mới nhất!")
    }
}
