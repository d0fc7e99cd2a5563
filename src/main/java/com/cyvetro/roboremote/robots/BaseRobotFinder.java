package com.cyvetro.roboremote.robots;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the update listeners of a finder; subclasses call updateRobotsEvent when their list of
 * robots may have changed.
 */
public abstract class BaseRobotFinder implements IRobotFinder {
    private final List<UpdateRobotsListener> updateListeners = new ArrayList<UpdateRobotsListener>();

    @Override
    public void addUpdateRobotsListener(UpdateRobotsListener listener) {
        // A listener added twice is kept once, so it is told once per update.
        if (!updateListeners.contains(listener)) {
            updateListeners.add(listener);
        }
    }

    @Override
    public void removeUpdateRobotsListener(UpdateRobotsListener listener) {
        updateListeners.remove(listener);
    }

    protected void updateRobotsEvent() {
        // Iterates over a copy, so a listener may add or remove listeners in onUpdate without a
        // ConcurrentModificationException.
        for (UpdateRobotsListener listener : new ArrayList<UpdateRobotsListener>(updateListeners)) {
            listener.onUpdate();
        }
    }
}
