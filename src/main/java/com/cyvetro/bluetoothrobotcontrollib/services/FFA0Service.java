/*
 * The constructor subscribes to ffa1 notifications, and each one the link routes here passes on
 * its first byte as a boxed Byte, which the robot unboxes.
 */
package com.cyvetro.bluetoothrobotcontrollib.services;

import android.bluetooth.BluetoothGattCharacteristic;

import com.cyvetro.bluetoothrobotcontrollib.BluetoothLeService;

import java.beans.PropertyChangeListener;
import java.util.UUID;

/**
 * The product's activation status: each notified status byte is fired as "activationStatus".
 */
public final class FFA0Service extends GattService {
	private static final UUID status = UUID.fromString("0000ffa1-0000-1000-8000-00805f9b34fb");

	public FFA0Service(BluetoothLeService service, PropertyChangeListener listener, String address) {
		super("activationStatus", UUID.fromString("0000ffa0-0000-1000-8000-00805f9b34fb"), service, address);
		addListener(listener);
		// When the device lacks this service, nothing is subscribed and no status ever arrives.
		if (this.service != null)
			leService.setCharacteristicNotification(this.service.getCharacteristic(status), address, true);
	}

	@Override
	public final void onCharacteristicChanged(BluetoothGattCharacteristic characteristic) {
		byte[] data = characteristic.getValue();
		// A null or empty value fires nothing, and bytes after the first are ignored: {0x01, 0x05}
		// fires 0x01.
		if (characteristic.getUuid().equals(status) && data != null && data.length > 0)
			changeSupport.firePropertyChange("activationStatus", null, data[0]);
	}
}
