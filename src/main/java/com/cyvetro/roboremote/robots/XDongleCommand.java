package com.cyvetro.roboremote.robots;

import com.cyvetro.roboremote.sound.AudioQueuePlayer;

/**
 * A command sent by playing one clip from assets/robotsounds through the audio dongle.
 */
public abstract class XDongleCommand implements IRobotCommand {
    /**
     * The path is relative to the clip folder, e.g. "Roboraptor/Roboraptor_DT.wav".
     */
    protected abstract String getCommandFileName();

    @Override
    public void execute() {
        // Every command plays through the one shared player.
        AudioQueuePlayer.getInstance().play(getCommandFileName());
    }
}
