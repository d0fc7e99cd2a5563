/*
 * Checks that the RoboRover screen's edge detection toggle and trim seek bar show the robot's
 * states, set them when used, and follow a macro played by voice. The seek bar's progress is the
 * trim minus one: trim 4 shows 3, trim 2 shows 1. A second test plays a macro, leaves the screen,
 * and checks that its later commands and state changes never happen.
 */
package com.cyvetro.roboremoteblue.fragments.robots;

import static com.cyvetro.roboremoteblue.fragments.robots.RemoteScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyvetro.roboremote.robots.XRoboRover;
import com.cyvetro.roboremoteblue.CommandRecord;
import com.cyvetro.roboremoteblue.R;
import com.cyvetro.roboremoteblue.utils.GSonUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class XRoboRoverFragmentTest {
	@After
	public void tearDown() throws Exception {
		RemoteScreen.finish();
	}


	@Test
	public void edgeDetectionAndTrimSetShowAndFollowTheirStates() throws Exception {
		RemoteScreen app = new RemoteScreen();
		XRoboRover rover = app.open(XRoboRover.class);
		// States set after the screen opened must still reach the toggle's text and the seek bar.
		rover.getStateFactoryByTag("EdgeDetection").create("true").execute();
		rover.getStateFactoryByTag("Trim").create("4").execute();
		TextView edge = (TextView) app.view(R.id.edge_detection);
		SeekBar trim = (SeekBar) app.button("Trim");
		assertEquals(app.activity.getString(R.string.edge_detection_on), edge.getText().toString());
		assertEquals(3, trim.getProgress());

		app.click(R.id.edge_detection);
		assertFalse(rover.isEdgeDetection());
		assertEquals(app.activity.getString(R.string.edge_detection_off), edge.getText().toString());
		// One step right moves progress from 3 to 4, so trim becomes 5, shown in the label and as
		// "trim 5".
		trim.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		assertEquals(5, rover.getTrim());
		assertEquals(app.activity.getString(R.string.trim_level_5), app.label());
		assertEquals(app.activity.getString(R.string.trim) + " 5", ((TextView) app.button("TrimLevel")).getText());

		app.clips.clear();
		// With trim 5 and edge detection off, the clip MoveForward hands over must contain
		// "_5_FWwithoutAvoid_".
		app.button("MoveForward").dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertTrue(app.clips.peek(), app.clips.peek().contains("_5_FWwithoutAvoid_"));

		// Trim 2 at once and edge detection on after 100 ms; waiting for the last record means
		// both ran.
		GSonUtils.SaveJSON(app.activity, rover.getDirectoryName(), "Careful", Arrays.asList(
				new CommandRecord(1, "Trim:2", 0), new CommandRecord(1, "EdgeDetection:true", 100)));
		app.say("careful");
		waitFor(() -> rover.isEdgeDetection());
		assertEquals(2, rover.getTrim());
		assertEquals(1, trim.getProgress());
		assertEquals(app.activity.getString(R.string.edge_detection_on), edge.getText().toString());
	}

	@Test
	public void leavingTheScreenStopsItsMacroAndItsStateUpdates() throws Exception {
		RemoteScreen app = new RemoteScreen();
		XRoboRover rover = app.open(XRoboRover.class);
		rover.getStateFactoryByTag("Trim").create("4").execute();
		// Light goes at 0 ms; the Trim change and MoveForward wait 300 and 400 ms.
		GSonUtils.SaveJSON(app.activity, rover.getDirectoryName(), "Later", Arrays.asList(
				new CommandRecord(0, "Light", 0), new CommandRecord(1, "Trim:2", 300),
				new CommandRecord(0, "MoveForward", 400)));
		app.click(R.id.button_macro_list);
		app.macroRow("Later").findViewById(R.id.tableitem_macro_buttonPlay).performClick();
		// Only Light is sent before the screen is left.
		waitFor(() -> !app.clips.isEmpty());
		// Two back presses leave the rover screen, as the assertion checks.
		app.activity.onBackPressed();
		app.activity.onBackPressed();
		RemoteScreen.idle();
		assertFalse(app.current() instanceof XRoboRoverFragment);

		app.clips.clear();
		// Sleeps past both later record times: no clip may arrive and trim must stay 4.
		Thread.sleep(600);
		RemoteScreen.idle();
		assertTrue(app.clips.isEmpty());
		assertEquals(4, rover.getTrim());
	}
}
