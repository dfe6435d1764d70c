/*
 * Keeps GameSDK's current activity in step with the lifecycle: a resumed activity becomes current,
 * and pause or destroy clears it only while it is still current.
 */
package app.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.fenvevia.mediation.gamemoven.GameSDK;

/**
 * Lifecycle tracker to update the current running activity
 */

public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {}

    @Override
    public void onActivityResumed(Activity activity) {
        GameSDK.INSTANCE.updateCurrentActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // The identity check stops a late pause of an older activity from clearing a newer one;
        // for example, if A is paused after B resumed, B stays current.
        if (GameSDK.INSTANCE.getCurrentActivity() == activity) {
            GameSDK.INSTANCE.updateCurrentActivity(null);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clearing here as well means a destroyed activity is never left as current, even when its
        // pause did not clear it.
        if (GameSDK.INSTANCE.getCurrentActivity() == activity) {
            GameSDK.INSTANCE.updateCurrentActivity(null);
        }
    }
}
