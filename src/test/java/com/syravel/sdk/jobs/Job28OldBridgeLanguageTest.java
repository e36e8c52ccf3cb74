/*
 * Runs under a French locale and checks that the legacy bridge reports the device language code
 * and detects the language of a text. A text that is too short to detect falls back to the device
 * language. Simplified and Traditional Chinese map to distinct codes that depend on the script
 * subtag.
 */
package com.syravel.sdk.jobs;

import static org.junit.Assert.assertEquals;

import com.syravel.sdk.BridgeTestSupport;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import fizz.io.unitysdk.bridge.FIZZUnityBridge;

@Config(qualifiers = "fr")
public class Job28OldBridgeLanguageTest extends BridgeTestSupport {
    @Test
    public void tellsTheDeviceLanguageAndATextsLanguage() {
        FIZZUnityBridge old = FIZZUnityBridge.getInstance();
        old.registerSocketEventCallback(new OldBridgeCallback(), app);

        assertEquals("fr", old.getCurrentDeviceLanguageCode());
        assertEquals("en", old.getTextLanguage("Hello, how are you doing today? I hope the weather is nice."));
        assertEquals("fr", old.getTextLanguage("Bonjour, comment allez-vous aujourd'hui ? J'espère qu'il fait beau."));
        assertEquals("fr", old.getTextLanguage("Hello")); // too short to detect: the device language

        // Changing the qualifiers mid-test switches the device locale, and the script subtag (Hans
        // or Hant) selects zh-CHS or zh-CHT.
        RuntimeEnvironment.setQualifiers("b+zh+Hans+CN");
        assertEquals("zh-CHS", old.getCurrentDeviceLanguageCode());
        RuntimeEnvironment.setQualifiers("b+zh+Hant+TW");
        assertEquals("zh-CHT", old.getCurrentDeviceLanguageCode());
    }
}
