/*
 * Defines the Robosapien's commands; each nested class returns a label string id, a tag, and a
 * clip path that XDongleCommand.execute passes to AudioQueuePlayer. Each clip path is
 * "Robosapien/Robosapien_" plus the tag plus ".wav", so a new command needs an asset of that name.
 * The tag ties a command to the layout view marked with it and to recorded macros, which store the
 * tag and look it up again with a case-sensitive match. Android resource ids are nonzero, so every
 * command here also gets a voice macro whose file name is its label's text.
 */
package com.cyvetro.roboremote.robots;

import com.cyvetro.roboremoteblue.R;

/**
 * Robosapien commands: each names its label string, its tag and the clip under Robosapien/
 * that XDongleCommand plays through the dongle.
 */
public abstract class XRobosapienCommand extends XDongleCommand {

	/**
	 * The tag keeps the shoulder wording while the label is the arm-up string; only the tag and
	 * the clip name have to agree.
	 */
	public static class RightShoulderForward extends XRobosapienCommand {

		@Override
		public int getNameId() {
			return R.string.arm_up_right_vc;
		}

		@Override
		public String getTag() {
			return "RightShoulderForward";
		}

		@Override
		protected String getCommandFileName() {
			return "Robosapien/Robosapien_RightShoulderForward.wav";
		}
	};

	/**
	 * A macro that recorded this command stores "RightShoulderBackward" verbatim and replays it
	 * only while getTag returns exactly that.
	 */
	public static class RightShoulderBackward extends XRobosapienCommand {

		@Override
		public int getNameId() {
			return R.string.arm_down_right_vc;
		}

		@Override
		public String getTag() {
			return "RightShoulderBackward";
		}

		@Override
		protected String getCommandFileName() {
			return "Robosapien/Robosapien_RightShoulderBackward.wav";
		}
	};

	/**
	 * The arm_out_right_vc text is both what the remote shows after a send and the file name of
	 * this command's voice macro.
	 */
	public static class RightHandForward extends XRobosapienCommand {

		@Override
		public int getNameId() {
			return R.string.arm_out_right_vc;
		}

		@Override
		public String getTag() {
			return "RightHandForward";
		}

		@Override
		protected String getCommandFileName() {
			return "Robosapien/Robosapien_RightHandForward.wav";
		}
	};

	/**
	 * Each send plays the whole clip once; the opposite move, RightHandForward, is a separate
	 * command rather than a direction parameter.
	 */
	public static class RightHandBackward extends XRobosapienCommand {

		@Override
		public int getNameId() {
			return R.string.arm_in_right_vc;
		}

		@Override
		public String getTag() {
			return "RightHandBackward";
		}

		@Override
		protected String getCommandFileName() {
			return "Robosapien/Robosapien_RightHandBackward.wav";
		}
	};

	/**
	 * Mirror of RightShoulderForward, with the left-side label, tag and clip.
	 */
	public static class LeftShoulderForward extends XRobosapienCommand {

		@Override
		public int getNameId() {
			return R.string.arm_up_left_vc;
		}

		@Override
		public String getTag() {
			return "LeftShoulderForward";
		}

		@Override
		protected String getCommandFileName() {
			return "Robosapien/Robosapien_LeftShoulderForward.wav";
		}
	};

	/**
	 * Renaming this class changes nothing at run time; layouts, macros and assets depend only on
	 * the returned tag and path.
	 */
	public static class LeftShoulderBackward extends XRobosapienCommand {

		@Override
		public int getNameId() {
			return R.string.arm_down_left_vc;
		}

		@Override
		public String getTag() {
			return "LeftShoulderBackward";
		}

		@Override
		protected String getCommandFileName() {
			return "Robosapien/Robosapien_LeftShoulderBackward.wav";
		}
	};

	/**
	 * The tag must equal the tag set on a view in the remote layout, or no handler is attached for
	 * this command.
	 */
	public static class LeftHandForward extends XRobosapienCommand {

