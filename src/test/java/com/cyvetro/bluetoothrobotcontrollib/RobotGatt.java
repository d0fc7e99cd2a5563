package com.cyvetro.bluetoothrobotcontrollib;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.cyvetro.bluetoothrobotcontrollib.services.GattService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.function.Function;

/** The robot's side of the GATT link, for the example and the tests. */
public final class RobotGatt {
	static final int RW = BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE
			| BluetoothGattCharacteristic.PROPERTY_NOTIFY;

	public static UUID uuid(String shortId) {
		// A four-character id becomes a Bluetooth base UUID, e.g. "ffe5" →
		// 0000ffe5-0000-1000-8000-00805f9b34fb. Any other id must already be the eight-digit first
		// group.
		return UUID.fromString((shortId.length() == 4 ? "0000" + shortId : shortId) + "-0000-1000-8000-00805f9b34fb");
	}

	/** A service whose characteristics can be read, written and notify. */
	public static BluetoothGattService service(String id, String... characteristics) {
		BluetoothGattService service = new BluetoothGattService(uuid(id), BluetoothGattService.SERVICE_TYPE_PRIMARY);
		for (String c : characteristics) {
			BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid(c), RW, 0);
			// 2902 is the Client Characteristic Configuration descriptor, which a client writes to
			// turn notifications on.
			characteristic.addDescriptor(new BluetoothGattDescriptor(uuid("2902"), 0));
			// A one-byte value means a read before any setValue returns a byte, not null.
			characteristic.setValue(new byte[] { 0 });
			service.addCharacteristic(characteristic);
		}
		return service;
	}

	/** The services a robot offers, with its software version and system ID ready to be read. */
	public static List<BluetoothGattService> services(String version) {
		List<BluetoothGattService> services = new ArrayList<>();
		services.add(service("ffe5", "ffe9"));
		services.add(service("ffe0", "ffe4"));
		services.add(service("ffa0", "ffa1"));
		services.add(service("ff90", "ff91"));
		services.add(service("ff10", "ff11", "ff12"));
		services.add(service("180f", "2a19"));
		// 180a is Device Information: 2a28 is the software revision string and 2a23 the eight-byte
		// system ID.
		BluetoothGattService info = service("180a", "2a28", "2a23");
		info.getCharacteristic(uuid("2a28")).setValue(version);
		info.getCharacteristic(uuid("2a23")).setValue(new byte[] { 1, 2, 3, 4, 5, 6, 7, 8 });
		services.add(info);
		return services;
	}

	/** Connects the robot and lets the device accept: the robot is then connected and ready. */
	public static BluetoothGatt connect(BluetoothRobotPrivate robot, List<BluetoothGattService> services) {
		robot.connect();
		return accept(robot.getBluetoothDevice(), services);
	}

	/** The device accepts the robot's latest link and offers these services. */
	public static BluetoothGatt accept(BluetoothDevice device, List<BluetoothGattService> services) {
		List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
		// Only the newest link is used, since a reconnect adds another. With no connectGatt call,
		// get(-1) throws.
		BluetoothGatt gatt = gatts.get(gatts.size() - 1);
		for (BluetoothGattService service : services)
			shadowOf(gatt).addDiscoverableService(service);
		shadowOf(gatt).notifyConnection(device.getAddress());
		return gatt;
	}

	/** The robot notifies a new value of a characteristic. */
	public static void notify(BluetoothGatt gatt, String service, String characteristic, byte... value) {
		BluetoothGattCharacteristic c = gatt.getService(uuid(service)).getCharacteristic(uuid(characteristic));
		c.setValue(value);
		// The callback runs on the calling thread. A service or characteristic that was not
		// offered fails above with NullPointerException.
		shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, c);
	}

	/** A robot whose one service is the service under test. */
	public static BluetoothRobotPrivate host(BluetoothDevice device, String serviceId, Function<BluetoothLeService, GattService> make) {
		// Only the service under test is offered, keyed by its full UUID string. make receives the
		// BluetoothLeService.
		return new BluetoothRobotPrivate(device, new ArrayList(), null) {
			@Override
			public HashMap buildPeripheralServiceDict(BluetoothLeService service) {
				HashMap services = new HashMap();
				services.put(uuid(serviceId).toString(), make.apply(service));
				return services;
			}
		};
	}
}
