package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

/**
 * Stand-in for AndroidX's NotificationCompat: its Builder hands each call on to the platform's
 * Notification.Builder.
 */
public class k {

    public static class Builder {
        private final Notification.Builder builder;

        public Builder(Context context, String channelId) {
            // Uses the platform's channel constructor, which needs API 26, unlike
            // NotificationCompat's Builder, which also works on older releases.
            builder = new Notification.Builder(context, channelId);
        }

        /** setContentTitle */
        public Builder c(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        /** setContentText */
        public Builder b(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        /** setContentIntent */
        public Builder a(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        /** setSmallIcon */
        public Builder e(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        /** build */
        public Notification a() {
            return builder.build();
        }
    }
}
