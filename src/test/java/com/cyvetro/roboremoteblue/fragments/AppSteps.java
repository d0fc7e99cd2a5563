package com.cyvetro.roboremoteblue.fragments;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.cyvetro.roboremote.sound.DongleConnectionState;
import com.cyvetro.roboremoteblue.ConnectionManager;
import com.cyvetro.roboremoteblue.MainActivity;
import com.cyvetro.roboremoteblue.R;
import com.cyvetro.roboremote.robots.NullRobot;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

/**
 * Drives the app as a user does: start it, plug or pull the dongle, tap through to a robot.
 * The dongle state and the finder are process-wide, so every test starts unplugged and ends with
 * its activity destroyed (which unregisters the screens' listeners).
 */
final class AppSteps {
	/**
	 * Static so that finish() can tear down what start() built, and so tests can drive the
	 * lifecycle directly.
	 */
	static ActivityController<MainActivity> controller;

	static MainActivity start() {
		// The activity is built while unplugged, with no robot left in ConnectionManager from an
		// earlier test.
		plug(false);
		ConnectionManager.mRobot = NullRobot.getInstance();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		return controller.get();
	}

	static void finish() {
		if (controller != null) {
			// Lifecycle order: pause, stop, destroy. Nulling the controller makes a second
			// finish() only reset the plug and robot state.
			controller.pause().stop().destroy();
			controller = null;
		}
		plug(false);
		ConnectionManager.mRobot = NullRobot.getInstance();
	}

	/** What the headset receiver does on a plug broadcast; listeners hear it on another thread. */
	static void plug(boolean plugged) {
		if (plugged) {
			DongleConnectionState.getInstance().connect();
		} else {
			DongleConnectionState.getInstance().disconnect();
		}
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the app's worker threads post to the UI thread until the condition holds (5 s at most). */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		// 250 rounds × 20 ms gives the 5 s limit. The condition is checked once more after the
		// loop, so a timeout fails the test.
		for (int i = 0; i < 250 && !condition.call(); i++) {
			Thread.sleep(20);
			idle();
		}
		assertTrue(condition.call());
	}

	static Fragment current(MainActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	/** Taps the hint screen (the support library wraps a fragment's view, so the layout's root). */
	static void tapHint(MainActivity activity) {
		((View) activity.findViewById(R.id.tap_to_continue).getParent()).performClick();
		// Runs the transaction the tap posts.
		idle();
	}

	/** Plugs the dongle and taps the hint screen, which opens the robot picker. */
	static void openPicker(final MainActivity activity) throws Exception {
		plug(true);
		// The label shows only once the plug notification has reached the UI thread.
		waitFor(() -> activity.findViewById(R.id.tap_to_continue).isShown());
		tapHint(activity);
		waitFor(() -> activity.findViewById(R.id.robot_connect).isShown());
	}

	/** Taps connect on the picker's current robot and waits for its remote screen. */
	static void connect(final MainActivity activity, Class<? extends Fragment> remote) throws Exception {
		activity.findViewById(R.id.robot_connect).performClick();
		// The remote screen appears asynchronously after the tap, so the step waits for it.
		waitFor(() -> remote.isInstance(current(activity)));
	}
}
