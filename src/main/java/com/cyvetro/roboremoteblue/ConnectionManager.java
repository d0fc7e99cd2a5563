/*
 * Holds the process-wide current robot, which starts as the NullRobot instance.
 */
package com.cyvetro.roboremoteblue;

import com.cyvetro.roboremote.robots.IRobot;
import com.cyvetro.roboremote.robots.NullRobot;

public class ConnectionManager {
	public static IRobot mRobot = NullRobot.getInstance();
}
