/*
 * Builds the RoboRover remote on the base fragment's layout and adds an edge-detection button and
 * a trim bar with its label. User input goes to the robot through sendState. onStateChanged
 * redraws all three views from the robot's current values, both on first display and whenever the
 * robot reports a change.
 */
package com.cyvetro.roboremoteblue.fragments.robots;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyvetro.roboremote.robots.XDongleRobot;
import com.cyvetro.roboremote.robots.XRoboRover;
import com.cyvetro.roboremoteblue.R;

/**
 * RoboRover remote: besides the command buttons, an edge detection switch and a trim bar (tag
 * "Trim", positions 0..6 for trim 1..7), both showing the robot's current values.
 */
public class XRoboRoverFragment extends XDongleRobotFragment implements XDongleRobot.StateChangedListener {

	private Button m_buttonEdgeDetection;
	private SeekBar m_seekTrim;
	private TextView m_textTrim;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_remote_x_roborover;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);

		m_buttonEdgeDetection = (Button) view.findViewById(R.id.edge_detection);
		m_buttonEdgeDetection.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the setting by sending the opposite of the robot's current flag; if
				// isEdgeDetection() is true, it sends "false".
				sendState("EdgeDetection", String.valueOf(!((XRoboRover) m_robot).isEdgeDetection()));
			}
		});

		// The label and bar are looked up by tag, not by id.
		m_textTrim = (TextView) view.findViewWithTag("TrimLevel");
		m_seekTrim = (SeekBar) view.findViewWithTag("Trim");
		m_seekTrim.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only the user's moves set the trim; onStateChanged moves the bar too.
				if (fromUser)
					sendState("Trim", String.valueOf(progress + 1));
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});

		// Registered after every view field is set, since onStateChanged touches all of them.
		m_robot.setStateChangedListener(this);
		// Called once so the views match the robot before its first report.
		onStateChanged();
		return view;
	}

	@Override
	public void onStateChanged() {
		XRoboRover robot = (XRoboRover) m_robot;
		m_buttonEdgeDetection.setText(robot.isEdgeDetection() ? R.string.edge_detection_on : R.string.edge_detection_off);
		// Trim 1..7 maps to progress 0..6; trim 4 sets progress 3, and a user dragging to 3 sends
		// "4" back.
		m_seekTrim.setProgress(robot.getTrim() - 1);
		// Reads the trim again rather than the bar, giving a label such as the trim string
		// followed by " 4".
		m_textTrim.setText(getString(R.string.trim) + " " + robot.getTrim());
	}
}
