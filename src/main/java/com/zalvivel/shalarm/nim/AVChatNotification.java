/*
 * Posts and cancels two status-bar notifications, one for a waiting alarm call and one for a
 * missed call; tapping either opens LoginActivity. init must run first because it obtains the
 * NotificationManager, and until then both active methods quietly do nothing. Each notification is
 * built on its first activation and then reused, so its text is fixed at that moment. The two IDs
 * also serve as PendingIntent request codes, which keeps the two tap intents separate.
 */
package com.zalvivel.shalarm.nim;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.zalvivel.shalarm.R;
import com.zalvivel.shalarm.activity.LoginActivity;

/**
 * 来电与未接来电通知
 */

public class AVChatNotification {
    /**
     * Fixed IDs let a later cancel remove exactly what an earlier notify posted, and a repeated
     * notify replaces the shown notification instead of adding a second one.
     */
    private static final int CALLING_NOTIFY_ID = 111;
    private static final int MISS_CALL_NOTIFY_ID = 112;

    private Context context;

    private String account;
    private String displayName;

    private NotificationManager notificationManager;
    private Notification callingNotification;
    private Notification missCallNotification;

    public AVChatNotification(Context context) {
        this.context = context;
    }

    public void init(String account) {
        this.account = account;
        // Fixed caller label used in the missed-call text; the account value does not feed into
        // it.
        this.displayName = "有一个用户";
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * 构建正在通话的notification
     */
    private void buildCallingNotification() {
        // Built once only; later activations post the same cached object again.
        if (callingNotification == null) {
            Intent notifyIntent = new Intent(context, LoginActivity.class);
            // SINGLE_TOP reuses LoginActivity when it is already on top of the task instead of
            // stacking another copy.
            notifyIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            String notifyContent = "您有新的待接警电话，请点击查看";
            int appIcon = R.drawable.app_logo;
            // FLAG_UPDATE_CURRENT keeps any existing PendingIntent for this request code but
            // replaces its extras with this intent's extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, CALLING_NOTIFY_ID, notifyIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            // Rings but does not vibrate (ring=true, vibrate=false).
            callingNotification = makeNotification(pendingIntent, "报警提醒", notifyContent, notifyContent, appIcon, true, false);
        }

    }

    /**
     * 构建未接来电的notification
     */
    private void buildMissCallNotification() {
        if (missCallNotification == null) {
            Intent notifyIntent = new Intent(context, LoginActivity.class);
            notifyIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // displayName is read only on this first build, so a later change to it would never
            // reach the cached notification.
            String notifyContent = displayName + "的报警电话未接听，请点击查看";
            PendingIntent pendingIntent = PendingIntent.getActivity(context, MISS_CALL_NOTIFY_ID, notifyIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            // Both rings and vibrates.
            missCallNotification = makeNotification(pendingIntent, "未接来电", notifyContent, notifyContent, R.drawable.app_logo, true, true);
        }
    }

    private Notification makeNotification(PendingIntent pendingIntent, String contentTitle, String contentText, String notifyContent,
                                          int appIcon, boolean ring, boolean vibrate) {
        NotificationCompat.Builder mCompatBuilder = new NotificationCompat.Builder(context);

        // Auto-cancel removes the notification from the status bar once it is tapped.
        mCompatBuilder.setContentTitle(contentTitle).setContentText(contentText).setAutoCancel(true)
                .setContentIntent(pendingIntent).setTicker(notifyContent).setSmallIcon(appIcon);

        // Lights are always on, and vibrate and sound are OR-ed in as bit flags; for example, ring
        // only gives LIGHTS|SOUND.
        int defaults = Notification.DEFAULT_LIGHTS;

        if (vibrate) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }

        if (ring) {
            defaults |= Notification.DEFAULT_SOUND;
        }
        mCompatBuilder.setDefaults(defaults);

        return mCompatBuilder.build();
    }

    /**
     * 激活或者取消正在通话Notification
     */
    public void activeCallingNotification(boolean active) {
        // Null until init has run; before that, both activating and cancelling are ignored.
        if (notificationManager != null) {
            if (active) {
                buildCallingNotification();
                notificationManager.notify(CALLING_NOTIFY_ID, callingNotification);
            } else {
                // Cancelling an ID that is not currently shown is harmless, so this can run at any
                // time.
                notificationManager.cancel(CALLING_NOTIFY_ID);
            }
        }
    }

    /**
     * 激活或者取消未接来电notification
     */
    public void activeMissCallNotification(boolean active) {
        if (notificationManager != null) {
            if (active) {
                buildMissCallNotification();
                notificationManager.notify(MISS_CALL_NOTIFY_ID, missCallNotification);
            } else {
                notificationManager.cancel(MISS_CALL_NOTIFY_ID);
            }
        }
    }

}
