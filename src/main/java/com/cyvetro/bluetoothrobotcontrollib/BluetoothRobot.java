package com.cyvetro.bluetoothrobotcontrollib;

import android.bluetooth.BluetoothDevice;

import com.cyvetro.bluetoothrobotcontrollib.scan.ScanRecordParser;

import java.util.List;
import java.util.UUID;

/**
 * A robot seen in an LE scan: its device, the advertising structures of its scan record and the
 * GATT link it talks through (null until it connects).
 */
public class BluetoothRobot {
	/**
	 * AD type of manufacturer specific data: a 2-byte company identifier, then the product id.
	 */
	private static final int manufacturerSpecificData = 0xFF;

	protected BluetoothDevice device;
	/**
	 * Holds ScanRecordParser.AdRecord entries; getProductId casts each one.
	 */
	protected List advertisementData;
	protected BluetoothLeService leService;

	public BluetoothRobot(BluetoothDevice device, List advertisementData, BluetoothLeService service) {
		this.device = device;
		this.advertisementData = advertisementData;
		this.leService = service;
	}

	/**
	 * The service every robot advertises: the one it takes commands on.
	 */
	public static UUID[] getAdvertisedServiceUUIDs() {
		// A new array on every call, so a caller may change it.
		return new UUID[] { UUID.fromString("0000ffe5-0000-1000-8000-00805f9b34fb") };
	}

	public BluetoothDevice getBluetoothDevice() {
		return device;
	}

	/**
	 * The byte after the company identifier in the manufacturer data; 0 when the scan record has
	 * none.
	 */
	public int getProductId() {
		for (Object o : advertisementData) {
			ScanRecordParser.AdRecord record = (ScanRecordParser.AdRecord) o;
			// Bytes 0 and 1 are the company identifier. & 0xFF reads the id unsigned: data {x, y,
			// (byte) 0x85} gives 133, not -123.
			if (record.type == manufacturerSpecificData && record.data.length > 2)
				return record.data[2] & 0xFF;
		}
		return 0;
	}
}
