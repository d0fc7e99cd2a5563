/*
 * Declares the TriBot remote's commands as small nested classes. Each one differs from the others
 * only in three answers: a string resource id for its label, a tag equal to its own simple class
 * name, and a .wav path under the TriBot/ folder returned by getCommandFileName. Every class here
 * extends XDongleCommand through this abstract class, except Home. Home implements IRobotCommand
 * directly and runs two anonymous XDongleCommand instances one after the other.
 */
package com.cyvetro.roboremote.robots;

import com.cyvetro.roboremoteblue.R;

/**
 * Adds no members of its own. Each nested command extends it, so all of them are XTriBotCommand
 * instances as well as XDongleCommands, and share whatever XDongleCommand does with the file path.
 */
public abstract class XTriBotCommand extends XDongleCommand {

	/**
	 * As in every class of this file, getTag returns exactly the simple class name, so a new
	 * command should follow the same pattern to keep tags and classes matching.
	 */
	public static class Alarm extends XTriBotCommand { 

		@Override
		public int getNameId() {
			return R.string.alarm;
		}

		@Override
		public String getTag() {
			return "Alarm";
		}

		@Override 
		protected String getCommandFileName() {
			return "TriBot/TriBot_ALARM_0x000916.wav";
		} 
	};  
	/**
	 * The directional commands (forward, backwards, move, spin) differ only in their resource id,
	 * tag and file; none of them holds state, so instances are interchangeable.
	 */
	public static class BackwardsLeft extends XTriBotCommand { 
 
		@Override
		public int getNameId() {
			return R.string.backwardsleft_command;
		} 

		@Override
		public String getTag() {
			return "BackwardsLeft";
		}

		@Override 
		protected String getCommandFileName() {
			return "TriBot/TriBot_BwLT_0x8270_000929_00_LoopSending.wav";
		} 
	};  

	public static class BackwardsRight extends XTriBotCommand { 
		 
		@Override
		public int getNameId() {
			return R.string.backwardsright_command;
		}

		@Override
		public String getTag() {
			return "BackwardsRight";
		}

		@Override 
		protected String getCommandFileName() {
			return "TriBot/TriBot_BwRT_0x8270_000925_00_LoopSending.wav";
		} 
	};   

	public static class Demo extends XTriBotCommand { 
		 
		@Override
		public int getNameId() {
			return R.string.demo;
		}

		@Override
		public String getTag() {
			return "Demo";
		}

		@Override 
		protected String getCommandFileName() {
			return "TriBot/TriBot_DEMO_0x000811.wav";
		} 
	}; 

	public static class ForwardLeft extends XTriBotCommand { 
		 
		@Override
		public int getNameId() {
			return R.string.forwardleft_command;
		}

		@Override
		public String getTag() {
			return "ForwardLeft";
		}

		@Override 
		protected String getCommandFileName() {
			return "TriBot/TriBot_FwLT_0x8270_00082B_00_LoopSending.wav";
		} 
	}; 
 

	public static class ForwardRight extends XTriBotCommand {  

		@Override
		public int getNameId() {
			return R.string.forwardright_command;
		}

		@Override
		public String getTag() {
			return "ForwardRight";
		}

		@Override 
		protected String getCommandFileName() {
			return "TriBot/TriBot_FwRT_0x8270_000923_00_LoopSending.wav";
		} 
	};  


	public static class FreeRoam extends XTriBotCommand { 
		 

		@Override
		public int getNameId() {
			return R.string.free_roam_command;
		}

		@Override
		public String getTag() {
			return "FreeRoam";
		}

		@Override 
		protected String getCommandFileName() {
			return "TriBot/TriBot_BRAIN_0x000818.wav";
		} 
	}; 

	public static class Game extends XTriBotCommand { 

		@Override
		public int getNameId() {
			return R.string.game;
		}

		@Override
		public String getTag() {
			return "Game";
		}

		@Override 
		protected String getCommandFileName() {
			return "TriBot/TriBot_GAME_0x000915.wav";
		} 
	}; 

	public static class Guard extends XTriBotCommand { 

		@Override
		public int getNameId() {
			return R.string.guard;
		}

		@Override
		public String getTag() {
			return "Guard";
		}

		@Override 
		protected String getCommandFileName() {
			return "TriBot/TriBot_GUARD_0x000817.wav";
		} 
	};

