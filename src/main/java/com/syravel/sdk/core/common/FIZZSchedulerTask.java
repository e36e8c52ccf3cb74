/*
 * Callback interface with a single onUpdate method for scheduled work.
 */
package com.syravel.sdk.core.common;

public interface FIZZSchedulerTask {
    public void onUpdate();
}
