package com.cyvetro.headphoneconnection;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.provider.Settings;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/**
 * Does Unity's part for the headphone connection plug-in, and the phone's (headset, volume keys,
 * microphone, speaker), then prints what the plug-in logged and sent to Unity.
 * Run: mvn -B test -Dtest=HeadphoneExample
 */
@RunWith(RobolectricTestRunner.class)
public class HeadphoneExample {

	@Test
	public void run() throws Exception {
		// A played clip lasts 300 ms.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));

		// Unity sets its activity, then makes the plug-in and starts it.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = activity;
		UnityHeadphoneConnection plugin = new UnityHeadphoneConnection();
		plugin.start();

		// A headset is plugged in.
		activity.sendBroadcast(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 1));
		shadowOf(getMainLooper()).idle();

		// The volume keys set the media volume to 5; the system stores it in its settings.
		activity.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		// This is the kind of settings change the system makes; it leads the plug-in to read the
		// volume.
		activity.getContentResolver().notifyChange(Settings.System.getUriFor("volume_music_headset"), null);

		// The microphone hears code 42.
		CodeSignal.Microphone microphone = new CodeSignal.Microphone(CodeSignal.encode(42));
		ShadowAudioRecord.setSourceProvider(record -> microphone);
		// Waits up to 5 s for three Unity messages: headset, volume and code.
		for (int i = 0; i < 500 && ShadowLog.getLogsForTag("UnityPlayer").size() < 3; i++) {
			Thread.sleep(10);
		}

		// Unity asks for a command clip from the app's assets.
		plugin.playCommand("headphoneconnection/command.wav");
		// Runs the 300 ms clip to its end on the looper; the sleep lets the player thread finish.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
		Thread.sleep(300);
		// Stops the plug-in before the logs are printed.
		plugin.shutdown();

		// Only the Unity and plug-in tags are printed; other log lines are skipped.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.tag.equals("UnityPlayer")) {
				System.out.println("Unity received: " + item.msg);
			} else if (item.tag.equals("HeadphoneConnectionLib")) {
				System.out.println("plug-in:        " + item.msg);
			}
		}
	}
}
