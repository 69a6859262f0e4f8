// Stand-in for the support library's NotificationCompat over android.app.Notification.Builder.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public final class NotificationCompat {

	public static class Builder {
		private final Notification.Builder builder;

		public Builder(Context context) {
			builder = new Notification.Builder(context);
		}

		/** Title. */
		public Builder a(CharSequence title) {
			builder.setContentTitle(title);
			return this;
		}

		/** Text. */
		public Builder b(CharSequence text) {
			builder.setContentText(text);
			return this;
		}

		/** Small icon. */
		public Builder a(int icon) {
			builder.setSmallIcon(icon);
			return this;
		}

		/** Content intent. */
		public Builder a(PendingIntent intent) {
			builder.setContentIntent(intent);
			return this;
		}

		/** Auto-cancel. */
		public Builder a(boolean autoCancel) {
			builder.setAutoCancel(autoCancel);
			return this;
		}

		/** Defaults. */
		public Builder b(int defaults) {
			builder.setDefaults(defaults);
			return this;
		}

		public Builder addAction(int icon, CharSequence title, PendingIntent intent) {
			builder.addAction(icon, title, intent);
			return this;
		}

		/** Builds the notification. */
		public Notification b() {
			return builder.build();
		}
	}
}
