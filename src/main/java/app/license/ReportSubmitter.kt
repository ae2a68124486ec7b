/*
 * Sends the text in reportEdit as a bug report for deviceId, re-enables the send button, then
 * shows either the returned message or the failure's message in reportStatusText.
 */
package app.license

import android.graphics.Color
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.cyrimex.app.ui.MainActivity

suspend fun submitReport(activity: MainActivity, deviceId: String, sendBtn: Button, reportEdit: EditText, reportStatusText: TextView) {
    val result = LicenseManager.sendBugReport(activity, deviceId, reportEdit.text.toString())
    // The button is restored before either branch runs, so it comes back whether the send
    // succeeded or failed.
    sendBtn.isEnabled = true
    sendBtn.alpha = 1f
    result.onSuccess { msg ->
        reportEdit.setText("")
        reportStatusText.setTextColor(Color.parseColor("#4ADE80"))
        reportStatusText.text = msg
    }
    result.onFailure { e ->
        reportStatusText.setTextColor(Color.parseColor("#F87171"))
        reportStatusText.text = "❌ ${e.message ?: "Không gửi được báo cáo!"}"
    }
}
