/*
 * Abstract request that carries one typed model; subclasses supply it through getModel.
 */
package com.syravel.sdk.core.socket.requests;

public abstract class FIZZDataModelRequest<ModelType> extends FIZZRequest<FIZZDataModelRequest<ModelType>> {

    protected FIZZDataModelRequest(int internalFizzId) { super(internalFizzId); }

    public abstract ModelType getModel();
}
