/*
 * Robolectric tests for the VoiceCommander of an XRoboRover. They cover its list of recognizer
 * languages, the chosen language, and the macro files it writes into the rover's directory through
 * GSonUtils. Each generated macro file is named after a command's label string and holds one
 * CommandRecord with action 0 and the command's tag. The tests compare the directory listing after
 * generating and after deleting.
 */
package com.cyvetro.roboremote.robots;

import static org.junit.Assert.assertEquals;

import com.cyvetro.roboremoteblue.CommandRecord;
import com.cyvetro.roboremoteblue.utils.GSonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class VoiceCommanderTest {
    private final XRoboRover rover = new XRoboRover();
    /**
     * The rover's macro directory; every check lists or loads files there.
     */
    private final String dir = rover.getDirectoryName();

    @Test
    public void listsTheRecognizerLanguagesAndSetsOne() {
        VoiceCommander voice = rover.getVoiceCommander();
        assertEquals(Arrays.asList("en-US", "en-GB", "fr-FR", "de-DE", "es-ES", "it-IT", "nl-NL", "sv-SE",
                "ja-JP", "zh-CN"), voice.getVoiceLanguageList());
        assertEquals("en-US", voice.getVoiceLanguageName());
        voice.setVoiceLanguage("de-DE");
        assertEquals("de-DE", voice.getVoiceLanguageName());
        // The default name is Locale's display name for Germany on this JVM.
        assertEquals(Locale.GERMANY.getDisplayName(), voice.getVoiceLanguageDefaultName());
    }

    @Test
    public void generatesOneMacroPerNamedCommandAndDeletesExactlyThose() {
        // A user macro that deletion must leave untouched.
        GSonUtils.SaveJSON(null, dir, "My macro", Collections.singletonList(new CommandRecord(0, "Light", 0)));
        rover.getVoiceCommander().generateVoiceCommandsMacroList();

        // Release has no label, so it gets no macro: twelve of the thirteen commands, and "My macro".
        assertEquals(13, GSonUtils.LoadDirectory(null, dir).size());
        for (IRobotCommand command : rover.getCommands()) {
            // A name id of 0 means the command has no label and so has no macro to load.
            if (command.getNameId() != 0) {
                List<CommandRecord> macro = GSonUtils.LoadJSON(null, dir,
                        RuntimeEnvironment.getApplication().getString(command.getNameId()));
                assertEquals(1, macro.size());
                assertEquals(0, macro.get(0).getAction());
                assertEquals(command.getTag(), macro.get(0).getSnd());
            }
        }

        rover.getVoiceCommander().deleteVoiceCommandsMacroList();
        // Listings include the .json suffix; only the user's file remains.
        assertEquals(Arrays.asList("My macro.json"), GSonUtils.LoadDirectory(null, dir));
    }

    @Test
    public void macrosAreGeneratedOnceOnly() {
        rover.getVoiceCommander().generateVoiceCommandsMacroListOnce();
        rover.getVoiceCommander().deleteVoiceCommandsMacroList();
        // A fresh rover's commander writes nothing, so the once-only mark outlives the rover that
        // set it.
        new XRoboRover().getVoiceCommander().generateVoiceCommandsMacroListOnce();
        // The macros deleted above stay deleted.
        assertEquals(0, GSonUtils.LoadDirectory(null, dir).size());
    }
}
