package app.license

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import com.cyrimex.app.ui.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * "Kích hoạt Key": runs LicenseActivation on IO against the server_url setting; success opens the
 * main screen, failure shows its message.
 */
class KeyActivationListener(
    private val keyInput: EditText,
    private val activity: MainActivity,
    private val errorText: TextView,
    private val activateButton: Button,
    private val progress: ProgressBar,
) : View.OnClickListener {

    override fun onClick(view: View?) {
        errorText.text = ""
        activateButton.isEnabled = false
        progress.visibility = View.VISIBLE
        val serverUrl = activity.getSharedPreferences(LicenseManager.PREFS, Context.MODE_PRIVATE).getString("server_url", "") ?: ""
        val activation = LicenseActivation(activity.applicationContext, serverUrl, keyInput.text.toString(), null)
        IntrinsicsUtils.lifecycleScope(activity).launch {
            @Suppress("UNCHECKED_CAST")
            val result = withContext(Dispatchers.IO, activation as suspend CoroutineScope.() -> Any?) as ResultHolder
            progress.visibility = View.GONE
            activateButton.isEnabled = true
            val outcome = result.value
            if (outcome is ResultFailure) {
                errorText.text = outcome.exception.message ?: "Kích hoạt thất bại!"
            } else {
                activity.showMainScreen()
            }
        }
    }
}
