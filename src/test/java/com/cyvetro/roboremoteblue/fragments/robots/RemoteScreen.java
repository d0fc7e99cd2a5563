package com.cyvetro.roboremoteblue.fragments.robots;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvetro.roboremote.robots.IRobot;
import com.cyvetro.roboremote.robots.IRobotCommand;
import com.cyvetro.roboremote.robots.NullRobot;
import com.cyvetro.roboremote.robots.XDongleRobot;
import com.cyvetro.roboremote.robots.XDongleRobotFinder;
import com.cyvetro.roboremote.sound.AudioQueuePlayer;
import com.cyvetro.roboremote.sound.DongleConnectionState;
import com.cyvetro.roboremoteblue.ConnectionManager;
import com.cyvetro.roboremoteblue.MainActivity;
import com.cyvetro.roboremoteblue.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Queue;
import java.util.function.BooleanSupplier;

/**
 * The app with the dongle plugged in, MainActivity started, and the clip player made to queue
 * every clip it is handed (in {@link #clips}) instead of playing it.
 */
class RemoteScreen {
	/**
	 * Static so that finish(), which runs after each test, can destroy the activity of the last
	 * screen built; only one screen lives at a time.
	 */
	private static ActivityController<MainActivity> controller;
	final MainActivity activity;
	final Queue<String> clips;

	@SuppressWarnings("unchecked")
	RemoteScreen() throws Exception {
		// The player is installed before the dongle connects and the activity starts, so anything
		// that asks for the shared player from then on gets this one.
		AudioQueuePlayer player = install(true);
		Field fileNames = AudioQueuePlayer.class.getDeclaredField("fileNames");
		fileNames.setAccessible(true);
		// This is the player's own queue, so clearing it here empties what the player holds.
		clips = (Queue<String>) fileNames.get(player);

		DongleConnectionState.getInstance().connect();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		idle();
	}

	/** Makes a new player the shared one; a playing one queues every clip it is handed. */
	private static AudioQueuePlayer install(boolean playing) throws Exception {
		Constructor<AudioQueuePlayer> constructor = AudioQueuePlayer.class.getDeclaredConstructor();
		constructor.setAccessible(true);
		AudioQueuePlayer player = constructor.newInstance();
		Field soundIsPlaying = AudioQueuePlayer.class.getDeclaredField("soundIsPlaying");
		soundIsPlaying.setAccessible(true);
		soundIsPlaying.setBoolean(player, playing);
		// The shared instance sits in a static field of the nested holder class; setting that
		// field swaps it.
		Field instance = Class.forName(AudioQueuePlayer.class.getName() + "$AudioQueuePlayerInstanceHolder")
				.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, player);
		return player;
	}

	/** Destroys the activity, pulls the dongle and puts a fresh player back, for the next test. */
	static void finish() throws Exception {
		// Null when no screen was built since the last finish, or setup threw before it was
		// assigned.
		if (controller != null)
			controller.pause().stop().destroy();
		controller = null;
		DongleConnectionState.getInstance().disconnect();
		ConnectionManager.mRobot = NullRobot.getInstance();
		// A player not marked playing, so the next test starts from a plain one.
		install(false);
	}

	/** Connects the robot of this class and opens its remote screen, as the picker does. */
	<T extends XDongleRobot> T open(Class<T> robotClass) {
		List<IRobot> robots = new ArrayList<IRobot>();
		XDongleRobotFinder.getInstance().findAllRobots(robots::addAll);
		T robot = null;
		// With no match, robot stays null and the transaction below throws NullPointerException;
		// with several matches, the last one found is used.
		for (IRobot r : robots)
			if (robotClass.isInstance(r))
				robot = robotClass.cast(r);
		ConnectionManager.mRobot = robot;
		activity.getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_container, robot.createFragment()).addToBackStack(null).commit();
		idle();
		return robot;
	}

	static void idle() {
		// Runs the main-looper tasks that are due now; delayed ones that are not yet due stay
		// queued.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper, while worker threads go on, until the condition holds (5 s at most). */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		idle();
		while (!condition.getAsBoolean()) {
			// Fails only after the condition has been seen false past the deadline.
			assertTrue("timed out", System.currentTimeMillis() < end);
			// The sleep lets worker threads progress; the idle after it runs what they posted to
			// the main thread.
			Thread.sleep(5);
			idle();
		}
	}

	Fragment current() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	View view(int id) {
		return activity.findViewById(id);
	}

	View button(String tag) {
		// Looks only inside the current fragment's view; gives null when no view there has this
		// tag.
		return current().getView().findViewWithTag(tag);
	}

	void click(int id) {
		view(id).performClick();
		idle();
	}

	String label() {
		return ((TextView) view(R.id.textView_BottomPanel_CommandName)).getText().toString();
	}

	/** The clips the command hands to the player when run on its own. */
	List<String> clipsOf(IRobotCommand command) {
		// Cleared before, so the list holds only this command's clips, and after, so the test's
		// next check starts empty.
		clips.clear();
		command.execute();
		List<String> list = new ArrayList<String>(clips);
		clips.clear();
		return list;
	}

	/** Macro panel "+": the panel closes and the remote screen records. */
	void startRecording() throws InterruptedException {
		click(R.id.button_macro_list);
		click(R.id.button_MacroPanelPlus);
		waitFor(() -> view(R.id.button_macro_stop) != null && view(R.id.button_macro_stop).isShown());
	}

	/** Types the name into the dialog the stop button opened and confirms it. */
	Dialog answerName(String name) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.dialog_textfield_edittext)).setText(name);
		dialog.findViewById(R.id.button_dialog_yes).performClick();
		idle();
		return dialog;
	}

	/** Opens the mic panel and has the recognizer hear these words. */
	void say(String... words) {
		click(R.id.button_mic);
		Bundle results = new Bundle();
		results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<String>(Arrays.asList(words)));
		// The recognizer here is the one the mic panel created when the mic button was clicked.
		ShadowSpeechRecognizer recognizer = Shadow.extract(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
		recognizer.triggerOnResults(results);
	}

	/** The open macro panel's row of this macro, scrolled into view. */
	View macroRow(String name) {
		ListView list = (ListView) view(R.id.listView_MacroPanel);
		int position = 0;
		// Adapter items are file names ending in ".json"; a name with no row runs past the end and
		// getItem throws.
		while (!list.getAdapter().getItem(position).equals(name + ".json"))
			position++;
		list.setSelection(position);
		idle();
		// Children exist only for visible rows, so the index is relative to the first visible one;
		// for example, position 7 with row 5 first gives child 2.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}
}
