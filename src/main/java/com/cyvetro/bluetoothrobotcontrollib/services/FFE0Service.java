/*
 * The constructor subscribes to ffe4 notifications, and each packet the link routes here is
 * wrapped in a RobotCommand and passed on.
 */
package com.cyvetro.bluetoothrobotcontrollib.services;

import android.bluetooth.BluetoothGattCharacteristic;

import com.cyvetro.bluetoothrobotcontrollib.BluetoothLeService;
import com.cyvetro.bluetoothrobotcontrollib.RobotCommand;

import java.beans.PropertyChangeListener;
import java.util.UUID;

/**
 * Data the robot sends: each notified packet is fired as a "robotCommand".
 */
public final class FFE0Service extends GattService {
	private static final UUID robotData = UUID.fromString("0000ffe4-0000-1000-8000-00805f9b34fb");

	public FFE0Service(BluetoothLeService service, PropertyChangeListener listener, String address) {
		super("robotCommand", UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb"), service, address);
		addListener(listener);
		// When the device lacks this service, nothing is subscribed and no commands arrive.
		if (this.service != null)
			leService.setCharacteristicNotification(this.service.getCharacteristic(robotData), address, true);
	}

	@Override
	public final void onCharacteristicChanged(BluetoothGattCharacteristic characteristic) {
		byte[] data = characteristic.getValue();
		// The length check matters because RobotCommand reads packet[0]. {0x05} gives command byte
		// 5 with a null data list; {0x05, 0x01, 0x02} gives data [1, 2].
		if (characteristic.getUuid().equals(robotData) && data != null && data.length > 0)
			changeSupport.firePropertyChange("robotCommand", null, new RobotCommand(data));
	}
}
