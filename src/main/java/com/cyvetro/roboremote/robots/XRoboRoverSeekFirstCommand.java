/*
 * Supplies the first step of Seek.execute from a fixed SEEK1 path; it keeps its owning Seek and
 * returns name id 0 and a null tag.
 */
package com.cyvetro.roboremote.robots;

class XRoboRoverSeekFirstCommand extends XDongleCommand {
    protected final XRoboRoverCommand.Seek seek;

    XRoboRoverSeekFirstCommand(XRoboRoverCommand.Seek seek) {
        super();
        this.seek = seek;
    }

    @Override
    public int getNameId() { return 0; }

    @Override
    public String getTag() { return null; }
    @Override
    protected String getCommandFileName() { return "RoboRover/RoboRover_Centre_SEEK1_0x82700010DD00_LoopSending.wav"; }
}
