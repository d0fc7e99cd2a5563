/*
 * A Runnable posted by timed scans; when it runs, it stops the finder's scan and triggers the
 * stopped-scanning broadcast.
 */
package com.cyvetro.bluetoothrobotcontrollib.roboremoteblue;

final class ScanStopTask implements Runnable
{

	private RoboRemoteBlueFinder finder;

	ScanStopTask(RoboRemoteBlueFinder roboremotebluefinder)
	{
		finder = roboremotebluefinder;
	}

	public final void run()
	{
		finder.stopScanForRoboRemoteBlueRobots();
	}
}
