/*
 * Runs one of several jobs as a Runnable, chosen by taskId, with arg1 and arg2 cast to the types
 * that job needs. Case 0 runs a wrapped runnable and then hands control back to a SerialExecutor.
 * Case 1 vibrates, beeps and posts a notification for a group name. Case 2 parses a JSON message
 * and updates MainActivity, and case 3 schedules a ContextTask on the main looper after a random
 * delay; any other id applies a typeface. Case 2 builds case-1 tasks itself and queues them on
 * AppNotifier.executor, so a parsed message can lead into an alert.
 */
package app.license;

import android.content.Context;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.profileinstaller.ProfileInstallerInitializer;

import com.cyrimex.app.ui.MainActivity;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BackgroundTask
    implements Runnable
{

    // Selects which action run() performs
    public final int taskId;
    /**
     * First argument, cast by taskId: a SerialExecutor (0), Context (1), MainActivity (2),
     * ProfileInstallerInitializer (3) or IntrinsicsUtils (any other id).
     */
    public final Object arg1;
    /**
     * Second argument, cast by taskId: a Runnable (0), group name String (1), raw JSON String (2),
     * Context (3) or Typeface (any other id).
     */
    public final Object arg2;

    @Override
    public final void run()
    {
        switch(taskId)
        {
        // Every id other than 0 to 3, negative ones included, lands here; arguments of the wrong
        // type throw ClassCastException.
        default:
            ((IntrinsicsUtils)arg1).applyTypeface((Typeface)arg2);
            return;

        case 3:
        {
            ((ProfileInstallerInitializer)arg1).getClass();
            Handler handler;
            // From API 28 the main-looper Handler is created async, so its messages are not held
            // back by sync barriers; older levels fall back to a plain Handler.
            if(Build.VERSION.SDK_INT >= 28)
                handler = HandlerApi28.createAsync(Looper.getMainLooper());
            else
                handler = new Handler(Looper.getMainLooper());
            // nextInt(1000) returns 0 to 999, so the ContextTask runs 5000 to 5999 ms after
            // posting; a draw of 420, for example, gives 5420 ms.
            int delay = new Random().nextInt(Math.max(1000, 1));
            handler.postDelayed(new ContextTask((Context)arg2, 1), delay + 5000);
            return;
        }

        case 2:
        {
            String message = (String)arg2;
            MainActivity activity = (MainActivity)arg1;
            activity.getClass();
            // Any parse error or exception in the branches below is caught and ignored, so a
            // malformed message changes nothing.
            try
            {
                JSONObject json = new JSONObject(message);
                // A missing type becomes the empty string, which matches no case and falls to
                // default.
                String type = json.optString("type", "");
                if(type != null)
                {
                    // The hash picks a branch, and each branch confirms with equals, so a
                    // different string with the same hash just breaks out.
                    switch(type.hashCode())
                    {
                    case -1758716248: 
                    {
                        if(!type.equals("loginState"))
                            break;
                        String state = json.optString("state", "");
                        // Both known states only touch the status text, and only when statusView
                        // exists; any other state is ignored.
                        if(IntrinsicsUtils.areEqual(state, "qr_login"))
                        {
                            TextView statusView = activity.statusView;
                            if(statusView != null)
                                statusView.setText("\ud83d\udcf2 Qu\u00e9t m\u00e3 QR ho\u1eb7c \u0111\u0103ng nh\u1eadp Zalo Web \u0111\u1ec3 b\u1eaft \u0111\u1ea7u!");
                            break;
                        }
                        // The ready prompt is shown only while not armed, so an armed session
                        // keeps its current status text.
                        if(IntrinsicsUtils.areEqual(state, "logged_in") && !activity.armed)
                        {
                            TextView statusView = activity.statusView;
                            if(statusView != null)
                                statusView.setText("\u2705 Zalo Web s\u1eb5n s\u00e0ng \u2014 b\u1ea5m \u25b6 Canh!");
                        }
                        break;
                    }

                    case -1357520532: 
                    {
                        if(!type.equals("closed"))
                            break;
                        // A missing name falls back to a default group label; latency defaults to
                        // 0 and dryRun to false.
                        String groupName = json.optString("groupName", "Nh\u00f3m Zalo");
                        int latency = json.optInt("latencyMs", 0);
                        boolean dryRun = json.optBoolean("dryRun", false);
                        // Counted for dry runs as well as real ones.
                        activity.orderCount++;
                        // Disarms and clears FLAG_KEEP_SCREEN_ON, so the screen may turn off again.
                        if(activity.settings.pauseGlobal)
                        {
                            activity.armed = false;
                            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        }
                        // Runs after armed may have changed, so the controls show the new state.
                        activity.refreshControls();
                        if(activity.settings.suppressKeyboard)
                            activity.hideKeyboard(activity.webView);
                        // Wording differs for dry runs, and both carry the name and latency; a
                        // latencyMs of 37 ends the text with "(37ms)".
                        activity.showToast(dryRun
                                ? "\ud83e\uddea [TEST] B\u1eaft tr\u00fang: " + groupName + " (" + latency + "ms)"
                                : "\u26a1 \u0110\u00e3 ch\u1ed1t: " + groupName + " (" + latency + "ms)");
                        Context applicationContext = activity.getApplicationContext();
                        // Notification work goes to AppNotifier.executor rather than running on
                        // this thread.
                        CatchNotifyTask notifyTask = new CatchNotifyTask(applicationContext, groupName, dryRun);
                        AppNotifier.executor.execute(notifyTask);
                        // Only real events reach LicenseManager.sendEvent; dry runs stay on the
                        // device.
                        if(!dryRun)
                        {
                            LicenseManager.sendEvent(activity, groupName);
                        }
                        break;
                    }

                    case -892481550: 
                    {
                        if(!type.equals("status"))
                            break;
                        // A missing message field blanks the status text.
                        TextView statusView = activity.statusView;
                        if(statusView != null)
                            statusView.setText(json.optString("message", ""));
                        break;
                    }

                    case -728216051: 
                    {
                        if(!type.equals("heartAccepted"))
                            break;
                        String groupName = json.optString("groupName", "Nh\u00f3m Zalo");
                        activity.showToast("\u2764\ufe0f \u0110\u00e3 \u0111\u01b0\u1ee3c nh\u1eadn : " + groupName);
                        Context applicationContext = activity.getApplicationContext();
                        // Queues taskId 1, which vibrates, beeps and posts a notification naming
                        // this group.
                        BackgroundTask alertTask = new BackgroundTask(applicationContext, 1, groupName);
                        AppNotifier.executor.execute(alertTask);
                        // Names that trim to empty are not recorded; otherwise a record with the
                        // current time goes to LicenseManager.executor.
                        String trimmed = StringUtils.trim(groupName).toString();
                        if(trimmed.length() == 0)
                            break;
                        Context appContext = activity.getApplicationContext();
                        long currentTimeMillis = System.currentTimeMillis();
                        EventRecordTask recordTask = new EventRecordTask(appContext, trimmed, currentTimeMillis, 1);
                        LicenseManager.executor.execute(recordTask);
                        break;
                    }

                    case -171655812: 
                    {
                        if(!type.equals("groupsScanned"))
                            break;
                        // Each entry is trimmed and blank ones dropped; a missing array still
                        // delivers an empty list.
                        JSONArray groups = json.optJSONArray("groups");
                        ArrayList list = new ArrayList();
                        if(groups != null)
                        {
                            int length = groups.length();
                            for(int k = 0; k < length; k++)
                            {
                                String name = StringUtils.trim(groups.optString(k, "")).toString();
                                if(name.length() > 0)
                                    list.add(name);
                            }
                        }
                        // The pending session is cleared before delivery, so a result reaches at
                        // most one holder, and a later scan with no new session delivers nothing.
                        SessionHolder holder = activity.session;
                        activity.session = null;
                        if(holder != null)
                            holder.deliver(list);
                        break;
                    }

                    case 107332: 
                        type.equals("log");
                        break;

                    case 1688668289: 
                        if(!type.equals("engineReady"))
                            break;
                        // engineReady is the signal to push the current configuration into the web
                        // view.
                        activity.pushConfigToWeb();
                        break;

                    default:
                        break;
                    }
                }
            }
            catch(Throwable throwable) { }
            return;
        }

        case 0:
        {
            Runnable runnable = (Runnable)arg2;
            SerialExecutor executor = (SerialExecutor)arg1;
            executor.getClass();
            try
            {
                runnable.run();
            }
            finally
            {
                // In finally, so the executor moves on to its next task even when this one throws.
                executor.scheduleNext();
            }
            return;
        }

        case 1:
        {
            Context context = (Context)arg1;
            try
            {
                // Segments alternate off and on: 110 ms at 230, pause 60, 110 ms at 230, pause 60,
                // then 180 ms at full 255; repeat -1 plays it once, about 520 ms in all.
                long timings[] = {0L, 110L, 60L, 110L, 60L, 180L};
                int amplitudes[] = {0, 230, 0, 230, 0, 255};
                Vibrator vibrator = AppNotifier.getVibrator(context);
                // Any vibration failure is caught on its own, so the beep and notification still
                // follow.
                if(vibrator != null && vibrator.hasVibrator())
                    vibrator.vibrate(VibrationEffect.createWaveform(timings, amplitudes, -1));
            }
            catch(Throwable throwable) { }
            try
            {
                // Beeps on the notification stream at volume 95 for 320 ms; the generator is
                // handed to DeferredTask 400 ms later, after the tone has ended.
                ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 95);
                toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP2, 320);
                (new Handler(Looper.getMainLooper())).postDelayed(new DeferredTask(toneGenerator, 1), 400L);
            }
            catch(Throwable throwable) { }
            // An empty trimmed name is replaced by the default group label in the notification
            // text.
            String groupName = StringUtils.trim((String)arg2).toString();
            AppNotifier.showNotification(context, "\u2764\ufe0f Auto Reply \u2014 \u0110\u00e3 \u0111\u01b0\u1ee3c nh\u1eadn!",
                    "\u0110\u00e3 \u0111\u01b0\u1ee3c nh\u1eadn : ".concat(groupName.length() != 0 ? groupName : "Nh\u00f3m Zalo"));
            return;
        }
        }
    }

    /**
     * Argument order is arg1, taskId, arg2, as in new BackgroundTask(applicationContext, 1,
     * groupName).
     */
    public BackgroundTask(Object arg1, int taskId, Object arg2)
    {
        this.taskId = taskId;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }
}
