/*
 * Builds the RoboQuad remote on the base fragment's layout and adds three ThreeStateButton
 * wrappers, one per level. A change on a wrapper sends its tag and new state number through
 * sendState. The robot's state-changed callback pushes the robot's current levels back into the
 * wrappers. The wrappers must exist before the listener is registered, because onStateChanged
 * reads all three fields.
 */
package com.cyvetro.roboremoteblue.fragments.robots;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.cyvetro.roboremote.robots.XDongleRobot;
import com.cyvetro.roboremote.robots.XRoboQuad;
import com.cyvetro.roboremoteblue.R;
import com.cyvetro.roboremoteblue.utils.ThreeStateButton;

/**
 * RoboQuad remote: besides the command buttons, three level buttons (activity, aggression,
 * awareness) that step through the robot's three levels and show the current ones.
 */
public class XRoboQuadFragment extends XDongleRobotFragment implements XDongleRobot.StateChangedListener {

	private ThreeStateButton m_buttonActivity;
	private ThreeStateButton m_buttonAggression;
	private ThreeStateButton m_buttonAwareness;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_remote_x_roboquad;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);

		// Activity and awareness each drive two views, while aggression passes null for its second
		// button.
		m_buttonActivity = createStateButton("Activity", (Button) view.findViewById(R.id.button_activity),
				(Button) view.findViewById(R.id.button_activity2), R.drawable.button_roboquad_activity_1,
				R.drawable.button_roboquad_activity_2, R.drawable.button_roboquad_activity_3);
		m_buttonAggression = createStateButton("Aggression", (Button) view.findViewById(R.id.button_aggression),
				null, R.drawable.button_roboquad_aggression_1,
				R.drawable.button_roboquad_aggression_2, R.drawable.button_roboquad_aggression_3);
		m_buttonAwareness = createStateButton("Awarness", (Button) view.findViewById(R.id.button_awareness),
				(Button) view.findViewById(R.id.button_awareness2), R.drawable.button_roboquad_awareness_1,
				R.drawable.button_roboquad_awareness_2, R.drawable.button_roboquad_awareness_3);

		// Registered only after the three wrappers exist, since a callback dereferences them.
		m_robot.setStateChangedListener(this);
		// Run once by hand so the buttons show the robot's levels before any change arrives.
		onStateChanged();
		return view;
	}

	/**
	 * stateTag is final so the anonymous listener can capture it and send it with every change.
	 */
	private ThreeStateButton createStateButton(final String stateTag, Button button1, Button button2,
			int drawableId1, int drawableId2, int drawableId3) {
		ThreeStateButton button = new ThreeStateButton(button1, button2, drawableId1, drawableId2, drawableId3);
		button.setListener(new ThreeStateButton.OnChangeState() {
			@Override
			public void onChange(int state) {
				// The state goes out as decimal text; for example, state 2 on the activity wrapper
				// calls sendState("Activity", "2").
				sendState(stateTag, String.valueOf(state));
			}
		});
		return button;
	}

	@Override
	public void onStateChanged() {
		// The cast throws ClassCastException if the base fragment's robot is not an XRoboQuad.
		XRoboQuad robot = (XRoboQuad) m_robot;
		m_buttonActivity.setState(robot.getActivityState());
		m_buttonAggression.setState(robot.getAggressionState());
		m_buttonAwareness.setState(robot.getAwarenessState());
	}
}
