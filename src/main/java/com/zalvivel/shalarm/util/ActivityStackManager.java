/*
 * A process-wide list of live activities, filled by BaseActivity.onCreate and emptied by
 * onDestroy, which popAllActivityExceptOne uses to finish every screen except those of one class.
 */
package com.zalvivel.shalarm.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的Activity，便于统一关闭
 */
public class ActivityStackManager {
    private static final ActivityStackManager instance = new ActivityStackManager();
    private final List<Activity> activities = new ArrayList<Activity>();

    public static ActivityStackManager getInstance() {
        return instance;
    }

    public void pushActivity(Activity activity) {
        activities.add(activity);
    }

    public void popActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 关闭除指定类以外的所有Activity
     */
    public void popAllActivityExceptOne(Class<?> cls) {
        // The loop works on a copy because it removes entries, and removing from the list while
        // iterating over it would throw ConcurrentModificationException.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            // The test is on the exact class, so a subclass of cls is finished as well.
            if (activity.getClass() != cls) {
                activity.finish();
                activities.remove(activity);
            }
        }
    }
}
