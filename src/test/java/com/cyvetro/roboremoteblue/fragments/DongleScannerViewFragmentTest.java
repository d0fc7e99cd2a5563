/*
 * Covers the robot picker: paging through its seven pages, the two top bar links, connecting, and
 * a failed connect after the dongle is pulled. It also covers leaving or closing the app while a
 * connect is still pending. Pages are told apart by the resource id the logo drawable was made
 * from. A crash on another thread would not fail the test by itself, so the last test gathers such
 * crashes through the default uncaught exception handler.
 */
package com.cyvetro.roboremoteblue.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.cyvetro.roboremoteblue.ConnectionManager;
import com.cyvetro.roboremoteblue.MainActivity;
import com.cyvetro.roboremoteblue.R;
import com.cyvetro.roboremoteblue.fragments.robots.XRoboMeFragment;
import com.cyvetro.roboremoteblue.fragments.robots.XRobosapienFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class DongleScannerViewFragmentTest {

	@After
	public void tearDown() {
		AppSteps.finish();
	}

	private static int logo(MainActivity activity) {
		ImageView logo = (ImageView) activity.findViewById(R.id.logo_image);
		// Robolectric records the resource id each drawable was made from, which identifies the
		// page shown.
		return shadowOf(logo.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void pagesLinksAndConnect() throws Exception {
		final MainActivity activity = AppSteps.start();
		AppSteps.openPicker(activity);
		View prev = activity.findViewById(R.id.prev_page);
		View next = activity.findViewById(R.id.next_page);
		assertFalse(prev.isEnabled());
		assertEquals(R.drawable.logosmenu_robosapien, logo(activity));

		// Six taps from the first page reach the seventh and last page, where next is turned off.
		for (int i = 0; i < 6; i++) {
			next.performClick();
		}
		assertFalse(next.isEnabled());
		assertTrue(prev.isEnabled());
		assertEquals(R.drawable.logosmenu_robome, logo(activity));
		prev.performClick();
		assertEquals(R.drawable.logosmenu_tribot, logo(activity));
		next.performClick();

		activity.findViewById(R.id.button_ScannerView_TopBar_FindOutMore).performClick();
		// Each link starts a view intent whose data is the link's address.
		assertEquals("http://qrs.ly/t74qrph", shadowOf(activity).getNextStartedActivity().getDataString());
		activity.findViewById(R.id.button_ScannerView_TopBar_BuyNow).performClick();
		assertEquals("http://qrs.ly/294qrpj", shadowOf(activity).getNextStartedActivity().getDataString());

		// Connects on the RoboMe page, the one in view after stepping back to the last page.
		AppSteps.connect(activity, XRoboMeFragment.class);
		assertEquals("RoboMe", ConnectionManager.mRobot.getName());

		// Back on the picker, the dongle is pulled out just before the tap on connect.
		activity.getSupportFragmentManager().popBackStack();
		AppSteps.idle();
		// Pulled after the pop, so the picker is showing when the state changes.
		AppSteps.plug(false);
		activity.findViewById(R.id.robot_connect).performClick();
		// The failure toast is read straight after the click.
		assertEquals("Connection failed, please try again", ShadowToast.getTextOfLatestToast());
		// The plug change then hides connect, and the picker stays current.
		AppSteps.waitFor(() -> !activity.findViewById(R.id.robot_connect).isShown());
		assertTrue(AppSteps.current(activity) instanceof DongleScannerViewFragment);
	}

	@Test
	public void leavingTheAppDuringTheWaitAfterConnectingIsSafe() throws Exception {
		MainActivity activity = AppSteps.start();
		AppSteps.openPicker(activity);
		// Home during the wait: the robot's screen is there when the app comes back.
		activity.findViewById(R.id.robot_connect).performClick();
		// Pause, stop and a saved state stand in for the Home key while the connect is still
		// pending.
		AppSteps.controller.pause().stop().saveInstanceState(new Bundle());
		// 1200 ms lets the pending connect finish while the activity is stopped, and idling then
		// runs what it posted.
		Thread.sleep(1200);
		AppSteps.idle();
		AppSteps.controller.restart().resume();
		AppSteps.idle();
		assertTrue(AppSteps.current(activity) instanceof XRobosapienFragment);

		// Closed during the wait: the picker's worker finds no activity and stops there.
		List<Throwable> crashes = new CopyOnWriteArrayList<Throwable>();
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// Collects uncaught exceptions from any thread, which would otherwise not fail the test.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		try {
			activity.getSupportFragmentManager().popBackStack();
			AppSteps.idle();
			activity.findViewById(R.id.robot_connect).performClick();
			// Destroys the activity while the connect is still pending.
			AppSteps.finish();
			// Long enough for the worker to wake and find no activity.
			Thread.sleep(1200);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(handler);
		}
		// No thread crashed.
		assertEquals(List.of(), crashes);
	}
}
