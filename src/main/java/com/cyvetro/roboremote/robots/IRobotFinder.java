package com.cyvetro.roboremote.robots;

import java.util.List;

/**
 * Finds the robots that can be connected now and tells listeners when that list changes.
 */
public interface IRobotFinder {
    public interface RobotsFoundListener {
        public void onFound(List<IRobot> robots);
    }

    /**
     * Carries no data; a listener asks the finder again for its robots.
     */
    public interface UpdateRobotsListener {
        public void onUpdate();
    }

    public void rescan();
    public void findAllRobots(RobotsFoundListener robotFoundListener);
    public void startScan();
    public void stopScan();
    public void addUpdateRobotsListener(UpdateRobotsListener listener);
    public void removeUpdateRobotsListener(UpdateRobotsListener listener);
}
