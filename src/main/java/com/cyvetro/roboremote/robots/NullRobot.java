/*
 * One shared instance answers every IRobot call with an empty string, 0, null or nothing, so
 * createFragment and getVoiceCommander give null, and connect always reports an error.
 */
package com.cyvetro.roboremote.robots;

import android.support.v4.app.Fragment;

/**
 * Stands for "no robot" before one connects: every answer is harmless and connecting fails.
 */
public class NullRobot implements IRobot {
    /**
     * The instance is created when the class loads, and getInstance always returns that same
     * object.
     */
    private static final NullRobot instance = new NullRobot();

    private NullRobot() {
    }

    public static NullRobot getInstance() {
        return instance;
    }

    @Override public String getName() { return ""; }
    @Override public void setName(String name) { }
    @Override public String getUniqId() { return ""; }
    @Override public String getDirectoryName() { return ""; }
    @Override public int getLogoDrawableId() { return 0; }
    @Override public int getTopLeftLogoDrawableId() { return 0; }
    @Override public int getBigLogoDrawableId() { return 0; }
    @Override public Fragment createFragment() { return null; }
    @Override public String getFirmwareVersion() { return ""; }
    @Override public void showInternalInfo() { }

    @Override
    public void connect(ConnectListener l) {
        // The error is reported before connect returns, and a null listener throws a
        // NullPointerException here.
        l.onError("No robot");
    }

    @Override
    public void disconnect(DisconnectListener l) {
        // Unlike connect, a null listener is allowed here; otherwise it is told at once that there
        // is nothing to disconnect.
        if (l != null) {
            l.onDisconnect();
        }
    }

    @Override public VoiceCommander getVoiceCommander() { return null; }
    @Override public void saveConfig() { }
}
