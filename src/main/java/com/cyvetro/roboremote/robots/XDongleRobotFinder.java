/*
 * A singleton robot finder for robots driven through an audio dongle. It reports a fixed list of
 * six robot models, but only while DongleConnectionState says the dongle is connected. The first
 * call to getInstance builds the instance, and the constructor registers a
 * HeadsetConnectionReceiver for headset-plug broadcasts on the application context. Between
 * startScan and stopScan the finder listens for dongle state changes and turns each one into the
 * inherited updateRobotsEvent.
 */
package com.cyvetro.roboremote.robots;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.util.Log;

import com.cyvetro.roboremote.sound.DongleConnectionState;
import com.cyvetro.roboremote.sound.HeadsetConnectionReceiver;
import com.cyvetro.roboremoteblue.App;

import java.util.ArrayList;
import java.util.List;

public class XDongleRobotFinder extends BaseRobotFinder implements DongleConnectionState.StateChangedListener{

    /**
     * Filled once by the static initializer when the class loads; every connected call to
     * findAllRobots hands listeners this same list instance, not a copy.
     */
    private static List<IRobot> robots = new ArrayList<IRobot>();
    static {
        robots.add(new XRobosapien());
        robots.add(new XRoboraptor());
        robots.add(new XRoboRover());
        robots.add(new XRoboQuad());
        robots.add(new XTriBot());
        robots.add(new XRoboMe());
    }

    /**
     * Holder idiom: the JVM initializes this class once, on the first getInstance call, so
     * construction is lazy and runs a single time even across threads.
     */
    static class XDongleRobotFinderInstanceHolder {


        static XDongleRobotFinder instance = new XDongleRobotFinder();
    }
    /**
     * Because the instance is a singleton, the receiver is registered once per process.
     */
    private XDongleRobotFinder(){
        Log.d("XDongleRobotFinder", "start");
        IntentFilter receiverFilter = new IntentFilter("android.intent.action.HEADSET_PLUG");
        BroadcastReceiver receiver = new HeadsetConnectionReceiver();
        App.getContext().registerReceiver(receiver, receiverFilter);
    }

    public static XDongleRobotFinder getInstance() {
        return XDongleRobotFinderInstanceHolder.instance;
    }

    @Override
    public void rescan() {
    }

    @Override
    public void findAllRobots(IRobotFinder.RobotsFoundListener robotFoundListener) {
        // The listener is called synchronously in both branches; when disconnected it gets a fresh
        // empty list on each call.
        if(DongleConnectionState.getInstance().isConnected()){
            robotFoundListener.onFound(robots);
        } else {
            robotFoundListener.onFound(new ArrayList<IRobot>());
        }
    }

    @Override
    public void startScan() {
        // Pairs with stopScan; while subscribed, dongle state changes reach onChange.
        DongleConnectionState.getInstance().addStateChangesListener(this);
    }

    @Override
    public void stopScan() {
        DongleConnectionState.getInstance().removeStateChangesListener(this);
    }

    // DongleConnectionState.StateChangedListener
    @Override
    public void onChange() {
        // Tells observers to ask for the robot list again, so it can switch between empty and
        // full.
        updateRobotsEvent();
    }

}
