/*
 * Tracks how long a package stays visible and reports it through FloatAidlTools.onLineTime with a
 * code: 0 when tracking resumes after the package was marked invisible, 1 on each periodic tick,
 * and 2 when the sandbox activity has left picture-in-picture. onlineTime(true) cancels any
 * pending pause and starts the repeating report timer if none is running. onlineTime(false)
 * schedules a one-shot pause that marks the package invisible and stops reporting, unless a
 * visible call cancels it within onlineTimeCount seconds. Both timers run on their own threads and
 * share the flags below with onlineTime.
 */
package com.torvenix.virutalbox_floating.utils;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import com.torvenix.virutalbox_floating.connect.FloatAidlTools;

import java.util.Timer;
import java.util.TimerTask;

public class ReportOnlineUtil {


    private Timer mTimer;
    private TimerTask mTimerTask;
    private Timer mPauseTimer;
    private TimerTask mPauseTimerTask;
    //包名
    private String pacgeName;

    private boolean pictureInPictureModeClose = false;
    /**
     * Remembers that an earlier tick saw the activity in picture-in-picture, so a later tick can
     * tell that it has left that mode.
     */
    private boolean ispictureInPictureModeFlag=false;

    public void setPacgeName(String pacgeName) {
        this.pacgeName = pacgeName;
    }

    public String getPacgeName() {
        return pacgeName;
    }

    //开启在线的定时器，开启之前会先stop，不会重复计时
    private void startReportOnline() {
        // The first report comes one full interval after start, not at once.
        stopReportOnline();
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {

                // isInPictureInPictureMode needs API 24, so on older devices the close flag is
                // never set and every tick reports 1.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Activity activity = ActivitySandboxManager.getInstance().getActivity();
                    if (activity != null) {
                        // The leave check runs before the flag is set, so leaving is caught only
                        // on a later tick: tick one in picture-in-picture sets the flag and
                        // reports 1, and tick two outside it sets the close flag and reports 2 in
                        // that same run.
                        if(!activity.isInPictureInPictureMode()&&ispictureInPictureModeFlag){
                            pictureInPictureModeClose = true;
                            ispictureInPictureModeFlag=false;
                        }
                        if(activity.isInPictureInPictureMode()){
                            ispictureInPictureModeFlag=true;
                        }
                        Log.w("onlineTime", "在线中..."+pictureInPictureModeClose+" , "+activity.isInPictureInPictureMode());
                    }


                }

                Log.w("onlineTime", "在线中..."+System.currentTimeMillis());
                if (!pictureInPictureModeClose) {
                    FloatAidlTools.getInstance().onLineTime(pacgeName, 1);//onlineTimeCount秒上报一次
                } else {
                    // Marking invisible here makes the next visible call send 0 before it restarts
                    // the timer.
                    isVisible = false;
                    FloatAidlTools.getInstance().onLineTime(pacgeName, 2);
                    stopReportOnline();
                }

            }
        };
        /*
         * 每onlineTimeCount秒执行一次
         */
        mTimer.schedule(mTimerTask, FloatAidlTools.getInstance().onlineTimeCount * 1000L, FloatAidlTools.getInstance().onlineTimeCount * 1000L);
    }

    /**
     * Safe to call from inside the report task itself; the running tick finishes and no further
     * ticks follow.
     */
    public synchronized void stopReportOnline() {
        if (null != mTimerTask) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        if (null != mTimer) {
            mTimer.cancel();
            mTimer = null;
        }
    }


    /*
在线时常
 */
    private boolean isVisible = true;//默认可见状态

    public synchronized void onlineTime(boolean isVisible) {
        if (isVisible) {
            // Both picture-in-picture flags are reset so that an earlier close does not end the
            // new session on its first tick.
            pictureInPictureModeClose = false;
            ispictureInPictureModeFlag=false;
            Log.w("onlineTime", "可见");
            stopOnline();
            // A visible call while the report timer is still running only cancels the pause, so
            // reporting goes on without a 0 report or a restart.
            if (mTimer == null) {
                if (!this.isVisible) {
                    this.isVisible = true;
                    Log.w("onlineTime", "重新计算在线..."+System.currentTimeMillis());
                    FloatAidlTools.getInstance().onLineTime(pacgeName, 0);
                }
                
                startReportOnline();
            }

        } else {
            Log.w("onlineTime", "不可见");
            stopOnline();
            mPauseTimer = new Timer();
            mPauseTimerTask = new TimerTask() {
                @Override
                public void run() {
    Log.w("onlineTime", "不可见_销毁");
                    //退出可见后的多少秒内仍然可见了 或者 调用了此方法设置在线暂停 恢复都会取消此方法，重新开始计算可见的时间
                    synchronized (ReportOnlineUtil.this) {
                        // A visible call made after this run began has already cancelled it.
                        if (mPauseTimerTask != this) return;
                        ReportOnlineUtil.this.isVisible = false;
                        stopReportOnline();
                        stopOnline();
                    }
                }
            };

            // With onlineTimeCount at 30, the pause fires 30 s after the invisible call, which is
            // the same length as one report interval.
            mPauseTimer.schedule(mPauseTimerTask, FloatAidlTools.getInstance().onlineTimeCount * 1000L);
        }
    }

    /**
     * Cancels only the pending pause; the report timer keeps running until stopReportOnline is
     * called.
     */
    public synchronized void stopOnline() {
        if (mPauseTimer != null) {
            mPauseTimer.cancel();
            mPauseTimer = null;
        }
        if (mPauseTimerTask != null) {
            mPauseTimerTask.cancel();
            mPauseTimerTask = null;
        }
    }



}
