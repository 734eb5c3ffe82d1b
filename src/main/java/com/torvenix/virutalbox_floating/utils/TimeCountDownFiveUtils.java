/*
 * Runs a single static countdown whose callback gets the whole seconds left on each one-second
 * tick and -1 when it ends. While one is running, further countTime calls are ignored; cacel stops
 * it and drops the callback.
 */
package com.torvenix.virutalbox_floating.utils;

import android.os.CountDownTimer;
import android.util.Log;

import com.torvenix.virutalbox_floating.intacefaces.IClickResultCallBack;

public class TimeCountDownFiveUtils {
    private  static IClickResultCallBack<Integer> resultCallBack;
    private static CountDownTimer timer;
    public static void setResultCallBack(IClickResultCallBack<Integer> resultCallBack) {
        TimeCountDownFiveUtils.resultCallBack = resultCallBack;
    }

    public static void countTime(int second){
        Log.w("lxy","countDownTimer:"+TimeCountDownFiveUtils.timer);
        if (TimeCountDownFiveUtils.timer != null) {
            return;
        } else {
            // The tick value comes from truncating division, so 4999 ms left is reported as 4.
            TimeCountDownFiveUtils.timer = new CountDownTimer(second*1000 ,1000) {
                 @Override
                 public void onTick(long millisUntilFinished) {
                      if (resultCallBack != null) {
                           resultCallBack.onResult((int) (millisUntilFinished / 1000));
                      }
                 }

                 @Override
                 public void onFinish() {
                      // Clearing the reference before the callback lets a new countTime start,
                      // even from inside the -1 callback.
                      TimeCountDownFiveUtils.timer = null;
                      if (resultCallBack != null) {
                           resultCallBack.onResult(-1);
                      }
                 }
            };
            TimeCountDownFiveUtils.timer.start();
        }
    }
    public static void cacel(){
        if (TimeCountDownFiveUtils.timer != null) {
            TimeCountDownFiveUtils.timer.cancel();
            TimeCountDownFiveUtils.timer = null;
        }
        // The callback is dropped too, so a later countdown stays silent until setResultCallBack
        // is called again.
        resultCallBack = null;
    }
}
