/*
 * Describes the Roboraptor robot driven through the sound dongle. It registers its command list at
 * construction and returns fixed ids, drawables and a new UI fragment. Connect depends only on the
 * shared DongleConnectionState flag. No link is opened or closed here: connect and disconnect just
 * report to the listener right away.
 */
package com.cyvetro.roboremote.robots;

import android.support.v4.app.Fragment;

import com.cyvetro.roboremote.sound.DongleConnectionState;
import com.cyvetro.roboremoteblue.R;
import com.cyvetro.roboremoteblue.fragments.robots.XRoboraptorFragment;

public class XRoboraptor extends XDongleRobot {
    /**
     * Package-private; registers sixteen commands in this order, each a new instance, through the
     * inherited addCommand.
     */
    XRoboraptor() {
        super();
        addCommand(new XRoboraptorCommand.DT());
        addCommand(new XRoboraptorCommand.DL());
        addCommand(new XRoboraptorCommand.DM());
        addCommand(new XRoboraptorCommand.DR());
        addCommand(new XRoboraptorCommand.DB());
        addCommand(new XRoboraptorCommand.TL());
        addCommand(new XRoboraptorCommand.ML());
        addCommand(new XRoboraptorCommand.BL());
        addCommand(new XRoboraptorCommand.TR());
        addCommand(new XRoboraptorCommand.MR());
        addCommand(new XRoboraptorCommand.BR());
        addCommand(new XRoboraptorCommand.Up());
        addCommand(new XRoboraptorCommand.Left());
        addCommand(new XRoboraptorCommand.Stop());
        addCommand(new XRoboraptorCommand.Right());
        addCommand(new XRoboraptorCommand.Down());
    }

    @Override
    protected int getDefaultNameId() { return R.string.roboraptor_name; }

    /**
     * The uniq id and the directory name return the same string, so a change to one does not
     * follow into the other.
     */
    @Override
    public String getUniqId() {
        return "robosapienXRoboraptor";
    }

    @Override
    public String getDirectoryName() {
        return "robosapienXRoboraptor";
    }

    @Override
    public int getLogoDrawableId() {
        return R.drawable.logos_roboraptor;
    }

    @Override
    public int getTopLeftLogoDrawableId() {
        return R.drawable.topleftlogo_rr;
    }

    @Override
    public int getBigLogoDrawableId() {
        return R.drawable.logosmenu_roboraptor;
    }

    @Override
    public Fragment createFragment() {
        return new XRoboraptorFragment();
    }

    @Override
    public String getFirmwareVersion() {
        // Fixed text; no version is read from the robot.
        return "unknown";
    }

    @Override
    public void showInternalInfo() {
    }

    /**
     * Accepts a null listener and calls back at once, because there is no link to tear down.
     */
    @Override
    public void disconnect(DisconnectListener listener) {
        if (listener != null) {
            listener.onDisconnect();
        }
    }

    @Override
    public void connect(final ConnectListener listener) {
        // Reads the shared DongleConnectionState instance. Unlike disconnect, connect needs a
        // non-null listener, or it throws NullPointerException.
        if (DongleConnectionState.getInstance().isConnected()) {
            listener.onConnect();
        } else {
            listener.onError("Dongle not connected");
        }
    }
}
