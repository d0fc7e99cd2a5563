/*
 * Plays robot sound assets one at a time from a process-wide queue. play either starts a sound at
 * once or, while soundIsPlaying is set, appends its name to fileNames. Every way a sound ends
 * (MediaPlayer completion, the WAV stop timer, or an exception) reaches the private onCompletion.
 * That method waits 200 ms, clears the flag and starts the next queued name. WAV files are decoded
 * by hand and played through a static AudioTrack, and other files go through a MediaPlayer. The
 * flag and the queue are read and changed under the instance's monitor.
 */
package com.cyvetro.roboremote.sound;

import android.annotation.SuppressLint;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.util.Log;

import com.cyvetro.roboremoteblue.App;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Also acts as the completion listener of each MediaPlayer it creates, so a finished non-WAV sound
 * comes back through onCompletion(MediaPlayer).
 */
public class AudioQueuePlayer implements MediaPlayer.OnCompletionListener {
	
	/**
	 * Set in startPlay and cleared only by the delayed task in onCompletion; while it is true,
	 * play just enqueues.
	 */
	private boolean soundIsPlaying = false;
	Queue<String> fileNames = new LinkedList<String>(); 
	
	MediaPlayer mediaplayer = null;
	Equalizer eq = null;
	
	private AudioQueuePlayer(){}; 
	   
	/**
	 * The holder class is loaded on the first getInstance call, so the single instance is created
	 * lazily and exactly once under the class loader's locking.
	 */
	public static AudioQueuePlayer getInstance(){ 
		return AudioQueuePlayerInstanceHolder.instance;
	}
	public void play(String fileName){
		synchronized(this){
			if(soundIsPlaying){
				Log.d("AudioQueuePlayer", "play "+fileName); 
				fileNames.add(fileName);
			}else{
				startPlay(fileName);
			}
		}
	} 
	@Override
	public void onCompletion(MediaPlayer mp) { 
		onCompletion();
	} 
	/**
	 * Every path that ends a sound, including IO failures, comes here so the queue keeps draining.
	 * Each call creates a new Timer, which ends its thread once it has run.
	 */
	private void onCompletion(){
		Log.d("AudioQueuePlayer", "fileNames " + fileNames.size());

		// The 200 ms delay leaves a gap between sounds. The next queued name is started on the
		// timer's thread while holding the instance lock.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				timer.cancel();
				synchronized(AudioQueuePlayer.this){
					soundIsPlaying = false;
					if(fileNames.size() > 0){ 
						String fileName = fileNames.poll();
						startPlay(fileName);
					} 
				} 
			}
		}, 200);
	}
	private void startPlay(String fileName){
		synchronized(this){
			soundIsPlaying = true;	
			// The ".wav" test is case-sensitive, so any other name, ".WAV" included, goes to
			// MediaPlayer.
			if(fileName.endsWith(".wav")){
				playWav(fileName);
			}else{
				playMp3(fileName);
			} 
		}
	}

	@SuppressLint("NewApi") 
	private void playMp3(String fileName){
		try {
			// Only one MediaPlayer and its Equalizer are kept; the previous ones are released before
			// new ones are made.
			if(eq!=null){
				eq.release();
				eq = null;
			}
			if(mediaplayer!=null){
				mediaplayer.release();
				mediaplayer = null;
			} 
			mediaplayer = new MediaPlayer();
			try{
				// A failure to create the Equalizer is ignored, and the one that is created is
				// disabled, so playback never depends on it.
				eq = new Equalizer(0, mediaplayer.getAudioSessionId());
				eq.setEnabled(false);
			}catch(Exception e){

			}	 
			mediaplayer.setOnCompletionListener(this);
			
			AssetFileDescriptor afd = App.getContext().getAssets().openFd("robotsounds/" + fileName);
			mediaplayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();

			mediaplayer.prepare();
			mediaplayer.setVolume(1, 1);
			mediaplayer.start(); 
		} catch (IOException e) {
			Log.d("AudioQueuePlayer", "IOException " + fileName, e);
			// Routing the failure through onCompletion clears soundIsPlaying after the delay;
			// without it, every later play call would only enqueue.
			onCompletion();
		}
	} 
	
	private void playWav(String fileName){
		try {
			AssetManager am = App.getContext().getAssets();
			InputStream fin = am.open("robotsounds/"+fileName);

			byte[] subchunk1SizeBytes = new byte[4];
			byte[] subchunk1SizeBytesBE = new byte[4];

			// Skipping 16 bytes passes the RIFF id, RIFF size, WAVE id and fmt id of a standard
			// WAV header, landing on the fmt chunk size field.
			fin.skip(16);
			fin.read(subchunk1SizeBytes,0,4);

			// The size field is little-endian. Reversing it lets ByteBuffer's big-endian getInt
			// read it, so bytes 10 00 00 00 give 16.
			subchunk1SizeBytesBE[0] = subchunk1SizeBytes[3];
			subchunk1SizeBytesBE[1] = subchunk1SizeBytes[2];
			subchunk1SizeBytesBE[2] = subchunk1SizeBytes[1];
			subchunk1SizeBytesBE[3] = subchunk1SizeBytes[0];

			ByteBuffer wrapped = ByteBuffer.wrap(subchunk1SizeBytesBE); // big-endian by default 
			// With a 16-byte fmt body, the following skip moves 16 + 12 = 28 bytes forward.
			int subchunk1Size = wrapped.getInt();
			// skip the rest of the header
			fin.skip(subchunk1Size+12);
			//for 44.1 khz stereo, each sample would contain 4 bytes
			int trackBufferSize = fin.available();

			// The bytes still available are taken as the audio data, and dividing by 4 bytes per
			// 16-bit stereo frame gives frames; for example, 88200 bytes give 22050 frames.
			int audioLength = trackBufferSize / 4; 

			byte[] buffer = new byte[trackBufferSize];

			AudioTrack at = new AudioTrack(AudioManager.STREAM_MUSIC, 44100,
					AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT,
					trackBufferSize, AudioTrack.MODE_STATIC);

			DataInputStream dis = new DataInputStream(fin);
			int i = 0;
			Timer timer = new Timer();

			// The timer starts before the data is written. Its delay is frames/44.1 ms plus 100,
			// so 22050 frames give 600 ms, after which the track is stopped, released and the
			// queue advanced.
			timer.schedule(new TimerTask() {

				@Override
				public void run() { 
					timer.cancel();
					at.stop();
					at.release();
					onCompletion();
				}
			}, (int)(audioLength/44.1)+100);

			// A MODE_STATIC track needs its data written before play(), so every chunk read here
			// is written first; this loop runs while the instance lock is held.
			while ((i = dis.read(buffer, 0, trackBufferSize)) > -1) {
				at.write(buffer, 0, i); 
			}

			// playing configured audiotrack
			at.play();
			dis.close();
			fin.close();
		} catch (Exception e){
			e.printStackTrace();	
			// Any failure, such as a missing asset, still advances the queue through onCompletion.
			onCompletion();
		} 
	} 
	
	
	static class AudioQueuePlayerInstanceHolder{
		static AudioQueuePlayer instance = new AudioQueuePlayer();
	} 
}
