/*
 * Defines the RoboQuad command set as one small nested subclass per action, each answering three
 * questions for its XDongleCommand base: which string resource labels it, which WAV path under the
 * RoboQuad folder belongs to it, and which tag string identifies it. Every command except
 * ChangeState has no fields and returns constants, so any two instances of the same class behave
 * identically. ChangeState instead keeps an XRoboQuad reference and picks its path from a
 * three-level table each time the path is requested, so its result follows the robot's activity,
 * aggression and awareness values at that moment.
 */
package com.cyvetro.roboremote.robots;

import com.cyvetro.roboremoteblue.R;

/**
 * Declares no members of its own; each nested subclass supplies getNameId, getCommandFileName and
 * getTag, and those three values are everything a command here contributes.
 */
public abstract class XRoboQuadCommand extends XDongleCommand {
	
	/**
	 * Stop shows the shape that every constant command below repeats: a fixed label resource, a
	 * fixed asset path and a fixed tag, with no fields, so adding a command means copying such a
	 * block and changing those three values.
	 */
	public static class Stop extends XRoboQuadCommand {
		@Override
		public int getNameId() {
			// R.string values are int resource ids generated at build time, not text; the visible
			// label is looked up from the id, so a missing string resource fails the build rather
			// than failing at run time.
			return R.string.stop_vc;
		}
		
		@Override
		protected String getCommandFileName() {
			// Paths are relative and begin with the RoboQuad/ folder; every command in this class,
			// including the ChangeState table, spells that prefix out, so moving the asset folder
			// means editing each literal.
			return "RoboQuad/RoboQuad_0x600.wav";
		}
		
		/**
		 * Each tag is a literal equal to its class's simple name; it is not derived from the
		 * class, so renaming a class leaves the tag unchanged, while changing a tag changes the
		 * identifier that any code matching on it receives.
		 */
		public String getTag() {
			return "Stop";
		}
	}
	
	public static class MoveForward extends XRoboQuadCommand {
		@Override
		public int getNameId() {
			return R.string.move_forward;
		}
		
		@Override
		protected String getCommandFileName() {
			return "RoboQuad/RoboQuad_0x601.wav";
		}
		
		public String getTag() {
			return "MoveForward";
		}
	}
	
	public static class MoveBackward extends XRoboQuadCommand {
		@Override
		public int getNameId() {
			return R.string.move_backward;
		}
		
		@Override
		protected String getCommandFileName() {
			return "RoboQuad/RoboQuad_0x602.wav";
		}
		
		public String getTag() {
			return "MoveBackward";
		}
	}
	
	public static class CrabWalkLeft extends XRoboQuadCommand {
		@Override
		public int getNameId() {
			return R.string.crab_walk_left;
		}
		
		@Override
		protected String getCommandFileName() {
			return "RoboQuad/RoboQuad_0x603.wav";
		}
		
		public String getTag() {
			return "CrabWalkLeft";
		}
	}
	
	public static class CrabWalkRight extends XRoboQuadCommand {
		@Override
		public int getNameId() {
			return R.string.crab_walk_right;
		}
		
		@Override
		protected String getCommandFileName() {
			return "RoboQuad/RoboQuad_0x604.wav";
		}
		
		public String getTag() {
			return "CrabWalkRight";
		}
	}
	
	public static class TopLeftShuffle extends XRoboQuadCommand {
		@Override
		public int getNameId() {
			return R.string.tl_shuffle_text;
		}
		
		@Override
		protected String getCommandFileName() {
			return "RoboQuad/RoboQuad_0x605.wav";
		}
		
		public String getTag() {
			return "TopLeftShuffle";
		}
	}
	
	public static class TopRightShuffle extends XRoboQuadCommand {
		@Override
		public int getNameId() {
			return R.string.tr_shuffle_text;
		}
		
		@Override
		protected String getCommandFileName() {
			return "RoboQuad/RoboQuad_0x606.wav";
		}
		
		public String getTag() {
			return "TopRightShuffle";
		}
	}
	
	public static class BottomLeftShuffle extends XRoboQuadCommand {
		@Override
		public int getNameId() {
			return R.string.bl_shuffle_text;
		}
		
		@Override
		protected String getCommandFileName() {
			return "RoboQuad/RoboQuad_0x607.wav";
		}
		
