/*
 * Checks that BatteryService reports a battery level only when it differs from the last reading.
 * RobotGatt.host creates the service when a GATT with service 180f connects. The test then sets
 * the 2a19 characteristic's value directly before each requestReading.
 */
package com.cyvetro.bluetoothrobotcontrollib.services;

import static org.junit.Assert.assertEquals;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.cyvetro.bluetoothrobotcontrollib.RobotGatt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BatteryServiceTest {
	/**
	 * Each new value the service reports, in order.
	 */
	private final List<Object> readings = new ArrayList<>();
	private BatteryService battery;

	@Test
	public void readingFiresOnlyWhenTheLevelChanges() {
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:00:00:00:00:0F");
		BluetoothGatt gatt = RobotGatt.connect(RobotGatt.host(device, "180f",
				leService -> battery = new BatteryService(leService, e -> readings.add(e.getNewValue()), device.getAddress())),
				List.of(RobotGatt.service("180f", "2a19")));
		BluetoothGattCharacteristic level = gatt.getService(RobotGatt.uuid("180f")).getCharacteristic(RobotGatt.uuid("2a19"));

		level.setValue(new byte[] { 80 });
		battery.requestReading();
		// A second read of the unchanged 80 must add nothing.
		battery.requestReading();
		level.setValue(new byte[] { 75 });
		battery.requestReading();

		// Three reads give two reports: 80, then 75 after the value changed.
		assertEquals(List.of(80, 75), readings);
	}
}
