/*
 * Describes the TriBot robot driven through the sound dongle. It registers its commands at
 * construction and exposes fixed names, drawables and a new XTriBotFragment per call. Connect and
 * disconnect perform no link work of their own: connect reports success or an error from the
 * shared DongleConnectionState flag, and disconnect only calls back.
 */
package com.cyvetro.roboremote.robots;

import android.support.v4.app.Fragment;

import com.cyvetro.roboremote.sound.DongleConnectionState;
import com.cyvetro.roboremoteblue.R;
import com.cyvetro.roboremoteblue.fragments.robots.XTriBotFragment;

public class XTriBot extends XDongleRobot {
    /**
     * Package-private; registers eighteen commands through the inherited addCommand, starting with
     * Release and ending with the four diagonal moves, in the order written.
     */
    XTriBot() {
        super();
        addCommand(new XTriBotCommand.Release());
        addCommand(new XTriBotCommand.Home());
        addCommand(new XTriBotCommand.Game());
        addCommand(new XTriBotCommand.Demo());
        addCommand(new XTriBotCommand.MoveLeft());
        addCommand(new XTriBotCommand.FreeRoam());
        addCommand(new XTriBotCommand.Guard());
        addCommand(new XTriBotCommand.MoveRight());
        addCommand(new XTriBotCommand.Alarm());
        addCommand(new XTriBotCommand.MoveForward());
        addCommand(new XTriBotCommand.SpinLeft());
        addCommand(new XTriBotCommand.Stop());
        addCommand(new XTriBotCommand.SpinRight());
        addCommand(new XTriBotCommand.MoveBackward());
        addCommand(new XTriBotCommand.ForwardLeft());
        addCommand(new XTriBotCommand.ForwardRight());
        addCommand(new XTriBotCommand.BackwardsLeft());
        addCommand(new XTriBotCommand.BackwardsRight());
    }

    @Override
    protected int getDefaultNameId() { return R.string.tribot_name; }

    /**
     * Same literal as getDirectoryName, so the two values stay equal only while both are edited
     * together.
     */
    @Override
    public String getUniqId() {
        return "robosapienXTriBot";
    }

    @Override
    public String getDirectoryName() {
        return "robosapienXTriBot";
    }

    @Override
    public int getLogoDrawableId() {
        return R.drawable.logos_tribot;
    }

    @Override
    public int getTopLeftLogoDrawableId() {
        return R.drawable.topleftlogo_tb;
    }

    @Override
    public int getBigLogoDrawableId() {
        return R.drawable.logosmenu_tribot;
    }

    @Override
    public Fragment createFragment() {
        return new XTriBotFragment();
    }

    /**
     * Fixed value; no version is read from the robot.
     */
    @Override
    public String getFirmwareVersion() {
        return "unknown";
    }

    @Override
    public void showInternalInfo() {
    }

    /**
     * Null-tolerant: with no listener nothing happens.
     */
    @Override
    public void disconnect(DisconnectListener listener) {
        if (listener != null) {
            listener.onDisconnect();
        }
    }

    /**
     * Succeeds only while the shared dongle state reports connected, otherwise it sends the error
     * text. The listener must not be null.
     */
    @Override
    public void connect(final ConnectListener listener) {
        if (DongleConnectionState.getInstance().isConnected()) {
            listener.onConnect();
        } else {
            listener.onError("Dongle not connected");
        }
    }
}
