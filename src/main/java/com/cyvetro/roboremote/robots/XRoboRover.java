/*
 * Registers the RoboRover commands and two state factories in the constructor, and the overrides
 * supply its logos, name, directory, fragment and connection behaviour. Each factory turns a
 * string value into a command whose execute writes edgeDetection or trim on this object and then
 * calls stateChangedEvent, so in the shown code those two fields change only through such
 * commands. Connecting succeeds only while the shared DongleConnectionState reports a connection.
 */
package com.cyvetro.roboremote.robots;

import android.support.v4.app.Fragment;

import com.cyvetro.roboremote.sound.DongleConnectionState;
import com.cyvetro.roboremoteblue.R;
import com.cyvetro.roboremoteblue.fragments.robots.XRoboRoverFragment;

public class XRoboRover extends XDongleRobot {

	/**
	 * Starts as true and stays so until an EdgeDetection command executes.
	 */
	private boolean edgeDetection = true;
	/**
	 * Starts at 4, inside the 1..7 range the Trim factory clamps to, and changes only when a Trim
	 * command executes.
	 */
	private int trim = 4;

	XRoboRover() {

		addCommand(new XRoboRoverCommand.Release());
		addCommand(new XRoboRoverCommand.Light());
		addCommand(new XRoboRoverCommand.LookOut());
		
		addCommand(new XRoboRoverCommand.Seek());
		addCommand(new XRoboRoverCommand.Demo());
		addCommand(new XRoboRoverCommand.Explore());
		addCommand(new XRoboRoverCommand.Game());
		
		addCommand(new XRoboRoverCommand.VolumeControl());
		
		addCommand(new XRoboRoverCommand.TurnLeft());
		addCommand(new XRoboRoverCommand.Stop());
		addCommand(new XRoboRoverCommand.TurnRight());
		
		// Only the two drive commands are given this robot; every other command above is built
		// without it.
		addCommand(new XRoboRoverCommand.MoveForward(this));
		addCommand(new XRoboRoverCommand.MoveBackward(this));

		addStateFactory(new IRobotStateFactory() {

			@Override
			public String getTag() {
				return "EdgeDetection";
			}

			@Override
			public IRobotCommand create(String value) {
				// Only the exact text "true" enables it, so "TRUE" or "1" gives false, and a null
				// value throws NullPointerException here.
				final boolean enabled = value.equals("true");

				return new IRobotCommand() {

					@Override
					public String getTag() {
						return "";
					}

					@Override
					public int getNameId() {
						return enabled ? R.string.edge_detection_on : R.string.edge_detection_off;
					}

					@Override
					public void execute() {
						// The field is written before stateChangedEvent is called, so anything
						// that call reads already sees the new value.
						edgeDetection = enabled;
						stateChangedEvent();

					}
				};
			}
		});

		addStateFactory(new IRobotStateFactory() {

			private int[] trimLevelNamesId = new int[] { R.string.trim_level_1, R.string.trim_level_2,
					R.string.trim_level_3, R.string.trim_level_4, R.string.trim_level_5, R.string.trim_level_6,
					R.string.trim_level_7, };

			@Override
			public String getTag() {
				return "Trim";
			}

			@Override
			public IRobotCommand create(String value) {
				// clamp to the available trim levels 1..7
				final int level = Math.min(Math.max(Integer.parseInt(value), 1), 7);
				// Integer.parseInt throws NumberFormatException for null or non-numeric text, so
				// no command is returned then; numbers out of range are pulled in, so "9" becomes
				// 7 and "0" becomes 1.
				return new IRobotCommand() {

					@Override
					public String getTag() {
						return "";
					}

					@Override
					public int getNameId() {
						// level is clamped to 1..7, so level - 1 always falls in 0..6, the seven
						// entries of trimLevelNamesId; for example a trim of 4 shows trim_level_4.
						return trimLevelNamesId[level - 1];
					}

					@Override
					public void execute() {
						trim = level;
						stateChangedEvent();
					}
				};
			}
		});

	}

	@Override
	public int getBigLogoDrawableId() {
		return R.drawable.logosmenu_roborover;
	}

	@Override
	protected int getDefaultNameId() {
		return R.string.roborover_name;
	}

	@Override
	public int getLogoDrawableId() {
		return R.drawable.logos_roborover;
	}

	@Override
	public int getTopLeftLogoDrawableId() {
		return R.drawable.topleftlogo_rro;
	}

	@Override
	public String getUniqId() {
		return "robosapienXRoboRover";
	}

	@Override
	public String getFirmwareVersion() {
		return "unknown";
	}

	@Override
	public Fragment createFragment() {
		return new XRoboRoverFragment();
	}

	@Override
	public void disconnect(final DisconnectListener listener) {
		// Disconnecting does no dongle work here; it only notifies, and a null listener is
		// allowed.
		if (listener != null) {
			listener.onDisconnect();
		}
	}

	@Override
	public void connect(final ConnectListener listener) {
		// Unlike disconnect, a null listener throws NullPointerException on either branch.
		if (DongleConnectionState.getInstance().isConnected()) {
			listener.onConnect();
		} else {
			listener.onError("Dongle not connected");
		}
	}

	@Override
	public String getDirectoryName() {
		return "robosapienXRoboRover";
	}

	@Override
	public void showInternalInfo() {

	}

	public boolean isEdgeDetection() {
		return edgeDetection;
	}

	public int getTrim() {
		return trim;
	}

}
