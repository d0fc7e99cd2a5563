/*
 * Defines the Roboraptor's commands as nested classes that each return three constants: a label
 * string id, a tag, and the clip path that the inherited execute plays. The tag is what marks the
 * command's button in the remote layout and what recorded macros store. The nonzero label gives
 * the command a voice macro named after the label text. Every clip path is
 * "Roboraptor/Roboraptor_" plus the tag plus ".wav".
 */
package com.cyvetro.roboremote.robots;

import com.cyvetro.roboremoteblue.R;

/**
 * Roboraptor commands: each names its label string, its tag and the clip under Roboraptor/
 * that XDongleCommand plays through the dongle.
 */
public abstract class XRoboraptorCommand extends XDongleCommand {

	/**
	 * The tag DT is also the clip file's suffix; renaming one means renaming the other.
	 */
	public static class DT extends XRoboraptorCommand {

		@Override
		public int getNameId() {
			return R.string.bite;
		}

		@Override
		public String getTag() {
			return "DT";
		}

		@Override
		protected String getCommandFileName() {
			return "Roboraptor/Roboraptor_DT.wav";
		}
	};

	/**
	 * The label is left_tail; the tag need not resemble it, since the two are never compared.
	 */
	public static class DL extends XRoboraptorCommand {

		@Override
		public int getNameId() {
			return R.string.left_tail;
		}

		@Override
		public String getTag() {
			return "DL";
		}

		@Override
		protected String getCommandFileName() {
			return "Roboraptor/Roboraptor_DL.wav";
		}
	};

	/**
	 * A recorded macro stores "DM" and finds this command again only through an exact,
	 * case-sensitive match.
	 */
	public static class DM extends XRoboraptorCommand {

		@Override
		public int getNameId() {
			return R.string.right_tail;
		}

		@Override
		public String getTag() {
			return "DM";
		}

		@Override
		protected String getCommandFileName() {
			return "Roboraptor/Roboraptor_DM.wav";
		}
	};

	/**
	 * The remote binds a button to this command by finding a view whose tag equals "DR".
	 */
	public static class DR extends XRoboraptorCommand {

		@Override
		public int getNameId() {
			return R.string.head_clockwise;
		}

		@Override
		public String getTag() {
			return "DR";
		}

		@Override
		protected String getCommandFileName() {
			return "Roboraptor/Roboraptor_DR.wav";
		}
	};

	/**
	 * The head_counterclockwise text is shown after each send and also names this command's voice
	 * macro.
	 */
	public static class DB extends XRoboraptorCommand {

		@Override
		public int getNameId() {
			return R.string.head_counterclockwise;
		}

		@Override
		public String getTag() {
			return "DB";
		}

		@Override
		protected String getCommandFileName() {
			return "Roboraptor/Roboraptor_DB.wav";
		}
	};

	/**
	 * Labelled roar_vc; saying that label's text plays this command's voice macro.
	 */
	public static class TL extends XRoboraptorCommand {

		@Override
		public int getNameId() {
			return R.string.roar_vc;
		}

		@Override
		public String getTag() {
			return "TL";
		}

		@Override
		protected String getCommandFileName() {
			return "Roboraptor/Roboraptor_TL.wav";
		}
	};

	/**
	 * Like the other mode commands, it only plays a clip; nothing here tracks which mode is set.
	 */
	public static class ML extends XRoboraptorCommand {

		@Override
		public int getNameId() {
			return R.string.hunting_mode;
		}

		@Override
		public String getTag() {
			return "ML";
		}

		@Override
		protected String getCommandFileName() {
			return "Roboraptor/Roboraptor_ML.wav";
		}
	};

	public static class BL extends XRoboraptorCommand {

		@Override
		public int getNameId() {
			return R.string.cautious_mode;
		}

		@Override
		public String getTag() {
			return "BL";
		}

		@Override
		protected String getCommandFileName() {
			return "Roboraptor/Roboraptor_BL.wav";
		}
	};

	public static class TR extends XRoboraptorCommand {

		@Override
		public int getNameId() {
			return R.string.playful_mode;
		}

		@Override
		public String getTag() {
			return "TR";
		}

		@Override
		protected String getCommandFileName() {
			return "Roboraptor/Roboraptor_TR.wav";
		}
	};

	public static class MR extends XRoboraptorCommand {

		@Override
		public int getNameId() {
			return R.string.guard_mode;
		}

		@Override
		public String getTag() {
			return "MR";
		}

		@Override
		protected String getCommandFileName() {
			return "Roboraptor/Roboraptor_MR.wav";
		}
	};

	/**
	 * Labelled demo. A user macro saved under the same text as this voice macro is refused by the
	 * save dialog, because that file already exists.
	 */
	public static class BR extends XRoboraptorCommand {

		@Override
		public int getNameId() {
			return R.string.demo;
		}

		@Override
		public String getTag() {
			return "BR";
		}

		@Override
		protected String getCommandFileName() {
			return "Roboraptor/Roboraptor_BR.wav";
		}
	};

	/**
	 * Shares the tag Up with a Robosapien command without a clash, since a lookup searches only
	 * the connected robot's own list.
	 */
	public static class Up extends XRoboraptorCommand {

		@Override
		public int getNameId() {
			return R.string.move_forward;
		}

		@Override
		public String getTag() {
			return "Up";
		}

		@Override
		protected String getCommandFileName() {
			return "Roboraptor/Roboraptor_Up.wav";
		}
	};

	public static class Left extends XRoboraptorCommand {

		@Override
		public int getNameId() {
			return R.string.move_left;
		}

		@Override
		public String getTag() {
			return "Left";
		}

		@Override
		protected String getCommandFileName() {
			return "Roboraptor/Roboraptor_Left.wav";
		}
	};

	/**
	 * Labelled stop here, while the Robosapien's Stop uses stop_vc, so the two voice macros take
	 * different texts.
	 */
	public static class Stop extends XRoboraptorCommand {

		@Override
		public int getNameId() {
			return R.string.stop;
		}

		@Override
		public String getTag() {
			return "Stop";
		}

		@Override
		protected String getCommandFileName() {
			return "Roboraptor/Roboraptor_Stop.wav";
		}
	};

	public static class Right extends XRoboraptorCommand {

		@Override
		public int getNameId() {
			return R.string.move_right;
		}

		@Override
		public String getTag() {
			return "Right";
		}

		@Override
		protected String getCommandFileName() {
			return "Roboraptor/Roboraptor_Right.wav";
		}
	};

	/**
	 * Labelled move_back, the same wording as the Robosapien's Down without the _vc suffix.
	 */
	public static class Down extends XRoboraptorCommand {

		@Override
		public int getNameId() {
			return R.string.move_back;
		}

		@Override
		public String getTag() {
			return "Down";
		}

		@Override
		protected String getCommandFileName() {
			return "Roboraptor/Roboraptor_Down.wav";
		}
	};
}
