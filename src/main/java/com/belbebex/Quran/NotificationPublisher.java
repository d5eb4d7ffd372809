/*
 * Posts a reminder notification each time the broadcast arrives. On Android O and later it first
 * creates the notification channel. Tapping the notification opens StartupActivity through a
 * PendingIntent and dismisses the notification. The PendingIntent request code and the
 * notification id are both QuranActivity.DAILY_REMINDER_REQUEST_CODE. A new reminder therefore
 * replaces one still showing rather than adding a second.
 */
package com.belbebex.Quran;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * Receives QuranActivity's daily alarm and posts the reminder notification; a tap opens the app.
 */
public class NotificationPublisher extends BroadcastReceiver {

    /**
     * The channel creation and the builder both read this id, so the notification lands in the
     * channel created here.
     */
    private static final String CHANNEL_ID = "daily_reminder";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist from API 26 (O); creating an existing one again changes nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.reminder_channel_name), NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        Intent openIntent = new Intent(context, StartupActivity.class);
        // FLAG_UPDATE_CURRENT reuses a matching existing PendingIntent and refreshes it instead of
        // making another.
        PendingIntent contentIntent = PendingIntent.getActivity(context, QuranActivity.DAILY_REMINDER_REQUEST_CODE,
                openIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_reminder)
                .setContentTitle(context.getString(R.string.reminder_title))
                .setContentText(context.getString(R.string.reminder_text))
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        // Reusing the same id means an earlier reminder that was never tapped is replaced, not
        // stacked.
        notificationManager.notify(QuranActivity.DAILY_REMINDER_REQUEST_CODE, builder.build());
    }
}
