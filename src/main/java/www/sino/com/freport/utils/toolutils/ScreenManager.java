/*
 * Tracks the app's open activities in one lazily created instance so they can be finished by
 * object, by class or last-opened first.
 */
package www.sino.com.freport.utils.toolutils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 打开的 Activity 栈
 */
public class ScreenManager {
    private static ScreenManager instance;
    private final Stack<Activity> activityStack = new Stack<>();

    /**
     * Created on first use and then reused.
     */
    public static ScreenManager getScreenManager() {
        if (instance == null) {
            instance = new ScreenManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * Removes the activity from the stack before finishing it, so the stack no longer refers to
     * it.
     */
    public void finishActivity(Activity activity) {
        activityStack.remove(activity);
        activity.finish();
    }

    /** 结束该类的所有 Activity */
    public void finishActivity(Class<?> cls) {
        // Loops over a copy because finishActivity removes from the stack, which would break a
        // loop over the stack itself.
        for (Activity activity : new ArrayList<>(activityStack)) {
            // Only an exact class match counts; subclasses of cls are left open.
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    /** 结束最后打开的 Activity */
    public void finishActivity() {
        if (!activityStack.isEmpty()) {
            // lastElement is the activity added most recently.
            finishActivity(activityStack.lastElement());
        }
    }
}
