package com.syravel.sdk.core.socket.requests.translation;

import com.syravel.sdk.core.sdkinterface.FIZZAck;

import org.json.JSONArray;

/**
 * Implementation of the {@link FIZZTranslateActionRequest} class.
 * <p>
 * This class handles the implementation details of Translate Action Request operations.
 */
public class FIZZTranslateActionRequestImpl extends FIZZTranslateActionRequest {

    /*************************** Private Variables ***************************/

    private JSONArray mActionsArrays;

    /*************************** Static Factory Method ***************************/

    /**
     * Static factory method to create and initialize a new Translate Action Request instance.
     *
     * @param actionsArrays The JSON array containing the list of actions
     * @param internalFizzId The unique identifier for internal tracking
     * @return A properly initialized Translate Action Request implementation
     */
    public static FIZZTranslateActionRequestImpl create(JSONArray actionsArrays, int internalFizzId) {
        // The array is stored as given, not copied, so later changes the caller makes to it are
        // visible through getActionsArrays.
        FIZZTranslateActionRequestImpl request = new FIZZTranslateActionRequestImpl(internalFizzId);
        request.init(actionsArrays);
        return request;
    }

    /*************************** Constructor ***************************/

    protected FIZZTranslateActionRequestImpl(int internalFizzId) {
        super(internalFizzId);
    }

    // Initializes the request with the actions array
    protected void init(JSONArray actionsArrays) {
        mActionsArrays = actionsArrays;
    }

    /*************************** Public Methods ***************************/

    public void setAck(FIZZAck<FIZZTranslateActionRequest> ack) {
        // The ack is typed to the base request class, so callbacks receive a
        // FIZZTranslateActionRequest.
        mAck = ack;
    }

    /**
     * Get the actions array.
     *
     * @return The JSON array containing actions
     */
    public JSONArray getActionsArrays() {
        // Null if create was given null; nothing here checks it.
        return mActionsArrays;
    }
}
