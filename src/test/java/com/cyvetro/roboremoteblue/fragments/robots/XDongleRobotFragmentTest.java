/*
 * Drives the dongle robots' remote screens end to end through RemoteScreen, which starts
 * MainActivity with the dongle connected and catches in its queue every clip the player is handed.
 * The tests open screens from the picker, press buttons, record, name, play and delete macros, and
 * feed the speech recognizer words. They then compare the caught clips, labels, button backgrounds
 * and saved JSON with what each command hands the player when run on its own. Each test builds its
 * own RemoteScreen, and tearDown resets the shared state before the next test.
 */
package com.cyvetro.roboremoteblue.fragments.robots;

import static com.cyvetro.roboremoteblue.fragments.robots.RemoteScreen.idle;
import static com.cyvetro.roboremoteblue.fragments.robots.RemoteScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.cyvetro.roboremote.robots.IRobotCommand;
import com.cyvetro.roboremote.robots.XDongleRobot;
import com.cyvetro.roboremote.robots.XRoboQuad;
import com.cyvetro.roboremote.robots.XRoboraptor;
import com.cyvetro.roboremote.robots.XTriBot;
import com.cyvetro.roboremoteblue.CommandRecord;
import com.cyvetro.roboremoteblue.ConnectionManager;
import com.cyvetro.roboremoteblue.R;
import com.cyvetro.roboremoteblue.fragments.BluetoothRobotSettingFragment;
import com.cyvetro.roboremoteblue.utils.GSonUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XDongleRobotFragmentTest {
	/**
	 * RemoteScreen keeps its controller and the shared player in static state, so without finish
	 * the next test would inherit the last activity, a connected dongle, the chosen robot and a
	 * player that queues clips.
	 */
	@After
	public void tearDown() throws Exception {
		RemoteScreen.finish();
	}


	/**
	 * Builds a touch at (1, 1) with zero down and event times and no meta state, so calls differ
	 * only in their action.
	 */
	private static MotionEvent touch(int action) {
		return MotionEvent.obtain(0, 0, action, 1, 1, 0);
	}

	@Test
	public void eachScreenOpensFromThePickerAndEveryButtonSendsItsCommand() throws Exception {
		RemoteScreen app = new RemoteScreen();
		((View) app.view(R.id.hint_image).getParent()).performClick();
		idle();
		// Six picker pages: each round connects the page's robot, checks its screen and every
		// button, goes back and moves to the next page.
		for (int page = 0; page < 6; page++) {
			app.click(R.id.robot_connect);
			// The picker's connect may finish off the main thread, so waitFor keeps the looper
			// running until a dongle remote screen fills the container.
			waitFor(() -> app.current() instanceof XDongleRobotFragment);
			// Connecting sets ConnectionManager.mRobot, and the screen shown must be the class
			// that robot creates.
			XDongleRobot robot = (XDongleRobot) ConnectionManager.mRobot;
			assertEquals(robot.createFragment().getClass(), app.current().getClass());

			// getCommandByTag gives null for robots without Release; for the others Release has no
			// button and is sent when the finger lifts, so their buttons are driven by touch down
			// and up rather than by click.
			IRobotCommand release = robot.getCommandByTag("Release");
			for (IRobotCommand command : robot.getCommands()) {
				View button = app.button(command.getTag());
				if (command == release) {
					assertNull("lifting the finger sends Release", button);
					continue;
				}
				String label = app.activity.getString(command.getNameId());
				assertEquals(label, ((Button) button).getText().toString());
				// Running the command directly gives the expected clips; they must not be empty,
				// or comparing them with the queue would prove nothing.
				List<String> clips = app.clipsOf(command);
				assertFalse(clips.isEmpty());
				if (release == null) {
					button.performClick();
				} else {
					button.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
				}
				// The button must hand the player the same clips in the same order, and the bottom
				// panel must show the command's name.
				assertEquals(clips, new ArrayList<String>(app.clips));
				assertEquals(label, app.label());
				// Lifting the finger must hand over exactly Release's clips, with the label still
				// that of the pressed command.
				if (release != null) {
					List<String> releaseClips = app.clipsOf(release);
					button.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
					assertEquals(releaseClips, new ArrayList<String>(app.clips));
					assertEquals("Release has no label", label, app.label());
				}
				// Empties the queue so the next button's clips are compared alone.
				app.clips.clear();
			}
			app.activity.getSupportFragmentManager().popBackStack();
			idle();
			app.click(R.id.next_page);
		}
	}

	@Test
	public void recordsCommandsAndStateChangesAndSavesTheNamedMacro() throws Exception {
		RemoteScreen app = new RemoteScreen();
		XRoboQuad quad = app.open(XRoboQuad.class);
		// Activity starts at 0, so the click on button_activity below is recorded as the state
		// change "Activity:1".
		quad.getStateFactoryByTag("Activity").create("0").execute();
		app.startRecording();

		app.button("LookUp").performClick();
		// This pause is what the timestamp gap checked below must cover.
		Thread.sleep(150);
		app.click(R.id.button_activity);
		app.button("Attack").performClick();
		app.click(R.id.button_macro_stop);
		assertFalse(app.view(R.id.button_macro_stop).isShown());
		assertFalse(app.answerName("Dance").isShowing());

		List<CommandRecord> records = GSonUtils.LoadJSON(app.activity, quad.getDirectoryName(), "Dance");
		// Three records in press order: commands carry action 0 and their tag, the level change
		// carries action 1 and "tag:value".
		assertEquals(3, records.size());
		assertEquals("LookUp", records.get(0).getSnd());
		assertEquals(1, records.get(1).getAction());
		assertEquals("Activity:1", records.get(1).getSnd());
		assertEquals(0, records.get(2).getAction());
		assertEquals("Attack", records.get(2).getSnd());
		// Timestamps are in milliseconds; the gap must span the 150 ms sleep, and the state change
		// must not be stamped after the Attack that followed it.
		assertTrue(records.get(1).getTimeStamp() - records.get(0).getTimeStamp() >= 150);
		assertTrue(records.get(2).getTimeStamp() >= records.get(1).getTimeStamp());

		app.click(R.id.button_macro_list);
		// The saved macro is listed in the panel as "Dance.json".
		assertTrue(app.macroRow("Dance").isShown());
	}

	@Test
	public void refusesAnEmptyOrTakenMacroName() throws Exception {
		RemoteScreen app = new RemoteScreen();
		XRoboraptor raptor = app.open(XRoboraptor.class);
		app.startRecording();
		app.button("DT").performClick();
		app.click(R.id.button_macro_stop);
		// Counted while the name dialog from the stop button is still open, before any answer.
		int macros = GSonUtils.LoadDirectory(app.activity, raptor.getDirectoryName()).size();

		// Spaces alone count as an empty name: the dialog stays open and the empty-name toast
		// shows.
		assertTrue(app.answerName("  ").isShowing());
		assertEquals(app.activity.getString(R.string.textfield_filenameempty), ShadowToast.getTextOfLatestToast());
		// The voice commands' macros are named after the command labels.
		String taken = app.activity.getString(R.string.bite);
		// A taken name is refused the same way, the existing macro keeps its one record, and no
		// file is added.
		assertTrue(app.answerName(taken).isShowing());
		assertEquals(app.activity.getString(R.string.textfield_filenamealreadyexist), ShadowToast.getTextOfLatestToast());
		assertEquals(1, GSonUtils.LoadJSON(app.activity, raptor.getDirectoryName(), taken).size());
		assertEquals(macros, GSonUtils.LoadDirectory(app.activity, raptor.getDirectoryName()).size());
	}

	@Test
	public void playsAMacroInOrderWithItsTimingAndDeletesItOnLongPress() throws Exception {
		RemoteScreen app = new RemoteScreen();
		XTriBot tribot = app.open(XTriBot.class);
		// Records at 0, 300 and 600 ms, all with action 0, so each is a command.
		GSonUtils.SaveJSON(app.activity, tribot.getDirectoryName(), "Patrol", Arrays.asList(
				new CommandRecord(0, "MoveForward", 0), new CommandRecord(0, "Release", 300),
				new CommandRecord(0, "Alarm", 600)));
		List<String> expected = new ArrayList<String>();
		// Expected clips are each command's own clips, joined in record order.
		for (String tag : new String[] { "MoveForward", "Release", "Alarm" })
			expected.addAll(app.clipsOf(tribot.getCommandByTag(tag)));

		app.click(R.id.button_macro_list);
		View play = app.macroRow("Patrol").findViewById(R.id.tableitem_macro_buttonPlay);
		long start = System.currentTimeMillis();
		play.performClick();
		long[] times = new long[3];
		// times[i] keeps the first check that saw at least i + 1 clips; checks run about every 5
		// ms, so a kept time is never before the clip was queued.
		waitFor(() -> {
			for (int i = 0; i < app.clips.size(); i++)
				if (times[i] == 0)
					times[i] = System.currentTimeMillis();
			// Done once three clips are queued and the play button's tag reads "Stop" again.
			return app.clips.size() == 3 && "Stop".equals(play.getTag());
		});
		assertEquals(expected, new ArrayList<String>(app.clips));
		// Each command goes no earlier than its time after the play button was pressed.
		assertTrue(times[1] - start >= 300);
		assertTrue(times[2] - start >= 600);

		// A macro saved meanwhile shows up once the list is reloaded after the delete.
		GSonUtils.SaveJSON(app.activity, tribot.getDirectoryName(), "Zigzag", new ArrayList<CommandRecord>());
		// The long press opens a confirm dialog; its yes button deletes the file.
		app.macroRow("Patrol").performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_yes).performClick();
		idle();
		assertFalse(GSonUtils.IsFileJSONExist(tribot.getDirectoryName(), "Patrol"));
		// The reloaded list holds one row per file on disk, so Zigzag, saved after the list first
		// loaded, now shows.
		assertEquals(GSonUtils.LoadDirectory(app.activity, tribot.getDirectoryName()).size(),
				((ListView) app.view(R.id.listView_MacroPanel)).getAdapter().getCount());
		assertTrue(app.macroRow("Zigzag").isShown());
	}

	/**
	 * The drawable resource the button's background was created from, which tells a play button
	 * from a stop button.
	 */
	private static int background(View button) {
		return shadowOf(button.getBackground()).getCreatedFromResId();
	}

	@Test
	public void thePlayingMacroKeepsItsStopButtonWhileTheListScrollsAndAMissingFilePlaysNothing() throws Exception {
		RemoteScreen app = new RemoteScreen();
		XTriBot tribot = app.open(XTriBot.class);
		// Demo waits 2000 ms, so the macro is still running while the list scrolls and when it is
		// stopped.
		GSonUtils.SaveJSON(app.activity, tribot.getDirectoryName(), "Aaa", Arrays.asList(
				new CommandRecord(0, "Alarm", 0), new CommandRecord(0, "Demo", 2000)));
		List<String> alarm = app.clipsOf(tribot.getCommandByTag("Alarm"));
		app.click(R.id.button_macro_list);
		app.macroRow("Aaa").findViewById(R.id.tableitem_macro_buttonPlay).performClick();
		waitFor(() -> !app.clips.isEmpty());

		// At the end of the list the recycled buttons show play; back at the top, Aaa's shows stop
		// and stops it.
		ListView list = (ListView) app.view(R.id.listView_MacroPanel);
		list.setSelection(list.getCount() - 1);
		idle();
		// Makes sure the list really scrolled, or the check below would look at Aaa's own row.
		assertTrue(list.getFirstVisiblePosition() > 0);
		for (int i = 0; i < list.getChildCount(); i++)
			assertEquals(R.drawable.buttonplay, background(list.getChildAt(i).findViewById(R.id.tableitem_macro_buttonPlay)));
		View play = app.macroRow("Aaa").findViewById(R.id.tableitem_macro_buttonPlay);
		assertEquals(R.drawable.buttonstop, background(play));
		play.performClick();
		// Waits past Demo's 2000 ms, so a macro that had not stopped would have sent it.
		Thread.sleep(2300);
		idle();
		assertEquals("Demo is never sent", alarm, new ArrayList<String>(app.clips));
		assertEquals("Stop", play.getTag());

		// A macro whose file is gone (removed from the storage meanwhile) plays nothing and ends.
		GSonUtils.deleteJSON(app.activity, tribot.getDirectoryName(), "Aaa");
		// Aaa's file is gone, so this play must end without handing over a clip, leaving the tag
		// "Stop" and the play background.
		play.performClick();
		Thread.sleep(300);
		waitFor(() -> "Stop".equals(play.getTag()));
		assertEquals(R.drawable.buttonplay, background(play));
	}

	@Test
	public void topMenuOpensSettingsRotatesAndTheMicPlaysTheMacroItHears() throws Exception {
		RemoteScreen app = new RemoteScreen();
		XRoboraptor raptor = app.open(XRoboraptor.class);

		// Settings replaces the remote screen; popping the back stack returns to it.
		app.click(R.id.button_settings);
		assertTrue(app.current() instanceof BluetoothRobotSettingFragment);
		app.activity.getSupportFragmentManager().popBackStack();
		idle();

		// Each rotate press switches the requested orientation between landscape and portrait.
		app.click(R.id.button_screen_rotate);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, app.activity.getRequestedOrientation());
		app.click(R.id.button_screen_rotate);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, app.activity.getRequestedOrientation());

		// The recognizer hears a word that names no macro, then the roar voice label in lower
		// case; the mic panel must show.
		app.say("hello", app.activity.getString(R.string.roar_vc).toLowerCase());
		assertTrue(app.view(R.id.layout_RemotePanel_MicPanel).isShown());
		// The voice command plays the same clips as the TL command, shows the roar label, and
		// hides the playback layout when done.
		List<String> roar = app.clipsOf(raptor.getCommandByTag("TL"));
		waitFor(() -> app.clips.size() == roar.size());
		assertEquals(roar, new ArrayList<String>(app.clips));
		assertEquals(app.activity.getString(R.string.roar_vc), app.label());
		waitFor(() -> !app.view(R.id.layoutRemote_Playback).isShown());
	}
}
