/*
 * Robolectric tests for UnityHeadphoneConnection, judged by what it sends to UnityPlayer, which
 * these tests read back from the log under the UnityPlayer tag. Each test counts every clip the
 * media player opens as a play lasting 100 ms. Each also builds an activity and makes it
 * UnityPlayer.currentActivity before the connection is made. Headset state comes from
 * ACTION_HEADSET_PLUG broadcasts, volume from settings change notices, and codes from a CodeSignal
 * microphone. Timed playback advances with the main looper plus short real sleeps.
 */
package com.cyvetro.headphoneconnection;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.provider.Settings;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class HeadphoneConnectionTest {

	private static final String CLIP = "headphoneconnection/command.wav";

	/**
	 * Number of clips opened so far, counted by the media info provider.
	 */
	private final AtomicInteger plays = new AtomicInteger();
	private Activity activity;
	private UnityHeadphoneConnection connection;

	@Before
	public void setUp() {
		// each clip opened counts as played; it lasts 100 ms
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			plays.incrementAndGet();
			return new ShadowMediaPlayer.MediaInfo(100, 0);
		});
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Set before the connection is constructed.
		UnityPlayer.currentActivity = activity;
		connection = new UnityHeadphoneConnection();
	}

	private List<String> unityMessages() {
		return ShadowLog.getLogsForTag("UnityPlayer").stream().map(item -> item.msg).collect(Collectors.toList());
	}

	private void plugHeadset(int state) {
		activity.sendBroadcast(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", state));
		// Runs the queued broadcast delivery on the main looper, so the state change is handled
		// before returning.
		shadowOf(getMainLooper()).idle();
	}

	/** Lets the clips play until n have been opened or the player is idle. */
	private void playUntil(int n) throws InterruptedException {
		// At most 200 rounds, each moving looper time 100 ms and sleeping 20 ms of real time. It
		// stops early once n clips have opened or playback has ended.
		for (int i = 0; i < 200 && plays.get() < n && connection.isPlaying(); i++) {
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	@Test
	public void headsetAndVolumeChangesAreSentToUnity() {
		plugHeadset(1);
		plugHeadset(0);
		activity.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		// The volume is reported when a settings change is noticed, and only if it differs from
		// the last value sent.
		activity.getContentResolver().notifyChange(Settings.System.getUriFor("volume_music_speaker"), null);
		// a settings change that leaves the volume as it was sends nothing
		activity.getContentResolver().notifyChange(Settings.System.getUriFor("volume_ring_speaker"), null);
		assertEquals(List.of("HeadphoneConnection.AudioRouteChanged(true)",
				"HeadphoneConnection.AudioRouteChanged(false)", "HeadphoneConnection.VolumeChanged(5.0)"),
				unityMessages());
	}

	@Test
	public void aCodeHeardByTheMicrophoneIsSentToUnityUntilStopped() throws Exception {
		// Code 42 as microphone samples, followed by silence.
		CodeSignal.Microphone microphone = new CodeSignal.Microphone(CodeSignal.encode(42));
		ShadowAudioRecord.setSourceProvider(record -> microphone);
		connection.start();
		// Waits up to about 5 s for the first message.
		for (int i = 0; i < 500 && unityMessages().isEmpty(); i++) {
			Thread.sleep(10);
		}
		connection.stop();
		// The read count taken at stop must not grow during the next 50 ms, which shows that
		// reading has ended.
		int reads = microphone.reads;
		Thread.sleep(50);
		assertEquals(List.of("HeadphoneConnection.EventReceived(42)"), unityMessages());
		assertFalse(connection.isRunning());
		assertEquals(reads, microphone.reads);
	}

	@Test
	public void commandsPlayWithAHeadsetRepeatedWithThePauseBetween() throws Exception {
		// Without a headset the command is not played at all.
		connection.playCommand(CLIP);
		assertEquals(0, plays.get());
		plugHeadset(1);
		connection.setCommandInterval(400);
		// Two plays with a 400 ms pause between them; the first starts at once.
		connection.playCommandWithRepeat(CLIP, 2);
		assertEquals(1, plays.get());
		// 100 ms of looper time plus 200 ms of real time is less than the 400 ms pause, so the
		// second play has not begun.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
		Thread.sleep(200);
		assertEquals(1, plays.get());
		// Waits as if for a third play to show that none comes: the count stops at 2 and the
		// player goes idle.
		playUntil(3);
		assertEquals(2, plays.get());
		assertFalse(connection.isPlaying());
	}

	@Test
	public void withDebugANegativeCountLoopsWithoutHeadsetUntilStopped() throws Exception {
		connection.setDebugEnabled(true);
		// A count of -1 repeats without end, and debug mode lets it play with no headset plugged.
		connection.playCommandWithRepeat(CLIP, -1);
		playUntil(3);
		connection.stopPlaying();
		// After stopPlaying, waiting for a fourth play finds the player idle and the count still
		// at 3.
		playUntil(4);
		assertEquals(3, plays.get());
		assertFalse(connection.isPlaying());
	}

	@Test
	public void aLoopedClipThatCannotBeOpenedEnds() {
		plugHeadset(1);
		// A clip that cannot be opened plays nothing, and the endless loop leaves the player idle
		// instead of busy.
		connection.playCommandWithRepeat("headphoneconnection/missing.wav", -1);
		assertEquals(0, plays.get());
		assertFalse(connection.isPlaying());
	}
}
