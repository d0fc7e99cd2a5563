/*
 * Plays asset sound files one after another through MediaPlayer. Requests append file names to a
 * queue, and if nothing is playing, playNext starts the head of the queue at once. Each completion
 * then schedules the next playNext on a Timer after interval_ms. A negative repeat count keeps the
 * last remaining entry in the queue so it replays until stopPlaying clears it. The queue and the
 * playing flag are shared by caller and timer threads and are guarded by this object's lock.
 */
package com.cyvetro.headphoneconnection;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class CommandPlayer {
	
	MediaPlayer mp = null;
	ArrayList<String> queue;
	boolean playing = false;
	/**
	 * When true, the final queued entry is not removed after it starts, so it replays after every
	 * completion.
	 */
	boolean repeatLastCommand = false;
    private int interval_ms = 100;
	private Context appContext;
	
	public CommandPlayer(Context context) {
		appContext = context;
		queue = new ArrayList<String>();
	}
	
	void playCommand(String f) {
		Log.d("HeadphoneConnectionLib", "PlayCommand called with " + f);
		repeatLastCommand = false;
		addToQueue(f);
	}
	
	/**
	 * A negative repeat queues one copy that loops, 0 queues nothing, and 3 queues three copies;
	 * because the flag is shared, it also changes how entries already queued are handled.
	 */
	void playCommand(String f, int repeat) {
		Log.d("HeadphoneConnectionLib", "PlayCommand called with " + f + " repeat " + repeat);
		
		if(repeat < 0){
			repeatLastCommand = true;
			addToQueue(f);
		}else{
			repeatLastCommand = false;
			for (int i = 0; i < repeat; i++) {
				addToQueue(f);
			}
		}
	}
	
	private synchronized void addToQueue(String f){
		queue.add(f);
		if(!playing) {
			playNext();
		}
	}

	private synchronized void playNext() {
		playing = true;
		
		// The previous player is always stopped and released before a new one is made, so at most
		// one exists.
		if (mp != null) {
			mp.stop();
			mp.release();
			mp = null;
		}
		
		if (queue.size() > 0) {
			String filename =  queue.get(0);
			// For example, with queue ["a"] and repeatLastCommand true, "a" is played but kept, so
			// each completion plays it again.
			if (!repeatLastCommand || queue.size() != 1) {
				queue.remove(0);
			}
			
			Log.d("HeadphoneConnectionLib", "Playing "+filename);
			try {
				mp = new MediaPlayer();
				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mediaPlayer) {
						// playing stays true during the gap, so addToQueue does not start a second
						// file while the timer waits.
						Timer timer = new Timer();
						timer.schedule(new TimerTask() { 
	                          @Override 
	                          public void run() {
	                        	  playNext();
	                          } 
	                        }, interval_ms);     
					}
				});
				
				// The file name is a path inside the app's assets.
				AssetFileDescriptor afd = appContext.getAssets().openFd(filename);
				try {
					mp.setDataSource(
							afd.getFileDescriptor(),
							afd.getStartOffset(),
							afd.getLength());
				} finally {
					afd.close();
				}
				
				mp.prepare();
				mp.setVolume(1, 1);
				mp.setLooping(false);
				mp.start();
			}
			catch (Exception e) {
				Log.e("HeadphoneConnectionLib", "Failed to pay "+ appContext.getAssets() + "/" +filename + "\n" + e.toString());
				// Moves on to the next file right away; for a repeating last item that fails, the
				// queue is first cleared so it is not retried forever.
				if(repeatLastCommand && queue.size() == 1){
					queue.clear();
				}
				playNext();
			}
		}
		else {
			// playing only becomes false when playNext finds the queue empty, which lets the next
			// addToQueue start playback again.
			playing = false;
		}
	}
	
	/**
	 * The file now playing still finishes, and the following playNext then finds the queue empty
	 * and clears playing.
	 */
	synchronized void stopPlaying() {
		queue.clear();
		repeatLastCommand = false;
	}
	
	synchronized boolean isPlaying() {
		return playing;
	}

	/**
	 * Not synchronized; the value is read each time a completion schedules the next file.
	 */
	public void setCommandInterval(int milliseconds) {
		this.interval_ms = milliseconds;
	}
}
