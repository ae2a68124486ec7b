/*
 * Fetches the terms text and an update timestamp off the main thread, shows the terms, and picks
 * the status line by whether the timestamp is positive.
 */
package app.license

import android.graphics.Color
import android.widget.TextView
import com.cyrimex.app.ui.MainActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadUpdateStatus(activity: MainActivity, termsText: TextView, updateStatusText: TextView) {
    val (terms, updateAt) = withContext(Dispatchers.IO) { fetchTerms(activity) }
    termsText.text = terms
    // Date treats updateAt as epoch milliseconds; zero or negative shows the fixed heading
    // instead.
    if (updateAt > 0L) {
        updateStatusText.text = "✅ Cập nhật từ Admin: " + (if (updateAt <= 0L) "—"
        else SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(Date(updateAt)))
        updateStatusText.setTextColor(Color.parseColor("#4ADE80"))
    } else {
        updateStatusText.text = "📜 Điều khoản sử dụng Auto Reply"
        updateStatusText.setTextColor(Color.parseColor("#94A3B8"))
    }
}
