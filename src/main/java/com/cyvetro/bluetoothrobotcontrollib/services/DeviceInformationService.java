package com.cyvetro.bluetoothrobotcontrollib.services;

import android.bluetooth.BluetoothGattCharacteristic;

import com.cyvetro.bluetoothrobotcontrollib.BluetoothLeService;
import com.cyvetro.bluetoothrobotcontrollib.RobotCommand;

import java.beans.PropertyChangeListener;
import java.util.UUID;

/**
 * The standard device information service (0x180A): the Bluetooth module's software version and
 * system ID, fired as "softwareVersion" and "systemID" when read.
 */
public final class DeviceInformationService extends GattService {
	private static final UUID softwareRevision = UUID.fromString("00002a28-0000-1000-8000-00805f9b34fb");
	private static final UUID systemId = UUID.fromString("00002a23-0000-1000-8000-00805f9b34fb");

	public DeviceInformationService(BluetoothLeService service, PropertyChangeListener listener, String address) {
		// This UUID must match the key BluetoothRobotPrivate looks the service up by.
		super("deviceInformation", UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb"), service, address);
		addListener(listener);
	}

	public final void readSoftwareVersion() {
		// With no 0x180A service on the device, nothing is sent and no answer ever comes.
		if (service != null)
			leService.readCharacteristic(service.getCharacteristic(softwareRevision), address);
	}

	public final void readSystemID() {
		if (service != null)
			leService.readCharacteristic(service.getCharacteristic(systemId), address);
	}

	/**
	 * The version is UTF-8 text; the system ID is given as hex.
	 */
	@Override
	public final void onCharacteristicChanged(BluetoothGattCharacteristic characteristic) {
		if (characteristic.getUuid().equals(softwareRevision))
			changeSupport.firePropertyChange("softwareVersion", null, characteristic.getStringValue(0));
		else if (characteristic.getUuid().equals(systemId))
			changeSupport.firePropertyChange("systemID", null, RobotCommand.byteArrayToHexString(characteristic.getValue()));
	}
}
