/*
 * Lets SDK code post work to the Android main thread and check whether it is already on it; every
 * instance shares one static Handler bound to the main looper.
 */
package com.syravel.sdk.platform;

import android.os.Handler;
import android.os.Looper;

public class FIZZMainHandlerPlatform
{
	private static Handler mHandler = new Handler(Looper.getMainLooper());

	public static FIZZMainHandlerPlatform create()
	{
		return new FIZZMainHandlerPlatform();
	}

	private FIZZMainHandlerPlatform() {}

	public void post(Runnable runnable)
	{
		mHandler.post(runnable);
	}

	public boolean isMainLooper()
	{
		return Looper.myLooper() == Looper.getMainLooper();
	}
}