		@Override
		public int getNameId() {
			return R.string.arm_out_left_vc;
		}

		@Override
		public String getTag() {
			return "LeftHandForward";
		}

		@Override
		protected String getCommandFileName() {
			return "Robosapien/Robosapien_LeftHandForward.wav";
		}
	};

	/**
	 * Holds no fields, like every command here, so one instance can be executed any number of
	 * times.
	 */
	public static class LeftHandBackward extends XRobosapienCommand {

		@Override
		public int getNameId() {
			return R.string.arm_in_left_vc;
		}

		@Override
		public String getTag() {
			return "LeftHandBackward";
		}

		@Override
		protected String getCommandFileName() {
			return "Robosapien/Robosapien_LeftHandBackward.wav";
		}
	};

	/**
	 * The voice macro for this command is a single record: action 0, this tag, time 0.
	 */
	public static class RightArmPickUp extends XRobosapienCommand {

		@Override
		public int getNameId() {
			return R.string.pick_up_right_vc;
		}

		@Override
		public String getTag() {
			return "RightArmPickUp";
		}

		@Override
		protected String getCommandFileName() {
			return "Robosapien/Robosapien_RightArmPickUp.wav";
		}
	};

	/**
	 * The path goes to AudioQueuePlayer as written, so it has to match the asset's file name
	 * exactly.
	 */
	public static class RightArmThrow extends XRobosapienCommand {

		@Override
		public int getNameId() {
			return R.string.throw_right_vc;
		}

		@Override
		public String getTag() {
			return "RightArmThrow";
		}

		@Override
		protected String getCommandFileName() {
			return "Robosapien/Robosapien_RightArmThrow.wav";
		}
	};

	/**
	 * While the remote records, sending this adds a record of action 0 with this tag and the
	 * milliseconds since recording began.
	 */
	public static class RightArmThump extends XRobosapienCommand {

		@Override
		public int getNameId() {
			return R.string.thump_right_vc;
		}

		@Override
		public String getTag() {
			return "RightArmThump";
		}

		@Override
		protected String getCommandFileName() {
			return "Robosapien/Robosapien_RightArmThump.wav";
		}
	};

	/**
	 * During macro playback it runs on the UI thread at its recorded offset, the same way a tap
	 * runs it.
	 */
	public static class RightArmSweep extends XRobosapienCommand {

		@Override
		public int getNameId() {
			return R.string.sweep_right_vc;
		}

		@Override
		public String getTag() {
			return "RightArmSweep";
		}

		@Override
		protected String getCommandFileName() {
			return "Robosapien/Robosapien_RightArmSweep.wav";
		}
	};

	/**
	 * Left-side mirror of RightArmPickUp; the two share only the naming pattern.
	 */
	public static class LeftArmPickUp extends XRobosapienCommand {

		@Override
		public int getNameId() {
			return R.string.pick_up_left_vc;
		}

		@Override
		public String getTag() {
			return "LeftArmPickUp";
		}

		@Override
		protected String getCommandFileName() {
			return "Robosapien/Robosapien_LeftArmPickUp.wav";
		}
	};

	/**
	 * Its voice macro holds one record, so saying the label plays the clip once.
	 */
	public static class LeftArmThrow extends XRobosapienCommand {

		@Override
		public int getNameId() {
			return R.string.throw_left_vc;
		}

		@Override
		public String getTag() {
			return "LeftArmThrow";
		}

		@Override
		protected String getCommandFileName() {
			return "Robosapien/Robosapien_LeftArmThrow.wav";
		}
	};

	/**
	 * Voice macros are written once per robot, so if the label text changes later, the old file
	 * name stays until the macros are written again.
	 */
	public static class LeftArmThump extends XRobosapienCommand {

		@Override
		public int getNameId() {
			return R.string.thump_left_vc;
		}

		@Override
		public String getTag() {
			return "LeftArmThump";
		}

		@Override
		protected String getCommandFileName() {
			return "Robosapien/Robosapien_LeftArmThump.wav";
		}
	};

