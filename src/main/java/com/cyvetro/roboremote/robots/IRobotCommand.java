package com.cyvetro.roboremote.robots;

/**
 * One thing a robot can be told to do. The tag names the command in macros and layouts; a name id
 * of 0 means the command has no label to show.
 */
public interface IRobotCommand {
    public int getNameId();
    public String getTag();
    public void execute();
}
