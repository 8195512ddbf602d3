package com.veltenor.note.library.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * The app's open activities in start order; BaseActivity adds and removes itself.
 */
public class ActivityStack {

    private static final ActivityStack INSTANCE = new ActivityStack();
    private static final Stack<Activity> STACK = new Stack<>();

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public static Stack<Activity> getActivityStack() {
        return STACK;
    }

    public void init(Application application) {
        AppUtils.init(application);
    }

    public void addActivity(Activity activity) {
        STACK.add(activity);
    }

    public void removeActivity(Activity activity) {
        STACK.remove(activity);
    }

    /** The activity on top, or null. */
    public Activity getCurrentActivity() {
        return STACK.isEmpty() ? null : STACK.lastElement();
    }

    /** The most recent open activity of the class, or null. */
    public Activity getActivity(Class<?> cls) {
        for (int i = STACK.size() - 1; i >= 0; i--) {
            if (STACK.get(i).getClass().equals(cls)) {
                return STACK.get(i);
            }
        }
        return null;
    }

    public Activity findActivity(Class<?> cls) {
        return getActivity(cls);
    }

    /** Finishes every open activity of the class. */
    public void finishActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<>(STACK)) {
            if (activity.getClass().equals(cls)) {
                STACK.remove(activity);
                activity.finish();
            }
        }
    }

    /** Finishes the activities above the newest one of the class. */
    public void backTo(Class<?> cls) {
        if (getActivity(cls) == null) {
            return;
        }
        while (!STACK.isEmpty() && !STACK.lastElement().getClass().equals(cls)) {
            STACK.pop().finish();
        }
    }

    public void finishAll() {
        List<Activity> all = new ArrayList<>(STACK);
        STACK.clear();
        for (Activity activity : all) {
            activity.finish();
        }
    }

    public void finishAll(Context context) {
        finishAll();
    }

    /** Finishes every activity and ends the process. */
    public void exitApp(Context context) {
        finishAll();
        System.exit(0);
    }
}
