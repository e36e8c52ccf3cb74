/*
 * The read-only contract for an application's metadata: its name and id, default nickname,
 * translation flag, avatar list and URI parts, public CDN value, developer metadata string, and
 * the permitted room settings and user limit.
 */
package com.syravel.sdk.core.models.appmeta;

import com.syravel.sdk.core.common.FIZZObject;

import java.util.ArrayList;

public abstract class FIZZAppMeta extends FIZZObject {

    FIZZAppMeta(int internalFizzId) {
        super(internalFizzId);
    }

    public abstract String getAppName();

    public abstract String getAppId();

    public abstract String getDefaultUserNick();

    public abstract ArrayList<String> getPermittedRoomSettings();

    public abstract boolean isTranslationEnabled();

    public abstract ArrayList<FIZZAvatarInfo> getAvatars();

    public abstract String getAvatarUri();

    public abstract String getPublicCDN();

    public abstract String getDevMeta();

    public abstract int getDefaultRoomUserLimit();

}
