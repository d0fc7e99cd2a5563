/*
 * Two-way audio link over the headset jack. On the outgoing side, playCommand and
 * playCommandWithRepeat hand asset file names to a CommandPlayer, but only when a headset-plug
 * broadcast has reported a headset or debug mode is on, and they can push music volume to maximum
 * first. On the incoming side, start opens an AudioRecord at 44.1 kHz mono 16-bit and runs
 * RecordThread, which decodes the samples with WWAudioDecode and passes the codes to the listener;
 * stop ends that thread and releases the recorder. The constructor registers a headset-plug
 * receiver and a settings observer, and shutdown unregisters them.
 */
package com.cyvetro.headphoneconnection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.provider.Settings;
import android.util.Log;

import java.util.ArrayList;

public class HeadphoneConnection {

	public static final String version = "1.8.1";
	
	private CommandPlayer player;
	private AudioManager audioManager;
	private Context context;
	private BroadcastReceiver receiver;
	private ContentObserver volumeObserver;
	/**
	 * Stays false until the receiver gets a headset-plug broadcast.
	 */
	private boolean headsetPluggedIn;
	/**
	 * Starts at 0, so the observer's first call reports any nonzero volume.
	 */
	private float lastVolume;
	private boolean debugEnabled;
	
	public interface HeadphoneListener {
		void onEventReceived(short eventCode);
		void onAudioRouteChange(boolean routeChanged);
		void onVolumeChange(float volume);
	}

	public HeadphoneListener headphoneListener = null;
	
	private short[] audioData =null;
	private AudioRecord audioRecord;
	private RecordThread recordThread = null;
	private boolean running;
	public boolean isConnected;
	
	// GLOBAL SETTINGS
	private boolean autoMaxVolume = true;
	