	/**
	 * A getNameId of 0 would drop the command from the voice macros and leave the command-name
	 * field unchanged when it is sent.
	 */
	public static class LeftArmSweep extends XRobosapienCommand {

		@Override
		public int getNameId() {
			return R.string.sweep_left_vc;
		}

		@Override
		public String getTag() {
			return "LeftArmSweep";
		}

		@Override
		protected String getCommandFileName() {
			return "Robosapien/Robosapien_LeftArmSweep.wav";
		}
	};

	/**
	 * The digit is part of both the tag and the clip name, and it is all that tells Strike1,
	 * Strike2 and Strike3 apart.
	 */
	public static class RightArmStrike1 extends XRobosapienCommand {

		@Override
		public int getNameId() {
			return R.string.strike_one_right_vc;
		}

		@Override
		public String getTag() {
			return "RightArmStrike1";
		}

		@Override
		protected String getCommandFileName() {
			return "Robosapien/Robosapien_RightArmStrike1.wav";
		}
	};

	/**
	 * Second of the right-arm strikes; its label strike_two_right_vc spells out the number that
	 * the tag gives as a digit.
	 */
	public static class RightArmStrike2 extends XRobosapienCommand {

		@Override
		public int getNameId() {
			return R.string.strike_two_right_vc;
		}

		@Override
		public String getTag() {
			return "RightArmStrike2";
		}

		@Override
		protected String getCommandFileName() {
			return "Robosapien/Robosapien_RightArmStrike2.wav";
		}
	};

	/**
	 * Grouped with the right arm by its tag, while its label high_five_vc names no side.
	 */
	public static class RightArmHigh5 extends XRobosapienCommand {

		@Override
		public int getNameId() {
			return R.string.high_five_vc;
		}

		@Override
		public String getTag() {
			return "RightArmHigh5";
		}

		@Override
		protected String getCommandFileName() {
			return "Robosapien/Robosapien_RightArmHigh5.wav";
		}
	};

	/**
	 * Comes after RightArmHigh5 in this file; file order has no effect, only the order in which
	 * the robot adds its commands.
	 */
	public static class RightArmStrike3 extends XRobosapienCommand {

		@Override
		public int getNameId() {
			return R.string.strike_three_right_vc;
		}

		@Override
		public String getTag() {
			return "RightArmStrike3";
		}

		@Override
		protected String getCommandFileName() {
			return "Robosapien/Robosapien_RightArmStrike3.wav";
		}
	};

	/**
	 * The label spells out "one" while the tag uses a digit; the code never compares the two.
	 */
	public static class LeftArmStrike1 extends XRobosapienCommand {

		@Override
		public int getNameId() {
			return R.string.strike_one_left_vc;
		}

		@Override
		public String getTag() {
			return "LeftArmStrike1";
		}

		@Override
		protected String getCommandFileName() {
			return "Robosapien/Robosapien_LeftArmStrike1.wav";
		}
	};

	/**
	 * The clip name repeats the tag, so renaming the tag also means renaming the asset.
	 */
	public static class LeftArmStrike2 extends XRobosapienCommand {

		@Override
		public int getNameId() {
			return R.string.strike_two_left_vc;
		}

		@Override
		public String getTag() {
			return "LeftArmStrike2";
		}

		@Override
		protected String getCommandFileName() {
			return "Robosapien/Robosapien_LeftArmStrike2.wav";
		}
	};

	/**
	 * Placed among the strike commands here; where its button appears depends only on which layout
	 * view carries its tag.
	 */
	public static class TalkBack extends XRobosapienCommand {

		@Override
		public int getNameId() {
			return R.string.talk_back_vc;
		}

		@Override
		public String getTag() {
			return "TalkBack";
		}

		@Override
		protected String getCommandFileName() {
			return "Robosapien/Robosapien_TalkBack.wav";
		}
	};

	/**
	 * Last of the left-arm strikes; the right and left sets each run from 1 to 3.
	 */
	public static class LeftArmStrike3 extends XRobosapienCommand {

