/*
 * Shows a full-screen dialog holding a WebView with a centered spinner, posts a user token and
 * callback URL to an account page, and reports the outcome to a listener. create stores the
 * listener, the three URL setters must run before a show method, and showRegisterView or
 * showLoginView builds the layout, which fills mWebView and mProgressbar, and then the dialog. The
 * inner web client checks each navigation: the callback URL with a token completes, the
 * back-button URL cancels, and the browser URL opens outside the app. A user cancel of the dialog
 * also reaches the listener as a cancel.
 */
package com.syravel.sdk.platform;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.common.FIZZUtil;
import com.syravel.sdk.core.sdkinterface.FIZZSDKEnums;
import com.syravel.sdk.platform.view.FizzDialog;

public class FIZZDialogPlatform implements DialogInterface.OnCancelListener
{
	/**
	 * These three URLs are matched by substring against every navigation in
	 * FizzAccountWebViewClient.
	 */
	private String mCallbackUrl = "";
	private String mBackBtnUrl = "";
	private String mBrowserUrl = "";
	private FizzDialog mDialog;
	private WebView mWebView;
	private ProgressBar mProgressbar;
	private FIZZDialogPlatformListener mDelegate;

	private FIZZDialogPlatform()
	{
	}

	public static FIZZDialogPlatform create(FIZZDialogPlatformListener delegate)
	{
		FIZZDialogPlatform dialogPlatform = new FIZZDialogPlatform();
		dialogPlatform.init(delegate);
		return dialogPlatform;
	}

	private void init(FIZZDialogPlatformListener delegate)
	{
		mDelegate = delegate;
	}

	public void setCallbackUrl(String callbackUrl)
	{
		mCallbackUrl = callbackUrl;
	}

	public void setBackBtnUrl(String backBtnUrl)
	{
		mBackBtnUrl = backBtnUrl;
	}

	public void setBrowserUrl(String browserUrl)
	{
		mBrowserUrl = browserUrl;
	}

	private float convertDpToPixel(float dp, Context context)
	{
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// Scales dp by densityDpi over the 160 dpi baseline: 40 dp on a 480 dpi screen gives 3 ×
		// 40 = 120 px.
		return metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT * dp;
	}

	@SuppressLint("SetJavaScriptEnabled")
	private RelativeLayout getLayout(Context context)
	{
		RelativeLayout relationLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		webViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		relationLayout.setLayoutParams(rlParams);

		// Remote debugging of web content is turned on only on API 19 and up, and only when the
		// app is built debuggable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			if ((0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)))
			{
				WebView.setWebContentsDebuggingEnabled(true);
			}
		}

		// Kept in fields because the show methods and the web client use them after the layout is
		// built; each call replaces the previous view.
		mWebView = new WebView(context);
		mWebView.setLayoutParams(webViewParams);
		mWebView.getSettings().setJavaScriptEnabled(true);
		relationLayout.addView(mWebView);

		mProgressbar = new ProgressBar(context);

