/*
 * Robolectric tests that pin down TimeCountDownUtils and TimeCountDownFiveUtils by advancing the
 * main looper's clock whole seconds and recording every value passed to their listeners. The
 * expected lists show that a countdown from n emits n at once, then one smaller value each second
 * down to 1, and finally -1. @After cancels both utilities so pending ticks from one test cannot
 * reach the next.
 */
package com.torvenix.virutalbox_floating.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CountDownTest {
    private final List<Integer> results = new ArrayList<>();
    private final List<Integer> dialogCounts = new ArrayList<>();

    /**
     * Runs every main-looper task that falls due within the given seconds; nothing ticks without
     * this.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @After
    public void cancel() {
        TimeCountDownUtils.cacel();
        TimeCountDownFiveUtils.cacel();
    }

    @Test
    public void countdownTicksBothListenersThenEnds() {
        TimeCountDownUtils.setResultCallBack(results::add);
        TimeCountDownUtils.setMinTopDialogCountLisenter(dialogCounts::add);
        TimeCountDownUtils.countTime(3, false);
        idle(5);
        // Each run has already ended when the next countTime call comes, so both true and false
        // start a fresh run of 2, 1, -1.
        TimeCountDownUtils.countTime(2, true);
        idle(3);
        TimeCountDownUtils.countTime(2, false);
        idle(3);
        assertEquals(Arrays.asList(3, 2, 1, -1, 2, 1, -1, 2, 1, -1), results);
        // Both listeners must see exactly the same sequence.
        assertEquals(results, dialogCounts);
    }

    @Test
    public void countdownIgnoresOrContinuesAndCancels() {
        TimeCountDownUtils.setResultCallBack(results::add);
        TimeCountDownUtils.setMinTopDialogCountLisenter(dialogCounts::add);
        TimeCountDownUtils.countTime(5, false);
        idle(2);
        // During a run, false is ignored, while true re-emits the current 3 and carries on to 2
        // instead of restarting from 9.
        TimeCountDownUtils.countTime(9, false);
        TimeCountDownUtils.countTime(9, true);
        idle(1);
        TimeCountDownUtils.cacel();
        List<Integer> after = new ArrayList<>();
        TimeCountDownUtils.setResultCallBack(after::add);
        // Only the callback is set again after cacel, and dialogCounts gains nothing, so cacel
        // also detaches the dialog listener.
        TimeCountDownUtils.countTime(4, false);
        idle(6);
        assertEquals(Arrays.asList(5, 4, 3, 3, 2), results);
        assertEquals(results, dialogCounts);
        assertEquals(Arrays.asList(4, 3, 2, 1, -1), after);
    }

    @Test
    public void fiveCountdownTicksIgnoresSecondCallAndCancelClearsCallback() {
        TimeCountDownFiveUtils.setResultCallBack(results::add);
        TimeCountDownFiveUtils.countTime(3);
        // A second call while a run is active is ignored: the run still counts 3, 2, 1, -1.
        TimeCountDownFiveUtils.countTime(9);
        idle(5);
        TimeCountDownFiveUtils.countTime(2);
        idle(3);
        TimeCountDownFiveUtils.cacel();
        // cacel cleared the callback, so this run adds nothing to results.
        TimeCountDownFiveUtils.countTime(2);
        idle(3);
        assertEquals(Arrays.asList(3, 2, 1, -1, 2, 1, -1), results);
    }
}
