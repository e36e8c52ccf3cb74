package com.syravel.sdk.core.socket;

import com.syravel.sdk.core.constants.FIZZSDKConstants;
import com.syravel.sdk.platform.FIZZMainHandlerPlatform;

import io.socket.client.Ack;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Custom Ack for Socket in which we can tell which events were timed out before the server sent an ack.
 * This helps us alert the user that we were unable to get a confirmation from server
 */
public abstract class FIZZSocketAck implements Ack {
    /**
     * Each ack gets its own handler and, once started, its own single-shot Timer.
     */
    private final FIZZMainHandlerPlatform mHandler = FIZZMainHandlerPlatform.create();
    private Timer mFizzAckTimer;

    /**
     * The 10 s window starts when the ack is constructed, which is before the emit that carries
     * it.
     */
    public FIZZSocketAck() {
        startTimerExecution();
    }

    /**
     * If the result does't come within 10s, this method will be invoked with a null
     *
     * @param objects
     */
    public abstract void onResult(Object objects);

    private boolean mResultHandled;
    private boolean mCallTimeout;

    @Override
    public final synchronized void call(Object... objects) {
        // Set before cancelling. A start still posted to the main thread checks this flag and then
        // skips creating a timer.
        mResultHandled = true;
        if (mFizzAckTimer != null) {
            mFizzAckTimer.cancel();
        }
        // After a timeout, onResult has already run with null, so a late server ack is dropped.
        // The ack and the timer hold the lock on this ack, so onResult runs once.
        if (!mCallTimeout) {
            if (objects != null && objects.length > 0) {
                onResult(objects[0]);
            } else {
                onResult(null);
            }
        }
    }

    public boolean isCallTimeout() {
        return mCallTimeout;
    }

    public void startTimerExecution() {
        // On the main looper the timer starts at once. Otherwise the start is posted, and it is
        // skipped if the ack already arrived.
        if (mHandler.isMainLooper()) {
            startTimer();
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!mResultHandled) {
                        startTimer();
                    }
                }
            });

        }
    }

    private synchronized void startTimer() {
        mFizzAckTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                synchronized (FIZZSocketAck.this) {
                    // The timer's thread ends with this task.
                    mFizzAckTimer.cancel();
                    if (mResultHandled) {
                        return;
                    }
                    // The flag is set before onResult so that isCallTimeout() already reports
                    // true inside the callback.
                    mCallTimeout = true;
                    onResult(null);
                }
            }
        };
        // 10000 ms = 10 s, fired once.
        mFizzAckTimer.schedule(timerTask, FIZZSDKConstants.FIZZ_ACK_TIMEOUT_TIME);
    }
}