		public String getTag() {
			return "BottomLeftShuffle";
		}
	}
	
	public static class BottomRightShuffle extends XRoboQuadCommand {
		@Override
		public int getNameId() {
			return R.string.br_shuffle_text;
		}
		
		@Override
		protected String getCommandFileName() {
			return "RoboQuad/RoboQuad_0x608.wav";
		}
		
		public String getTag() {
			return "BottomRightShuffle";
		}
	}
	
	public static class TurnLeft extends XRoboQuadCommand {
		@Override
		public int getNameId() {
			return R.string.turn_left_vc;
		}
		
		@Override
		protected String getCommandFileName() {
			return "RoboQuad/RoboQuad_0x60A.wav";
		}
		
		public String getTag() {
			return "TurnLeft";
		}
	}
	
	public static class TurnRight extends XRoboQuadCommand {
		@Override
		public int getNameId() {
			return R.string.turn_right_vc;
		}
		
		@Override
		protected String getCommandFileName() {
			return "RoboQuad/RoboQuad_0x609.wav";
		}
		
		public String getTag() {
			return "TurnRight";
		}
	}
	
	public static class DanceDemo extends XRoboQuadCommand {
		@Override
		public int getNameId() {
			return R.string.dance_demo_text;
		}
		
		@Override
		protected String getCommandFileName() {
			return "RoboQuad/RoboQuad_0x616.wav";
		}
		
		public String getTag() {
			return "DanceDemo";
		}
	}
	
	/**
	 * The tag stays P4M1 while the label comes from the autonomus_mode resource, so tag and
	 * displayed name differ in wording; the same holds for P4M2 with guard_mode_text.
	 */
	public static class P4M1 extends XRoboQuadCommand {
		@Override
		public int getNameId() {
			return R.string.autonomus_mode;
		}
		
		@Override
		protected String getCommandFileName() {
			return "RoboQuad/RoboQuad_0x610.wav";
		}
		
		public String getTag() {
			return "P4M1";
		}
	}
	
	public static class LegReset extends XRoboQuadCommand {
		@Override
		public int getNameId() {
			return R.string.reset;
		}
		
		@Override
		protected String getCommandFileName() {
			return "RoboQuad/RoboQuad_0x620.wav";
		}
		
		public String getTag() {
			return "LegReset";
		}
	}
	
	public static class P4M2 extends XRoboQuadCommand {
		@Override
		public int getNameId() {
			return R.string.guard_mode_text;
		}
		
		@Override
		protected String getCommandFileName() {
			return "RoboQuad/RoboQuad_0x630.wav";
		}
		
		public String getTag() {
			return "P4M2";
		}
	}
	
	public static class SmartScan extends XRoboQuadCommand {
		@Override
		public int getNameId() {
			return R.string.smart_scan_text;
		}
		
		@Override
		protected String getCommandFileName() {
			return "RoboQuad/RoboQuad_0x631.wav";
		}
		
		public String getTag() {
			return "SmartScan";
		}
	}
	
	public static class ScanLeft extends XRoboQuadCommand {
		@Override
		public int getNameId() {
			return R.string.scan_left_text;
		}
		
		@Override
		protected String getCommandFileName() {
			return "RoboQuad/RoboQuad_0x632.wav";
		}
		
		public String getTag() {
			return "ScanLeft";
		}
	}
	
	public static class ScanRight extends XRoboQuadCommand {
		@Override
		public int getNameId() {
			return R.string.scan_right_text;
		}
		
		@Override
		protected String getCommandFileName() {
			return "RoboQuad/RoboQuad_0x652.wav";
		}
		
		public String getTag() {
			return "ScanRight";
		}
	}
	
	public static class Roar extends XRoboQuadCommand {
		@Override
		public int getNameId() {
			return R.string.roar_fx;
		}
		
		@Override
		protected String getCommandFileName() {
			return "RoboQuad/RoboQuad_0x633.wav";
		}
		
		public String getTag() {
			return "Roar";
		}
	}
	
	public static class Surprise extends XRoboQuadCommand {
		@Override
		public int getNameId() {
			return R.string.surprise_text;
		}
		
		@Override
		protected String getCommandFileName() {
			return "RoboQuad/RoboQuad_0x642.wav";
		}
		
