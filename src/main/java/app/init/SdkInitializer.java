/*
 * Runs the one-time startup of tracking. After the context check it loads config, starts the
 * activity tracker, registers receivers and then starts the viewability tracker, in that order.
 */
package app.init;

import android.content.Context;

import tracking.ActivityTracker;
import tracking.ConfigLoader;
import tracking.ViewabilityTracker;

import support.Preconditions;
import support.ReceiverRegistrar;

public class SdkInitializer {
	public boolean initialized;

	public void init(final Context context) {
		checkContext(context);

		if (!isInitialized()) {
			// The flag is set before any subsystem starts. A repeat call therefore skips
			// everything, and the flag stays set even if a later step throws.
			setInitialized(true);

			ConfigLoader.getInstance().init(context);

			final ActivityTracker tracker = ActivityTracker.getInstance();

			tracker.init(context);

			ReceiverRegistrar.register(context);

			final ViewabilityTracker viewabilityTracker = ViewabilityTracker.getInstance();

			viewabilityTracker.init(context);
		}
	}

	public void setInitialized(final boolean initialized) {
		this.initialized = initialized;
	}

	public final void checkContext(final Context context) {
		Preconditions.checkNotNull(context, "Application Context cannot be null");
	}

	public boolean isInitialized() {
		return initialized;
	}
}
