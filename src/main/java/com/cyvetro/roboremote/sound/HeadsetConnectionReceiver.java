/*
 * Turns broadcasts that carry an int "state" extra into DongleConnectionState changes: a value of
 * 1 connects, and any other value disconnects.
 */
package com.cyvetro.roboremote.sound;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class HeadsetConnectionReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("DongleConnectionState", "onReceive");
		
		// Intents without the extra are ignored. Repeated identical states fire no listener event,
		// because connect and disconnect only act on a change.
		if(intent.hasExtra("state")){
			if(intent.getIntExtra("state", 0) == 1){
				DongleConnectionState.getInstance().connect();
			}else{
				DongleConnectionState.getInstance().disconnect();
			}
		}
	}

}
