/*
 * Static Android helpers that read device state through the context held by FIZZContextPlatform:
 * the UI language code, the full text of a bundled asset file, and whether an active network is
 * connected. The methods share no state and can be called in any order.
 */
package com.syravel.sdk.platform;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.syravel.sdk.core.common.FIZZLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;

public class FIZZUtilPlatform {
    public static String getCurrentDeviceLanguageCode(FIZZContextPlatform fizzContext) {
        Locale currentLoale = fizzContext.getContext().getResources().getConfiguration().locale;

        // The code is lowercased with the default locale, so the result is always in lowercase
        // form such as "en" or "zh".
        String language = currentLoale.getLanguage().toLowerCase(Locale.getDefault());

        // For Chinese on API 21 and later, the locale's script subtag is appended, so a
        // Traditional-script locale gives "zh-Hant". Other languages, and "zh" with no script,
        // come back as the bare code.
        if(language.equalsIgnoreCase("zh") && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
            String script = currentLoale.getScript();

            if(!com.syravel.sdk.core.common.FIZZUtil.isEmptyOrNull(script)){
                language = language + "-" + script;
            }
        }

        return language;
    }

    /**
     * Opens the named file from the app's assets and decodes it as UTF-8.
     */
    public static String readLocalizationFile(FIZZContextPlatform fizzContext, String fileName) {

        BufferedReader reader = null;
        StringBuffer jsonStr;

        try {

            reader = new BufferedReader(
                    new InputStreamReader(fizzContext.getContext().getAssets().open(fileName), "UTF-8"));

            // do reading, usually loop until end of file reading
            String mLine;
            jsonStr = new StringBuffer();
            // readLine strips line terminators, so lines are joined with no separator: a file
            // holding "a", a newline, then "b" yields "ab".
            while ((mLine = reader.readLine()) != null) {
                jsonStr.append(mLine);
            }

        } catch (IOException e) {
            // Any IOException, including a missing asset, makes the method return null rather than
            // partial text.
            jsonStr = null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    FIZZLog.e(e);
                }
            }
        }

        return jsonStr != null ? jsonStr.toString() : null;
    }

    public static boolean isConnectedToInternet(FIZZContextPlatform fizzContext){
        ConnectivityManager connectivityManager = (ConnectivityManager) fizzContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, which counts as not
        // connected.
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
        return isConnected;
    }
}
