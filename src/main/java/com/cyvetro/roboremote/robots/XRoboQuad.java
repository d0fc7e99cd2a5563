/*
 * Describes the RoboQuad model as a dongle-driven robot with many motion, look, stance and demo
 * commands and three adjustable levels. Each level is held in its own field, set through one of
 * three state factories. A factory parses a text value into a level from 0 to 2 and returns a
 * command. When that command runs, it stores the level, runs the registered ChangeState command,
 * and then fires the inherited stateChangedEvent. ChangeState is given this robot, and the three
 * getters at the end expose the current levels. Connection handling only mirrors
 * DongleConnectionState, as in the other dongle robots.
 */
package com.cyvetro.roboremote.robots;

import android.support.v4.app.Fragment;

import com.cyvetro.roboremote.sound.DongleConnectionState;
import com.cyvetro.roboremoteblue.R;
import com.cyvetro.roboremoteblue.fragments.robots.XRoboQuadFragment;

public class XRoboQuad extends XDongleRobot {
    /**
     * The three levels start at 0, the first level, and are changed only by the state factory
     * commands, which keep them within 0 to 2.
     */
    private int activityState = 0;
    private int aggressionState = 0;
    private int awarenessState = 0;

    /**
     * Registers forty-eight commands once, in this grouped order, and then adds the three state
     * factories; the factories' commands reach ChangeState by its tag, so it must be registered
     * here.
     */
    XRoboQuad() {
        //TODO: what about idle behavoir
        addCommand(new XRoboQuadCommand.FrontLeftOut());
        addCommand(new XRoboQuadCommand.FrontLeftIn());
        addCommand(new XRoboQuadCommand.FrontRightIn());
        addCommand(new XRoboQuadCommand.FrontRightOut());
        addCommand(new XRoboQuadCommand.LegReset());

        addCommand(new XRoboQuadCommand.BackLeftOut());
        addCommand(new XRoboQuadCommand.BackLeftIn());
        addCommand(new XRoboQuadCommand.BackRightIn());
        addCommand(new XRoboQuadCommand.BackRightOut());
        addCommand(new XRoboQuadCommand.ApproachNearest());

        addCommand(new XRoboQuadCommand.ScanLeft());
        addCommand(new XRoboQuadCommand.SmartScan());
        addCommand(new XRoboQuadCommand.ScanRight());
        addCommand(new XRoboQuadCommand.EscapeWalk());

        addCommand(new XRoboQuadCommand.LookUp());
        addCommand(new XRoboQuadCommand.LookLeft());
        addCommand(new XRoboQuadCommand.HighStance());
        addCommand(new XRoboQuadCommand.LookRight());

        addCommand(new XRoboQuadCommand.LookDown());
        addCommand(new XRoboQuadCommand.AwareStance());
        addCommand(new XRoboQuadCommand.AggressiveStance());

        addCommand(new XRoboQuadCommand.LeftStrafe());
        addCommand(new XRoboQuadCommand.Roar());
        addCommand(new XRoboQuadCommand.Attack());
        addCommand(new XRoboQuadCommand.RightStrafe());

        addCommand(new XRoboQuadCommand.SingleShot());
        addCommand(new XRoboQuadCommand.BurstShot());

        addCommand(new XRoboQuadCommand.Surprise());
        addCommand(new XRoboQuadCommand.Twitch());
        addCommand(new XRoboQuadCommand.Dizzy());

        addCommand(new XRoboQuadCommand.P4M1());
        addCommand(new XRoboQuadCommand.P4M2());
        addCommand(new XRoboQuadCommand.DanceDemo());
        addCommand(new XRoboQuadCommand.CrabWalkLeft());

        addCommand(new XRoboQuadCommand.MoveDemo());
        addCommand(new XRoboQuadCommand.LegCheck());
        addCommand(new XRoboQuadCommand.CrabWalkRight());
        addCommand(new XRoboQuadCommand.WaveDemo());

        addCommand(new XRoboQuadCommand.MoveForward());
        addCommand(new XRoboQuadCommand.TurnLeft());
        addCommand(new XRoboQuadCommand.Stop());
        addCommand(new XRoboQuadCommand.TurnRight());
        addCommand(new XRoboQuadCommand.MoveBackward());

        addCommand(new XRoboQuadCommand.TopLeftShuffle());
        addCommand(new XRoboQuadCommand.TopRightShuffle());
        addCommand(new XRoboQuadCommand.BottomLeftShuffle());
        addCommand(new XRoboQuadCommand.BottomRightShuffle());
        // ChangeState receives this robot while the constructor is still running; the level fields
        // already hold their initial 0 values at that point.
        addCommand(new XRoboQuadCommand.ChangeState(this));

        // Factory for the Activity level; its commands write activityState.
        addStateFactory(new IRobotStateFactory(){
            @Override
            public String getTag() { return "Activity"; }

            // Indexed by the clamped level, so the three entries match levels 0, 1 and 2.
            private int levelNamesId[] = {
                    R.string.activity_level_1,
                    R.string.activity_level_2,
                    R.string.activity_level_3 };
            @Override
            public IRobotCommand create(String value) {
                // parseInt throws NumberFormatException on a null or non-numeric value; numbers
                // are clamped, so "5" becomes 2, "-1" becomes 0 and "1" stays 1.
                final int level = Math.min(Math.max(Integer.parseInt(value), 0), 2);
                return new IRobotCommand(){
                    @Override
                    public int getNameId() { return levelNamesId[level]; }
                    @Override
                    public void execute() {
                        // The field is set before ChangeState runs, so anything reading
                        // getActivityState during that call sees the new level.
                        activityState = level;
                        // execute ChangeState command
                        getCommandByTag("ChangeState").execute();
                        // Observers are notified only after ChangeState has run.
                        stateChangedEvent();
                    }

                    @Override
                    public String getTag() { return ""; }
                };
            }
        });

        // Same pattern as Activity, but it writes aggressionState and uses the aggression label
        // strings.
        addStateFactory(new IRobotStateFactory(){
            @Override
            public String getTag() { return "Aggression"; }

            private int levelNamesId[] = {
                    R.string.aggression_level_1,
                    R.string.aggression_level_2,
                    R.string.aggression_level_3, };
            @Override
            public IRobotCommand create(String value) {
                // Same clamp as Activity: for example, "3" becomes 2.
                final int level = Math.min(Math.max(Integer.parseInt(value), 0), 2);
                return new IRobotCommand(){
                    @Override
                    public int getNameId() { return levelNamesId[level]; }
                    @Override
                    public void execute() {
                        aggressionState = level;
                        // execute ChangeState command
                        getCommandByTag("ChangeState").execute();
                        stateChangedEvent();
                    }

                    @Override
                    public String getTag() { return ""; }
                };
            }
        });
        // The tag is spelled "Awarness", unlike the field and getter, so anything looking up this
        // factory must use that exact string.
        addStateFactory(new IRobotStateFactory(){
            @Override
            public String getTag() { return "Awarness"; }

            private int levelNamesId[] = {
                    R.string.awareness_level_1,
                    R.string.awareness_level_2,
                    R.string.awareness_level_3, };
            @Override
            public IRobotCommand create(String value) {
                // Same parse and clamp as the other two factories; the result always indexes
                // levelNamesId in range.
                final int level = Math.min(Math.max(Integer.parseInt(value), 0), 2);
                return new IRobotCommand(){
                    @Override
                    public int getNameId() { return levelNamesId[level]; }
                    @Override
                    public void execute() {
                        // Set before ChangeState runs, as in the other two factories.
                        awarenessState = level;
                        // execute ChangeState command
                        getCommandByTag("ChangeState").execute();
                        stateChangedEvent();
                    }

                    @Override
                    public String getTag() { return ""; }
                };
            }
        });
    };


