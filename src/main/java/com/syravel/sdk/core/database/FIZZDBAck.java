package com.syravel.sdk.core.database;

/**
 * This interface is used to receive callback from DBHandler methods
 */

public interface FIZZDBAck {

    /**
     * Callback method for loadActionHistoryPageFromDBAsync
     * @param data Data result
     */
    void onResult(Object data);

}
