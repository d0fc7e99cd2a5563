/*
 * Defines the RoboRover command set as nested classes, each giving a string resource id for its
 * label, a tag and a .wav path under RoboRover/. Most commands return one fixed path. MoveForward
 * and MoveBackward instead read trim, and for forward also edge detection, from their XRoboRover
 * on every call, so the chosen file follows the robot's current settings. Seek and VolumeControl
 * have no file of their own: they implement IRobotCommand and run other dongle commands in a fixed
 * sequence from execute.
 */
package com.cyvetro.roboremote.robots;

import com.cyvetro.roboremoteblue.R;

/**
 * Adds no members of its own; it groups the RoboRover commands under one type on top of
 * XDongleCommand.
 */
public abstract class XRoboRoverCommand extends XDongleCommand {
    public static class Demo extends XRoboRoverCommand {
        @Override
        public int getNameId() { return R.string.demo; }

        @Override
        public String getTag() { return "Demo"; }

        @Override
        protected String getCommandFileName() { return "RoboRover/RoboRover_Centre_DEMO_0x0010B1.wav"; }
    }

    public static class Explore extends XRoboRoverCommand {
        @Override
        public int getNameId() { return R.string.explore; }

        @Override
        public String getTag() { return "Explore"; }

        @Override
        protected String getCommandFileName() { return "RoboRover/RoboRover_Centre_EXPLORE_0x0010B8.wav"; }
    }

    public static class Game extends XRoboRoverCommand {
        @Override
        public int getNameId() { return R.string.game; }

        @Override
        public String getTag() { return "Game"; }

        @Override
        protected String getCommandFileName() { return "RoboRover/RoboRover_Centre_GAME_0x0011B5.wav"; }
    }

    public static class Light extends XRoboRoverCommand {
        @Override
        public int getNameId() { return R.string.light; }

        @Override
        public String getTag() { return "Light"; }

        @Override
        protected String getCommandFileName() { return "RoboRover/RoboRover_Centre_LED_0x0011B0.wav"; }
    }

    public static class LookOut extends XRoboRoverCommand {
        @Override
        public int getNameId() { return R.string.look_out; }

        @Override
        public String getTag() { return "LookOut"; }

        @Override
        protected String getCommandFileName() { return "RoboRover/RoboRover_Centre_LOOKOUT_0x0010B7.wav"; }
    }

    public static class MoveBackward extends XRoboRoverCommand {
        /**
         * Seven paths indexed by trim minus one: slots 0-2 hold the Left files, slot 3 the Centre
         * file and slots 4-6 the Right files.
         */
        private static String[] backwardFiles = new String[] {
            "RoboRover/RoboRover_Left_1_BW_0x827000104700_LoopSending.wav",
            "RoboRover/RoboRover_Left_2_BW_0x82700011C700_LoopSending.wav",
            "RoboRover/RoboRover_Left_3_BW_0x827000108700_LoopSending.wav",
            "RoboRover/RoboRover_Centre_4_BW_0x82700011A700_LoopSending.wav",
            "RoboRover/RoboRover_Right_5_BW_0x827000102700_LoopSending.wav",
            "RoboRover/RoboRover_Right_6_BW_0x827000116700_LoopSending.wav",
            "RoboRover/RoboRover_Right_7_BW_0x82700010E700_LoopSending.wav"};

        /**
         * Set only by the constructor and read on every getCommandFileName call, so a null robot
         * fails there rather than at construction.
         */
        private XRoboRover robot;

        MoveBackward(XRoboRover robot) {
            this.robot = robot;
        }

        @Override
        public int getNameId() { return R.string.move_backward; }

        @Override
        public String getTag() { return "MoveBackward"; }

        @Override
        protected String getCommandFileName() {
            // Trim must be 1 to 7. Trim 4 gives index 3, the Centre_4 file; trim 0 or 8 throws
            // ArrayIndexOutOfBoundsException.
            return backwardFiles[robot.getTrim() - 1];
        }
    }

    public static class MoveForward extends XRoboRoverCommand {
        /**
         * Used when edge detection is off, with the same seven-slot trim layout as the backward
         * table.
         */
        private static String[] forwardWithoutAvoidFiles = new String[] {
            "RoboRover/RoboRover_Left_1_FWwithoutAvoid_0x827000104200_LoopSending.wav",
            "RoboRover/RoboRover_Left_2_FWwithoutAvoid_0x82700011C200_LoopSending.wav",
            "RoboRover/RoboRover_Left_3_FWwithoutAvoid_0x827000108200_LoopSending.wav",
            "RoboRover/RoboRover_Centre_4_FWwithoutAvoid_0x82700011A200_LoopSending.wav",
            "RoboRover/RoboRover_Right_5_FWwithoutAvoid_0x827000102200_LoopSending.wav",
            "RoboRover/RoboRover_Right_6_FWwithoutAvoid_0x827000116200_LoopSending.wav",
            "RoboRover/RoboRover_Right_7_FWwithoutAvoid_0x82700010E200_LoopSending.wav"};

