/*
 * Describes the Robosapien robot controlled through the sound dongle. Its constructor fills the
 * command list. Its getters return fixed resource ids, one string used as both uniq id and
 * directory name, and a new XRobosapienFragment on each call. Connection state is never owned
 * here: connect asks the shared DongleConnectionState whether the dongle is connected and answers
 * the listener at once, and disconnect only notifies.
 */
package com.cyvetro.roboremote.robots;

import android.support.v4.app.Fragment;

import com.cyvetro.roboremote.sound.DongleConnectionState;
import com.cyvetro.roboremoteblue.R;
import com.cyvetro.roboremoteblue.fragments.robots.XRobosapienFragment;

public class XRobosapien extends XDongleRobot {
    /**
     * Package-private; registers forty-one commands through the inherited addCommand in the order
     * written. The arm, strike, demo, sound effect, direction and waist commands are interleaved
     * as listed, so any code relying on position in the command list sees exactly this order.
     */
    XRobosapien() {
        super();
        addCommand(new XRobosapienCommand.RightShoulderForward());
        addCommand(new XRobosapienCommand.RightShoulderBackward());
        addCommand(new XRobosapienCommand.RightHandForward());
        addCommand(new XRobosapienCommand.RightHandBackward());
        addCommand(new XRobosapienCommand.LeftShoulderForward());
        addCommand(new XRobosapienCommand.LeftShoulderBackward());
        addCommand(new XRobosapienCommand.LeftHandForward());
        addCommand(new XRobosapienCommand.LeftHandBackward());
        addCommand(new XRobosapienCommand.RightArmPickUp());
        addCommand(new XRobosapienCommand.RightArmThrow());
        addCommand(new XRobosapienCommand.RightArmThump());
        addCommand(new XRobosapienCommand.RightArmSweep());
        addCommand(new XRobosapienCommand.LeftArmPickUp());
        addCommand(new XRobosapienCommand.LeftArmThrow());
        addCommand(new XRobosapienCommand.LeftArmThump());
        addCommand(new XRobosapienCommand.LeftArmSweep());
        addCommand(new XRobosapienCommand.RightArmStrike1());
        addCommand(new XRobosapienCommand.RightArmStrike2());
        addCommand(new XRobosapienCommand.RightArmHigh5());
        addCommand(new XRobosapienCommand.RightArmStrike3());
        addCommand(new XRobosapienCommand.LeftArmStrike1());
        addCommand(new XRobosapienCommand.LeftArmStrike2());
        addCommand(new XRobosapienCommand.TalkBack());
        addCommand(new XRobosapienCommand.LeftArmStrike3());
        addCommand(new XRobosapienCommand.Demo1());
        addCommand(new XRobosapienCommand.Demo2());
        addCommand(new XRobosapienCommand.Sleep());
        addCommand(new XRobosapienCommand.Listen());
        addCommand(new XRobosapienCommand.SFXWhistle());
        addCommand(new XRobosapienCommand.SFXOops());
        addCommand(new XRobosapienCommand.SFXRoar());
        addCommand(new XRobosapienCommand.SFXBurp());
        addCommand(new XRobosapienCommand.Up());
        addCommand(new XRobosapienCommand.Down());
        addCommand(new XRobosapienCommand.Right());
        addCommand(new XRobosapienCommand.Left());
        addCommand(new XRobosapienCommand.Stop());
        addCommand(new XRobosapienCommand.LeanForward());
        addCommand(new XRobosapienCommand.LeanBackward());
        addCommand(new XRobosapienCommand.WaistLeft());
        addCommand(new XRobosapienCommand.WaistRight());
    }

    /**
     * Label taken from a string resource, used when no other name is set by the base class.
     */
    @Override
    protected int getDefaultNameId() { return R.string.robosapien_name; }

    /**
     * Same literal as getDirectoryName; keep both in step if either changes.
     */
    @Override
    public String getUniqId() {
        return "robosapienXRobosapien";
    }

    @Override
    public String getDirectoryName() {
        return "robosapienXRobosapien";
    }

    @Override
    public int getLogoDrawableId() {
        return R.drawable.logos_robosapien;
    }

    @Override
    public int getTopLeftLogoDrawableId() {
        return R.drawable.topleftlogo_rs;
    }

    @Override
    public int getBigLogoDrawableId() {
        return R.drawable.logosmenu_robosapien;
    }

    /**
     * Returns a new fragment instance on every call rather than caching one.
     */
    @Override
    public Fragment createFragment() {
        return new XRobosapienFragment();
    }

    /**
     * Always reports "unknown"; nothing is queried from the robot.
     */
    @Override
    public String getFirmwareVersion() {
        return "unknown";
    }

    /**
     * Empty: this robot has no internal info to show.
     */
    @Override
    public void showInternalInfo() {
    }

    /**
     * A null listener is allowed and simply gets no callback.
     */
    @Override
    public void disconnect(DisconnectListener listener) {
        if (listener != null) {
            listener.onDisconnect();
        }
    }

    /**
     * The result depends only on the shared dongle flag at the moment of the call. A null listener
     * throws NullPointerException on either branch.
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
