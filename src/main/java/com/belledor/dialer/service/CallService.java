/*
 * In-call service that the telecom framework binds while calls exist. On creation it posts an
 * ongoing notification and keeps its builder for later updates. Each added call opens
 * CallActivity, makes this service CallManager's service listener and forwards every state change
 * to CallManager. A one-second timer counts the call's duration on the main thread and feeds it to
 * both the call screen and the notification. Removing the call stops the timer and clears the
 * stored call.
 */
package com.belledor.dialer.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telecom.Call;
import android.telecom.InCallService;

import com.belledor.dialer.R;
import com.belledor.dialer.managers.CallManager;
import com.belledor.dialer.view.activity.CallActivity;

import java.util.Timer;
import java.util.TimerTask;

public class CallService extends InCallService implements CallManager.CallManagerServiceListener {

    /**
     * Non-null only while counting. startTimer checks it so that a second timer is never
     * scheduled.
     */
    private Timer timer = null;
    /**
     * Elapsed seconds. It is changed only on the main thread through increment, and reset by
     * startTimer and stopTimer.
     */
    private long duration = 0;
    /**
     * Built in showNotification and reused by updateNotification, so the notification must be
     * shown before any update.
     */
    private Notification.Builder builder;
    private String CHANNEL_ID = "call_service_channel";

    @Override
    public void onCreate() {
        super.onCreate();
        createNotificationChannel();
        showNotification();
    }

    @Override
    public void onDestroy() {
        hideNotification();
        super.onDestroy();
    }

    @Override
    public void onCallAdded(Call call) {
        super.onCallAdded(call);
        call.registerCallback(callCallback);
        Intent activity = new Intent(this, CallActivity.class);
        // NEW_TASK is needed to start an activity from a service context, and CLEAR_TASK replaces
        // any call screen already in that task.
        activity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(activity);

        // The listener is set before updateCall so that the first notification update reaches this
        // service.
        CallManager.sListener = this;
        CallManager.updateCall(call);
    }

    @Override
    public void onCallRemoved(Call call) {
        super.onCallRemoved(call);
        call.unregisterCallback(callCallback);
        // The counter is stopped before the stored call is cleared, because each tick reads
        // CallManager.currentCall.
        stopTimer();
        CallManager.updateCall(null);
    }

    private Call.Callback callCallback = new Call.Callback() {
        @Override
        public void onStateChanged(Call call, int state) {
            super.onStateChanged(call, state);
            CallManager.updateCall(call);
        }
    };

    @Override
    public void startTimer() {
        if (timer == null) {
            timer = new Timer();
            duration = 0;

            // There is no initial delay and the period is one second, so the first tick runs at
            // once and the shown duration starts at 1.
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    try {
                        increment();
                    } catch (Exception ignored) {

                    }
                }
            }, 0, 1000);
        }
    }

    @Override
    public void stopTimer() {

        if (timer != null)
            timer.cancel();

        timer = null;
        duration = 0;
    }

    public void increment() {
        // The timer thread only posts work. The counter and the UI updates run on the main looper,
        // so views are touched from that thread alone.
        new Handler(Looper.getMainLooper()).post(() -> {
            duration++;

            if (CallManager.aListener != null)
                CallManager.aListener.updateDuration(duration);

            updateNotification(
                    CallManager.currentCall.getDetails().getHandle().getSchemeSpecificPart(),
                    getDurationString(duration)
            );

        });

    }

    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel serviceChannel = new NotificationChannel(
                    CHANNEL_ID,
                    "Calls",
                    NotificationManager.IMPORTANCE_MAX
            );
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(serviceChannel);
        }
    }

    private void showNotification() {
        Intent notificationIntent = new Intent(Intent.ACTION_MAIN, null);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationIntent.setClass(this, CallActivity.class);

        int flags = 0;
        // From Android 12 a PendingIntent must declare its mutability, so the flag is added only
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            flags = flags | PendingIntent.FLAG_MUTABLE;

        PendingIntent activityIntent = PendingIntent.getActivity(
                this,
                1,
                notificationIntent,
                flags
        );

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }

        builder.setOngoing(true);
        builder.setPriority(Notification.PRIORITY_HIGH);
        builder.setContentIntent(activityIntent);
        // The full-screen intent lets this high-priority notification bring the call screen
        // straight up instead of only showing in the shade.
        builder.setFullScreenIntent(activityIntent, true);
        builder.setSmallIcon(R.mipmap.ic_launcher_round);
        builder.setContentTitle("");
        builder.setContentText("");
        // Keeps the per-second updates from sounding or vibrating again after the first post.
        builder.setOnlyAlertOnce(true);

        NotificationManager manager = getSystemService(NotificationManager.class);
        // Id 7360 is shared with updateNotification and hideNotification, so they replace and
        // remove this same notification.
        manager.notify(7360, builder.build());
    }

    private void hideNotification() {
        NotificationManager manager = getSystemService(NotificationManager.class);
        manager.cancel(7360);
    }

    @Override
    public void updateNotification(String title, String content) {
        builder.setContentTitle(title);
        builder.setContentText(content);
        NotificationManager manager = getSystemService(NotificationManager.class);
        manager.notify(7360, builder.build());

    }

    /**
     * Example: 3725 seconds gives 3725 / 3600 = 1 hour, 125 / 60 = 2 minutes and 5 seconds, so
     * "01:02:05". Hours are not wrapped at 24.
     */
    private String getDurationString(long seconds) {
        long hour = seconds / 3600;
        long minute = (seconds % 3600) / 60;
        seconds = seconds % 60;

        return (String.format("%02d:%02d:%02d", hour, minute, seconds));
    }
}
