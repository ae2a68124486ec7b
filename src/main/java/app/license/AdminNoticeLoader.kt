package app.license

import com.cyrimex.app.ui.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadAdminNotice(activity: MainActivity) {
    // The check runs on IO; the error is shown back on the caller's context.
    val result = withContext(Dispatchers.IO) { licenseCheck(activity) }
    // Only the error state carries a message to show
    if (result is LicenseError) {
        activity.showLicenseError(result.reason)
    }
}
