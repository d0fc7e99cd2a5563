/*
 * Robolectric tests for XRoboQuad's three levels, activity, aggression and awareness, each set
 * through a state factory found by tag. After a level change, the ChangeState command names a clip
 * for the current mix of all three levels. Each of the 27 mixes must name a different clip that
 * exists under robotsounds in the app's assets. The after-step empties the AudioQueuePlayer's
 * queued file names, since level changes leave clips queued there.
 */
package com.cyvetro.roboremote.robots;

import static org.junit.Assert.assertEquals;

import com.cyvetro.roboremoteblue.R;

import com.cyvetro.roboremote.sound.AudioQueuePlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class XRoboQuadTest {
    /**
     * JUnit makes one test instance per test, so no level carries over from another test.
     */
    private final XRoboQuad quad = new XRoboQuad();
    private int changes;

    @After
    public void tearDown() throws Exception {
        // Each level change sends a clip; drop those still queued so they do not play into later tests.
        AudioQueuePlayer player = AudioQueuePlayer.getInstance();
        Field queue = AudioQueuePlayer.class.getDeclaredField("fileNames");
        queue.setAccessible(true);
        // Holding the player's monitor keeps the clear from interleaving with other code
        // synchronized on the player.
        synchronized (player) {
            ((Collection<?>) queue.get(player)).clear();
        }
    }

    /** Sets one level through its state factory and answers the clip ChangeState sends. */
    private String setLevel(String tag, String value) {
        // create turns the text into a level command, and execute applies it and tells the state
        // listener.
        quad.getStateFactoryByTag(tag).create(value).execute();
        // The clip name is read back from the ChangeState command after the change.
        return ((XDongleCommand) quad.getCommandByTag("ChangeState")).getCommandFileName();
    }

    @Test
    public void levelsChooseTheChangeStateClip() throws IOException {
        quad.setStateChangedListener(() -> changes++);
        assertEquals("RoboQuad/RoboQuad_0x6C1.wav", setLevel("Activity", "1"));
        assertEquals("RoboQuad/RoboQuad_0x6E1.wav", setLevel("Aggression", "2"));
        assertEquals("RoboQuad/RoboQuad_0x6E5.wav", setLevel("Awarness", "1"));
        // Three level changes give three listener calls.
        assertEquals(3, changes);

        Set<String> clips = new HashSet<String>();
        for (int activity = 0; activity < 3; activity++) {
            for (int aggression = 0; aggression < 3; aggression++) {
                for (int awareness = 0; awareness < 3; awareness++) {
                    setLevel("Activity", "" + activity);
                    setLevel("Aggression", "" + aggression);
                    String clip = setLevel("Awarness", "" + awareness);
                    // Opening the asset shows the clip exists; a missing one throws IOException
                    // and fails the test.
                    RuntimeEnvironment.getApplication().getAssets().open("robotsounds/" + clip).close();
                    clips.add(clip);
                }
            }
        }
        // 27 = 3 × 3 × 3 mixes, each with its own clip.
        assertEquals(27, clips.size());
    }

    @Test
    public void outOfRangeLevelsAreClamped() {
        // -1 is below the range and takes level 1's name; 7 is above it and takes level 3's.
        IRobotCommand low = quad.getStateFactoryByTag("Activity").create("-1");
        assertEquals(R.string.activity_level_1, low.getNameId());
        IRobotCommand high = quad.getStateFactoryByTag("Aggression").create("7");
        assertEquals(R.string.aggression_level_3, high.getNameId());

        low.execute();
        high.execute();
        // Clamped activity is state 0, the lowest level, which is named level_1.
        assertEquals(0, quad.getActivityState());
        // Awareness 99 is clamped too, and with activity at the bottom and aggression at the top
        // this clip is expected.
        assertEquals("RoboQuad/RoboQuad_0x6E8.wav", setLevel("Awarness", "99"));
    }
}