    @Override
    public String getUniqId() {
        // The same string serves as both the unique id and the directory name.
        return "robosapienXRoboQuad";
    }

    @Override
    public String getDirectoryName() {
        return "robosapienXRoboQuad";
    }

    @Override
    protected int getDefaultNameId() {
        return R.string.roboquad_name;
    }

    @Override
    public int getLogoDrawableId() {
        return R.drawable.logos_roboquad;
    }

    @Override
    public int getTopLeftLogoDrawableId() {
        return R.drawable.topleftlogo_rq;
    }

    @Override
    public int getBigLogoDrawableId() {
        return R.drawable.logosmenu_roboquad;
    }

    @Override
    public Fragment createFragment() {
        return new XRoboQuadFragment();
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
        // There is no link to tear down; a null listener is accepted and ignored.
        if(l != null){
            l.onDisconnect();
        }
    }

    @Override
    public void connect(IRobot.ConnectListener l) {
        // The listener must not be null; success or the "Dongle not connected" error is reported
        // synchronously.
        if(DongleConnectionState.getInstance().isConnected()){
            l.onConnect();
        } else {
            l.onError("Dongle not connected");
        }
    }

    /**
     * Returns 0 to 2; it stays 0 until an Activity state command has run.
     */
    public int getActivityState() {
        return activityState;
    }

    public int getAggressionState() {
        return aggressionState;
    }

    public int getAwarenessState() {
        return awarenessState;
    }
}
