/*
 * Supplies the second step of Seek.execute, run after the first, from a fixed SEEK2 path; it
 * returns name id 0 and a null tag.
 */
package com.cyvetro.roboremote.robots;

class XRoboRoverSeekSecondCommand extends XDongleCommand {
    protected final XRoboRoverCommand.Seek seek;

    XRoboRoverSeekSecondCommand(XRoboRoverCommand.Seek seek) {
        super();
        this.seek = seek;
    }

    @Override
    public int getNameId() { return 0; }

    @Override
    public String getTag() { return null; }

    @Override
    protected String getCommandFileName() { return "RoboRover/RoboRover_Centre_SEEK2_0x82700010AF00_LoopSending.wav"; }
}
