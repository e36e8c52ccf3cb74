package com.syravel.sdk.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.syravel.sdk.BridgeTestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import fizz.io.unitysdk.bridge.FIZZUnityBridge;

public class Job27OldBridgeWebViewTest extends BridgeTestSupport {
    @Test
    public void showsTheWebViewAndReportsHowItEnds() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FIZZUnityBridge old = FIZZUnityBridge.getInstance();
        old.registerSocketEventCallback(new OldBridgeCallback(), activity);
        String done = "fizzsdk://signed-in";

        old.showWebView("onLogin", serverUrl + "/api/sdk/v0.5/login_form", done, "alice-token");
        Dialog login = ShadowDialog.getLatestDialog();
        assertTrue(login.isShowing());
        WebView page = webView(login);
        // False means the WebView loads the URL itself, so a form submit inside the page does not
        // end the dialog.
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, serverUrl + "/api/sdk/v0.5/login_form/submit"));
        // The done URL still matches with a query string added, and the full URL, token included,
        // is what gets reported.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, done + "?token=t1"));
        assertEquals(Arrays.asList("onLogin", done + "?token=t1", true), awaitHeard("onSocketRequestDelegate", 1).get(0));
        assertFalse(login.isShowing());

        old.showWebView("onRegister", serverUrl + "/api/sdk/v0.5/register_form", done, "alice-token");
        Dialog register = ShadowDialog.getLatestDialog();
        page = webView(register);
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "fizzsdk://back"));
        // The second report is at index 1, and a back navigation reports an empty URL with the
        // flag set to false.
        assertEquals(Arrays.asList("onRegister", "", false), awaitHeard("onSocketRequestDelegate", 2).get(1));
        assertFalse(register.isShowing());

        old.showWebView("onRegister", serverUrl + "/api/sdk/v0.5/register_form", done, "alice-token");
        Dialog removed = ShadowDialog.getLatestDialog();
        assertTrue(removed.isShowing());
        old.removeWebView();
        assertFalse(removed.isShowing());
        // The count is still two, which shows that removeWebView closes the dialog without
        // reporting to the delegate.
        assertEquals(2, heard("onSocketRequestDelegate").size());
    }

    /**
     * Walks from the dialog's content view to its first child and then to that child's first
     * child. This relies on the WebView sitting inside a single wrapper view, so any other layout
     * fails the cast.
     */
    private static WebView webView(Dialog dialog) {
        ViewGroup content = dialog.findViewById(android.R.id.content);
        return (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }
}
