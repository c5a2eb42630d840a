package app.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Keeps the app's open activities, oldest first, so that code holding no activity can close
 * screens after a sign-in changes. MyApplication registers it for the activity callbacks.
 */
public class ActivityUtils implements Application.ActivityLifecycleCallbacks {

    private static final ArrayList<Activity> activities = new ArrayList<>();

    /**
     * Called after the silent re-login that a home screen runs on creation: the newest screen
     * becomes the only one, and every screen opened before it (splash, login, an older home) is
     * finished. The home is not started again, since starting it runs the re-login again.
     */
    public static void restart() {
        for (int i = 0; i < activities.size() - 1; i++) {
            activities.get(i).finish();
        }
    }

    /**
     * Called after switching to another account, right after its home screen was started: every
     * screen of the previous account is finished. The new home is not created yet, so it stays.
     */
    public static void clearBackStack() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {}

    @Override
    public void onActivityResumed(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
}