		@Override
		public int getNameId() {
			return R.string.strike_three_left_vc;
		}

		@Override
		public String getTag() {
			return "LeftArmStrike3";
		}

		@Override
		protected String getCommandFileName() {
			return "Robosapien/Robosapien_LeftArmStrike3.wav";
		}
	};

	/**
	 * The label's text becomes a macro file name in the robot's macro folder, so the save dialog
	 * refuses a user macro recorded under the same name.
	 */
	public static class Demo1 extends XRobosapienCommand {

		@Override
		public int getNameId() {
			return R.string.demo_one_vc;
		}

		@Override
		public String getTag() {
			return "Demo1";
		}

		@Override
		protected String getCommandFileName() {
			return "Robosapien/Robosapien_Demo1.wav";
		}
	};

	/**
	 * Differs from Demo1 only by the trailing digit in its tag and clip, and by its label id.
	 */
	public static class Demo2 extends XRobosapienCommand {

		@Override
		public int getNameId() {
			return R.string.demo_two_vc;
		}

		@Override
		public String getTag() {
			return "Demo2";
		}

		@Override
		protected String getCommandFileName() {
			return "Robosapien/Robosapien_Demo2.wav";
		}
	};

	/**
	 * Holds no state: each send hands the clip to AudioQueuePlayer again, so sending it twice
	 * plays it twice.
	 */
	public static class Sleep extends XRobosapienCommand {

		@Override
		public int getNameId() {
			return R.string.sleep_vc;
		}

		@Override
		public String getTag() {
			return "Sleep";
		}

		@Override
		protected String getCommandFileName() {
			return "Robosapien/Robosapien_Sleep.wav";
		}
	};

	/**
	 * Only plays its clip to the robot; it has no link to the remote's own mic panel.
	 */
	public static class Listen extends XRobosapienCommand {

		@Override
		public int getNameId() {
			return R.string.listen_vc;
		}

		@Override
		public String getTag() {
			return "Listen";
		}

		@Override
		protected String getCommandFileName() {
			return "Robosapien/Robosapien_Listen.wav";
		}
	};

	/**
	 * The sound-effect labels lack the _vc suffix that most labels here carry; the code uses only
	 * the id.
	 */
	public static class SFXWhistle extends XRobosapienCommand {

		@Override
		public int getNameId() {
			return R.string.sfx_whistle;
		}

		@Override
		public String getTag() {
			return "SFXWhistle";
		}

		@Override
		protected String getCommandFileName() {
			return "Robosapien/Robosapien_SFXWhistle.wav";
		}
	};

	/**
	 * The SFX prefix belongs to both the tag and the clip name, so it has to stay in both.
	 */
	public static class SFXOops extends XRobosapienCommand {

		@Override
		public int getNameId() {
			return R.string.sfx_oops;
		}

		@Override
		public String getTag() {
			return "SFXOops";
		}

		@Override
		protected String getCommandFileName() {
			return "Robosapien/Robosapien_SFXOops.wav";
		}
	};

	/**
	 * Unlike the Roboraptor's roar command, whose tag is TL, this one's tag names the sound.
	 */
	public static class SFXRoar extends XRobosapienCommand {

		@Override
		public int getNameId() {
			return R.string.sfx_roar;
		}

		@Override
		public String getTag() {
			return "SFXRoar";
		}

		@Override
		protected String getCommandFileName() {
			return "Robosapien/Robosapien_SFXRoar.wav";
		}
	};

	/**
	 * Recorded and replayed by tag like the movement commands; sound effects get no special
	 * handling.
	 */
	public static class SFXBurp extends XRobosapienCommand {

		@Override
		public int getNameId() {
			return R.string.sfx_burp;
		}

		@Override
		public String getTag() {
			return "SFXBurp";
		}

		@Override
		protected String getCommandFileName() {
			return "Robosapien/Robosapien_SFXBurp.wav";
		}
	};