		// A 40 dp square spinner, centered and added after the WebView so it draws on top of it.
		int progressBarSize = (int) convertDpToPixel(40, context);
		RelativeLayout.LayoutParams progressbarLayoutParams = new RelativeLayout.LayoutParams(progressBarSize, progressBarSize);
		progressbarLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		mProgressbar.setLayoutParams(progressbarLayoutParams);
		relationLayout.addView(mProgressbar);
		return relationLayout;
	}

	private FizzDialog getDialog(Context context, RelativeLayout rootView)
	{
		FizzDialog dialog = new FizzDialog(context);

		// requestWindowFeature must come before setContentView, or Android throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		if(dialog.getWindow()!=null) {
			dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
		dialog.setContentView(rootView);
		dialog.setCancelable(true);

		// Copies the current window attributes so that only width and height change, to fill the
		// screen.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		dialog.getWindow().setAttributes(lp);
		// Only a user cancel such as a back press reaches onCancel; the dismiss calls in the web
		// client do not, so they report the cancel themselves.
		dialog.setOnCancelListener(this);
		return dialog;
	}

	private byte[] getPostUrlParams(String token)
	{
		// Form body posted to the account page: the token plus the callback URL that
		// shouldOverrideUrlLoading later watches for, turned into bytes by FIZZUtil.getBytes.
		return FIZZUtil.getBytes("token=" + token + "&callback_url=" + mCallbackUrl, "BASE64");
	}

	/**
	 * Each call builds a fresh layout and dialog, replacing the fields; the StatusRegister given
	 * to the client is what the listener receives with the token. The null check only guards the
	 * show, and the dialog is returned either way.
	 */
	public FizzDialog showRegisterView(FIZZContextPlatform fizzContext, String registrationUrl, String userToken)
	{
		RelativeLayout rootLayout = getLayout(fizzContext.getContext());
		mDialog = getDialog(fizzContext.getContext(), rootLayout);

		if (mWebView != null && mDialog != null)
		{
			mDialog.setType(FizzDialog.FIZZDialogType.TypeSignUp);
			mWebView.setWebViewClient(new FizzAccountWebViewClient(FIZZSDKEnums.FIZZAccountStatus.StatusRegister));
			mWebView.postUrl(registrationUrl, getPostUrlParams(userToken));
			mDialog.show();
		}
		return mDialog;
	}

	/**
	 * Same flow as showRegisterView, but marks the dialog as sign-in and reports StatusLogin.
	 */
	public FizzDialog showLoginView(FIZZContextPlatform fizzContext, String loginUrl, String userToken)
	{
		RelativeLayout rootLayout = getLayout(fizzContext.getContext());
		mDialog = getDialog(fizzContext.getContext(), rootLayout);

		if (mWebView != null && mDialog != null)
		{
			mDialog.setType(FizzDialog.FIZZDialogType.TypeSignIn);
			mWebView.setWebViewClient(new FizzAccountWebViewClient(FIZZSDKEnums.FIZZAccountStatus.StatusLogin));
			mWebView.postUrl(loginUrl, getPostUrlParams(userToken));
			mDialog.show();
		}
		return mDialog;
	}

	private void onCancelDialog()
	{
		if (mDelegate != null)
		{
			mDelegate.onCancelDialog();
		}
	}

	private void onCompleteDialog(String updatedToken, FIZZSDKEnums.FIZZAccountStatus accountStatus)
	{
		if (mDelegate != null)
		{
			mDelegate.onCompleteDialog(updatedToken, accountStatus);
		}
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		onCancelDialog();
	}

	private class FizzAccountWebViewClient extends WebViewClient
	{
		FIZZSDKEnums.FIZZAccountStatus mStatus;

		FizzAccountWebViewClient(FIZZSDKEnums.FIZZAccountStatus status)
		{
			mStatus = status;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView webview, String url)
		{
			// The callback URL carries the new token as a query parameter; with no token, or once
			// mDialog is cleared, nothing happens and the WebView loads the URL as usual.
			if (url.contains(mCallbackUrl))
			{
				Uri uri = Uri.parse(url);
				String token = uri.getQueryParameter("token");
				if (mDialog != null && token != null)
				{
					// The listener hears of success before the dialog closes, and clearing mDialog
					// makes later callback hits do nothing.
					onCompleteDialog(token, mStatus);
					mWebView.setVisibility(View.GONE);
					mWebView.stopLoading();
					mDialog.dismiss();
					mDialog = null;
				}
			}
			else if (url.contains(mBackBtnUrl))
			{
				// dismiss does not fire the cancel listener, so the cancel is reported by hand
				// after closing.
				mWebView.setVisibility(View.GONE);
				mWebView.stopLoading();
				mDialog.dismiss();
				mDialog = null;
				onCancelDialog();
			}
			else if (url.contains(mBrowserUrl))
			{
				try
				{
					String externalUrl = url.replaceFirst(mBrowserUrl, "http://");

					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(externalUrl));
					mDialog.getContext().startActivity(browserIntent);
				}
				catch (Exception ex)
				{
					FIZZLog.e(ex);
				}
				// Returning true keeps the WebView from loading the link itself, even when
				// starting the activity failed.
				return true;
			}
			return false;
		}

		/**
		 * Shows the spinner from the start of each page load until onPageFinished hides it.
		 */
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			if (mProgressbar != null)
			{
				mProgressbar.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			if (mProgressbar != null)
			{
				mProgressbar.setVisibility(View.GONE);
			}
		}
	}

	public interface FIZZDialogPlatformListener
	{
		void onCancelDialog();

		void onCompleteDialog(String token, FIZZSDKEnums.FIZZAccountStatus accountStatus);
	}

}
