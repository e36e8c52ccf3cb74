/*
 * Connects the platform connectivity watcher to the account manager. create builds the handler,
 * and init then creates the platform object with this handler as its listener, so availability
 * changes reach the account manager for this object's fizz id. isConnectedToInternet needs init to
 * have run, because mHandlerPlatform is null until then.
 */
package com.syravel.sdk.core.common;

import com.syravel.sdk.platform.FIZZConnectivityHandlerPlatform;
import com.syravel.sdk.platform.FIZZContextPlatform;

public class FIZZConnectivityHandler extends FIZZObject
        implements FIZZConnectivityHandlerPlatform.FIZZConnectivityHandlerListener
{
    private FIZZConnectivityHandlerPlatform mHandlerPlatform;

    public static FIZZConnectivityHandler create(FIZZContextPlatform context, int internalFizzId) {
        FIZZConnectivityHandler handler = new FIZZConnectivityHandler(internalFizzId);
        handler.init(context);

        return handler;
    }

    public void init(FIZZContextPlatform context) {
        mHandlerPlatform = FIZZConnectivityHandlerPlatform.create(context, this);
    }

    public FIZZConnectivityHandler(int internalFizzId) {
        super(internalFizzId);
    }

    public boolean isConnectedToInternet() {
        return mHandlerPlatform.isConnectedToInternet();
    }

    // region "FIZZConnectivityHandlerListener" methods
    @Override
    public void onInternetConnectionUnavailable() {
        // The manager is looked up on each event, so the event goes to whichever manager is
        // registered for the id at that moment.
        getFizzManager().getAccountManager().onInternetConnectionUnavailable();
    }

    @Override
    public void onInternetConnectionAvailable() {
        getFizzManager().getAccountManager().onInternetConnectionAvailable();
    }
    // endregion
}
