/*
 * Hides a specific event bus behind registration and event posting calls.
 */
package com.syravel.sdk.platform.thirdparty.pwittchen.networkevents.library;

public interface BusWrapper {
    void register(Object object);

    void unregister(Object object);

    void post(Object event);
}