        /**
         * Used when edge detection is on, with the same trim layout.
         */
        private static String[] forwardFiles = new String[] {
                "RoboRover/RoboRover_Left_1_FW_0x827000104100_LoopSending.wav",
                "RoboRover/RoboRover_Left_2_FW_0x82700011C100_LoopSending.wav",
                "RoboRover/RoboRover_Left_3_FW_0x827000108100_LoopSending.wav",
                "RoboRover/RoboRover_Centre_4_FW_0x82700011A100_LoopSending.wav",
                "RoboRover/RoboRover_Right_5_FW_0x827000102100_LoopSending.wav",
                "RoboRover/RoboRover_Right_6_FW_0x827000116100_LoopSending.wav",
                "RoboRover/RoboRover_Right_7_FW_0x82700010E100_LoopSending.wav"};

        private XRoboRover robot;

        MoveForward(XRoboRover robot) {
            this.robot = robot;
        }

        @Override
        public int getNameId() { return R.string.move_forward; }

        @Override
        public String getTag() { return "MoveForward"; }

        @Override
        protected String getCommandFileName() {
            // Edge detection picks the table and trim picks the slot, and both are read at call
            // time. For example, detection on with trim 1 gives forwardFiles[0], the Left_1 FW
            // file. The same 1-7 trim range applies to either table.
            return robot.isEdgeDetection() ?
                    forwardFiles[robot.getTrim() - 1]
                    :
                    forwardWithoutAvoidFiles[robot.getTrim() - 1];

        }
    }

    public static class Release extends XRoboRoverCommand {
        @Override
        public int getNameId() { return 0; }

        @Override
        public String getTag() { return "Release"; }

        @Override
        protected String getCommandFileName() { return "RoboRover/RoboRover_Centre_ReleasingButton_0x0011BF.wav"; }
    }

    /**
     * Not file-backed: it implements IRobotCommand directly and delegates to two package-private
     * dongle commands.
     */
    public static class Seek implements IRobotCommand {
        @Override
        public int getNameId() { return R.string.seek; }

        /**
         * Both helpers are built with this Seek and live as long as it does, so repeated execute
         * calls reuse the same instances.
         */
        private XDongleCommand seek1 = new XRoboRoverSeekFirstCommand(this);
        private XDongleCommand seek2 = new XRoboRoverSeekSecondCommand(this);

        @Override
        public void execute() {
            // The first step always precedes the second, and this method adds nothing between
            // them.
            seek1.execute();
            seek2.execute();
        }

        @Override
        public String getTag() { return "Seek"; }
    }

    public static class Stop extends XRoboRoverCommand {
        @Override

        public int getNameId() { return R.string.stop; }

        @Override
        public String getTag() { return "Stop"; }

        @Override
        protected String getCommandFileName() { return "RoboRover/RoboRover_Centre_STOP_0x82700010B200_LoopSending.wav"; }
    }

    public static class TurnLeft extends XRoboRoverCommand {
        @Override

        public int getNameId() { return R.string.turn_left_vc; }

        @Override
        public String getTag() { return "TurnLeft"; }

        @Override
        protected String getCommandFileName() { return "RoboRover/RoboRover_Centre_LT_0x0011AD_LoopSending.wav"; }
    }

    public static class TurnRight extends XRoboRoverCommand {
        @Override

        public int getNameId() { return R.string.turn_right_vc; }

        @Override
        public String getTag() { return "TurnRight"; }

        @Override
        protected String getCommandFileName() { return "RoboRover/RoboRover_Centre_RT_0x82700011AE00_LoopSending.wav"; }
    }

    public static class VolumeControl implements IRobotCommand {
        @Override
        public int getNameId() { return R.string.volume_control; }

        /**
         * Stop and Release instances owned by this command, separate from any Stop created
         * elsewhere.
         */
        private XDongleCommand stop = new Stop();
        private XDongleCommand release = new Release();

        @Override
        public void execute() {
            // Sends Stop three times in a row and then Release; changing the count or order
            // changes the sequence this command produces.
            stop.execute();
            stop.execute();
            stop.execute();
            release.execute();
        }

        @Override
        public String getTag() { return "VolumeControl"; }
    }
}
