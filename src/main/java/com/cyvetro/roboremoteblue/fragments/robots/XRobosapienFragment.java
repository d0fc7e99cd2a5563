package com.cyvetro.roboremoteblue.fragments.robots;

import com.cyvetro.roboremoteblue.R;

/**
 * Robosapien remote: only the command buttons and top menu that XDongleRobotFragment binds.
 */
public class XRobosapienFragment extends XDongleRobotFragment {

	/**
	 * The layout alone decides which command buttons this remote shows; XDongleRobotFragment binds
	 * them.
	 */
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_remote_x_robosapien;
	}
}