	/**
	 * Home is not an XTriBotCommand and has no getCommandFileName of its own. Its behaviour comes
	 * entirely from the two helper commands it owns.
	 */
	public static class Home implements IRobotCommand {   

		/**
		 * Each Home instance creates its own pair of anonymous helpers. Their getNameId returns 0
		 * and getTag null; nothing in this file reads those values, since the helpers are private
		 * and used only by execute below.
		 */
		private 
			XDongleCommand home1 = new XDongleCommand() {

				@Override
				public int getNameId() {
					return 0;
				}

				@Override
				public String getTag() {
					return null;
				}
				@Override 
				protected String getCommandFileName() {
					return "TriBot/TriBot_HOME1_0x00080F.wav";
				} 
			},
			home2 = new XDongleCommand() {

				@Override
				public int getNameId() {
					return 0;
				}

				@Override
				public String getTag() {
					return null;
				}
				@Override 
				protected String getCommandFileName() {
					return "TriBot/TriBot_HOME2_0x00092F.wav";
				} 
			};

		@Override
		public int getNameId() {
			return R.string.home;
		}

		@Override
		public void execute() { 
			home1.execute(); 
			home2.execute(); 
		}  
		@Override
		public String getTag() {
			return "Home";
		}
	}
 
	public static class MoveBackward extends XTriBotCommand {  

		@Override
		public int getNameId() {
			return R.string.move_backward;
		}

		@Override
		public String getTag() {
			return "MoveBackward";
		}

		@Override 
		protected String getCommandFileName() {
			return "TriBot/TriBot_BW_17KHz_0x000827_LoopSending.wav";
		}
	};

	public static class MoveForward extends XTriBotCommand { 

		@Override
		public int getNameId() {
			return R.string.move_forward;
		}

		@Override
		public String getTag() {
			return "MoveForward";
		}

		@Override 
		protected String getCommandFileName() {
			return "TriBot/TriBot_FW_0x8270_000821_00_LoopSending.wav";
		}
	};

	public static class MoveLeft extends XTriBotCommand { 

		@Override
		public int getNameId() {
			return R.string.move_left;
		}

		@Override
		public String getTag() {
			return "MoveLeft";
		}

		@Override  
		protected String getCommandFileName() {
			return "TriBot/TriBot_LT_0x00092A_LoopSending.wav";
		}
	};

	public static class MoveRight extends XTriBotCommand {

		@Override
		public int getNameId() {
			return R.string.move_right;
		}

		@Override
		public String getTag() {
			return "MoveRight";
		}

		@Override 
		protected String getCommandFileName() {
			return "TriBot/TriBot_RT_0x8270_000824_00_LoopSending.wav";
		}
	};
	
	/**
	 * getNameId returns 0 here, while every other class extending XTriBotCommand returns an
	 * R.string id, so code that turns the id into a label must allow for 0.
	 */
	public static class Release extends XTriBotCommand {   

		@Override
		public int getNameId() {
			return 0;
		}

		@Override
		public String getTag() {
			return "Release";
		}

		@Override 
		protected String getCommandFileName() {
			return "TriBot/TriBot_ReleasingButton_0x000932.wav";
		}
	};

	/**
	 * SpinLeft and SpinRight differ only in their resource ids, tags and file paths, like the
	 * other paired directions in this file.
	 */
	public static class SpinLeft extends XTriBotCommand {  

		@Override
		public int getNameId() {
			return R.string.spin_left;
		}

		@Override
		public String getTag() {
			return "SpinLeft";
		}

		@Override 
		protected String getCommandFileName() {
			return "TriBot/TriBot_RSPIN_0x8270_00082D_00_LoopSending.wav";
		}
	};

	public static class SpinRight extends XTriBotCommand {  

		@Override
		public int getNameId() {
			return R.string.spin_right;
		}

		@Override
		public String getTag() {
			return "SpinRight";
		}

		@Override 
		protected String getCommandFileName() {
			return "TriBot/TriBot_LSPIN_0x8270_00082E_00_LoopSending.wav";
		}
	};

	/**
	 * Stop is an ordinary command with its own file; nothing in this file runs it automatically
	 * after a movement command.
	 */
	public static class Stop extends XTriBotCommand { 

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
			return "TriBot/TriBot_Stop_0x000812_LoopSending.wav"; 
		} 
	};
}
