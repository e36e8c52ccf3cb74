/*
 * Shows a web page in a full-screen, cancelable dialog by POSTing a token and callback URL to a
 * given address, then reports the outcome to FIZZUnityBridge under the caller's event name.
 * showWebView builds the layout, which creates the WebView and progress bar, then builds the
 * dialog, attaches the client, loads the page and shows the dialog. A navigation containing the
 * callback URL reports success with that URL. One containing the back link reports failure with an
 * empty string, and both close the dialog; cancelling it also reports failure. One shared instance
 * holds the views and callback settings, so each showWebView call replaces the previous ones.
 */
package fizz.io.unitysdk.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.syravel.sdk.core.common.FIZZUtil;

import fizz.io.unitysdk.bridge.FIZZUnityBridge;

public class FIZZWebView implements DialogInterface.OnCancelListener {
    private static String BACK_BTN_URL = "fizzsdk://back";

    private static FIZZWebView s_instance = new FIZZWebView();

    private Dialog mDialog;

    private WebView mWebView;
    private ProgressBar mProgressbar;

    /**
     * Set by showWebView and read by the client and onCancel; they keep the values from the most
     * recent call.
     */
    private String mCallbackUrl;
    private String mCallbackEventName;

    private class FizzAccountWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view,
                String url) {
            boolean ret = false;

            // The callback check runs first, so a URL containing both the callback URL and the
            // back link counts as success. Returning true stops the WebView from loading the
            // matched URL.
            if (url.contains(mCallbackUrl)) {
                FIZZUnityBridge.getInstance().onSocketRequestCompleted(mCallbackEventName, url, true);
                removeWebView();
                ret = true;
            } else if (url.contains(BACK_BTN_URL)) {
                FIZZUnityBridge.getInstance().onSocketRequestCompleted(mCallbackEventName, "", false);
                removeWebView();
                ret = true;
            }
            return ret;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (mProgressbar != null) {
                mProgressbar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (mProgressbar != null) {
                mProgressbar.setVisibility(View.GONE);
            }
        }
    }

    public static FIZZWebView getInstance() {
        return s_instance;
    }

    private float convertDpToPixel(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Scales by density relative to the 160 dpi baseline: 40 dp on a 480 dpi screen gives 40 ×
        // 3 = 120 px.
        float px = dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
        return px;
    }

    private RelativeLayout getLayout(Context context) {
        RelativeLayout relationLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        webViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        relationLayout.setLayoutParams(rlParams);

        // The debugging API exists only from KitKat on, and it is switched on only when the app is
        // built debuggable.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT &&
                (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE))) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        mWebView = new WebView(context);
        mWebView.setLayoutParams(webViewParams);
        mWebView.getSettings().setJavaScriptEnabled(true);
        relationLayout.addView(mWebView);

        // Added after the WebView so it draws on top, centred; the client shows it when a page
        // starts and hides it when one finishes.
        mProgressbar = new ProgressBar(context);
        final int progressBarSize = (int) convertDpToPixel(40, context);
        RelativeLayout.LayoutParams progressbarLayoutParams = new RelativeLayout.LayoutParams(progressBarSize, progressBarSize);
        progressbarLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        mProgressbar.setLayoutParams(progressbarLayoutParams);
        relationLayout.addView(mProgressbar);

        return relationLayout;
    }

    private Dialog getDialog(Context context, RelativeLayout rootView) {
        Dialog dialog = new Dialog(context);
        // Android requires window features to be requested before setContentView, so this order
        // must stay.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.setContentView(rootView);
        dialog.setCancelable(true);

        // Make the dialog cover the whole screen
        android.view.WindowManager.LayoutParams lp = new android.view.WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);

        // Back press or cancel reaches onCancel; the dismiss in removeWebView does not call this
        // listener, so each closing path reports through only one route.
        dialog.setOnCancelListener(this);
        return dialog;
    }

    private byte[] getPostUrlParams(String callbackUrl, String token) {
        // Builds a form body such as token=abc&callback_url=cb and turns it into bytes through
        // FIZZUtil.getBytes.
        String postStr = "token="+token+"&callback_url="+callbackUrl;
        return FIZZUtil.getBytes(postStr, "BASE64");
    }

    public void showWebView(Context context, String callbackEventName, String url, String callbackUrl, String token) {
        mCallbackUrl = callbackUrl;
        mCallbackEventName = callbackEventName;

        RelativeLayout rootLayout = getLayout(context);
        mDialog = getDialog(context, rootLayout);

        // getLayout has just assigned mWebView, so the client can only be attached after that
        // call.
        mWebView.setWebViewClient(new FizzAccountWebViewClient());

        if (mWebView != null && mDialog != null) {
            byte[] postString = getPostUrlParams(callbackUrl, token);
            // Sends the bytes as the body of a POST to url; navigations from this load pass
            // through the client above.
            mWebView.postUrl(url, postString);
            mDialog.show();
        }
    }

    public void removeWebView() {
        if (mDialog != null) {
            mDialog.dismiss();
            // Clearing the reference means a repeated call does nothing; the callback fields keep
            // their values.
            mDialog = null;
        }
    }

    /**
     * Reports failure with an empty payload and drops the reference, since a cancelled dialog is
     * also dismissed.
     */
    public void onCancel(DialogInterface dialog) {
        FIZZUnityBridge.getInstance().onSocketRequestCompleted(mCallbackEventName, "", false);
        mDialog = null;
    }
}
