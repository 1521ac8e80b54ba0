/*
 * Process-wide registry of BaseActivity instances behind a lazily created singleton, used to
 * finish them all at once or to check whether any remain. The stack is static, so every caller
 * shares it. push ignores nulls and duplicates, and remove drops every entry of the given
 * activity's class.
 */
package cn.calnovo.karaoke.box.app;

import android.app.Activity;

import cn.calnovo.karaoke.box.activity.base.BaseActivity;

import java.util.Stack;

/**
 * 描述: Activity 管理栈 采用双重锁单例
 */

public class ActivityStack {


    /**
     * Declared volatile so that the double-checked locking in getInstance publishes a fully
     * constructed instance.
     */
    private volatile static ActivityStack instance = null;

    private static Stack<BaseActivity> activities = new Stack<>();


    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        if (instance == null) {
            synchronized (ActivityStack.class) {
                if (instance == null) {
                    instance = new ActivityStack();
                }
            }
        }
        return instance;
    }

    /**
     * 结束所有 Activity
     */
    public void finishAll() {
        // finish() is called on each non-null entry first, and the stack is cleared afterwards.
        for (Activity activity : activities) {
            if (null != activity) {
                activity.finish();
            }
        }
        activities.clear();
    }

    /**
     * 压栈
     */
    public synchronized void push(BaseActivity activity) {
        // The shared stack is created here if it is missing.
        if (activities == null) {
            activities = new Stack<>();
        }

        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /**
     * 删除栈中与指定 activity 同类的所有实例，倒序遍历以免下标错位
     */
    public synchronized void remove(BaseActivity activity) {
        if (activity == null) {
            return;
        }

        int size = activities.size();
        for (int i = size - 1; i >= 0; i--) {
            // Classes are compared by name. Example: with A1, B, A2 on the stack, removing A2
            // takes out both A1 and A2 and leaves B.
            String name = activities.get(i).getClass().getName();
            if (name.equals(activity.getClass().getName())) {
                activities.remove(i);
            }
        }
        activities.remove(activity);
    }

    /**
     * 判断是否还有 activity
     */
    public boolean hasActivities() {
        return activities.size() > 0;
    }

}
