/*
 * Base of dongle robots: subclasses register commands and state factories, which the remote
 * screen, macro playback and voice macros look up by tag. A lookup returns the first match, or
 * null when there is none. The name is read lazily from the preferences and falls back to the
 * subclass's default label; the voice commander is created on first use. saveConfig writes the
 * name and the voice language under keys prefixed by getUniqId(), and setName calls it, so a
 * rename also stores whatever language is set in memory.
 */
package com.cyvetro.roboremote.robots;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvetro.roboremoteblue.App;
import com.cyvetro.roboremoteblue.AppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the robots driven through the audio dongle: keeps their commands in the order they are
 * added, their state factories, their name and their voice commander. The name and the voice
 * language are kept in the app's preferences under getUniqId().
 */
public abstract class XDongleRobot implements IRobot {
    /**
     * Implemented by a screen that wants stateChangedEvent; only one listener is kept, and setting
     * another replaces it.
     */
    public interface StateChangedListener {
        public void onStateChanged();
    }

    /**
     * Insertion order is the order of iteration on the remote screen and in voice-macro
     * generation. Duplicate tags can be added, but a lookup by tag only ever finds the first of
     * them.
     */
    private final List<IRobotCommand> commands = new ArrayList<IRobotCommand>();
    private final List<IRobotStateFactory> stateFactories = new ArrayList<IRobotStateFactory>();
    private StateChangedListener stateChangedListener;
    private VoiceCommander voiceCommander;
    private String name;

    protected abstract int getDefaultNameId();

    protected void addCommand(IRobotCommand command) {
        commands.add(command);
    }

    protected void addStateFactory(IRobotStateFactory factory) {
        stateFactories.add(factory);
    }

    public List<IRobotCommand> getCommands() {
        return commands;
    }

    /**
     * tag must not be null, since equals is called on it, and the match is case-sensitive; the
     * state factory lookup below follows the same rules.
     */
    public IRobotCommand getCommandByTag(String tag) {
        for (IRobotCommand command : commands) {
            if (tag.equals(command.getTag())) {
                return command;
            }
        }
        return null;
    }

    public IRobotStateFactory getStateFactoryByTag(String tag) {
        for (IRobotStateFactory factory : stateFactories) {
            if (tag.equals(factory.getTag())) {
                return factory;
            }
        }
        return null;
    }

    public void setStateChangedListener(StateChangedListener listener) {
        stateChangedListener = listener;
    }

    protected void stateChangedEvent() {
        if (stateChangedListener != null) {
            stateChangedListener.onStateChanged();
        }
    }

    /**
     * Package-private so VoiceCommander reads and writes the same preference file.
     */
    SharedPreferences getPreferences() {
        return App.getContext().getSharedPreferences(AppConfig.kMyPreference, Context.MODE_PRIVATE);
    }

    @Override
    public String getName() {
        // Cached after the first read, so this instance does not see later writes to the stored
        // name that come from elsewhere.
        if (name == null) {
            name = getPreferences().getString(getUniqId() + "_name",
                    App.getContext().getString(getDefaultNameId()));
        }
        return name;
    }

    @Override
    public void setName(String name) {
        // A blank name is refused: the robot keeps its current one.
        if (name.trim().length() == 0) {
            return;
        }
        this.name = name;
        saveConfig();
    }

    @Override
    public VoiceCommander getVoiceCommander() {
        // Creating it reads the stored voice language; later calls return the same instance, so a
        // setVoiceLanguage change is what saveConfig writes.
        if (voiceCommander == null) {
            voiceCommander = new VoiceCommander(this);
        }
        return voiceCommander;
    }

    @Override
    public void saveConfig() {
        // getName and getVoiceCommander may first load their values from the preferences, so
        // saving an unchanged robot writes the stored values back as they were.
        getPreferences().edit()
                .putString(getUniqId() + "_name", getName())
                .putString(getUniqId() + "_voiceLanguage", getVoiceCommander().getVoiceLanguageName())
                .apply();
    }
}
