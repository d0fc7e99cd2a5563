/*
 * Robolectric tests for the RoboRemoteBlueFinder singleton. Each test marks the BLE feature
 * present, takes the shadow Bluetooth adapter and starts a scan, then feeds advertisement records
 * straight into the one registered LE scan callback. It then checks the robot objects made, the
 * found-device list and the broadcast actions sent. The finder lives in a static field, so the
 * after-step resets that field and no test sees another test's devices or scan state.
 */
package com.cyvetro.bluetoothrobotcontrollib.roboremoteblue;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.cyvetro.bluetoothrobotcontrollib.roboraptor.Roboraptor;
import com.cyvetro.bluetoothrobotcontrollib.robosapien.Robosapien;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RoboRemoteBlueFinderTest {
	private Application app;
	private BluetoothAdapter adapter;
	private RoboRemoteBlueFinder finder;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		adapter = app.getSystemService(BluetoothManager.class).getAdapter();
		// Called once per test, after the previous test's instance has been cleared by the
		// after-step.
		finder = RoboRemoteBlueFinder.getInstance();
	}

	@After
	public void forgetFinder() {
		// Resets the singleton by reflection, so the next test's getInstance does not hand back
		// this test's finder with its found devices.
		ReflectionHelpers.setStaticField(RoboRemoteBlueFinder.class, "instance", null);
	}

	/** A robot with this product id advertises. */
	private BluetoothDevice advertise(String address, int productId) {
		// getSingleLeScanCallback fails unless exactly one LE callback is registered, so a scan
		// must already be running when this is called.
		BluetoothDevice device = adapter.getRemoteDevice(address);
		// Only the product id changes between robots; the other record bytes are the same for
		// every advertisement here.
		byte[] record = { 3, 0x03, (byte) 0xE5, (byte) 0xFF, 4, (byte) 0xFF, 0x34, 0x12, (byte) productId, 0, 0 };
		shadowOf(adapter).getSingleLeScanCallback().onLeScan(device, -60, record);
		return device;
	}

	private List<String> broadcasts() {
		List<String> actions = new ArrayList<>();
		// The greedy pattern drops everything up to the last underscore, so an action ending in
		// _RobotsFound is kept as RobotsFound.
		for (Intent intent : shadowOf(app).getBroadcastIntents())
			actions.add(intent.getAction().replaceAll(".*_", ""));
		return actions;
	}

	@Test
	public void scanMakesRobotsByProductIdAndBroadcastsEachOnce() {
		finder.startScan();
		BluetoothDevice sapien = advertise("00:00:00:00:00:25", 25);
		BluetoothDevice raptor = advertise("00:00:00:00:00:28", 28);
		// A repeat advertisement from the same address must add neither a device nor a broadcast.
		advertise("00:00:00:00:00:25", 25);
		// Product id 99 is not mapped to a robot, so with the default scan options it is expected
		// to be dropped.
		advertise("00:00:00:00:00:99", 99);

		assertTrue(finder.findRoboRemoteBlueRobots(sapien) instanceof Robosapien);
		assertTrue(finder.findRoboRemoteBlueRobots(raptor) instanceof Roboraptor);
		assertEquals(2, finder.getDevicesFound().size());
		// Exactly two broadcasts for the two robots; the repeated 25 and the unknown 99 send none.
		assertEquals(List.of("RobotsFound", "RobotsFound"), broadcasts());
		// The first broadcast carries the first robot's device under the extra key
		// BluetoothDevice.
		assertEquals(sapien, shadowOf(app).getBroadcastIntents().get(0).getParcelableExtra("BluetoothDevice"));
	}

	@Test
	public void withoutProductIdFilterAnUnknownDeviceIsKept() {
		// With the show-all-devices mask set, the unknown product 99 is kept, and the robot made
		// for it reports that id.
		finder.setScanOptionsFlagMask(RoboRemoteBlueFinder.RPFScanOptionMask_ShowAllDevices);
		finder.startScan();
		BluetoothDevice other = advertise("00:00:00:00:00:99", 99);

		assertEquals(99, finder.findRoboRemoteBlueRobots(other).getProductId());
	}

	@Test
	public void clearingKeepsOnlyConnectedRobots() {
		finder.startScan();
		BluetoothDevice kept = advertise("00:00:00:00:00:25", 25);
		advertise("00:00:00:00:00:27", 27);
		// Marking one of the two found robots connected is what lets it survive the clear.
		finder.robotDidConnect(finder.findRoboRemoteBlueRobots(kept));

		finder.clearFoundRoboRemoteBlueRobotList();

		assertEquals(1, finder.getDevicesFound().size());
		assertEquals(kept, finder.firstConnectedRobot().getBluetoothDevice());
		// Index 2, because the two RobotsFound broadcasts from the scan come first.
		assertEquals("RobotsListCleared", broadcasts().get(2));
	}

	@Test
	public void timedScanStopsItselfAndSaysSo() {
		// A three-second timed scan registers its LE callback at once.
		finder.scanForRoboRemoteBlueRobotsForDuration(3);
		assertEquals(1, shadowOf(adapter).getLeScanCallbacks().size());

		// Advancing the main looper three seconds runs the delayed stop. That removes the callback
		// and sends BluetoothStoppedScanning as the only broadcast, since nothing advertised.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));

		assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
		assertEquals(List.of("BluetoothStoppedScanning"), broadcasts());
		// Receivers registered with the shared filter must be able to hear the stop action.
		assertTrue(RoboRemoteBlueFinder.getRoboRemoteBlueFinderIntentFilter().hasAction(
				RoboRemoteBlueFinder.RoboRemoteBlueFinder_BluetoothStoppedScanning));
	}
}
