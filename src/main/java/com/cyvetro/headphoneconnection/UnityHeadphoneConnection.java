/*
 * Connects HeadphoneConnection to Unity. It uses UnityPlayer.currentActivity as the context and
 * forwards each listener event as a UnitySendMessage to the game object "HeadphoneConnection",
 * with the event code, route flag or volume turned into a string.
 */
package com.cyvetro.headphoneconnection;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class UnityHeadphoneConnection extends HeadphoneConnection {

	public UnityHeadphoneConnection() {
		super(UnityPlayer.currentActivity, new HeadphoneListener() {

			@Override
			public void onEventReceived(short eventCode) {
				Log.d("HeadphoneConnectionLib", "Received event" + eventCode);
				// Values are sent as plain strings: code 5 becomes "5", and a route flag of true
				// becomes "true".
				UnityPlayer.UnitySendMessage("HeadphoneConnection", "EventReceived", ""+eventCode);
			}

			@Override
			public void onAudioRouteChange(boolean routeChanged) {
				UnityPlayer.UnitySendMessage("HeadphoneConnection", "AudioRouteChanged", ""+routeChanged);
				
			}

			@Override
			public void onVolumeChange(float volume) {
				UnityPlayer.UnitySendMessage("HeadphoneConnection", "VolumeChanged", ""+volume);
				
			}
			
		});
	}

}
