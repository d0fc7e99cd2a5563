/*
 * Defines the RoboMe commands as small nested subclasses, one per action. Each one gives three
 * things: a string resource id for its label, a tag that matches its class name, and the path of a
 * WAV asset under the RoboMe folder. getCommandFileName is protected, so only code in the
 * XDongleCommand hierarchy can read the path. The classes are declared in the same order in which
 * XRoboMe registers them.
 */
package com.cyvetro.roboremote.robots;

import com.cyvetro.roboremoteblue.R;

public abstract class XRoboMeCommand extends XDongleCommand {
    /**
     * Release is the only command here whose name id is 0 rather than a string resource, and the
     * only one whose file name has no LoopSending suffix.
     */
    public static class Release extends XRoboMeCommand {
        @Override public int getNameId() { return 0; }
        @Override public String getTag() { return "Release"; }
        @Override protected String getCommandFileName() { return "RoboMe/RoboMe_0xF_Release.wav"; }
    }

    /**
     * HeadUp and HeadDown are separate commands with their own sound files rather than one command
     * with a direction.
     */
    public static class HeadUp extends XRoboMeCommand {
        @Override public int getNameId() { return R.string.head_up; }
        @Override public String getTag() { return "HeadUp"; }
        @Override protected String getCommandFileName() {
            return "RoboMe/RoboMe_0xB_HeadUp_LoopSending.wav";
        }
    }

    /**
     * The tag says VoiceRecord while the file name is shortened to VoiceRec; change the tag and
     * the path separately.
     */
    public static class VoiceRecord extends XRoboMeCommand {
        @Override public int getNameId() { return R.string.voice_record; }
        @Override public String getTag() { return "VoiceRecord"; }
        @Override protected String getCommandFileName() {
            return "RoboMe/RoboMe_0xC_VoiceRec_LoopSending.wav";
        }
    }

    public static class HeadDown extends XRoboMeCommand {
        @Override public int getNameId() { return R.string.head_down; }
        @Override public String getTag() { return "HeadDown"; }
        @Override protected String getCommandFileName() {
            return "RoboMe/RoboMe_0xA_HeadDown_LoopSending.wav";
        }
    }

    /**
     * The tag and label say Games, but the asset is the Activity file, so a search by tag will not
     * find the file name.
     */
    public static class Games extends XRoboMeCommand {
        @Override public int getNameId() { return R.string.games; }
        @Override public String getTag() { return "Games"; }
        @Override protected String getCommandFileName() {
            return "RoboMe/RoboMe_0x7_Activity_LoopSending.wav";
        }
    }

    /**
     * Yes and No each map to their own file; their labels use the shared yes and no string
     * resources.
     */
    public static class Yes extends XRoboMeCommand {
        @Override public int getNameId() { return R.string.yes; }
        @Override public String getTag() { return "Yes"; }
        @Override protected String getCommandFileName() {
            return "RoboMe/RoboMe_0x8_Yes_LoopSending.wav";
        }
    }

    public static class No extends XRoboMeCommand {
        @Override public int getNameId() { return R.string.no; }
        @Override public String getTag() { return "No"; }
        @Override protected String getCommandFileName() {
            return "RoboMe/RoboMe_0x9_No_LoopSending.wav";
        }
    }

    /**
     * Demo, Guard and Roam form a group of behaviour modes that follow one another in the XRoboMe
     * registration order.
     */
    public static class Demo extends XRoboMeCommand {
        @Override public int getNameId() { return R.string.demo; }
        @Override public String getTag() { return "Demo"; }
        @Override protected String getCommandFileName() {
            return "RoboMe/RoboMe_0x4_Demo_LoopSending.wav";
        }
    }

    public static class Guard extends XRoboMeCommand {
        @Override public int getNameId() { return R.string.guard; }
        @Override public String getTag() { return "Guard"; }
        @Override protected String getCommandFileName() {
            return "RoboMe/RoboMe_0x5_Guard_LoopSending.wav";
        }
    }

    /**
     * The tag is Roam, but the asset name says FreeRoam.
     */
    public static class Roam extends XRoboMeCommand {
        @Override public int getNameId() { return R.string.roam; }
        @Override public String getTag() { return "Roam"; }
        @Override protected String getCommandFileName() {
            return "RoboMe/RoboMe_0x6_FreeRoam_LoopSending.wav";
        }
    }

    /**
     * The tags MoveForward and MoveBackward map to files named Forward and Backward, so tag and
     * path differ in spelling.
     */
    public static class MoveForward extends XRoboMeCommand {
        @Override public int getNameId() { return R.string.move_forward; }
        @Override public String getTag() { return "MoveForward"; }
        @Override protected String getCommandFileName() {
            return "RoboMe/RoboMe_0x0_Forward_LoopSending.wav";
        }
    }

    /**
     * SpinLeft and SpinRight use matching file names; only the direction word changes.
     */
    public static class SpinLeft extends XRoboMeCommand {
        @Override public int getNameId() { return R.string.spin_left; }
        @Override public String getTag() { return "SpinLeft"; }
        @Override protected String getCommandFileName() {
            return "RoboMe/RoboMe_0x2_SpinLeft_LoopSending.wav";
        }
    }

    public static class SpinRight extends XRoboMeCommand {
        @Override public int getNameId() { return R.string.spin_right; }
        @Override public String getTag() { return "SpinRight"; }
        @Override protected String getCommandFileName() {
            return "RoboMe/RoboMe_0x3_SpinRight_LoopSending.wav";
        }
    }

    /**
     * MoveBackward is declared and registered last, which closes the movement group started by
     * MoveForward.
     */
    public static class MoveBackward extends XRoboMeCommand {
        @Override public int getNameId() { return R.string.move_backward; }
        @Override public String getTag() { return "MoveBackward"; }
        @Override protected String getCommandFileName() {
            return "RoboMe/RoboMe_0x1_Backward_LoopSending.wav";
        }
    }
}