		public String getTag() {
			return "Surprise";
		}
	}
	
	/**
	 * The In commands here and the Out commands further down come as four per leg position, each
	 * with its own label, path and tag, so the eight are independent and none refers to another.
	 */
	public static class FrontLeftIn extends XRoboQuadCommand {
		@Override
		public int getNameId() {
			return R.string.front_left_in_text;
		}
		
		@Override
		protected String getCommandFileName() {
			return "RoboQuad/RoboQuad_0x645.wav";
		}
		
		public String getTag() {
			return "FrontLeftIn";
		}
	}
	
	public static class FrontRightIn extends XRoboQuadCommand {
		@Override
		public int getNameId() {
			return R.string.front_right_in_text;
		}
		
		@Override
		protected String getCommandFileName() {
			return "RoboQuad/RoboQuad_0x646.wav";
		}
		
		public String getTag() {
			return "FrontRightIn";
		}
	}
	
	public static class BackLeftIn extends XRoboQuadCommand {
		@Override
		public int getNameId() {
			return R.string.back_left_in_text;
		}
		
		@Override
		protected String getCommandFileName() {
			return "RoboQuad/RoboQuad_0x647.wav";
		}
		
		public String getTag() {
			return "BackLeftIn";
		}
	}
	
	public static class BackRightIn extends XRoboQuadCommand {
		@Override
		public int getNameId() {
			return R.string.back_right_in_text;
		}
		
		@Override
		protected String getCommandFileName() {
			return "RoboQuad/RoboQuad_0x648.wav";
		}
		
		public String getTag() {
			return "BackRightIn";
		}
	}
	
	public static class SingleShot extends XRoboQuadCommand {
		@Override
		public int getNameId() {
			return R.string.single_shot_text;
		}
		
		@Override
		protected String getCommandFileName() {
			return "RoboQuad/RoboQuad_0x649.wav";
		}
		
		public String getTag() {
			return "SingleShot";
		}
	}
	
	public static class BurstShot extends XRoboQuadCommand {
		@Override
		public int getNameId() {
			return R.string.burst_shot_text;
		}
		
		@Override
		protected String getCommandFileName() {
			return "RoboQuad/RoboQuad_0x64A.wav";
		}
		
		public String getTag() {
			return "BurstShot";
		}
	}
	
	public static class EscapeWalk extends XRoboQuadCommand {
		@Override
		public int getNameId() {
			return R.string.escape_walk_text;
		}
		
		@Override
		protected String getCommandFileName() {
			return "RoboQuad/RoboQuad_0x690.wav";
		}
		
		public String getTag() {
			return "EscapeWalk";
		}
	}
	
	public static class LookUp extends XRoboQuadCommand {
		@Override
		public int getNameId() {
			return R.string.look_up;
		}
		
		@Override
		protected String getCommandFileName() {
			return "RoboQuad/RoboQuad_0x681.wav";
		}
		
		public String getTag() {
			return "LookUp";
		}
	}
	
	public static class LookDown extends XRoboQuadCommand {
		@Override
		public int getNameId() {
			return R.string.look_down;
		}
		
		@Override
		protected String getCommandFileName() {
			return "RoboQuad/RoboQuad_0x682.wav";
		}
		
		public String getTag() {
			return "LookDown";
		}
	}
	
	public static class FrontLeftOut extends XRoboQuadCommand {
		@Override
		public int getNameId() {
			return R.string.front_left_out_text;
		}
		
		@Override
		protected String getCommandFileName() {
			return "RoboQuad/RoboQuad_0x685.wav";
		}
		
		public String getTag() {
			return "FrontLeftOut";
		}
	}
	
	public static class FrontRightOut extends XRoboQuadCommand {
		@Override
		public int getNameId() {
			return R.string.front_right_out_text;
		}
		
		@Override
		protected String getCommandFileName() {
			return "RoboQuad/RoboQuad_0x686.wav";
		}
		
		public String getTag() {
			return "FrontRightOut";
		}
	}
	
	public static class BackLeftOut extends XRoboQuadCommand {
		@Override
		public int getNameId() {
			return R.string.back_left_out_text;
		}
		
		@Override
		protected String getCommandFileName() {
			return "RoboQuad/RoboQuad_0x687.wav";
		}
		
