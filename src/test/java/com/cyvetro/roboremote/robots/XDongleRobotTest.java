/*
 * Checks that an X robot's name defaults to its display string. saveConfig stores a renamed
 * robot's name and voice language, so the next instance of the same class starts with both.
 */
package com.cyvetro.roboremote.robots;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XDongleRobotTest {

    @Test
    public void nameDefaultsToItsStringAndSaveConfigKeepsItWithTheVoiceLanguage() {
        XRoboraptor raptor = new XRoboraptor();
        assertEquals("Roboraptor", raptor.getName());
        raptor.setName("Rex");
        raptor.getVoiceCommander().setVoiceLanguage("fr-FR");
        assertEquals("Rex", raptor.getName());

        // The new instance below reads what this call stored.
        raptor.saveConfig();
        XRoboraptor nextStart = new XRoboraptor();
        assertEquals("Rex", nextStart.getName());
        assertEquals("fr-FR", nextStart.getVoiceCommander().getVoiceLanguageName());
        // Another class keeps its own default name, so the saved name belongs to the Roboraptor
        // class only.
        assertEquals("TriBot", new XTriBot().getName());
    }
}
