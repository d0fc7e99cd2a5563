package com.cyvetro.bluetoothrobotcontrollib;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

import com.cyvetro.bluetoothrobotcontrollib.services.GattService;
import com.cyvetro.roboremoteblue.App;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * The app's GATT link to its robots, one BluetoothGatt per device address. The stack takes one
 * request at a time per link, so reads, writes and notification set-ups wait in a queue. GATT
 * events go to the robot of the link and to the robot's service that owns the characteristic.
 */
public class BluetoothLeService extends BluetoothGattCallback {
	/**
	 * The standard client characteristic configuration descriptor. Writing it tells the device to
	 * send notifications; enabling them on the phone alone is not enough.
	 */
	private static final UUID clientCharacteristicConfig = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	/**
	 * Created lazily by getInstance, under the class lock.
	 */
	private static BluetoothLeService instance = null;

	/**
	 * busy is true while a request waits for its callback, and also while a robot's services are
	 * being built. Requests start only through next.
	 */
	private static final class Link {
		BluetoothGatt gatt;
		BluetoothRobotPrivate robot;
		LinkedList<Predicate<BluetoothGatt>> requests = new LinkedList<Predicate<BluetoothGatt>>();
		boolean busy;
	}

	/**
	 * Keyed by device address. A link replaced by connect or removed on disconnect is no longer
	 * found, so later callbacks of its gatt are ignored.
	 */
	private final HashMap<String, Link> links = new HashMap<String, Link>();

	public static synchronized BluetoothLeService getInstance() {
		if (instance == null)
			instance = new BluetoothLeService();
		return instance;
	}

	/**
	 * Opens a new link to the robot's device; a link the address still has is closed first.
	 */
	synchronized void connect(BluetoothRobotPrivate robot) {
		String address = robot.device.getAddress();
		// The old gatt is removed and closed first, so its late callbacks fail the identity check
		// in link(gatt).
		Link old = links.remove(address);
		if (old != null)
			old.gatt.close();
		Link link = new Link();
		link.robot = robot;
		links.put(address, link);
		// connect holds the lock until link.gatt is set, so a callback, which goes through the
		// synchronized link(gatt), never sees the link with gatt still null.
		link.gatt = robot.device.connectGatt(App.getContext(), false, this);
	}

	synchronized void disconnect(String address) {
		Link link = links.get(address);
		// This only asks the device to disconnect. The link is removed and closed in
		// onConnectionStateChange on STATE_DISCONNECTED.
		if (link != null)
			link.gatt.disconnect();
	}

	/**
	 * Null when there is no link to the address or its device has no such service.
	 */
	public synchronized BluetoothGattService getService(UUID uuid, String address) {
		Link link = links.get(address);
		return link == null ? null : link.gatt.getService(uuid);
	}

	/**
	 * The first characteristic with this UUID among the services of all links.
	 */
	public synchronized BluetoothGattCharacteristic getCharacteristic(UUID uuid) {
		// HashMap order is unspecified, so when several links have this UUID, which one answers is
		// not fixed.
		for (Link link : links.values())
			for (BluetoothGattService service : link.gatt.getServices())
				if (service.getCharacteristic(uuid) != null)
					return service.getCharacteristic(uuid);
		return null;
	}

	/**
	 * Writes the client configuration descriptor too, so the device starts notifying; when that
	 * write is done the owning service's onEnable runs.
	 */
	public void setCharacteristicNotification(final BluetoothGattCharacteristic characteristic, String address, final boolean enable) {
		// Each queued request returns whether the stack accepted it. false means no callback will
		// come.
		request(address, characteristic, gatt -> {
			gatt.setCharacteristicNotification(characteristic, enable);
			BluetoothGattDescriptor config = characteristic.getDescriptor(clientCharacteristicConfig);
			// Without the descriptor, notification stays enabled only on the phone; onEnable does
			// not run and the queue moves on.
			if (config == null)
				return false;
			config.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
			return gatt.writeDescriptor(config);
		});
	}

