/*
 * Checks that the audio queue player plays queued clips one after another. A fresh player is built
 * by reflection and written into the singleton holder. Clip starts are counted through a
 * Robolectric AudioTrack listener that records when each track receives samples. While the test
 * holds the player's monitor, the commands of all six dongle robots append clip names to
 * fileNames. After the monitor is released, the next clip must start and the one after it must
 * wait its turn. setUp and tearDown reset the process-wide player and connection state.
 */
package com.cyvetro.roboremote.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyvetro.roboremote.robots.IRobot;
import com.cyvetro.roboremote.robots.IRobotCommand;
import com.cyvetro.roboremote.robots.XDongleCommand;
import com.cyvetro.roboremote.robots.XDongleRobot;
import com.cyvetro.roboremote.robots.XDongleRobotFinder;
import com.cyvetro.roboremote.robots.XRoboRover;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AudioQueuePlayerTest {
    /**
     * Prefix shared by the Centre-trim rover clips expected from Seek and VolumeControl.
     */
    private static final String ROVER = "RoboRover/RoboRover_Centre_";

    private AudioQueuePlayer player;
    /** Time (ns) at which each AudioTrack got its clip's samples. */
    private final BlockingQueue<Long> tracks = new LinkedBlockingQueue<Long>();
    /**
     * Each write to an AudioTrack adds a time stamp, so polling the queue waits for the next clip
     * to start, and an empty poll means none did.
     */
    private final ShadowAudioTrack.OnAudioDataWrittenListener listener =
            (track, data, format) -> tracks.add(System.nanoTime());

    @Before
    public void setUp() throws Exception {
        // A new player per test, once the clip an earlier test left playing has ended.
        AudioQueuePlayer previous = AudioQueuePlayer.getInstance();
        // Clearing under the old player's monitor drops its pending clips, so only the clip
        // already playing is left to run out.
        synchronized (previous) {
            previous.fileNames.clear();
        }
        // The listener is added only after this wait, so writes from that earlier clip are not
        // counted.
        Thread.sleep(500);
        // The constructor is private, so reflection builds the instance, and writing it into the
        // holder's static field makes getInstance return it to app code.
        Constructor<AudioQueuePlayer> constructor = AudioQueuePlayer.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        player = constructor.newInstance();
        AudioQueuePlayer.AudioQueuePlayerInstanceHolder.instance = player;
        ShadowAudioTrack.addAudioDataListener(listener);
    }

    @After
    public void tearDown() {
        // Emptying the queue under the monitor stops further clips after the current one.
        synchronized (player) {
            player.fileNames.clear();
        }
        // The connection state is process-wide, so it is unplugged again for later tests.
        DongleConnectionState.getInstance().disconnect();
        ShadowAudioTrack.removeAudioDataListener(listener);
    }

    @Test
    public void everyCommandOfTheSixRobotsQueuesItsClipAndClipsPlayInTurn() throws Exception {
        // Marks the dongle as plugged before the robots are found and driven; tearDown undoes it.
        DongleConnectionState.getInstance().connect();
        List<IRobot> robots = new ArrayList<IRobot>();
        // The finder hands its robots to a callback, which adds them all to the list.
        XDongleRobotFinder.getInstance().findAllRobots(robots::addAll);
        assertEquals(6, robots.size());
        int queued;

        // Holding the player's lock keeps the first clip's end from starting the next one.
        synchronized (player) {
            for (IRobot robot : robots) {
                if (robot instanceof XRoboRover) {
                    ((XRoboRover) robot).getCommandByTag("Seek").execute();
                    ((XRoboRover) robot).getCommandByTag("VolumeControl").execute();
                }
            }
            // Five names in queue order: one SEEK2, three STOP and one ReleasingButton clip, all
            // at the untouched Centre trim.
            assertEquals(Arrays.asList(ROVER + "SEEK2_0x82700010AF00_LoopSending.wav",
                    ROVER + "STOP_0x82700010B200_LoopSending.wav", ROVER + "STOP_0x82700010B200_LoopSending.wav",
                    ROVER + "STOP_0x82700010B200_LoopSending.wav", ROVER + "ReleasingButton_0x0011BF.wav"),
                    new ArrayList<String>(player.fileNames));
            // Waits up to 2 s for the first clip to reach an AudioTrack.
            assertNotNull("Seek's first clip plays at once", tracks.poll(2, TimeUnit.SECONDS));

            // getCommandFileName is called through reflection with access checks turned off, so
            // the expected name comes from the command itself.
            Method ownFile = XDongleCommand.class.getDeclaredMethod("getCommandFileName");
            ownFile.setAccessible(true);
            for (IRobot robot : robots) {
                for (IRobotCommand command : ((XDongleRobot) robot).getCommands()) {
                    // Each command must grow the queue, and an XDongleCommand must add exactly one
                    // entry at the end: its own clip name.
                    int before = player.fileNames.size();
                    command.execute();
                    assertTrue(command.getTag() + " queues its clip", player.fileNames.size() > before);
                    if (command instanceof XDongleCommand)
                        assertEquals(command.getTag(), Arrays.asList(ownFile.invoke(command)),
                                new ArrayList<String>(player.fileNames).subList(before, player.fileNames.size()));
                }
            }
            // Counted while the monitor is still held, before any clip can leave the queue.
            queued = player.fileNames.size();
            // Each queued name must open as an asset under robotsounds.
            for (String fileName : player.fileNames) {
                RuntimeEnvironment.getApplication().getAssets().open("robotsounds/" + fileName).close();
            }
            // Still inside the monitor, 300 ms without a new track shows that the second clip has
            // not begun.
            assertNull("nothing else plays while a clip plays", tracks.poll(300, TimeUnit.MILLISECONDS));
        }

        // Releasing the monitor lets the second clip start, and its time stamp is the base for the
        // gap checked below.
        long second = tracks.poll(2, TimeUnit.SECONDS);
        // Starting the second clip took exactly one name off the queue.
        assertEquals(queued - 1, player.fileNames.size());
        assertTrue("the next clip waits for the one before", tracks.poll(2, TimeUnit.SECONDS) - second
                > TimeUnit.MILLISECONDS.toNanos(350));
    }
}
