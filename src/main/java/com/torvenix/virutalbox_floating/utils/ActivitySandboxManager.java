/*
 * Process-wide holder for one Activity reference, set by callers and read on other threads;
 * volatile makes each set visible to later reads without locking.
 */
package com.torvenix.virutalbox_floating.utils;

import android.app.Activity;

public class ActivitySandboxManager {
    private static final ActivitySandboxManager INSTANCE = new ActivitySandboxManager();
    //沙盒中当前显示的页面，在线定时器的线程会读取它
    private volatile Activity activity;

    public static ActivitySandboxManager getInstance() {
        return INSTANCE;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
