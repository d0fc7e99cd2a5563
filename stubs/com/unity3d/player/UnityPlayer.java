package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for Unity's player, the host of the headphone connection plug-in, which is not built
 * here. It holds the activity Unity runs in and, in place of delivering a message to a Unity
 * object, logs it under the tag UnityPlayer as object.method(message).
 */
public class UnityPlayer {

	public static Activity currentActivity;

	public static void UnitySendMessage(String object, String method, String message) {
		Log.i("UnityPlayer", object + "." + method + "(" + message + ")");
	}
}
