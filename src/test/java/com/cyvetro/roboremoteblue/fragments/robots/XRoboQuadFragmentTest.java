/*
 * Checks that the RoboQuad screen's level buttons draw the robot's Activity, Aggression and
 * Awarness levels when it opens, and raise a level when clicked by sending ChangeState, updating
 * the drawable and the label. A macro played by voice must then change the levels and the buttons
 * with them. Drawables are numbered from 1, so level 0 shows _1 and level 2 shows _3.
 */
package com.cyvetro.roboremoteblue.fragments.robots;

import static com.cyvetro.roboremoteblue.fragments.robots.RemoteScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.cyvetro.roboremote.robots.XRoboQuad;
import com.cyvetro.roboremoteblue.CommandRecord;
import com.cyvetro.roboremoteblue.R;
import com.cyvetro.roboremoteblue.utils.GSonUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XRoboQuadFragmentTest {
	@After
	public void tearDown() throws Exception {
		RemoteScreen.finish();
	}


	private int shown(RemoteScreen app, int buttonId) {
		return shadowOf(app.view(buttonId).getBackground()).getCreatedFromResId();
	}

	@Test
	public void levelButtonsSetShowAndFollowTheRobotsLevels() throws Exception {
		RemoteScreen app = new RemoteScreen();
		XRoboQuad quad = app.open(XRoboQuad.class);
		// The levels are set on the robot and the screen reopened, so the new fragment must draw
		// them from the robot.
		quad.getStateFactoryByTag("Activity").create("0").execute();
		quad.getStateFactoryByTag("Aggression").create("0").execute();
		quad.getStateFactoryByTag("Awarness").create("2").execute();
		app.open(XRoboQuad.class);
		assertEquals(R.drawable.button_roboquad_activity_1, shown(app, R.id.button_activity));
		assertEquals(R.drawable.button_roboquad_aggression_1, shown(app, R.id.button_aggression));
		assertEquals(R.drawable.button_roboquad_awareness_3, shown(app, R.id.button_awareness2));

		app.clips.clear();
		// Aggression 0 becomes 1; the clips sent must be those of ChangeState, and the label shows
		// level 2.
		app.click(R.id.button_aggression);
		List<String> sent = new ArrayList<String>(app.clips);
		assertEquals(1, quad.getAggressionState());
		assertEquals(app.clipsOf(quad.getCommandByTag("ChangeState")), sent);
		assertEquals(R.drawable.button_roboquad_aggression_2, shown(app, R.id.button_aggression));
		assertEquals(app.activity.getString(R.string.aggression_level_2), app.label());
		// The second activity button sets Activity to 1, which the first activity button then
		// draws as _2.
		app.click(R.id.button_activity2);
		assertEquals(1, quad.getActivityState());
		assertEquals(R.drawable.button_roboquad_activity_2, shown(app, R.id.button_activity));

		// Awarness goes to 0 at once and Activity to 2 after 100 ms; waiting for the last record
		// means both have run.
		GSonUtils.SaveJSON(app.activity, quad.getDirectoryName(), "Calm", Arrays.asList(
				new CommandRecord(1, "Awarness:0", 0), new CommandRecord(1, "Activity:2", 100)));
		app.say("calm");
		waitFor(() -> quad.getActivityState() == 2);
		assertEquals(0, quad.getAwarenessState());
		assertEquals(R.drawable.button_roboquad_awareness_1, shown(app, R.id.button_awareness));
		assertEquals(R.drawable.button_roboquad_activity_3, shown(app, R.id.button_activity2));
	}
}
