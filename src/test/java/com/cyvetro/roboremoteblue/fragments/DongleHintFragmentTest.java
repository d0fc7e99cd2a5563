/*
 * Checks that the hint screen's tap-to-continue label follows the dongle's plug state, and that a
 * tap opens the robot picker only while the dongle is plugged.
 */
package com.cyvetro.roboremoteblue.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.cyvetro.roboremoteblue.MainActivity;
import com.cyvetro.roboremoteblue.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DongleHintFragmentTest {

	@After
	public void tearDown() {
		AppSteps.finish();
	}

	@Test
	public void tapContinuesToPickerOnlyWhileDongleIsPlugged() throws Exception {
		final MainActivity activity = AppSteps.start();
		final View label = activity.findViewById(R.id.tap_to_continue);
		// Started unplugged, so the label is hidden.
		assertFalse(label.isShown());

		AppSteps.plug(true);
		// The plug change reaches the screen from another thread, so the label is polled for.
		AppSteps.waitFor(() -> label.isShown());
		// A clipped label would be shorter than the height its text layout needs.
		assertEquals("the whole label fits on the screen", ((TextView) label).getLayout().getHeight(), label.getHeight());
		AppSteps.plug(false);
		AppSteps.waitFor(() -> !label.isShown());

		// While unplugged, the tap leaves the hint screen in place.
		AppSteps.tapHint(activity);
		assertTrue(AppSteps.current(activity) instanceof DongleHintFragment);

		AppSteps.plug(true);
		AppSteps.waitFor(() -> label.isShown());
		// Once plugged again, the same tap opens the picker.
		AppSteps.tapHint(activity);
		assertTrue(AppSteps.current(activity) instanceof DongleScannerViewFragment);
	}
}
