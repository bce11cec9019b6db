/*
 * Keeps one open activity per class simple name, in opening order, so screens can be found or
 * finished by name; BaseActivity adds each instance on create and removes it on destroy.
 */
package com.cysato;

import android.app.Activity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 打开的 Activity 按类名登记，便于按名关闭
 */
public class ActivityTaskManager {
    private static ActivityTaskManager instance;
    private final Map<String, Activity> activities = new LinkedHashMap<>();

    public static synchronized ActivityTaskManager getInstance() {
        if (instance == null) {
            instance = new ActivityTaskManager();
        }
        return instance;
    }

    public void putActivity(Activity activity) {
        activities.put(activity.getClass().getSimpleName(), activity);
    }

    public void removeActivity(Activity activity) {
        String name = activity.getClass().getSimpleName();
        // Removes only when the entry is this exact instance, so destroying an older instance
        // after a newer one of the same class replaced it keeps the newer entry.
        if (activities.get(name) == activity) {
            activities.remove(name);
        }
    }

    public Activity getActivity(String activitySimpleName) {
        return activities.get(activitySimpleName);
    }

    public void closeAllActivityExceptOne(String activitySimpleName) {
        // Loops over a copy of the entries so they can be removed from the map inside the loop.
        for (Map.Entry<String, Activity> entry : new ArrayList<>(activities.entrySet())) {
            if (!entry.getKey().equals(activitySimpleName)) {
                activities.remove(entry.getKey());
                entry.getValue().finish();
            }
        }
    }

    public void closeAllActivity() {
        // A null name equals no key, so every registered activity is finished.
        closeAllActivityExceptOne(null);
    }
}