	private int audioSrc =  MediaRecorder.AudioSource.DEFAULT;
	private int sampleFreq = 44100;
	private int audioCh = AudioFormat.CHANNEL_CONFIGURATION_MONO;
	private int audioFmt = AudioFormat.ENCODING_PCM_16BIT;
	/**
	 * Computed at field initialization; for example, a minimum of 3584 bytes gives 1792 shorts,
	 * and start passes 1792*2 = 3584 bytes back to AudioRecord.
	 */
	private int minBufByteSize = AudioRecord.getMinBufferSize(sampleFreq, audioCh, audioFmt);
	private int bufSizeInShort = minBufByteSize / 2;
	
	
	public HeadphoneConnection(Context context, HeadphoneListener hl) {
		IntentFilter filter = new IntentFilter("android.intent.action.HEADSET_PLUG");
		headphoneListener = hl;
		this.context = context;
		
		player = new CommandPlayer(context);
		
		// check if headset is plugged in
		receiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context ctx, Intent i) {
				// The state extra defaults to 1, so a broadcast without it counts as plugged in;
				// any other value counts as unplugged.
				Log.d("HeadphoneConnectionLib", "Headset plugged in: " + i.getIntExtra("state", 1));
				headphoneListener.onAudioRouteChange(i.getIntExtra("state", 1) == 1);
				headsetPluggedIn = i.getIntExtra("state", 1)== 1;
			}
			
		};
		context.registerReceiver(receiver, filter);
		
		audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		
		// check if volume has changed
		volumeObserver = new ContentObserver(null) {
			
			@Override
			public void onChange(boolean selfChange) {
				// The observer fires for any change under Settings.System, so this comparison
				// passes on only changes to the music stream volume.
				if(lastVolume != getVolume()) {
					Log.d("HeadphoneConnectionLib", "Volume changed: " + getVolume());
					headphoneListener.onVolumeChange(getVolume());
				}
				lastVolume = getVolume();
			}
			
		};
		context.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, volumeObserver);
		
		// Always true at this point, since autoSetVolumeToMax cannot run before the constructor
		// returns.
		if(autoMaxVolume) {
			setVolumeToMax();
		}
	}
	



	public void setVolumeToMax() 
	{
		setVolume(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
	}
	
	public void setVolume(int level)
	{
		// Skips the call when the level already matches; otherwise the music stream is set with
		// FLAG_VIBRATE.
		if(getVolume() != level) {
		     Log.d("HeadphoneConnectionLib", "Setting media volume to " +level);
		     audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, level, AudioManager.FLAG_VIBRATE);
		}
	}

   public void autoSetVolumeToMax(boolean maxSound)
   {
	   // Affects later playCommand calls only.
	   this.autoMaxVolume = maxSound;
   }
   
    public String getVersion(){
    	return HeadphoneConnection.version;
    }
	
	public void start()
	{
		if(!this.running){
			Log.d("HeadphoneConnectionLib", "Starting Headphone Connection lib v"+ getVersion());
			
			// The sample buffer is made once and reused across stop and start.
			if(this.audioData == null)
			{
				this.audioData = new short[this.bufSizeInShort];
			}
	
			this.audioRecord = new AudioRecord(this.audioSrc,this.sampleFreq,this.audioCh,this.audioFmt, bufSizeInShort*2);
			// start reading audio data in a new thread
			if(audioRecord!=null)
			{
				// If the recorder fails to initialize, it is released and no thread starts, but
				// running still becomes true, so stop later finds neither thread nor recorder.
				if ( this.audioRecord.getState() == AudioRecord.STATE_INITIALIZED)
				{
					this.audioRecord.startRecording();
					recordThread = new RecordThread() ;
					recordThread.start();
				} else {
					audioRecord.release();
					audioRecord = null;
				}
			}
	
			
			this.running = true;
		}
		else{
			Log.d("HeadphoneConnectionLib", "Headphone Connection lib v"+ getVersion() + " already started");
		}
	}

	public boolean isRunning(){
		return this.running;
	}
	
	public void stop()
	{
		if(this.running){
			Log.d("HeadphoneConnectionLib", "Stopping Headphone Connection lib");
			// The thread is asked to stop and joined before the recorder is stopped and released,
			// so its loop ends before the recorder goes away.
			if(recordThread != null)
			{
				recordThread.requestStop();
				try {
					recordThread.join();
					recordThread = null;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			if(audioRecord!=null)
			{
				audioRecord.stop();
				audioRecord.release();
			}
			this.running = false;
		}
		else{
			Log.d("HeadphoneConnectionLib", "Headphone Connection lib already stopped");
		}
	}
   
    public float getVolume()
    {
	   return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }
   
    public boolean isHeadsetPluggedIn()
    {
    	return headsetPluggedIn;
    }
    

	private class RecordThread extends Thread {

		/**
		 * Volatile so that a stop requested from another thread is seen by the loop.
		 */
		private volatile boolean isStopRequested = false;
		private WWAudioDecode decoder = new WWAudioDecode();
		private ArrayList<Short> codeBuf = new ArrayList<Short>();
		public RecordThread() {

		}

		public void run() {
			while (!isStopRequested){
				// Blocks until samples arrive; decodeAudio then scans the whole audioData array,
				// whatever count read returned.
				int bufferReadResult = HeadphoneConnection.this.audioRecord.read(HeadphoneConnection.this.audioData, 0,HeadphoneConnection.this.bufSizeInShort);
				if(bufferReadResult>0)
				{
					// decode audio data to get the event code
					this.decoder.decodeAudio(audioData, codeBuf);
					if(this.codeBuf.size()>0)
					{
						// Only one code is delivered per read; any extra codes stay in codeBuf and
						// go out one per later read.
						short code = this.codeBuf.remove(0);
						if(headphoneListener != null) {
						   headphoneListener.onEventReceived(code);
					    }
					}
				}
			}
		}

		public void requestStop() {
			this.isStopRequested = true;
		}

	}
	
	public void playCommand(String wavFileName) {
		// Plays only when a headset has been reported or debug mode is on; otherwise the request
		// is just logged.
		if(isHeadsetPluggedIn()|| this.debugEnabled){
			if(autoMaxVolume) {
				setVolumeToMax();
			}
			player.playCommand(wavFileName);
		}
		else{
			Log.d("HeadphoneConnectionLib", "Not playing " +wavFileName+ " as headset is not plugged in");
		}
	}
	
	
	public void playCommandWithRepeat(String wavFileName, int repeat) {
		if(isHeadsetPluggedIn() || this.debugEnabled){
			if(autoMaxVolume) {
				setVolumeToMax();
			}
			// Repeat follows CommandPlayer's rules: negative loops, zero plays nothing.
			player.playCommand(wavFileName, repeat);
		}
		else{
			Log.d("HeadphoneConnectionLib", "Not playing " +wavFileName+ " as headset is not plugged in");
		}
	}
	
	/**
	 * <p>Sets the delay, in milliseconds, that follows each played command before the next queued one starts.</p>
	 */
	public void setCommandInterval(int ms) {
		player.setCommandInterval(ms);
	}
	
	
	public void stopPlaying() {
		Log.d("HeadphoneConnectionLib", "Stopping playing");
		player.stopPlaying();
	}
	
	public boolean isPlaying() {
		return player.isPlaying();
	}
	
	public void setDebugEnabled(boolean enabled) {
		this.debugEnabled = enabled;
	}
	
	/**
	 * Stops listening, then clears the play queue; the file now playing still finishes. Headset
	 * and volume changes are no longer reported.
	 */
	public void shutdown() {
		Log.d("HeadphoneConnectionLib", "Shutting down headphone connection");
		// Recording stops first, then the queue is cleared; the receiver check lets a second
		// shutdown skip the unregister calls.
		stop();
		stopPlaying();
		if(receiver != null) {
			context.unregisterReceiver(receiver);
			context.getContentResolver().unregisterContentObserver(volumeObserver);
			receiver = null;
		}
	}
}
