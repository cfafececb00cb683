/*
 * Keeps activities in a LinkedHashSet, so the last one added can be treated as the top, and lets
 * callers finish every activity but one. Adding an activity that is already held keeps it at its
 * first position.
 */
package com.jalriza.component_base;

import android.app.Activity;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * activity的出栈与入栈
 */
public class ActivityStack {

    private Set<Activity> activities = new LinkedHashSet<>();

    /**
     * 获取最后加入的activity
     */
    public Activity getTopActivity() {
        // Walks the set counting positions and returns the element at size - 1, which is the most
        // recently added one. An empty set returns null.
        int index = 0;
        for (Activity activity : activities) {
            if (index == activities.size() - 1) {
                return activity;
            }
            index++;
        }

        return null;
    }

    /**
     * 添加activity
     */
    public void addActivity(Activity activity) {
        if (activities == null) {
            activities = new LinkedHashSet<>();
        }
        activities.add(activity);
    }

    /**
     * 移除activity
     */
    public void removeActivity(Activity activity) {
        if (activities != null) {
            activities.remove(activity);
        }
    }

    /**
     * 除了传入的Activity，其余全部finish
     */
    public void finishOthers(Activity t) {
        if (activities != null) {
            for (Activity activity : activities) {
                if (activity != t) {
                    activity.finish();
                }
            }
        }
    }
}
