package com.cyvetro.roboremote.sound;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide flag for whether the audio dongle (seen as a headset) is plugged in. Listeners are
 * told only when the value really changes.
 */
public class DongleConnectionState {

	private boolean headsetConnected = false;
	private List<StateChangedListener> stateChangedListeners = new CopyOnWriteArrayList<DongleConnectionState.StateChangedListener>();
	
	private DongleConnectionState() {
	}

	public interface StateChangedListener{
		public void onChange();
	}
	static class DongleConnectionStateInstanceHolder {
		static DongleConnectionState instance = new DongleConnectionState();
	}

	public static DongleConnectionState getInstance() {
		return DongleConnectionStateInstanceHolder.instance;
	}

	public boolean isConnected(){
		
		Log.d("DongleConnectionState", "isConnected " + headsetConnected);
		return headsetConnected;
	}
	public void connect(){
		if(!this.isConnected()){
			headsetConnected = true; 
			changeEvent();
		}
	}
	public void disconnect(){
		if(this.isConnected()){
			headsetConnected = false;
			changeEvent();
		}
	}
	public void addStateChangesListener(StateChangedListener listener){
		stateChangedListeners.add(listener);
	}
	public void removeStateChangesListener(StateChangedListener listener){
		stateChangedListeners.remove(listener);
	}

	protected void changeEvent(){
		Log.d("DongleConnectionState", "changeEvent " + isConnected());

		// Listeners run on a new background thread, not the caller's thread, so onChange must not
		// touch the UI directly. The list is copied on write, so screens may add or remove
		// listeners meanwhile.
		new Thread(){
			@Override
			public void run() {
				for(StateChangedListener listener: stateChangedListeners){
					listener.onChange();
				}
			}
		}.start();
	}
}