	/**
	 * The value read reaches the owning service's onCharacteristicChanged.
	 */
	public void readCharacteristic(final BluetoothGattCharacteristic characteristic, String address) {
		request(address, characteristic, gatt -> gatt.readCharacteristic(characteristic));
	}

	/**
	 * Writes the characteristic's value.
	 */
	public void writeCharacteristic(final BluetoothGattCharacteristic characteristic, String address) {
		request(address, characteristic, gatt -> gatt.writeCharacteristic(characteristic));
	}

	private synchronized void request(String address, BluetoothGattCharacteristic characteristic, Predicate<BluetoothGatt> request) {
		Link link = links.get(address);
		// A null characteristic comes from services passing getCharacteristic results straight
		// through for a device that lacks them.
		if (link == null || characteristic == null) {
			Log.e("BluetoothLeService", "No link to " + address + " or no such characteristic; request dropped");
			return;
		}
		link.requests.add(request);
		// When busy, the pending request's callback, or onServicesDiscovered, starts this one
		// later.
		if (!link.busy)
			next(link);
	}

	/**
	 * Starts the link's waiting requests in turn until one is under way; its callback starts the
	 * next. A request the stack refuses gets no callback, so the one after it starts at once.
	 */
	private synchronized void next(Link link) {
		while (!link.requests.isEmpty()) {
			link.busy = true;
			if (link.requests.poll().test(link.gatt))
				return;
		}
		// Empty queue: the next request starts directly from request().
		link.busy = false;
	}

	/**
	 * The link the callback belongs to; null for a link since closed.
	 */
	private synchronized Link link(BluetoothGatt gatt) {
		Link link = links.get(gatt.getDevice().getAddress());
		// Identity check: a gatt that is not the link's current one gets null.
		return link != null && link.gatt == gatt ? link : null;
	}

	private GattService owner(Link link, BluetoothGattCharacteristic characteristic) {
		if (link == null || link.robot.services == null)
			return null;
		// The robot's services map must be keyed by UUID.toString(), lower case, and hold only
		// GattService values.
		return (GattService) link.robot.services.get(characteristic.getService().getUuid().toString());
	}

	private void completed(BluetoothGatt gatt) {
		Link link = link(gatt);
		// Only a pending request moves the queue on.
		if (link != null && link.busy)
			next(link);
	}

	@Override
	public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
		Link link = link(gatt);
		if (link == null)
			return;
		if (newState == BluetoothProfile.STATE_CONNECTED) {
			link.robot.peripheralDidConnect();
			// Characteristics can be found only after discovery; the robot's services are built in
			// onServicesDiscovered.
			gatt.discoverServices();
		} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
			synchronized (this) {
				// Removed before close, so any later callback of this gatt finds no link.
				links.remove(gatt.getDevice().getAddress());
			}
			gatt.close();
			link.robot.peripheralDidDisconnect();
		}
	}

	@Override
	public void onServicesDiscovered(BluetoothGatt gatt, int status) {
		Link link = link(gatt);
		if (link == null || status != BluetoothGatt.GATT_SUCCESS)
			return;
		// The requests the services make while they are built wait until their events can be routed.
		synchronized (this) {
			link.busy = true;
		}
		link.robot.services = link.robot.buildPeripheralServiceDict(this);
		link.robot.peripheralDidBecomeReady();
		// Releases the hold: starts the first request the services queued, or clears busy if they
		// queued none.
		next(link);
	}

	@Override
	public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
		GattService owner = owner(link(gatt), characteristic);
		if (owner != null)
			owner.onCharacteristicChanged(characteristic);
	}

	@Override
	public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
		// A read's value goes to the same handler as a notification, so services handle both in
		// onCharacteristicChanged.
		if (status == BluetoothGatt.GATT_SUCCESS)
			onCharacteristicChanged(gatt, characteristic);
		completed(gatt);
	}

	@Override
	public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
		// The status is not checked; a failed write still moves the queue on.
		completed(gatt);
	}

	@Override
	public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
		GattService owner = owner(link(gatt), descriptor.getCharacteristic());
		// onEnable runs for disabling too, and whatever the write's status.
		if (owner != null)
			owner.onEnable();
		completed(gatt);
	}
}
