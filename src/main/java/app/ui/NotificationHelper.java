/*
 * Posts push notifications on one high-importance channel and then records an unread notice for
 * the app's badge. showNotification creates the channel on Android O and later and wraps the push
 * data and bundle in a one-shot PendingIntent that opens ParserActivity. It posts only when
 * POST_NOTIFICATIONS is granted, and then calls sendUnreadNotice. That call stores an unread count
 * of 1 in the SPF_BADGE preferences and broadcasts it within the app's own package. The channel id
 * comes from a string resource, so creating the channel and building the notification both refer
 * to the same channel.
 */
package app.ui;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import app.core.SocketClient;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import jp.quarotia.nomurafx.ParserActivity;
import jp.quarotia.nomurafx.R;
import jp.quarotia.push.data.PushData;

public class NotificationHelper {

    private static String getChannelId(Context context) {
        return context.getString(R.string.default_notification_channel_id);
    }

    private static String getChannelName(Context context) {
        return AppUtils.getAppLabel(context);
    }

    public static void clearNotifications(Context context) {
        NotificationManagerCompat.from(context).cancelAll();
    }

    /**
     * Below Android O nothing is created, and the channel id given to the builder is not used by
     * the platform. Re-creating an existing channel with the same id does not add a second
     * channel.
     */
    public static void createChannel(Context context) {
        String strChannelId = getChannelId(context);
        String strChannelName = getChannelName(context);
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel channel = new NotificationChannel(strChannelId, strChannelName, importance);
            channel.setDescription(AppUtils.getAppLabel(context));

            notificationManager.createNotificationChannel(channel);
        }


    }

    public static void sendUnreadNotice() {
        try {
            SocketClient sc = SocketClient.getInstance();
            DateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            SharedPreferences spfBadge = sc.getContext().getSharedPreferences("SPF_BADGE", Context.MODE_PRIVATE);

            // With no stored value the default parses to the epoch, which is before now, so the
            // badge branch runs.
            String strNotNoticePopupLastDate = spfBadge.getString("PUSH_NOTICE_READ_LAST_DATE", "1970/01/01 00:00:00");

            // A stored date in the future skips the update. A parse failure throws and is
            // swallowed below, so no broadcast is sent.
            if (sdf.parse(strNotNoticePopupLastDate).before(new Date())) {
                SharedPreferences.Editor editor = spfBadge.edit();
                // The count is written as 1 rather than added to the stored value, so repeated
                // notices leave it at 1.
                int i_push_notice_not_read_count = 1;
                editor.putInt("PUSH_NOTICE_NOT_READ_COUNT", i_push_notice_not_read_count);
                editor.commit();

                Intent notRead = new Intent("jp.quarotia.nomurafx.action.push_notice_not_read");
                notRead.putExtra("key_push_notice_update_data", i_push_notice_not_read_count);
                notRead.putExtra("key_push_notice_update_date", strNotNoticePopupLastDate);

                // Restricting the broadcast to this package keeps it from reaching receivers in
                // other apps.
                notRead.setPackage(sc.getContext().getPackageName());
                sc.getContext().sendBroadcast(notRead);
            }
        } catch (Exception e) {

        }
    }

    public static void showNotification(Context context, String title, String message, PushData pushData, Bundle pushBUndle) {

        try {
            String channelId = getChannelId(context);

            // The cast keeps the low 32 bits of the millisecond clock. The same value is used as
            // the PendingIntent request code and as the notification id, so notifications posted
            // in different milliseconds get separate intents and do not replace each other.
            int messageId = (int) System.currentTimeMillis();

            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
            // Runs on every call so that the channel exists before notify.
            createChannel(context);

            Intent pushIntent = new Intent(context, ParserActivity.class);

            // CLEAR_TOP removes any activities above an existing ParserActivity instead of
            // stacking a new one on top of them.
            pushIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            pushIntent.putExtra("pushData", pushData);
            pushIntent.putExtra("pushBundle", pushBUndle);
            // ONE_SHOT lets the intent fire only once. Android 12 (S) and later require an
            // explicit mutability flag, hence IMMUTABLE there.
            int flags = PendingIntent.FLAG_ONE_SHOT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                flags = flags | PendingIntent.FLAG_IMMUTABLE;
            }
            PendingIntent contentIntent = PendingIntent.getActivity(context, messageId, pushIntent, flags);

            Notification notification = new NotificationCompat.Builder(context, channelId)
                    .setSmallIcon(R.drawable.noti_icon).setColor(Color.WHITE)
                    .setTicker(AppUtils.getAppLabel(context))
                    .setContentTitle(title).setContentText(message).setAutoCancel(true).setPriority(NotificationCompat.PRIORITY_HIGH).setDefaults(NotificationCompat.DEFAULT_SOUND).setContentIntent(contentIntent).build();

            // notificationId is a unique int for each notification that you must define
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                // Without the permission the method returns before posting and before
                // sendUnreadNotice, so the badge is not updated either.
                return;
            }
            notificationManager.notify(messageId, notification);

            sendUnreadNotice();
        } catch (Exception e) {
            // Failures are printed only when DebugLog's stack-trace flag is on.
            DebugLog.printStackTrace(e);
        }
    }



}
