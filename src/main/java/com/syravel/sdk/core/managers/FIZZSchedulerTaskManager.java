/*
 * Holds one process-wide instance that drives periodic callbacks. A java.util.Timer started in the
 * constructor fires at a fixed rate, and each tick posts to the main handler, which calls onUpdate
 * on every registered task. The copy-on-write list lets a task add or remove tasks during a tick
 * without breaking the loop.
 */
package com.syravel.sdk.core.managers;

import com.syravel.sdk.core.common.FIZZSchedulerTask;
import com.syravel.sdk.core.constants.FIZZSDKConstants;
import com.syravel.sdk.platform.FIZZMainHandlerPlatform;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

public class FIZZSchedulerTaskManager {
    private static FIZZSchedulerTaskManager sInstance = new FIZZSchedulerTaskManager();
    private List<FIZZSchedulerTask> mSchedulerTasksList;
    private Timer mFizzTimer;

    private FIZZSchedulerTaskManager() {
        mSchedulerTasksList = new CopyOnWriteArrayList<>();
        initFizzTimer();
    }

    public static FIZZSchedulerTaskManager getInstance() {
        return sInstance;
    }

    /**
     * The contains check, which uses equals, keeps each task registered only once, so it is
     * updated once per tick.
     */
    public void addSchedulerTask(FIZZSchedulerTask schedulerTask) {
        if (!mSchedulerTasksList.contains(schedulerTask)) {
            mSchedulerTasksList.add(schedulerTask);
        }
    }

    public void removeSchedulerTask(FIZZSchedulerTask schedulerTask) {
        mSchedulerTasksList.remove(schedulerTask);
    }

    private void onUpdate() {
        for (FIZZSchedulerTask schedulerTask : mSchedulerTasksList) {
            schedulerTask.onUpdate();
        }
    }

    private void initFizzTimer() {
        if (mFizzTimer == null) {
            mFizzTimer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    FIZZMainHandlerPlatform.create().post(new Runnable() {
                        @Override
                        public void run() {
                            onUpdate();
                        }
                    });
                }
            };
            // Starts after the start delay and then repeats at the tick rate; nothing in this
            // class cancels the timer.
            mFizzTimer.schedule(timerTask, FIZZSDKConstants.FIZZ_TIMER_START_DELAY, FIZZSDKConstants.FIZZ_TIMER_TICK_RATE);
        }
    }
}
