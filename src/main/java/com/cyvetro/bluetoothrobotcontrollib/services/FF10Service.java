/*
 * The constructor queues a notification subscription on the shared link, and send queues writes on
 * the same link, so they run in call order. Each notification the link routes here through the
 * robot's services map is passed on as raw bytes.
 */
package com.cyvetro.bluetoothrobotcontrollib.services;

import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Log;

import com.cyvetro.bluetoothrobotcontrollib.BluetoothLeService;

import java.beans.PropertyChangeListener;
import java.util.UUID;

/**
 * The firmware-update channel: packets for the bootloader go out on ff11, its replies come in on
 * ff12 and are fired as "rawCommandData".
 */
public final class FF10Service extends GattService {
	private static final UUID toDevice = UUID.fromString("0000ff11-0000-1000-8000-00805f9b34fb");
	private static final UUID fromDevice = UUID.fromString("0000ff12-0000-1000-8000-00805f9b34fb");

	public FF10Service(BluetoothLeService service, PropertyChangeListener listener, String address) {
		super("rawCommandData", UUID.fromString("0000ff10-0000-1000-8000-00805f9b34fb"), service, address);
		addListener(listener);
		// With no such service on the device, nothing is subscribed, and a later send only logs.
		if (this.service != null)
			leService.setCharacteristicNotification(this.service.getCharacteristic(fromDevice), address, true);
	}

	public final void send(byte[] data) {
		// One null check covers both a missing service and a service without the ff11
		// characteristic.
		BluetoothGattCharacteristic packet = service == null ? null : service.getCharacteristic(toDevice);
		if (packet == null) {
			Log.e("FF10Service", "This device has no firmware-update channel");
			return;
		}
		packet.setValue(data);
		// The link starts its next queued request once onCharacteristicWrite reports this write
		// finished.
		leService.writeCharacteristic(packet, address);
	}

	@Override
	public final void onCharacteristicChanged(BluetoothGattCharacteristic characteristic) {
		// Other characteristics of this service are ignored; the old value is null, so every
		// notification fires, even one equal to the last.
		if (characteristic.getUuid().equals(fromDevice))
			changeSupport.firePropertyChange("rawCommandData", null, characteristic.getValue());
	}
}
