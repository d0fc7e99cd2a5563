package com.cyvetro.bluetoothrobotcontrollib.services;

import com.cyvetro.bluetoothrobotcontrollib.BluetoothLeService;

import java.util.UUID;

/**
 * The service the robot takes commands on. It sends nothing back, so it has no listener.
 */
public final class FFE5Service extends GattService {

	public FFE5Service(BluetoothLeService service, String address) {
		// Queues no request when built; it registers no listener either.
		super("robotCommand", UUID.fromString("0000ffe5-0000-1000-8000-00805f9b34fb"), service, address);
	}
}
