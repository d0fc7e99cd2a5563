/*
 * Hint screen shown before the dongle scanner. While resumed, it registers with the dongle robot
 * finder and keeps scanning. A "tap to continue" label is visible only while DongleConnectionState
 * reports a connection. A tap anywhere on the screen opens the scanner, but only if connected at
 * that moment. Each finder update re-checks the state on the UI thread.
 */
package com.cyvetro.roboremoteblue.fragments;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvetro.roboremote.robots.IRobotFinder;
import com.cyvetro.roboremote.robots.XDongleRobotFinder;
import com.cyvetro.roboremote.sound.DongleConnectionState;
import com.cyvetro.roboremoteblue.R;

@SuppressLint("NewApi")
public class DongleHintFragment extends Fragment implements IRobotFinder.UpdateRobotsListener {

	/**
	 * Label that showCurrentState shows or hides. It is set in onCreateView.
	 */
	private View continueLabel;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_hints, container, false);
		this.continueLabel = view.findViewById(R.id.tap_to_continue);


		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Taps while disconnected do nothing, which matches the hidden label.
				if (DongleConnectionState.getInstance().isConnected()) {
					Fragment scannerFragment = new DongleScannerViewFragment();
					FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
					fragmentTransaction.replace(R.id.fragment_container, scannerFragment);
					fragmentTransaction.addToBackStack(null);
					fragmentTransaction.commit();
				}
			}
		});
		// Sets the label right away, so it is correct before the first finder update.
		this.showCurrentState();
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		this.getActivity().setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// The listener is added before startScan. onPause undoes both steps in reverse order.
		XDongleRobotFinder.getInstance().addUpdateRobotsListener(this);
		XDongleRobotFinder.getInstance().startScan();
	}
	
	@Override
	public void onPause() {
		XDongleRobotFinder.getInstance().stopScan();
		XDongleRobotFinder.getInstance().removeUpdateRobotsListener(this);
		super.onPause();
	}
	
	private void showCurrentState() {
		if (DongleConnectionState.getInstance().isConnected()) {
			this.continueLabel.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE, so the label keeps its place in the layout.
			this.continueLabel.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onUpdate() {
		// View changes must run on the UI thread. runOnUiThread runs the code at once if called
		// there, and posts it otherwise.
		this.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showCurrentState();
			}
		});
	}

}
