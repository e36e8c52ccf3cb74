/*
 * An abstract avatar entry that exposes a full image URL and a thumbnail URL.
 */
package com.syravel.sdk.core.models.appmeta;

import com.syravel.sdk.core.common.FIZZObject;

public abstract class FIZZAvatarInfo extends FIZZObject {

    protected FIZZAvatarInfo(int internalFizzId) {
        super(internalFizzId);
    }

    public abstract String getAvatarUrl();

    public abstract String getAvatarThumbUrl();

}
