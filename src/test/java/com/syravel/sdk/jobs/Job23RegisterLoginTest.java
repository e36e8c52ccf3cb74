/*
 * Tests the register and login dialogs under Robolectric. Each show call opens a dialog holding a
 * WebView. signIn posts the form straight to the server's submit endpoint with redirects turned
 * off, then hands the redirect to the WebView's client as if the page had navigated there.
 * Registering turns the anonymous user into a named one with a new token. Logging in must return
 * that same token, and the back link must cancel the login dialog only.
 */
package com.syravel.sdk.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.syravel.sdk.BridgeTestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class Job23RegisterLoginTest extends BridgeTestSupport {
    /**
     * Passed to both show calls and sent with each form, so the server redirects to it with the
     * token.
     */
    private static final String CALLBACK = "https://game.example/signed-in";

    @Test
    public void registersLogsInAndCancels() throws Exception {
        assertEquals("", initialize("alice-token").error);
        awaitHeard("onSocketConnected", 1);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        assertTrue(bridge.isAnonymousUser());
        bridge.showRegisterView(activity, CALLBACK);
        String token = signIn("register", "nick=Dana&email=dana%40game.example");
        assertEquals(token, awaitHeard("onRegisterSuccess", 1).get(0).get(0));
        // Registration must issue a token other than the one used at initialization.
        assertFalse(token.equals("alice-token"));
        assertEquals("Dana", bridge.getUserNick());
        assertFalse(bridge.isAnonymousUser());

        bridge.showLoginView(activity, CALLBACK);
        // Logging in must give back the token that registration issued.
        assertEquals(token, signIn("login", "nick=dana"));
        assertEquals(token, awaitHeard("onLoginSuccess", 1).get(0).get(0));

        // The page's back link closes the dialog as a cancel.
        bridge.showLoginView(activity, CALLBACK);
        // Feeding the back address to the client stands in for a tap on the page's link, and only
        // the login cancel may fire.
        shadowOf(webView()).getWebViewClient().shouldOverrideUrlLoading(webView(), "fizzsdk://back");
        awaitHeard("onLoginCancel", 1);
        assertEquals(0, heard("onRegisterCancel").size());
    }

    /** Plays the user on the stand-in's form and hands the redirect to the dialog; returns the token. */
    private String signIn(String kind, String form) throws Exception {
        WebView webView = webView();
        HttpURLConnection http = (HttpURLConnection) new URL(serverUrl + "/api/sdk/v0.5/" + kind + "_form/submit")
                .openConnection();
        // Redirects are not followed, so the 302 status and the Location header stay readable.
        http.setInstanceFollowRedirects(false);
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            // The body is the form fields plus the URL-encoded callback, written as UTF-8.
            out.write((form + "&callback_url=" + URLEncoder.encode(CALLBACK, "UTF-8")).getBytes("UTF-8"));
        }
        assertEquals(302, http.getResponseCode());
        String location = http.getHeaderField("Location");
        // The dialog's WebView client receives the redirect the page would have followed.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, location);
        // Returns everything after the first "token=", which is six characters long; if the marker
        // were missing, indexOf's -1 would cut from index 5 instead.
        return location.substring(location.indexOf("token=") + 6);
    }

    private WebView webView() {
        // The latest dialog is the one opened by the most recent show call.
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /**
     * Depth-first search that returns the first WebView found, or null if the tree has none.
     */
    private static WebView find(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
