/*
 * Tracks the server's availability state for one SDK instance and reacts when it changes. A status
 * check can start from a server error code or response warning, from a caller through
 * fetchServerStatus with an ack, or from a one-shot Timer. A flag lets only one HTTP check run at
 * a time. Each result is compared with the stored status: entering Active reconnects the socket,
 * while entering SuspensionImminent or Suspended notifies the account manager, and Suspended also
 * drops the socket. The two non-active states schedule the next check from the remaining time, and
 * pending acks are answered once per completed check.
 */
package com.syravel.sdk.core.managers;

import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.common.FIZZObject;
import com.syravel.sdk.core.common.FIZZUtil;
import com.syravel.sdk.core.constants.FIZZServerDefines;
import com.syravel.sdk.core.models.error.FIZZError;
import com.syravel.sdk.core.models.maintenance.FIZZServerStatusImpl;
import com.syravel.sdk.core.models.warning.FIZZWarning;
import com.syravel.sdk.core.models.warning.FIZZWarningImpl;
import com.syravel.sdk.core.sdkinterface.FIZZSDKEnums;
import com.syravel.sdk.core.sdkinterface.FIZZServerStatusAck;
import com.syravel.sdk.core.server.responses.FIZZHttpResponse;
import com.syravel.sdk.core.server.services.FIZZHTTPService;
import com.syravel.sdk.platform.FIZZMainHandlerPlatform;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class FIZZMaintenanceManager extends FIZZObject {

    /**
     * Five minutes in milliseconds (300,000), used as the retry delay after a failed check.
     */
    private long RECHECK_SERVER_STATUS_MIN_TIME = 5 * 60 * 1000;
    /**
     * Thirty minutes (1,800,000 ms); addScheduler uses delays up to this value unchanged.
     */
    private long MIN_SCHEDULE_TIME = 30 * 60 * 1000;
    /**
     * Share of a longer remaining time used as the next delay, so checks come closer together as
     * the state change nears.
     */
    private float NEXT_SCHEDULE_SUBSET = 0.25f;

    private Timer mServiceTimer;
    private FIZZServerStatusImpl mCurrentStatus;
    /**
     * Callers waiting for the next completed check; fetchServerStatus(callback) fills it and
     * fireAck empties it.
     */
    private ArrayList<FIZZServerStatusAck> mPendingAcksForStatus;
    /**
     * True while an HTTP check is in flight; further fetch requests made during that time are
     * dropped.
     */
    private boolean mIsUpdatingStatus;


    private FIZZMaintenanceManager(int mInternalFizzId) {
        super(mInternalFizzId);
    }

    public static FIZZMaintenanceManager create(int mInternalFizzId) {
        FIZZMaintenanceManager maintenanceManager = new FIZZMaintenanceManager(mInternalFizzId);
        maintenanceManager.init();
        return maintenanceManager;
    }

    protected void init() {
        mIsUpdatingStatus = false;
        mPendingAcksForStatus = new ArrayList<>();
        // Starts from a status built with no JSON, so the state getters have an object to read
        // before any check completes.
        mCurrentStatus = FIZZServerStatusImpl.create(null, mInternalFizzId);
    }

    public FIZZServerDefines.FIZZServerState getState() {
        return mCurrentStatus.getState();
    }

    public long getRemainingTime() {
        return mCurrentStatus.getRemainingTime();
    }

    /**
     * Only Suspended counts as unavailable; SuspensionImminent and every other state still report
     * true.
     */
    public boolean isServerAvailable() {
        return mCurrentStatus.getState() != FIZZServerDefines.FIZZServerState.StateSuspended;
    }

    /**
     * An invalid response is checked for the maintenance error code, and a valid one is scanned
     * for suspension warnings. Either path may start a status check, and exceptions are logged
     * rather than thrown.
     */
    public void parseResponseForServerStatus(JSONObject rootJson) {
        try {
            FIZZError fizzError = FIZZUtil.isValidResponse(mClassName, rootJson, mInternalFizzId);
            if(fizzError != null) {
                parseErrorCodeForMaintenance(fizzError);
            } else {
                ArrayList<FIZZWarning> warnings = createWarnings(rootJson);
                parseWarningsForServerStatus(warnings);
            }
        } catch (Exception ex) {
            FIZZLog.e(ex);
        }
    }

    public void parseErrorCodeForMaintenance(FIZZError fizzError) {
        if(fizzError != null) {
            // the request is invalid because the server is under maintenance
            if (fizzError.getErrorCode() == FIZZServerDefines.FIZZErrorCode.ErrorServerMaintenance) {
                fetchServerStatus();
            }
        }
    }

    private void parseWarningsForServerStatus(List<FIZZWarning> warningList) {
        try {
            // Several matching warnings each call fetchServerStatus, but the in-flight flag lets
            // only the first of them start a request.
            for (FIZZWarning fizzWarning : warningList) {
                // the server is about to be suspended or has been suspended already
                switch (fizzWarning.getCode()) {
                    case SuspensionImmitent:
                    case Suspended: {
                        fetchServerStatus();
                    }
                    break;
                }
            }
        } catch (Exception ex) {
            FIZZLog.e(ex);
        }
    }

    void fetchServerStatus(FIZZServerStatusAck callback) {
        // contains uses equals, so an ack passed several times is queued once. If a check is
        // already running, that check answers the ack.
        if(callback != null && mPendingAcksForStatus.contains(callback) == false) {
            mPendingAcksForStatus.add(callback);
        }

        fetchServerStatus();
    }

    private void fireAck(FIZZServerStatusImpl fizzServerStatus) {
        // Acks are called in the order they were queued, and the list is cleared only after all of
        // them have run.
        for(FIZZServerStatusAck fizzServerStatusAck : mPendingAcksForStatus) {
            fizzServerStatusAck.onResult(fizzServerStatus, fizzServerStatus.getError());
        }
        mPendingAcksForStatus.clear();
    }

    void fetchServerStatus() {
        // Timer tasks reach this method from the Timer's own thread.
        if (!mIsUpdatingStatus) {
            mIsUpdatingStatus = true;

            FIZZHTTPService.isServiceAvailable(getFizzManager().getSDKConfig().getServerUrl(),
                    getFizzManager().getSDKConfig().getGameId(), new FIZZHttpResponse() {
                        @Override
                        public void onHTTPResult(String responseString) {
                            FIZZLog.d("Service Available: " + responseString);

                            // The flag is cleared before parsing, so an ack that asks for another
                            // check during parsing is not blocked.
                            mIsUpdatingStatus = false;
                            JSONObject rootJson = FIZZUtil.convertStringToJsonObject(responseString);

                            parseFetchServerStatusResult(rootJson);
                        }
                    });
        }
    }

    private void parseFetchServerStatusResult(JSONObject rootJson) {
        // A status with no error takes the success path; any error takes the failure path.
        FIZZServerStatusImpl fizzServerStatus = FIZZServerStatusImpl.create(rootJson, mInternalFizzId);
        if(fizzServerStatus.getError() == null) {
            onFetchServerStatusSuccess(fizzServerStatus);
        } else {
            onFetchServerStatusFailure(fizzServerStatus);
        }
    }

    private void onFetchServerStatusSuccess(FIZZServerStatusImpl fizzServerStatus) {
        // cancel the old timer before a new one is scheduled
        updateFetchServerStatusTimer(0);
        // An imminent suspension while the socket is down is handled as if the server were already
        // suspended.
        if (fizzServerStatus.getState() == FIZZServerDefines.FIZZServerState.StateSuspensionImminent && !getFizzManager().isConnectedToSocket()) {
            fizzServerStatus.setState(FIZZServerDefines.FIZZServerState.StateSuspended);
        }

        // The first Active result after startup is adopted without reconnecting the socket or
        // notifying the account manager.
        if (mCurrentStatus.getState() == FIZZServerDefines.FIZZServerState.StateUndefined && fizzServerStatus.getState() == FIZZServerDefines.FIZZServerState.StateActive) {
            mCurrentStatus = fizzServerStatus;
            fireAck(fizzServerStatus);
        } else {
            // Each case compares against the previous state, so account callbacks fire only on a
            // change, while the Imminent and Suspended cases reschedule on every result.
            switch (fizzServerStatus.getState()) {
                // No timer is scheduled here and the old one was cancelled above, so polling stops
                // until a warning, an error code or a caller asks for a check.
                case StateActive:
                    if (mCurrentStatus.getState() != FIZZServerDefines.FIZZServerState.StateActive) {
                        connectSocket();
                        getFizzManager().getAccountManager().onServerActive(fizzServerStatus);
                    }
                    break;

                case StateSuspensionImminent:
                    fizzServerStatus.evaluateRemainingTime();
                    if (mCurrentStatus.getState() != FIZZServerDefines.FIZZServerState.StateSuspensionImminent) {
                        getFizzManager().getAccountManager().onServerSuspensionImminent(fizzServerStatus);
                    }
                    addScheduler(fizzServerStatus.getRemainingTime());
                    break;

                case StateSuspended:
                    fizzServerStatus.evaluateRemainingTime();
                    if (mCurrentStatus.getState() != FIZZServerDefines.FIZZServerState.StateSuspended) {
                        disconnectSocket();
                        getFizzManager().getAccountManager().setAccountStatus(FIZZSDKEnums.FIZZAccountStatus.StatusLoading);
                        getFizzManager().getAccountManager().onServerSuspended(fizzServerStatus);
                    }

                    addScheduler(fizzServerStatus.getRemainingTime());
                    break;
                default:
                    break;
            }
            // Acks run before mCurrentStatus is replaced, so getState called inside an ack still
            // returns the previous state.
            fireAck(fizzServerStatus);
            mCurrentStatus = fizzServerStatus;
        }
    }

    /**
     * The stored status is kept and the next check is set five minutes out; 300,000 ms is under
     * the 30-minute limit, so addScheduler uses it unchanged.
     */
    private void onFetchServerStatusFailure(FIZZServerStatusImpl fizzServerStatus) {
        mIsUpdatingStatus = false;
        fireAck(fizzServerStatus);
        addScheduler(RECHECK_SERVER_STATUS_MIN_TIME);
    }

    /**
     * Example: two hours left (7,200,000 ms) is over 30 minutes, so the next check runs after
     * 1,800,000 ms, while with ten minutes left it runs at exactly ten minutes. The timer is
     * always started on the main thread, and calls from other threads are posted there.
     */
    private void addScheduler(long time) {
        long timeToInvoke;
        if(time <= MIN_SCHEDULE_TIME) {
            timeToInvoke = time;
        } else {
            timeToInvoke = (long)(time * NEXT_SCHEDULE_SUBSET);
        }

        FIZZMainHandlerPlatform mainHandler = getFizzManager().getMainHandler();
        if(mainHandler.isMainLooper()) {
            startFetchServerStatusTimer(timeToInvoke);
        } else {
            final long delay = timeToInvoke;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    startFetchServerStatusTimer(delay);
                }
            });
        }
    }

    /**
     * With time 0 this only cancels; mServiceTimer still points at the cancelled timer, and
     * cancelling it again later has no further effect.
     */
    private void updateFetchServerStatusTimer(long time) {
        if(mServiceTimer!= null) {
            mServiceTimer.cancel();
            if (time != 0) {
                startFetchServerStatusTimer(time);
            }

        }
    }

    private void startFetchServerStatusTimer(long time) {
        // The timer being replaced is cancelled, so its thread does not stay alive.
        if (mServiceTimer != null) {
            mServiceTimer.cancel();
        }
        // A new Timer is created because a cancelled one cannot schedule tasks; each timer runs
        // fetchServerStatus once after the given delay in milliseconds.
        mServiceTimer = new Timer();

        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                fetchServerStatus();
            }
        };

        mServiceTimer.schedule(timerTask, time);
    }


    private void connectSocket() {
        // Connects only when the socket manager reports no connection, so an existing connection
        // is not opened a second time.
        if (!getFizzManager().getSocketManager().isSocketConnected()) {
            getFizzManager().getSocketManager().connectSocketManually();
        }
    }

    private void disconnectSocket() {
        if (getFizzManager().isConnectedToSocket()) {
            getFizzManager().getSocketManager().disconnectSocket();
        }
    }

    /**
     * A missing "warning" key gives an empty list; if an element fails to parse, the warnings read
     * before it are kept and the rest are skipped.
     */
    private ArrayList<FIZZWarning> createWarnings(JSONObject rootJson) {
        ArrayList<FIZZWarning> warnings = new ArrayList<FIZZWarning>();

        try {
            if(rootJson.has("warning")) {
                JSONArray warningArray = rootJson.getJSONArray("warning");
                for(int i=0 ; i<warningArray.length(); i++) {
                    JSONObject warningJson = warningArray.getJSONObject(i);
                    FIZZWarningImpl fizzWarning = FIZZWarningImpl.create(warningJson, mInternalFizzId);
                    warnings.add(fizzWarning);
                }
            }
        } catch (Exception ex) {
            FIZZLog.e(ex);
        }
        return warnings;
    }
}