		public String getTag() {
			return "BackLeftOut";
		}
	}
	
	public static class BackRightOut extends XRoboQuadCommand {
		@Override
		public int getNameId() {
			return R.string.back_right_out_text;
		}
		
		@Override
		protected String getCommandFileName() {
			return "RoboQuad/RoboQuad_0x688.wav";
		}
		
		public String getTag() {
			return "BackRightOut";
		}
	}
	
	public static class LegCheck extends XRoboQuadCommand {
		@Override
		public int getNameId() {
			return R.string.leg_check_text;
		}
		
		@Override
		protected String getCommandFileName() {
			return "RoboQuad/RoboQuad_0x656.wav";
		}
		
		public String getTag() {
			return "LegCheck";
		}
	}
	
	public static class Dizzy extends XRoboQuadCommand {
		@Override
		public int getNameId() {
			return R.string.dizzy;
		}
		
		@Override
		protected String getCommandFileName() {
			return "RoboQuad/RoboQuad_0x655.wav";
		}
		
		public String getTag() {
			return "Dizzy";
		}
	}
	
	public static class Attack extends XRoboQuadCommand {
		@Override
		public int getNameId() {
			return R.string.attack;
		}
		
		@Override
		protected String getCommandFileName() {
			return "RoboQuad/RoboQuad_0x653.wav";
		}
		
		public String getTag() {
			return "Attack";
		}
	}
	
	public static class LookRight extends XRoboQuadCommand {
		@Override
		public int getNameId() {
			return R.string.look_right;
		}
		
		@Override
		protected String getCommandFileName() {
			return "RoboQuad/RoboQuad_0x689.wav";
		}
		
		public String getTag() {
			return "LookRight";
		}
	}
	
	public static class LookLeft extends XRoboQuadCommand {
		@Override
		public int getNameId() {
			return R.string.look_left;
		}
		
		@Override
		protected String getCommandFileName() {
			return "RoboQuad/RoboQuad_0x68A.wav";
		}
		
		public String getTag() {
			return "LookLeft";
		}
	}
	
	public static class LeftStrafe extends XRoboQuadCommand {
		@Override
		public int getNameId() {
			return R.string.left_strafe_text;
		}
		
		@Override
		protected String getCommandFileName() {
			// The same path literal as BottomLeftShuffle's, so LeftStrafe and BottomLeftShuffle
			// differ only in label and tag and hand the base class the same file.
			return "RoboQuad/RoboQuad_0x607.wav";
		}
		
		public String getTag() {
			return "LeftStrafe";
		}
	}
	
	public static class RightStrafe extends XRoboQuadCommand {
		@Override
		public int getNameId() {
			return R.string.right_strafe_text;
		}
		
		@Override
		protected String getCommandFileName() {
			// Shares its path with BottomRightShuffle in the same way, so editing either literal
			// alone makes the pair point at different files.
			return "RoboQuad/RoboQuad_0x608.wav";
		}
		
		public String getTag() {
			return "RightStrafe";
		}
	}
	
	public static class AwareStance extends XRoboQuadCommand {
		@Override
		public int getNameId() {
			return R.string.aware_stance;
		}
		
		@Override
		protected String getCommandFileName() {
			return "RoboQuad/RoboQuad_0x692.wav";
		}
		
		public String getTag() {
			return "AwareStance";
		}
	}
	
	public static class HighStance extends XRoboQuadCommand {
		@Override
		public int getNameId() {
			return R.string.high_stance;
		}
		
		@Override
		protected String getCommandFileName() {
			return "RoboQuad/RoboQuad_0x691.wav";
		}
		
		public String getTag() {
			return "HighStance";
		}
	}
	
	public static class AggressiveStance extends XRoboQuadCommand {
		@Override
		public int getNameId() {
			return R.string.agg_stance;
		}
		
		@Override
		protected String getCommandFileName() {
			return "RoboQuad/RoboQuad_0x693.wav";
		}
		
		public String getTag() {
			return "AggressiveStance";
		}
	}
	
	public static class Twitch extends XRoboQuadCommand {
		@Override
		public int getNameId() {
			return R.string.twitch;
		}
		
		@Override
		protected String getCommandFileName() {
			return "RoboQuad/RoboQuad_0x651.wav";
		}
		
