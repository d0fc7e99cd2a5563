/*
 * Checks how the rover's Trim and EdgeDetection state commands choose the wav clip behind its move
 * commands. Each test sets states through the state factories and reads the clip file name a move
 * command would play. Every trim and edge combination must give a distinct clip that exists among
 * the assets. Out-of-range trims are clamped, and a capitalised TRUE is not taken as true.
 */
package com.cyvetro.roboremote.robots;

import static org.junit.Assert.assertEquals;

import com.cyvetro.roboremoteblue.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class XRoboRoverTest {
    /**
     * JUnit builds a new test instance for each test method, so every test gets a fresh rover and
     * no state carries over.
     */
    private final XRoboRover rover = new XRoboRover();

    /**
     * Runs the state command that the tag's factory builds from the value.
     */
    private void setState(String tag, String value) {
        rover.getStateFactoryByTag(tag).create(value).execute();
    }

    /**
     * The name is relative to the robotsounds asset folder.
     */
    private String clip(String tag) {
        return ((XDongleCommand) rover.getCommandByTag(tag)).getCommandFileName();
    }

    @Test
    public void trimAndEdgeDetectionChooseTheMoveClips() throws IOException {
        // With no state set, the rover gives the Centre_4 forward clip.
        assertEquals("RoboRover/RoboRover_Centre_4_FW_0x82700011A100_LoopSending.wav", clip("MoveForward"));
        setState("EdgeDetection", "false");
        // Trim 2 with edge detection off moves both directions to the Left_2 clips, and forward
        // switches to the FWwithoutAvoid clip.
        setState("Trim", "2");
        assertEquals("RoboRover/RoboRover_Left_2_FWwithoutAvoid_0x82700011C200_LoopSending.wav", clip("MoveForward"));
        assertEquals("RoboRover/RoboRover_Left_2_BW_0x82700011C700_LoopSending.wav", clip("MoveBackward"));

        Set<String> clips = new HashSet<String>();
        for (String edge : new String[] { "true", "false" }) {
            setState("EdgeDetection", edge);
            for (int trim = 1; trim <= 7; trim++) {
                setState("Trim", "" + trim);
                clips.add(clip("MoveForward"));
                clips.add(clip("MoveBackward"));
            }
        }
        // 21 is 14 forward clips (2 edge settings times 7 trims) plus 7 backward clips, so
        // backward clips must not depend on edge detection.
        assertEquals(21, clips.size());
        for (String clip : clips) {
            // Opening a missing asset throws IOException, which fails the test.
            RuntimeEnvironment.getApplication().getAssets().open("robotsounds/" + clip).close();
        }
    }

    @Test
    public void outOfRangeTrimIsClampedAndOnlyTrueTurnsEdgeDetectionOn() {
        // Trim 0 is below the range 1 to 7, yet the command's name already reads level 1 before it
        // runs.
        IRobotCommand low = rover.getStateFactoryByTag("Trim").create("0");
        assertEquals(R.string.trim_level_1, low.getNameId());
        low.execute();
        assertEquals("RoboRover/RoboRover_Left_1_BW_0x827000104700_LoopSending.wav", clip("MoveBackward"));
        // 12 is clamped to the top level, 7.
        setState("Trim", "12");
        assertEquals(7, rover.getTrim());

        // Edge detection was on by default, and capitalised TRUE turns it off, so forward plays
        // the Right_7 FWwithoutAvoid clip.
        setState("EdgeDetection", "TRUE");
        assertEquals("RoboRover/RoboRover_Right_7_FWwithoutAvoid_0x82700010E200_LoopSending.wav", clip("MoveForward"));
    }
}
