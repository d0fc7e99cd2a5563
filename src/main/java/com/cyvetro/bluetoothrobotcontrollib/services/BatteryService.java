/*
 * Reads the standard Bluetooth battery level from one device and reports each change to listeners
 * as a property change named batteryReading.
 */
package com.cyvetro.bluetoothrobotcontrollib.services;

import android.bluetooth.BluetoothGattCharacteristic;

import com.cyvetro.bluetoothrobotcontrollib.BluetoothLeService;

import java.beans.PropertyChangeListener;
import java.nio.ByteBuffer;
import java.util.UUID;

public final class BatteryService extends GattService {
	private static final UUID batteryLevel = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");

	private int _batteryReading = 0;

	public BatteryService(BluetoothLeService service, PropertyChangeListener listener, String address) {
		super("batteryLevel", UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb"), service, address);
		addListener(listener);
	}

	public final void requestReading() {
		if (service != null) {
			final BluetoothGattCharacteristic reading = service.getCharacteristic(batteryLevel);
			int props = reading.getProperties();
			// Notifications are enabled only if the characteristic supports them, and a one-off
			// read is issued only if it is readable; both can happen.
			if ((props & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0)
				leService.setCharacteristicNotification(reading, address, true);
			if ((props & BluetoothGattCharacteristic.PROPERTY_READ) > 0)
				leService.readCharacteristic(reading, address);
		}
	}

	@Override
	public final void onCharacteristicChanged(BluetoothGattCharacteristic characteristic) {
		if (characteristic.getUuid().toString().equals(batteryLevel.toString())) {
			byte[] data = characteristic.getValue();
			if (data != null && data.length > 0) {
				final ByteBuffer buf = ByteBuffer.wrap(data);
				final int oldLevel = _batteryReading;
				// Only the first byte is used, read as a signed value, so levels from 0 to 100
				// pass through unchanged.
				_batteryReading = buf.get();
				// PropertyChangeSupport skips the event when the old and new values are equal, so
				// a reading of 80 that follows 80 notifies no one.
				changeSupport.fireIndexedPropertyChange("batteryReading", _batteryReading, oldLevel, _batteryReading);
			}
		}
	}
}
