package fizz.io.unitysdk.socket;

import android.os.Handler;
import android.os.Looper;

import fizz.io.unitysdk.helpers.FIZZConstants;

import io.socket.client.Ack;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Ack that reports a null result if no reply arrives within FIZZ_ACK_TIMEOUT_TIME. The timeout
 * runs onResult on the Timer thread.
 */
public abstract class FIZZSocketAck implements Ack {

    private Timer mFizzAckTimer;
    private boolean mCallTimeout;
    private boolean mResultHandled;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public FIZZSocketAck() {
        super();
        startTimerExecution();
    }

    public abstract void onResult(Object o);

    /**
     * Once the timeout has fired, a late reply is dropped. An empty reply also gives
     * onResult(null); isCallTimeout() tells the two apart. The reply and the timer hold the lock
     * on this ack, so onResult runs once.
     */
    @Override
    public final synchronized void call(Object... args) {
        // Set before cancelling, so a timer start still posted to the main thread is skipped.
        mResultHandled = true;
        if (mFizzAckTimer != null) {
            mFizzAckTimer.cancel();
        }
        if (!mCallTimeout) {
            if (args != null && args.length > 0) {
                onResult(args[0]);
            } else {
                onResult(null);
            }
        }
    }

    public boolean isCallTimeout() {
        return mCallTimeout;
    }

    /**
     * The timer is always created on the main thread. Calls from other threads are posted there
     * and start later, unless the reply has already arrived.
     */
    public void startTimerExecution() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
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
        // A restarted timer replaces the previous one, so only one timeout can fire
        if (mFizzAckTimer != null) {
            mFizzAckTimer.cancel();
        }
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
                    mCallTimeout = true;
                    onResult(null);
                }
            }
        };
        mFizzAckTimer.schedule(timerTask, FIZZConstants.FIZZ_ACK_TIMEOUT_TIME);
    }
}
