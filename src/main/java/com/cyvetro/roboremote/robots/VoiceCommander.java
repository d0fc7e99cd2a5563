/*
 * Holds one robot's speech-recognizer language and writes voice macros: for each command with a
 * label, a one-record macro named by the label's text, so playing that macro sends the command.
 * The language is read from the robot's preferences and written back only by
 * XDongleRobot.saveConfig. generateVoiceCommandsMacroListOnce checks a preference flag so the
 * macros are written on its first call only, and deleteVoiceCommandsMacroList removes files found
 * under the same label names.
 */
package com.cyvetro.roboremote.robots;

import com.cyvetro.roboremoteblue.App;
import com.cyvetro.roboremoteblue.AppConfig;
import com.cyvetro.roboremoteblue.CommandRecord;
import com.cyvetro.roboremoteblue.R;
import com.cyvetro.roboremoteblue.utils.GSonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The recognizer language of one robot, and the voice-command macros: one macro per named command,
 * called after the command's label, so saying a label plays that command.
 */
public class VoiceCommander {
    /**
     * This order is the order of getVoiceLanguageList. The strings are resolved when that list is
     * built, so they come out in the app's current language.
     */
    private static final int[] LANGUAGE_IDS = {
            R.string.lang_enus, R.string.lang_enuk, R.string.lang_fr, R.string.lang_de,
            R.string.lang_es, R.string.lang_it, R.string.lang_nl, R.string.lang_sv,
            R.string.lang_ja, R.string.lang_zhcn };

    private final XDongleRobot robot;
    private String voiceLanguage;

    VoiceCommander(XDongleRobot robot) {
        this.robot = robot;
        // The key is the robot's unique id plus "_voiceLanguage", the same key saveConfig writes;
        // "en-US" applies until a value has been saved.
        this.voiceLanguage = robot.getPreferences().getString(robot.getUniqId() + "_voiceLanguage", "en-US");
    }

    public List<String> getVoiceLanguageList() {
        List<String> list = new ArrayList<String>();
        for (int id : LANGUAGE_IDS) {
            list.add(App.getContext().getString(id));
        }
        return list;
    }

    public String getVoiceLanguageName() {
        return voiceLanguage;
    }

    public String getVoiceLanguageDefaultName() {
        // Turns the stored code into a Locale through AppConfig and returns that Locale's display
        // name, which is worded in the device's default language.
        return AppConfig.stringToLocale(voiceLanguage).getDisplayName();
    }

    /**
     * Changes memory only; the choice outlives the process only after the robot's saveConfig runs.
     */
    public void setVoiceLanguage(String language) {
        voiceLanguage = language;
    }

    /** Writes one macro per named command into the robot's macro folder. */
    public void generateVoiceCommandsMacroList() {
        for (IRobotCommand command : robot.getCommands()) {
            if (command.getNameId() != 0) {
                List<CommandRecord> records = new ArrayList<CommandRecord>();
                // Action 0 at time 0, so playing the macro sends the command by its tag with no
                // delay.
                records.add(new CommandRecord(0, command.getTag(), 0));
                GSonUtils.SaveJSON(null, robot.getDirectoryName(), getMacroName(command), records);
            }
        }
        // Set after every file is written, so later calls to the Once variant do nothing;
        // deleteVoiceCommandsMacroList leaves the flag set.
        robot.getPreferences().edit().putBoolean(robot.getUniqId() + "_voiceMacros", true).apply();
    }

    /** Writes the voice-command macros unless they were written before. */
    public void generateVoiceCommandsMacroListOnce() {
        if (!robot.getPreferences().getBoolean(robot.getUniqId() + "_voiceMacros", false)) {
            generateVoiceCommandsMacroList();
        }
    }

    public void deleteVoiceCommandsMacroList() {
        for (IRobotCommand command : robot.getCommands()) {
            if (command.getNameId() != 0) {
                GSonUtils.deleteJSON(null, robot.getDirectoryName(), getMacroName(command));
            }
        }
    }

    /**
     * Resolves the label through the app context, so the file name is the label text in the app
     * language in effect at the time of the call.
     */
    private String getMacroName(IRobotCommand command) {
        return App.getContext().getString(command.getNameId());
    }
}
