package com.cyvetro.roboremote.robots;

/**
 * Turns a stored state value into the command that sets that state; the tag names the state.
 */
public interface IRobotStateFactory {
    public String getTag();
    public IRobotCommand create(String value);
}
