/*
 * Runs one static countdown that sends the seconds left to two optional listeners every second and
 * -1 at the end, and can resume from the last reported second. count holds that last value and
 * survives both cancel and finish. countTime with isContinue restarts a running countdown from
 * count, while a plain call during a run is ignored.
 */
package com.torvenix.virutalbox_floating.utils;

import android.os.CountDownTimer;
import android.util.Log;

import com.torvenix.virutalbox_floating.intacefaces.IClickResultCallBack;

public class TimeCountDownUtils {

    /**
     * Last whole-second value passed to the listeners; it is only read back when continuing.
     */
    private static int count=0;
    private static IClickResultCallBack<Integer> minTopDialogCountLisenter;

    public static void setMinTopDialogCountLisenter(IClickResultCallBack<Integer> minTopDialogCountLisenter) {
        TimeCountDownUtils.minTopDialogCountLisenter = minTopDialogCountLisenter;
    }

    public static CountDownTimer getCountDownTimer() {
        return countDownTimer;
    }

    private static IClickResultCallBack<Integer> resultCallBack;
    public static void setResultCallBack(IClickResultCallBack<Integer> resultCallBack){
        TimeCountDownUtils.resultCallBack = resultCallBack;
    }
    private static CountDownTimer countDownTimer;

    public static void countTime( int seconds,boolean isContinue){
        Log.w("lxy","countDownTimer:"+TimeCountDownUtils.countDownTimer);

        // isContinue matters only while a countdown is running; with none running, seconds is used
        // as given.
        if (TimeCountDownUtils.countDownTimer != null) {
            if (isContinue){
                // 继续计时前先停掉旧的定时器，避免两个定时器同时回调
                TimeCountDownUtils.countDownTimer.cancel();
                // Example: a 60-second countdown whose last tick reported 42, when continued,
                // becomes a new 42-second countdown, and the seconds argument is ignored.
                seconds=count;
            }
            else return;
        }
        Log.w("lxy","countDownTimer_counts"+seconds);
        TimeCountDownUtils.countDownTimer = new CountDownTimer(seconds*1000 ,1000) {
                 @Override
                 public void onTick(long millisUntilFinished) {
                      count = (int) (millisUntilFinished / 1000);
                      if (resultCallBack != null) {
                           resultCallBack.onResult(count);
                      }
                      if(minTopDialogCountLisenter!=null){
                          minTopDialogCountLisenter.onResult(count);
                      }
                 }
                 @Override
                 public void onFinish() {
                      // Cleared before the listeners get -1, so a continue call after the finish
                      // starts fresh from its seconds argument.
                      TimeCountDownUtils.countDownTimer = null;
                      if (resultCallBack != null) {
                           resultCallBack.onResult(-1);
                      }
                     if(minTopDialogCountLisenter!=null){
                         minTopDialogCountLisenter.onResult(-1);
                     }
                 }
            };
            TimeCountDownUtils.countDownTimer.start();

    }
    public static void cacel(){
        if (TimeCountDownUtils.countDownTimer != null) {
            TimeCountDownUtils.countDownTimer.cancel();
            TimeCountDownUtils.countDownTimer = null;
        }
        // Both listeners are dropped, but count is kept.
        minTopDialogCountLisenter=null;
        resultCallBack = null;
    }
}
