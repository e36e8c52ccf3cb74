package com.syravel.sdk.core.models.appmeta;

import com.syravel.sdk.core.common.FIZZUtil;
import com.google.gson.annotations.SerializedName;

/**
 * Both URLs start as empty strings until update runs.
 */
public class FIZZAvatarInfoImpl extends FIZZAvatarInfo {
    @SerializedName("avatarUrl")
    protected String mAvatarUrl = "";
    @SerializedName("avatarThumbUrl")
    protected String mAvatarThumbUrl = "";

    private transient String mAvatarPreset;

    @Override
    public String getAvatarUrl() {
        return mAvatarUrl;
    }

    @Override
    public String getAvatarThumbUrl() {
        return mAvatarThumbUrl;
    }

    public String getAvatarPreset() {
        return mAvatarPreset;
    }

    protected FIZZAvatarInfoImpl(int internalFizzId) {
        super(internalFizzId);
    }

    /**
     * Returns null for a null or empty preset.
     */
    public static FIZZAvatarInfoImpl create(String avatarPresent, int internalFizzId) {
        FIZZAvatarInfoImpl info = null;
        if (!FIZZUtil.isEmptyOrNull(avatarPresent)) {
            info = new FIZZAvatarInfoImpl(internalFizzId);
            info.init(avatarPresent);
        }
        return info;
    }

    public static FIZZAvatarInfoImpl create(String avatarPresent, String avatarUrl, int internalFizzId) {
        FIZZAvatarInfoImpl info = null;
        if (!FIZZUtil.isEmptyOrNull(avatarPresent)) {
            info = new FIZZAvatarInfoImpl(internalFizzId);
            info.init(avatarPresent, avatarUrl);
        }
        return info;
    }

    private void init(String avatarPresent) {
        update(avatarPresent);
    }

    private void init(String avatarPresent, String avatarUrl) {
        update(avatarPresent, avatarUrl);
    }

    /**
     * The URL comes from the app meta held by the manager, not from the caller. Empty presets are
     * ignored.
     */
    public void update(String avatarPresent) {
        if (!FIZZUtil.isEmptyOrNull(avatarPresent)) {
            FIZZAppMetaImpl appMetaImpl = (FIZZAppMetaImpl)getFizzManager().getAppMeta();
            String avatarUrl = appMetaImpl.getAvatarUriFromPreset(avatarPresent);
            update(avatarPresent, avatarUrl);
        }
    }

    /**
     * The thumbnail inserts "_thumb" before the last dot, so "x/p.png" becomes "x/p_thumb.png". A
     * URL with no dot throws StringIndexOutOfBoundsException. A null URL throws
     * NullPointerException.
     */
    public void update(String avatarPresent, String avatarUrl) {
        mAvatarPreset = avatarPresent;
        mAvatarUrl = avatarUrl;
        int extensionsIndex = avatarUrl.lastIndexOf(".");
        mAvatarThumbUrl = avatarUrl.substring(0, extensionsIndex) + "_thumb" + avatarUrl.substring(extensionsIndex);
    }
}
