/*
 * Immutable value holding a notification id, the Notification to show and a foreground service
 * type, exposed both as public final fields and through getters. equals and hashCode use all three
 * fields, and the Notification is compared through its own equals.
 */
package unnamed;

import android.app.Notification;

import androidx.annotation.NonNull;

/**
 * A data object holding the properties of a foreground notification.
 */
public final class ForegroundInfo {

    public final int mNotificationId;

    public final int mForegroundServiceType;

    @NonNull
    public final Notification mNotification;

    /**
     * @param notificationId        The id of the notification.
     * @param notification          The {@link Notification} to show.
     * @param foregroundServiceType The foreground service type.
     */
    public ForegroundInfo(int notificationId, @NonNull Notification notification,
            int foregroundServiceType) {
        mNotificationId = notificationId;
        // The notification is stored as given and @NonNull is not checked here, so a null would
        // make equals and hashCode throw.
        mNotification = notification;
        mForegroundServiceType = foregroundServiceType;
    }

    public int getForegroundServiceType() {
        return mForegroundServiceType;
    }

    @NonNull
    public Notification getNotification() {
        return mNotification;
    }

    /**
     * Gets the Notification ID
     *
     * @return The notification id.
     */
    public int getNotificationId() {
        return mNotificationId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires an exact class match rather than instanceof, so null and objects of any other
        // type give false.
        if (o == null || ForegroundInfo.class != o.getClass()) return false;

        ForegroundInfo that = (ForegroundInfo) o;

        if (mNotificationId != that.mNotificationId) return false;
        if (mForegroundServiceType != that.mForegroundServiceType) return false;
        return mNotification.equals(that.mNotification);
    }

    @Override
    public int hashCode() {
        // Combines the fields in declaration order with multiplier 31, using the same three fields
        // as equals so that equal objects hash equally.
        int result = mNotificationId;
        result = 31 * result + mForegroundServiceType;
        result = 31 * result + mNotification.hashCode();
        return result;
    }

    @NonNull
    @Override
    public String toString() {
        return "ForegroundInfo{"
                + "mNotificationId=" + mNotificationId
                + ", mForegroundServiceType=" + mForegroundServiceType
                + ", mNotification=" + mNotification
                + '}';
    }
}
