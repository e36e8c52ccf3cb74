/*
 * Holds one avatar preset and the full and thumbnail URLs derived from it. Both factories return
 * null for a null or empty preset. Otherwise update sets all three fields, and when only a preset
 * is given it builds the URL from the app meta.
 */
package com.syravel.sdk.core.models.appmeta;

import com.syravel.sdk.core.common.FIZZUtil;
import com.google.gson.annotations.SerializedName;

public class FIZZAvatarInfoImpl extends FIZZAvatarInfo {
    @SerializedName("avatarUrl")
    protected String mAvatarUrl = "";
    @SerializedName("avatarThumbUrl")
    protected String mAvatarThumbUrl = "";

    /**
     * Transient, so Gson writes only the two URLs and not the preset.
     */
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

    public static FIZZAvatarInfoImpl create(String avatarPreset, int internalFizzId) {
        FIZZAvatarInfoImpl info = null;
        if (!FIZZUtil.isEmptyOrNull(avatarPreset)) {
            info = new FIZZAvatarInfoImpl(internalFizzId);
            info.init(avatarPreset);
        }
        return info;
    }

    public static FIZZAvatarInfoImpl create(String avatarPreset, String avatarUrl, int internalFizzId) {
        FIZZAvatarInfoImpl info = null;
        if (!FIZZUtil.isEmptyOrNull(avatarPreset)) {
            info = new FIZZAvatarInfoImpl(internalFizzId);
            info.init(avatarPreset, avatarUrl);
        }
        return info;
    }

    private void init(String avatarPreset) {
        update(avatarPreset);
    }

    private void init(String avatarPreset, String avatarUrl) {
        update(avatarPreset, avatarUrl);
    }

    public void update(String avatarPreset) {
        if (!FIZZUtil.isEmptyOrNull(avatarPreset)) {
            // Uses the app meta that the manager holds, so that object's CDN and avatarUri should
            // already be parsed before the URL is built from them.
            FIZZAppMetaImpl appMetaImpl = (FIZZAppMetaImpl)getFizzManager().getAppMeta();
            String avatarUrl = appMetaImpl.getAvatarUriFromPreset(avatarPreset);
            update(avatarPreset, avatarUrl);
        }
    }

    public void update(String avatarPreset, String avatarUrl) {
        mAvatarPreset = avatarPreset;
        mAvatarUrl = avatarUrl;
        // The thumbnail inserts _thumb before the last dot, so x/y.png becomes x/y_thumb.png. The
        // URL is expected to contain a dot.
        int extensionsIndex = avatarUrl.lastIndexOf(".");
        mAvatarThumbUrl = avatarUrl.substring(0, extensionsIndex) + "_thumb" + avatarUrl.substring(extensionsIndex);
    }
}
