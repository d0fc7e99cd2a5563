/*
 * Adapts Android's LE scan callback to the finder: each advertisement reported to onLeScan is
 * passed, with its RSSI and raw scan record, to the finder's static handleScannedDevice.
 */
package com.cyvetro.bluetoothrobotcontrollib.roboremoteblue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

final class ScanCallbackForwarder implements BluetoothAdapter.LeScanCallback
{

	private RoboRemoteBlueFinder finder;

	ScanCallbackForwarder(RoboRemoteBlueFinder pRoboRemoteBlueFinder)
    {
        finder = pRoboRemoteBlueFinder;
    }

	public final void onLeScan(BluetoothDevice p_bluetoothdevice, int p_RSSI, byte p_scanRecord[])
    {
        RoboRemoteBlueFinder.handleScannedDevice(finder, p_bluetoothdevice, p_scanRecord, p_RSSI);
    }
}
