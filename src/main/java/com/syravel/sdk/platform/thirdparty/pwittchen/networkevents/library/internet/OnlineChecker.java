/*
 * Declares one check call with no result, so any outcome travels elsewhere.
 */
package com.syravel.sdk.platform.thirdparty.pwittchen.networkevents.library.internet;

public interface OnlineChecker {
    void check();
}
