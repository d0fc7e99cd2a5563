/*
 * Builds a read-only info screen: it inflates the layout, wires the back button through
 * BackedFragment, then fills three fields. It reads the robot from ConnectionManager.mRobot, so a
 * robot must be set there before this screen opens.
 */
package com.cyvetro.roboremoteblue.fragments;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvetro.roboremoteblue.ConnectionManager;
import com.cyvetro.roboremoteblue.R;

/**
 * Shows the app's version, the connected robot's type and its firmware version.
 */
public class SettingInfoViewFragment extends BackedFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_setting_info_view, container, false);
		processBackButton(view);

		// Stays empty when the package lookup fails, so the field shows blank instead of the
		// screen failing.
		String version = "";
		try {
			version = getActivity().getPackageManager()
					.getPackageInfo(getActivity().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		TextView versionTextView = (TextView) view.findViewById(R.id.textView_InfoView_AppVersion_Value);
		versionTextView.setText(version);

		TextView robotTextView = (TextView) view.findViewById(R.id.textView_InfoView_Robot_value);
		// Shows the robot's class simple name, not the name the user gave it.
		robotTextView.setText(ConnectionManager.mRobot.getClass().getSimpleName());

		TextView firmwareTextView = (TextView) view.findViewById(R.id.textView_InfoView_FirmwareVersion_value);
		firmwareTextView.setText(ConnectionManager.mRobot.getFirmwareVersion());
		return view;
	}
}
