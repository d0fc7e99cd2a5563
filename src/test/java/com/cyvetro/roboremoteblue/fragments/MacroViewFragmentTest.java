/*
 * Checks that the macro list opened from a robot's remote screen shows the tutorial dialog only
 * the first time. A second opening is judged by the count of shown dialogs staying the same.
 */
package com.cyvetro.roboremoteblue.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvetro.roboremoteblue.MainActivity;
import com.cyvetro.roboremoteblue.R;
import com.cyvetro.roboremoteblue.fragments.robots.XRobosapienFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MacroViewFragmentTest {

	@After
	public void tearDown() {
		AppSteps.finish();
	}

	@Test
	public void firstOpeningShowsTutorialOnce() throws Exception {
		MainActivity activity = AppSteps.start();
		AppSteps.openPicker(activity);
		AppSteps.connect(activity, XRobosapienFragment.class);

		activity.findViewById(R.id.button_macro_list).performClick();
		AppSteps.idle();
		assertTrue(AppSteps.current(activity) instanceof MacroViewFragment);
		// The tutorial is the latest dialog, identified by its title.
		Dialog tutorial = ShadowDialog.getLatestDialog();
		assertTrue(tutorial.isShowing());
		assertEquals(activity.getString(R.string.tutorial_title),
				((TextView) tutorial.findViewById(R.id.textView_DialogView_Title)).getText().toString());
		// No dismisses the tutorial, and the list behind it must hold at least one macro.
		tutorial.findViewById(R.id.button_dialog_no).performClick();
		ListView macros = (ListView) activity.findViewById(R.id.listView_MacroPanel);
		assertTrue(macros.getAdapter().getCount() > 0);

		activity.findViewById(R.id.button_MacroPanelBack).performClick();
		AppSteps.idle();
		// Count of dialogs shown so far; a second tutorial would raise it.
		int dialogs = ShadowDialog.getShownDialogs().size();
		activity.findViewById(R.id.button_macro_list).performClick();
		AppSteps.idle();
		assertTrue(AppSteps.current(activity) instanceof MacroViewFragment);
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
	}
}
