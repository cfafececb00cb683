// Stand-in for JPush Android SDK 3.x JPushInterface (not served): only the members this app calls, plus a hook that plays the push service's part.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

import java.util.Set;

/**
 * No JPush service runs here. This class keeps in memory what decides delivery (init, the stopped
 * flag, the silence time); debug mode, badge, alias and tags have no service to go to and are
 * dropped. {@link #deliverNotification} plays the service's part: it sends the app the broadcast
 * JPush sends when a notification arrives or is tapped.
 */
public class JPushInterface {

    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";

    private static boolean initialized;
    private static boolean stopped;
    private static int[] silenceTime;
    private static int lastNotificationId;

    private JPushInterface() {
    }

    public static synchronized void setDebugMode(boolean debug) {
    }

    public static synchronized void init(Context context) {
        initialized = true;
    }

    /**
     * Notifications arriving between start and end (hour, minute) are delivered without sound or
     * vibration. All zeros switches the silence period off.
     */
    public static synchronized void setSilenceTime(Context context, int startHour, int startMinute, int endHour, int endMinute) {
        if (startHour == 0 && startMinute == 0 && endHour == 0 && endMinute == 0) {
            silenceTime = null;
        } else {
            silenceTime = new int[]{startHour, startMinute, endHour, endMinute};
        }
    }

    public static synchronized void stopPush(Context context) {
        stopped = true;
    }

    public static synchronized void resumePush(Context context) {
        stopped = false;
    }

    public static synchronized void setBadgeNumber(Context context, int num) {
    }

    public static synchronized void setAlias(Context context, int sequence, String newAlias) {
    }

    public static synchronized void setTags(Context context, int sequence, Set<String> newTags) {
    }

    /**
     * @return {startHour, startMinute, endHour, endMinute}, or null when no silence period is set
     */
    public static synchronized int[] getSilenceTime() {
        return silenceTime == null ? null : silenceTime.clone();
    }

    /**
     * What the JPush service does for a notification addressed to this device: a broadcast to the
     * app's own package with action NOTIFICATION_RECEIVED (opened = false) or NOTIFICATION_OPENED
     * (the user tapped it), carrying the notification id, its text and the custom JSON under
     * EXTRA_EXTRA. Nothing is sent before init or while push is stopped.
     *
     * @param notificationId id of a notification delivered earlier (when opening it), or 0 for a
     *                       new id
     * @return the notification id sent, or -1 when nothing was sent
     */
    public static int deliverNotification(Context context, String alert, String extrasJson, boolean opened, int notificationId) {
        int id;
        synchronized (JPushInterface.class) {
            if (!initialized || stopped) {
                return -1;
            }
            id = notificationId != 0 ? notificationId : ++lastNotificationId;
        }
        Intent intent = new Intent(opened ? ACTION_NOTIFICATION_OPENED : ACTION_NOTIFICATION_RECEIVED);
        intent.addCategory(context.getPackageName());
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_NOTIFICATION_ID, id);
        intent.putExtra(EXTRA_ALERT, alert);
        intent.putExtra(EXTRA_EXTRA, extrasJson);
        context.sendBroadcast(intent);
        return id;
    }
}
