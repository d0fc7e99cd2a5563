package com.cyvetro.bluetoothrobotcontrollib;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;

import com.cyvetro.roboremoteblue.App;

/**
 * Base of the robot finders: the app's context, for broadcasts, and the adapter scans run on.
 */
public class BluetoothRobotFinder {
	protected Context context;
	/**
	 * Null when the device has no Bluetooth LE.
	 */
	protected BluetoothAdapter bluetoothAdapter;

	protected BluetoothRobotFinder() {
		context = App.getContext();
		// Without the feature, bluetoothAdapter stays null, and subclasses must check it before
		// scanning.
		if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))
			bluetoothAdapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
	}
}
