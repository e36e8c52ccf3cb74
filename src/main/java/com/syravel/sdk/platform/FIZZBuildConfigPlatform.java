/*
 * Build constants: a service switch, the version name and the numeric version code.
 */
package com.syravel.sdk.platform;

public interface FIZZBuildConfigPlatform {
    public static final boolean IS_SERVICE_ENABLED = true;
    public static final String VERSION_NAME = "0.2.1";
    public static final int VERSION_CODE = 9;
}
