/*
 * Each helper hands its request to the shared BluetoothLeService instance, which queues it for the
 * link of that address and returns at once, so any result arrives later through that link's
 * callbacks.
 */
package com.cyvetro.bluetoothrobotcontrollib.nuvotonbootloader;

import android.bluetooth.BluetoothGattCharacteristic;

import com.cyvetro.bluetoothrobotcontrollib.BluetoothLeService;

/**
 * The bootloader service's GATT requests, sent through the app's GATT link.
 */
final class GattOperations {

	/**
	 * A request with a null characteristic or an address without a link is logged and dropped; the
	 * owning service's onEnable runs once the descriptor write completes.
	 */
	static void setNotify(BluetoothGattCharacteristic characteristic, String address, boolean enable) {
		BluetoothLeService.getInstance().setCharacteristicNotification(characteristic, address, enable);
	}

	static void write(BluetoothGattCharacteristic characteristic, String address) {
		BluetoothLeService.getInstance().writeCharacteristic(characteristic, address);
	}

	static void read(BluetoothGattCharacteristic characteristic, String address) {
		BluetoothLeService.getInstance().readCharacteristic(characteristic, address);
	}
}
