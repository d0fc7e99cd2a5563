/*
 * Runs one shared BLE scan for supported robots and keeps two lists: robots found and robots
 * currently connected. Android reports each advertisement to ScanCallbackForwarder, which passes
 * it to handleScannedDevice. That method drops devices already found, filters by product ID when
 * the mask asks for it, and builds a Robosapien, a Roboraptor or a plain BluetoothRobot. It then
 * broadcasts RobotsFound through the inherited context. Robots keep the connected list current
 * through robotDidConnect and robotDidDisconnect, and a timed scan posts a ScanStopTask that calls
 * stopScanForRoboRemoteBlueRobots.
 */
package com.cyvetro.bluetoothrobotcontrollib.roboremoteblue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.Log;

import com.cyvetro.bluetoothrobotcontrollib.BluetoothRobot;
import com.cyvetro.bluetoothrobotcontrollib.BluetoothRobotFinder;
import com.cyvetro.bluetoothrobotcontrollib.roboraptor.Roboraptor;
import com.cyvetro.bluetoothrobotcontrollib.robosapien.Robosapien;
import com.cyvetro.bluetoothrobotcontrollib.scan.ScanRecordParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class RoboRemoteBlueFinder extends BluetoothRobotFinder {

	// Intent Actions
    // Receivers can register to receive these actions by calling registerReceiver(myBroadcastReceiver, RoboRemoteBlueFinder.getRoboRemoteBlueFinderIntentFilter())
	public static final String RoboRemoteBlueFinder_RobotsFound =              "com.cyvetro.bluetoothrobotcontrollib.RoboRemoteBlueFinder_RobotsFound";
	public static final String RoboRemoteBlueFinder_RobotsListCleared =        "com.cyvetro.bluetoothrobotcontrollib.RoboRemoteBlueFinder_RobotsListCleared";
	public static final String RoboRemoteBlueFinder_BluetoothStoppedScanning = "com.cyvetro.bluetoothrobotcontrollib.RoboRemoteBlueFinder_BluetoothStoppedScanning";
	public static final String RoboRemoteBlueFinder_BluetoothError =           "com.cyvetro.bluetoothrobotcontrollib.RoboRemoteBlueFinder_BluetoothError";

    // Scan option flags; combine them and pass the mask to setScanOptionsFlagMask()
	public static final int RPFScanOptionMask_ShowAllDevices =   0;
	public static final int RPFScanOptionMask_FilterByProductId =1;
	public static final int RPFScanOptionMask_FilterByServices =  2;
	public static final int RPFScanOptionMask_FilterByDeviceName= 4;

	private static RoboRemoteBlueFinder instance = null;
	/**
	 * Default 1 | 2 = 3: filtering by product ID and by advertised service UUIDs are both on.
	 */
	int scanOptionsMask = (RPFScanOptionMask_FilterByProductId | RPFScanOptionMask_FilterByServices);
	/**
	 * Package-private so the static handleScannedDevice can append to it.
	 */
	List devicesFound = new ArrayList();
	/**
	 * The same callback object goes to startLeScan and stopLeScan, since Android stops only the
	 * scan registered with that callback.
	 */
	private BluetoothAdapter.LeScanCallback scanCallback = new ScanCallbackForwarder(this);
	private List devicesConnected = new ArrayList();

	/**
	 * Matches duplicates with BluetoothDevice.equals, so a device already in the list is never
	 * parsed again. Trace with mask 3: product 27 passes the filter and becomes a Roboraptor,
	 * while product 30 is dropped and not remembered, so its next advertisement is parsed again.
	 * With mask 0, product 30 is kept as a plain BluetoothRobot.
	 */
	static void handleScannedDevice(RoboRemoteBlueFinder finder, BluetoothDevice p_bluetoothdevice, byte p_scanRecord[], int p_RSSI)
    {
        boolean found = false;
        Iterator iterator = finder.devicesFound.iterator();
        do
        {
            if (!iterator.hasNext())
                break;
            BluetoothRobot bluetoothrobot = (BluetoothRobot)iterator.next();
            if (bluetoothrobot.getBluetoothDevice().equals(p_bluetoothdevice))
            {
                found = true;
                break;
            }
        } while (true);
        if (!found)
        {
            List list = ScanRecordParser.parse(p_scanRecord);
            if(list.size() == 0)
                Log.d("BLE", "Scan Record Empty");
            // This temporary robot exists only to read the product ID from the parsed record.
            BluetoothRobot scannedRobot = new BluetoothRobot(p_bluetoothdevice, list, null);
            boolean filterByProductId = false;
            if((finder.scanOptionsMask & RoboRemoteBlueFinder.RPFScanOptionMask_FilterByProductId) != 0)
                filterByProductId = true;
            boolean userOptionsMet = false;
            if(filterByProductId)
            {
                if(scannedRobot.getProductId() == 25 || scannedRobot.getProductId() == 26 ||
                        scannedRobot.getProductId() == 27 || scannedRobot.getProductId() == 28)
                    userOptionsMet = true;
            } else
            {
                userOptionsMet = true;
            }
            if(userOptionsMet)
            {
                // The subclass is chosen by product ID whether or not the filter was on.
                if(scannedRobot.getProductId() == 25 || scannedRobot.getProductId() == 26)
                {
                    scannedRobot = new Robosapien(p_bluetoothdevice, list, null);
                } else
                if(scannedRobot.getProductId() == 27 || scannedRobot.getProductId() == 28)
                {
                    scannedRobot = new Roboraptor(p_bluetoothdevice, list, null);
                }
                finder.devicesFound.add(scannedRobot);
                Intent intent = new Intent(RoboRemoteBlueFinder.RoboRemoteBlueFinder_RobotsFound);
                // The broadcast carries only the BluetoothDevice; receivers look the robot up with
                // findRoboRemoteBlueRobots.
                intent.putExtra("BluetoothDevice", scannedRobot.getBluetoothDevice());
                finder.context.sendBroadcast(intent);
            }
        }
    }
	
	/**
	 * Creates the shared instance on first use; Roboraptor reaches the finder through this method.
	 */
	public static RoboRemoteBlueFinder getInstance()
	{
		if(instance == null)
			instance = new RoboRemoteBlueFinder();
		return instance;
	}  

    public static IntentFilter getRoboRemoteBlueFinderIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(RoboRemoteBlueFinder_RobotsFound);
        filter.addAction(RoboRemoteBlueFinder_RobotsListCleared);
        filter.addAction(RoboRemoteBlueFinder_BluetoothStoppedScanning);
        filter.addAction(RoboRemoteBlueFinder_BluetoothError);
        return filter;
    }
	
	/**
	 * Removes found robots in a second pass, because removing from devicesFound while iterating it
	 * would throw ConcurrentModificationException. Robots count as connected when their address
	 * strings match. Example: found A and B with B connected, so A is removed and B stays. The
	 * cleared broadcast is sent even when nothing was removed.
	 */
	public void clearFoundRoboRemoteBlueRobotList()
	{
		List cleanup = new ArrayList();
        for (Iterator iterator = devicesFound.iterator(); iterator.hasNext();) {
            BluetoothRobot robot = (BluetoothRobot) iterator.next();
            boolean connected = false;
            Iterator connectedIterator = devicesConnected.iterator();
            do {
                if (!connectedIterator.hasNext()) {
                    break;
                }
                BluetoothRobot connectedRobot = (BluetoothRobot) connectedIterator
                        .next();
                if (connectedRobot.getBluetoothDevice()
                        .getAddress()
                        .equals(robot.getBluetoothDevice()
                                .getAddress())) {
                    connected = true;
                    break;
                }
            } while (true);

            if (!connected)
                // Only robots that are not connected are removed from the found list
                cleanup.add(robot);
        }

        for (Iterator iterator = cleanup.iterator(); iterator.hasNext();) {
            BluetoothRobot robot = (BluetoothRobot) iterator.next();
            devicesFound.remove(robot);
        }

        Intent intent = new Intent(RoboRemoteBlueFinder_RobotsListCleared);
        context.sendBroadcast(intent);
    }
	
	/**
	 * Linear search by device equality; returns null when the device was never found.
	 */
	public BluetoothRobot findRoboRemoteBlueRobots(BluetoothDevice bluetoothdevice)
	{
		BluetoothRobot findBot = null;
        Iterator iterator = devicesFound.iterator();
        do
        {
            if(!iterator.hasNext())
                break;
            BluetoothRobot robot = (BluetoothRobot)iterator.next();
            if(robot.getBluetoothDevice().equals(bluetoothdevice))
            {
                findBot = robot;
                break;
            }
        } while(true);
        return findBot;
	}

    /**
     * Gives the earliest robot still in the connected list, or null when none is connected.
     */
    public BluetoothRobot firstConnectedRobot()
    {
        BluetoothRobot firstBot = null;
        if(devicesConnected.size() > 0)
            firstBot = (BluetoothRobot)devicesConnected.get(0);
        return firstBot;
    }

	public List getDevicesConnected()
	{
		// Returns the internal list itself, so changes made by the caller change the finder's
		// state.
		return devicesConnected;
	}
	
	public List getDevicesFound()
	{
		return devicesFound;
	}
	
	public int getScanOptionsFlagMask()
	{
		return scanOptionsMask;
	}
	
	public void robotDidConnect(BluetoothRobot bluetoothrobot)
	{
		// Ignores null and robots already present by equals, so a repeated connect event adds
		// nothing.
		if(bluetoothrobot != null && !devicesConnected.contains(bluetoothrobot))
			devicesConnected.add(bluetoothrobot);
	}
	
	public void robotDidDisconnect(BluetoothRobot bluetoothrobot)
	{
		if(bluetoothrobot != null)
			devicesConnected.remove(bluetoothrobot);
	}
	
	/**
	 * new Handler() binds to the calling thread's Looper, so this must run on a thread that has
	 * one. The delay is seconds × 1000 ms, for example 5 gives 5000 ms. Each call posts its own
	 * stop task.
	 */
	public void scanForRoboRemoteBlueRobotsForDuration(int seconds)
	{
		startScan();
		Handler handler = new Handler();
		handler.postDelayed(new ScanStopTask(this), seconds * 1000);
	}

    public void scanForRoboremoteBlue()
    {
        startScan();
    }
	
	public void setScanOptionsFlagMask(int mask)
	{
		scanOptionsMask = mask;
	}
	
	public void startScan()
	{
		if(bluetoothAdapter != null)
		{
			// With the services flag, only devices advertising one of BluetoothRobot's service
			// UUIDs are reported; otherwise every LE device is reported.
			if((scanOptionsMask & RPFScanOptionMask_FilterByServices) != 0)
			{
				UUID serviceUuids[] = BluetoothRobot.getAdvertisedServiceUUIDs();
				bluetoothAdapter.startLeScan(serviceUuids, scanCallback);
			} else
			{
				bluetoothAdapter.startLeScan(scanCallback);
			}
		} else
		{
			Log.e("BLERobotControlLib", "Could not start scan, bluetooth adapter is null. Your device may not support Bluetooth LE");
		}
	}
	
	public void stopScanForRoboRemoteBlueRobots()
	{
		if(bluetoothAdapter != null)
			bluetoothAdapter.stopLeScan(scanCallback);
		// The stopped-scanning broadcast goes out even when the adapter is null.
		Intent intent = new Intent(RoboRemoteBlueFinder_BluetoothStoppedScanning);
		context.sendBroadcast(intent);
	}

}
