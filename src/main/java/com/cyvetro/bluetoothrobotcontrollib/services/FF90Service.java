/*
 * The constructor queues one read of ff91 on the shared link. Only a successful read reaches
 * onCharacteristicChanged, which passes the bytes on unchanged.
 */
package com.cyvetro.bluetoothrobotcontrollib.services;

import android.bluetooth.BluetoothGattCharacteristic;

import com.cyvetro.bluetoothrobotcontrollib.BluetoothLeService;

import java.beans.PropertyChangeListener;
import java.util.UUID;

/**
 * The Bluetooth module's parameters, read once the services are discovered; fired as "moduleInfo".
 */
public final class FF90Service extends GattService {
	private static final UUID parameters = UUID.fromString("0000ff91-0000-1000-8000-00805f9b34fb");

	public FF90Service(BluetoothLeService service, PropertyChangeListener listener, String address) {
		super("moduleInfo", UUID.fromString("0000ff90-0000-1000-8000-00805f9b34fb"), service, address);
		addListener(listener);
		// When the device lacks this service, no read is queued and no moduleInfo event ever
		// fires.
		if (this.service != null)
			leService.readCharacteristic(this.service.getCharacteristic(parameters), address);
	}

	@Override
	public final void onCharacteristicChanged(BluetoothGattCharacteristic characteristic) {
		byte[] data = characteristic.getValue();
		// A failed read is filtered out in onCharacteristicRead, so it never gets here; the bytes
		// may still be empty.
		if (characteristic.getUuid().equals(parameters))
			changeSupport.firePropertyChange("moduleInfo", null, data);
	}
}
