/*
 * Robolectric tests for the Robosapien link, driven through the RobotGatt helper. The helper
 * connects a robot to a shadow GATT offering the given services and pushes characteristic
 * notifications into it. Each test builds a robot on its own address and installs a
 * RobosapienInterface that records every callback as a short string in heard. It then checks the
 * order of those strings, the finder's connected robot, and the firmware version and system id the
 * robot reads. Connecting registers the robot with the RoboRemoteBlueFinder singleton, so the
 * after-step clears that singleton.
 */
package com.cyvetro.bluetoothrobotcontrollib.robosapien;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;

import com.cyvetro.bluetoothrobotcontrollib.BluetoothRobotPrivate;
import com.cyvetro.bluetoothrobotcontrollib.RobotGatt;
import com.cyvetro.bluetoothrobotcontrollib.roboraptor.Roboraptor;
import com.cyvetro.bluetoothrobotcontrollib.roboremoteblue.RoboRemoteBlueFinder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RobosapienTest {
	/**
	 * Callback events in arrival order, checked as a whole list or as a prefix.
	 */
	private final List<String> heard = new ArrayList<>();
	private Robosapien robot;
	private BluetoothDevice device;

	/**
	 * Static so the count survives across tests; JUnit makes a new instance per test, so an
	 * instance field would restart at zero and reuse an address.
	 */
	private static int tests;

	@After
	public void forgetFinder() {
		ReflectionHelpers.setStaticField(RoboRemoteBlueFinder.class, "instance", null);
	}

	@Before
	public void setUp() {
		// Each test has its own robot address, so a robot of an earlier test can't reach its link.
		device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(String.format("00:00:00:00:25:%02d", ++tests));
		robot = new Robosapien(device, new ArrayList(), null);
		robot.setCallbackInterface(new RobosapienInterface() {
			public void robosapienDeviceConnected(Robosapien r) { heard.add("connected"); }
			public void robosapienDeviceReady(Robosapien r) { heard.add("ready"); }
			public void robosapienDeviceDisconnected(Robosapien r, boolean unexpected) { heard.add("disconnected " + unexpected); }
			public void robosapienDeviceReconnecting(Robosapien r) { heard.add("reconnecting"); }
			public void robosapienDeviceDidReceivedData(Robosapien r, String data) { heard.add("data " + data); }
			public void robosapienDeviceDidReceiveActivation(byte status) { heard.add("activation " + status); }
			public void robosapienDeviceDidReceiveBRModuleParameters() { heard.add("module info"); }
		});
	}

	@Test
	public void linkReportsConnectionReadinessVersionAndRobotData() throws Exception {
		// The services built from "2.0.1" give a GATT from which the robot reads firmware version
		// 2.0.1.
		BluetoothGatt gatt = RobotGatt.connect(robot, RobotGatt.services("2.0.1"));
		assertEquals(robot, RoboRemoteBlueFinder.getInstance().firstConnectedRobot());
		// The exact message the robot logs under the BluetoothRobot tag once it has read the
		// system id.
		String systemId = "system ID 0102030405060708";
		// The version and the system-id log arrive asynchronously. The loop polls every 10 ms for
		// at most 300 rounds, about 3 s, until both are seen.
		for (int i = 0; i < 300 && (robot.getFirmwareVersion() == null
				|| ShadowLog.getLogsForTag("BluetoothRobot").stream().noneMatch(l -> l.msg.equals(systemId))); i++)
			Thread.sleep(10);
		assertEquals("2.0.1", robot.getFirmwareVersion());
		assertTrue(ShadowLog.getLogsForTag("BluetoothRobot").stream().anyMatch(l -> l.msg.equals(systemId)));

		// Two notifications on ffe4: the two-byte one is expected as data AB and the one-byte one
		// as data 08.
		RobotGatt.notify(gatt, "ffe0", "ffe4", (byte) 0x07, (byte) 0xAB);
		RobotGatt.notify(gatt, "ffe0", "ffe4", (byte) 0x08);
		// A 1 on ffa1 of service ffa0 is expected as activation 1, after both data events.
		RobotGatt.notify(gatt, "ffa0", "ffa1", (byte) 1);

		// module info comes during connection, before any notification has been sent.
		assertEquals(List.of("connected", "ready", "module info", "data AB", "data 08", "activation 1"), heard);
	}

	@Test
	public void lostLinkIsReportedAndReconnectConnectsAgain() {
		RobotGatt.connect(robot, RobotGatt.services("1"));
		// A drop the app did not ask for: the finder no longer has a connected robot, and the
		// callback is told unexpected true.
		shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
		assertEquals(null, RoboRemoteBlueFinder.getInstance().firstConnectedRobot());

		// reconnect opens a second GATT on the same device, and only that second one is completed
		// by hand.
		robot.reconnect();
		List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
		shadowOf(gatts.get(1)).notifyConnection(device.getAddress());

		// Only the first six events are checked, because the second connection may add more.
		assertEquals(List.of("connected", "ready", "module info", "disconnected true", "reconnecting", "connected"),
				heard.subList(0, 6));
	}

	@Test
	public void robotDataBeforeTheAppSetsACallbackIsDropped() {
		// With no callback set, notifications on both robot kinds must be dropped without breaking
		// either link.
		robot.setCallbackInterface(null);
		Roboraptor raptor = new Roboraptor(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:00:00:00:26:01"),
				new ArrayList(), null);
		for (BluetoothRobotPrivate each : List.of(robot, raptor)) {
			BluetoothGatt gatt = RobotGatt.connect(each, RobotGatt.services("1"));
			RobotGatt.notify(gatt, "ffe0", "ffe4", (byte) 0x07, (byte) 0xAB);
			RobotGatt.notify(gatt, "ffa0", "ffa1", (byte) 1);
		}
		assertTrue(robot.isConnected() && raptor.isConnected());
	}

	@Test
	public void requestedDisconnectIsNotReported() {
		RobotGatt.connect(robot, RobotGatt.services("1"));
		// A disconnect the app asks for adds no disconnected event and leaves the robot not
		// connected.
		robot.disconnect();

		assertEquals(List.of("connected", "ready", "module info"), heard);
		assertEquals(false, robot.isConnected());
	}
}