	/**
	 * Also a Roboraptor tag; this is allowed because getCommandByTag searches only the connected
	 * robot's list.
	 */
	public static class Up extends XRobosapienCommand {

		@Override
		public int getNameId() {
			return R.string.move_forward_vc;
		}

		@Override
		public String getTag() {
			return "Up";
		}

		@Override
		protected String getCommandFileName() {
			return "Robosapien/Robosapien_Up.wav";
		}
	};

	/**
	 * Labelled move_back_vc; it shares the tag Down with the Roboraptor, while its clip lies under
	 * Robosapien/.
	 */
	public static class Down extends XRobosapienCommand {

		@Override
		public int getNameId() {
			return R.string.move_back_vc;
		}

		@Override
		public String getTag() {
			return "Down";
		}

		@Override
		protected String getCommandFileName() {
			return "Robosapien/Robosapien_Down.wav";
		}
	};

	/**
	 * Labelled turn_right_vc, while the tag is the same Right that the Roboraptor uses.
	 */
	public static class Right extends XRobosapienCommand {

		@Override
		public int getNameId() {
			return R.string.turn_right_vc;
		}

		@Override
		public String getTag() {
			return "Right";
		}

		@Override
		protected String getCommandFileName() {
			return "Robosapien/Robosapien_Right.wav";
		}
	};

	/**
	 * Labelled turn_left_vc; sending it shows that text in the remote's command-name field.
	 */
	public static class Left extends XRobosapienCommand {

		@Override
		public int getNameId() {
			return R.string.turn_left_vc;
		}

		@Override
		public String getTag() {
			return "Left";
		}

		@Override
		protected String getCommandFileName() {
			return "Robosapien/Robosapien_Left.wav";
		}
	};

	/**
	 * Labelled stop_vc, a different string from the Roboraptor's stop, so each robot's voice macro
	 * for it takes its own text.
	 */
	public static class Stop extends XRobosapienCommand {

		@Override
		public int getNameId() {
			return R.string.stop_vc;
		}

		@Override
		public String getTag() {
			return "Stop";
		}

		@Override
		protected String getCommandFileName() {
			return "Robosapien/Robosapien_Stop.wav";
		}
	};

	/**
	 * The tag and the clip name share the same stem, as they do for every command here.
	 */
	public static class LeanForward extends XRobosapienCommand {

		@Override
		public int getNameId() {
			return R.string.lean_forward_vc;
		}

		@Override
		public String getTag() {
			return "LeanForward";
		}

		@Override
		protected String getCommandFileName() {
			return "Robosapien/Robosapien_LeanForward.wav";
		}
	};

	/**
	 * Counterpart of LeanForward; a macro can hold both, each sent at its own recorded time.
	 */
	public static class LeanBackward extends XRobosapienCommand {

		@Override
		public int getNameId() {
			return R.string.lean_backward_vc;
		}

		@Override
		public String getTag() {
			return "LeanBackward";
		}

		@Override
		protected String getCommandFileName() {
			return "Robosapien/Robosapien_LeanBackward.wav";
		}
	};

	/**
	 * The tag says waist and the label says tilt_left_vc; saved macros depend only on the tag, and
	 * changing the label text changes the voice macro's file name.
	 */
	public static class WaistLeft extends XRobosapienCommand {

		@Override
		public int getNameId() {
			return R.string.tilt_left_vc;
		}

		@Override
		public String getTag() {
			return "WaistLeft";
		}

		@Override
		protected String getCommandFileName() {
			return "Robosapien/Robosapien_WaistLeft.wav";
		}
	};

	/**
	 * Mirror of WaistLeft, labelled tilt_right_vc.
	 */
	public static class WaistRight extends XRobosapienCommand {

		@Override
		public int getNameId() {
			return R.string.tilt_right_vc;
		}

		@Override
		public String getTag() {
			return "WaistRight";
		}

		@Override
		protected String getCommandFileName() {
			return "Robosapien/Robosapien_WaistRight.wav";
		}
	};
}
