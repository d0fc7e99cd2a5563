/*
 * Walks one robot's settings screen end to end. It connects to the picker's first robot, opens
 * settings, and exercises rename, info, macro reset, voice language, disconnect and a dialog
 * closed with Back. A speech recognition service is registered in the shadow package manager
 * first, so the voice language row is shown. The same robot object is used throughout, so each
 * step checks both the screen and the robot's own state. tearDown restores the name and voice
 * language because the connected robot outlives the test.
 */
package com.cyvetro.roboremoteblue.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.speech.RecognitionService;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvetro.roboremote.robots.IRobot;
import com.cyvetro.roboremote.robots.XDongleRobot;
import com.cyvetro.roboremoteblue.AppConfig;
import com.cyvetro.roboremoteblue.ConnectionManager;
import com.cyvetro.roboremoteblue.MainActivity;
import com.cyvetro.roboremoteblue.R;
import com.cyvetro.roboremoteblue.fragments.robots.XRobosapienFragment;
import com.cyvetro.roboremoteblue.utils.GSonUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BluetoothRobotSettingFragmentTest {
	/**
	 * Set only once a robot is connected; while it is null, tearDown leaves the robot alone.
	 */
	private String originalName;

	@After
	public void tearDown() {
		if (originalName != null) {
			// Put back before the activity is destroyed, since the robot's state is shared beyond
			// this test.
			ConnectionManager.mRobot.getVoiceCommander().setVoiceLanguage("en-US");
			ConnectionManager.mRobot.setName(originalName);
		}
		AppSteps.finish();
	}

	private static String text(MainActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void renameInfoResetVoiceLanguageDisconnectAndBack() throws Exception {
		// A speech recognizer on the device, so the voice language row shows.
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		// Any component that answers the recognition service intent will do; it only has to be
		// found by a package query.
		ComponentName recognizer = new ComponentName("com.example.speech", "com.example.speech.Recognizer");
		shadowOf(pm).addServiceIfNotPresent(recognizer);
		shadowOf(pm).addIntentFilterForService(recognizer, new IntentFilter(RecognitionService.SERVICE_INTERFACE));

		// Starts unplugged, then plugs, taps the hint and connects on the picker's first robot.
		final MainActivity activity = AppSteps.start();
		AppSteps.openPicker(activity);
		AppSteps.connect(activity, XRobosapienFragment.class);
		IRobot robot = ConnectionManager.mRobot;
		// Kept for the rename checks and for tearDown.
		originalName = robot.getName();
		activity.findViewById(R.id.button_settings).performClick();
		AppSteps.idle();
		assertTrue(AppSteps.current(activity) instanceof BluetoothRobotSettingFragment);

		// Rename
		activity.findViewById(R.id.layoutSettingScrollView_Name).performClick();
		// The rename dialog is the latest one shown, and its field starts with the current name.
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText edit = (EditText) dialog.findViewById(R.id.dialog_textfield_edittext);
		assertEquals(originalName, edit.getText().toString());
		edit.setText("Robbie");
		dialog.findViewById(R.id.button_dialog_yes).performClick();
		// Yes closes the dialog and writes the name to both the screen and the robot.
		assertFalse(dialog.isShowing());
		assertEquals("Robbie", text(activity, R.id.textViewName_value));
		assertEquals("Robbie", robot.getName());
		activity.findViewById(R.id.layoutSettingScrollView_Name).performClick();
		// Second round, with only spaces in the field.
		dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.dialog_textfield_edittext)).setText("  ");
		dialog.findViewById(R.id.button_dialog_yes).performClick();
		assertEquals("a blank name is refused", "Robbie", text(activity, R.id.textViewName_value));
		// The robot keeps the old name, just as the screen does.
		assertEquals("Robbie", robot.getName());

		// Info
		activity.findViewById(R.id.layoutSettingScrollView_Info).performClick();
		AppSteps.idle();
		// The info panel shows the app version, the robot's type and the firmware version read
		// from the robot.
		assertEquals("1.0", text(activity, R.id.textView_InfoView_AppVersion_Value));
		assertEquals("XRobosapien", text(activity, R.id.textView_InfoView_Robot_value));
		assertEquals(robot.getFirmwareVersion(), text(activity, R.id.textView_InfoView_FirmwareVersion_value));
		// Back returns from the info panel to the settings list.
		activity.findViewById(R.id.button_back).performClick();
		AppSteps.idle();

		// Reset regenerates the voice macros, here one that was deleted.
		String macro = activity.getString(((XDongleRobot) robot).getCommands().stream()
				.filter(c -> c.getNameId() != 0).findFirst().get().getNameId());
		// Commands whose name id is 0 have no string, so the macro of the first named command is
		// deleted to give reset something to restore.
		GSonUtils.deleteJSON(activity, robot.getDirectoryName(), macro);
		activity.findViewById(R.id.layoutSettingScrollView_Macro).performClick();
		// Yes confirms the reset, and the file appears later, so waitFor polls for it.
		ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_yes).performClick();
		AppSteps.waitFor(() -> GSonUtils.IsFileJSONExist(robot.getDirectoryName(), macro));

		// Voice language: the current one is ticked, a choice is kept.
		assertTrue(activity.findViewById(R.id.layoutSettingScrollView_InfoView_Robot).isShown());
		// Opens the voice language list, which is shown only because a recognizer was registered
		// above.
		activity.findViewById(R.id.layoutSettingScrollView_InfoView_Robot).performClick();
		AppSteps.idle();
		ListView list = (ListView) activity.findViewById(R.id.listViewSettingSelection);
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			AppSteps.idle();
			boolean current = adapter.getItem(i).equals(robot.getVoiceCommander().getVoiceLanguageName());
			assertEquals(current, row.findViewById(R.id.textViewTick).getVisibility() == View.VISIBLE);
		}
		// The index comes from the voice commander's list, so adapter positions are taken to
		// follow that list's order.
		int french = robot.getVoiceCommander().getVoiceLanguageList().indexOf("fr-FR");
		list.performItemClick(adapter.getView(french, null, list), french, french);
		AppSteps.idle();
		assertEquals("fr-FR", robot.getVoiceCommander().getVoiceLanguageName());
		// The choice is saved under the robot's unique id followed by _voiceLanguage, so each
		// robot keeps its own.
		assertEquals("fr-FR", activity.getSharedPreferences(AppConfig.kMyPreference, Context.MODE_PRIVATE)
				.getString(robot.getUniqId() + "_voiceLanguage", null));
		// The settings row shows the language's default display name, not its code.
		assertEquals(robot.getVoiceCommander().getVoiceLanguageDefaultName(),
				text(activity, R.id.textViewVoiceLanguage_value));

		// Disconnect: a dongle robot has no link to drop, so the robot and the screen stay.
		assertEquals("Disconnect Robbie", text(activity, R.id.buttonDisconnect));
		// The button's label already carries the new name, Robbie.
		activity.findViewById(R.id.buttonDisconnect).performClick();
		AppSteps.idle();
		assertSame(robot, ConnectionManager.mRobot);
		assertTrue(AppSteps.current(activity) instanceof BluetoothRobotSettingFragment);

		// A dialog closed with the system Back key leaves the dim layer shown; taps still go through it.
		activity.findViewById(R.id.layoutSettingScrollView_Name).performClick();
		// onBackPressed cancels the dialog just as the Back key would.
		ShadowDialog.getLatestDialog().onBackPressed();
		View back = activity.findViewById(R.id.button_back);
		// Window coordinates of the back button; the touch lands at its centre.
		int[] at = new int[2];
		back.getLocationInWindow(at);
		// A real down and up pair sent through the decor view rather than performClick, so any
		// layer drawn above the button would take the touch.
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
			activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
					at[0] + back.getWidth() / 2f, at[1] + back.getHeight() / 2f, 0));
		AppSteps.idle();
		// The tap reached the back button, and the robot's remote screen is current again.
		assertTrue(AppSteps.current(activity) instanceof XRobosapienFragment);
	}
}
