/*
 * Keeps one process-wide list of activities in the order they were added. currentActivity walks it
 * from the end to find the newest one not yet destroyed, and the exit methods remove and finish
 * one activity or all of them.
 */
package com.norrono.library;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * Activity 栈：页面打开时加入，关闭时移除；网络请求从栈顶页面取 Context。
 */
public class ExitApplication {
    private static ExitApplication mInstance;

    private List<Activity> mActivityList = new LinkedList<>();

    private ExitApplication() {
    }

    public static synchronized ExitApplication getInstance() {
        if (mInstance == null) {
            mInstance = new ExitApplication();
        }
        return mInstance;
    }

    public void addActivity(Activity activity) {
        // Null and duplicates are ignored, so each activity appears at most once and keeps its
        // first position.
        if (activity != null && !mActivityList.contains(activity)) {
            mActivityList.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        mActivityList.remove(activity);
    }

    /**
     * 当前页面：最后加入且尚未销毁的 Activity，没有时为 null
     */
    public Activity currentActivity() {
        for (int i = mActivityList.size() - 1; i >= 0; i--) {
            Activity activity = mActivityList.get(i);
            // Destroyed entries that were never removed are skipped, not dropped.
            if (!activity.isDestroyed()) {
                return activity;
            }
        }
        return null;
    }

    /**
     * 移出栈并关闭该页面
     */
    public void exit(Activity activity) {
        if (activity != null) {
            mActivityList.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 返回键等关闭当前页面
     */
    public void exitFinish(Activity activity) {
        exit(activity);
    }

    /**
     * 关闭所有页面，退出应用
     */
    public void exit() {
        // A copy is iterated, so the loop is unaffected if finishing changes mActivityList.
        for (Activity activity : new LinkedList<>(mActivityList)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        mActivityList.clear();
    }
}