		public String getTag() {
			return "Twitch";
		}
	}
	
	public static class WaveDemo extends XRoboQuadCommand {
		@Override
		public int getNameId() {
			return R.string.wave_demo;
		}
		
		@Override
		protected String getCommandFileName() {
			return "RoboQuad/RoboQuad_0x696.wav";
		}
		
		public String getTag() {
			return "WaveDemo";
		}
	}
	
	public static class MoveDemo extends XRoboQuadCommand {
		@Override
		public int getNameId() {
			return R.string.move_demo_text;
		}
		
		@Override
		protected String getCommandFileName() {
			return "RoboQuad/RoboQuad_0x636.wav";
		}
		
		public String getTag() {
			return "MoveDemo";
		}
	}
	
	public static class ApproachNearest extends XRoboQuadCommand {
		@Override
		public int getNameId() {
			return R.string.approach_nearest;
		}
		
		@Override
		protected String getCommandFileName() {
			return "RoboQuad/RoboQuad_0x650.wav";
		}
		
		public String getTag() {
			return "ApproachNearest";
		}
	}
	
	/**
	 * The only command with state: it is built with the robot whose current settings choose the
	 * file, while its label and tag stay the same whichever file is picked.
	 */
	public static class ChangeState extends XRoboQuadCommand {
		
		// indexed by [activity][aggression][awareness]
		private static String[][][] states = new String[][][] {
		{ { "RoboQuad/RoboQuad_0x6C0.wav", "RoboQuad/RoboQuad_0x6C4.wav", "RoboQuad/RoboQuad_0x6C8.wav" },
				{ "RoboQuad/RoboQuad_0x6D0.wav", "RoboQuad/RoboQuad_0x6D4.wav", "RoboQuad/RoboQuad_0x6D8.wav" },
				{ "RoboQuad/RoboQuad_0x6E0.wav", "RoboQuad/RoboQuad_0x6E4.wav", "RoboQuad/RoboQuad_0x6E8.wav" } },
				{ { "RoboQuad/RoboQuad_0x6C1.wav", "RoboQuad/RoboQuad_0x6C5.wav", "RoboQuad/RoboQuad_0x6C9.wav" },
						{ "RoboQuad/RoboQuad_0x6D1.wav", "RoboQuad/RoboQuad_0x6D5.wav", "RoboQuad/RoboQuad_0x6D9.wav" },
						{ "RoboQuad/RoboQuad_0x6E1.wav", "RoboQuad/RoboQuad_0x6E5.wav", "RoboQuad/RoboQuad_0x6E9.wav" } },
				{ { "RoboQuad/RoboQuad_0x6C2.wav", "RoboQuad/RoboQuad_0x6C6.wav", "RoboQuad/RoboQuad_0x6CA.wav" },
						{ "RoboQuad/RoboQuad_0x6D2.wav", "RoboQuad/RoboQuad_0x6D6.wav", "RoboQuad/RoboQuad_0x6DA.wav" },
						{ "RoboQuad/RoboQuad_0x6E2.wav", "RoboQuad/RoboQuad_0x6E6.wav", "RoboQuad/RoboQuad_0x6EA.wav" } } };
		
		public int getNameId() {
			return R.string.change_state;
		}
		
		/**
		 * The three values are read afresh on every call, so the path reflects the robot when the
		 * path is requested, not when this command was created. Each must be 0, 1 or 2, or the
		 * array access throws ArrayIndexOutOfBoundsException; all 27 entries are distinct paths.
		 * For example activity 1, aggression 0 and awareness 2 selects states[1][0][2], which is
		 * RoboQuad/RoboQuad_0x6C9.wav.
		 */
		protected String getCommandFileName() {
			return states[robot.getActivityState()][robot.getAggressionState()][robot.getAwarenessState()];
		}
		
		public String getTag() {
			return "ChangeState";
		}
		
		/**
		 * Assigned only by the constructor; a null robot is accepted there but makes
		 * getCommandFileName throw NullPointerException when it reads the three values.
		 */
		private XRoboQuad robot;
		
		/**
		 * Package-private, so only code in this package can create a ChangeState, and each
		 * instance stays tied to the one robot passed in.
		 */
		ChangeState(XRoboQuad robot) {
			this.robot = robot;
		}
		
	}
}
