/*
 * Posts a MessageEvent with code 100 on the EventBus about once a second while running, using a
 * Handler that reschedules the same Runnable. newInstance() returns one shared instance.
 * startThread() and stopThread() toggle isStart, which the Runnable checks before scheduling its
 * next run.
 */
package com.ixrorix.plamreading.publics;

import android.os.Handler;

import org.greenrobot.eventbus.EventBus;

public class HBThread {
    private Handler mTimeHandler;
    private Runnable mHBTimeRunnable;
    private boolean isStart;
    private static HBThread mHBThread;

    public HBThread() {
        // Created without a Looper, so it binds to the constructing thread's looper, and the
        // runnable runs on that thread.
        mTimeHandler = new Handler();
        isStart = false;
        mHBTimeRunnable = new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new MessageEvent(100));
                if (isStart) {
                    mTimeHandler.postDelayed(mHBTimeRunnable, 1000);
                }
            }
        };
    }

    public static HBThread newInstance() {
        if (mHBThread == null) {
            mHBThread = new HBThread();
        }
        return mHBThread;
    }

    public void startThread() {
        if (!isStart) {
            if (mTimeHandler == null){
                mTimeHandler = new Handler();
            }
            // Clearing pending posts first keeps only one timer chain alive; the first event fires
            // at once, not after a second.
            mTimeHandler.removeCallbacksAndMessages(null);
            mTimeHandler.post(mHBTimeRunnable);
            isStart = true;
        }
    }

    public void stopThread() {
        mTimeHandler.removeCallbacksAndMessages(null);
        // A run already in progress sees isStart false and does not schedule another.
        isStart = false;
    }
}
