/*
 * Hands out the socket event emitter for an internal id by delegating to
 * FIZZSocketServiceEventHandler.create, exposing it only through ISocketEventEmitter.
 */
package com.syravel.sdk.platform;

import com.syravel.sdk.core.socket.ISocketEventEmitter;
import com.syravel.sdk.platform.socket.FIZZSocketServiceEventHandler;

public class FIZZSocketEventHandlerPlatform
{
	public static ISocketEventEmitter getSocketEventHandler(int internalFizzId)
	{
		ISocketEventEmitter socketEventEmitter = FIZZSocketServiceEventHandler.create(internalFizzId);
		return socketEventEmitter;
	}
}
