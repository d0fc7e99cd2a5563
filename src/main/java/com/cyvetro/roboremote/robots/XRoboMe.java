/*
 * Describes the RoboMe model as a dongle-driven robot. Its constructor registers fourteen
 * XRoboMeCommand instances, and fixed methods supply its id, string and drawable resources, and
 * control fragment. It has no link of its own: connect and disconnect only report, through their
 * listeners, the state that DongleConnectionState holds.
 */
package com.cyvetro.roboremote.robots;

import android.support.v4.app.Fragment;

import com.cyvetro.roboremote.sound.DongleConnectionState;
import com.cyvetro.roboremoteblue.R;
import com.cyvetro.roboremoteblue.fragments.robots.XRoboMeFragment;

public class XRoboMe extends XDongleRobot {

    /**
     * Package-private, so only code in this package, such as the dongle finder's static list, can
     * create it; each command is registered once, in this order.
     */
    XRoboMe() {
        addCommand(new XRoboMeCommand.Release());
        addCommand(new XRoboMeCommand.HeadUp());
        addCommand(new XRoboMeCommand.VoiceRecord());
        addCommand(new XRoboMeCommand.HeadDown());
        addCommand(new XRoboMeCommand.Games());
        addCommand(new XRoboMeCommand.Yes());
        addCommand(new XRoboMeCommand.No());
        addCommand(new XRoboMeCommand.Demo());
        addCommand(new XRoboMeCommand.Guard());
        addCommand(new XRoboMeCommand.Roam());
        addCommand(new XRoboMeCommand.MoveForward());
        addCommand(new XRoboMeCommand.SpinLeft());
        addCommand(new XRoboMeCommand.SpinRight());
        addCommand(new XRoboMeCommand.MoveBackward());
    };

    @Override
    public String getUniqId() {
        // The same string serves as both the unique id and the directory name.
        return "robosapienXRoboMe";
    }

    @Override
    public String getDirectoryName() {
        return "robosapienXRoboMe";
    }

    @Override
    protected int getDefaultNameId() {
        return R.string.robome_name;
    }

    @Override
    public int getLogoDrawableId() {
        return R.drawable.logos_robome;
    }

    @Override
    public int getTopLeftLogoDrawableId() {
        return R.drawable.topleftlogo_rm;
    }

    @Override
    public int getBigLogoDrawableId() {
        return R.drawable.logosmenu_robome;
    }

    @Override
    public Fragment createFragment() {
        return new XRoboMeFragment();
    }

    @Override
    public String getFirmwareVersion() {
        // Nothing is read from the robot, so the firmware version is a fixed string.
        return "unknown";
    }

    @Override
    public void showInternalInfo() {
    }

    // connection
    @Override
    public void disconnect(IRobot.DisconnectListener l) {
        // There is no link to tear down, so disconnect only notifies; a null listener is accepted
        // and ignored.
        if(l != null){
            l.onDisconnect();
        }
    }

    @Override
    public void connect(IRobot.ConnectListener l) {
        // Unlike disconnect, the listener is used without a null check, so it must not be null;
        // the outcome is reported synchronously from the current dongle state.
        if(DongleConnectionState.getInstance().isConnected()){
            l.onConnect();
        } else {
            l.onError("Dongle not connected");
        }
    }
}
