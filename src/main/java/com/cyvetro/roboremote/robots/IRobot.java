/*
 * Robots are used by the app through this contract. connect and disconnect report their outcome
 * through listener callbacks instead of return values, and drawables and the fragment are supplied
 * per robot.
 */
package com.cyvetro.roboremote.robots;

import android.support.v4.app.Fragment;

/**
 * A robot the app can connect to and drive from its remote screen.
 */
public interface IRobot {
    /**
     * A connect attempt ends in either onConnect or onError, and the string given to onError is
     * the reason to show.
     */
    public interface ConnectListener {
        public void onConnect();
        public void onError(String error);
    }

    public interface DisconnectListener {
        public void onDisconnect();
    }

    public String getName();
    public void setName(String name);
    public String getUniqId();
    public String getDirectoryName();
    public int getLogoDrawableId();
    public int getTopLeftLogoDrawableId();
    public int getBigLogoDrawableId();
    public Fragment createFragment();
    public String getFirmwareVersion();
    public void showInternalInfo();
    /**
     * The outcome comes only through the listener; NullRobot calls it before connect returns.
     */
    public void connect(ConnectListener l);
    public void disconnect(DisconnectListener l);
    public VoiceCommander getVoiceCommander();
    public void saveConfig();
}
