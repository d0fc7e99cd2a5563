/*
 * Tests FirmwareUpdateProtocol against a Robosapien connected to a simulated GATT device. Each
 * test checks the bytes the protocol writes to the link. One test runs TimeoutTask by hand to
 * count Connect packets across retries. The other checks that an oversized image is refused before
 * anything is queued or written. Teardown stops the protocol's timer and clears the finder
 * singleton, so no state carries into the next test.
 */
package com.cyvetro.bluetoothrobotcontrollib.bootloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Base64;

import com.cyvetro.bluetoothrobotcontrollib.RobotGatt;
import com.cyvetro.bluetoothrobotcontrollib.roboremoteblue.RoboRemoteBlueFinder;
import com.cyvetro.bluetoothrobotcontrollib.robosapien.Robosapien;
import com.cyvetro.bluetoothrobotcontrollib.robosapien.RobosapienInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateProtocolTest {
	private BluetoothGatt gatt;
	private FirmwareUpdateProtocol protocol;

	@Before
	public void setUp() {
		Robosapien robot = new Robosapien(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:00:00:00:00:10"), new ArrayList(), null);
		// A dynamic proxy answers every callback with null, so the robot has a listener without a
		// real implementation.
		robot.setCallbackInterface((RobosapienInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { RobosapienInterface.class }, (proxy, method, args) -> null));
		// Connects and has the device accept at once, offering services with software version "1".
		gatt = RobotGatt.connect(robot, RobotGatt.services("1"));
		protocol = new FirmwareUpdateProtocol(robot);
	}

	@After
	public void forgetFinder() {
		// Stops a pending timer so it cannot fire after the test ends.
		protocol.cancelTimer();
		// Clears the finder's static instance by reflection, so the next test does not inherit it.
		ReflectionHelpers.setStaticField(RoboRemoteBlueFinder.class, "instance", null);
	}

	@Test
	public void connectPacketIsSentAndRetriedFourTimesOnTimeouts() throws Exception {
		// The Connect packets the robot receives (each write reaches the link's callback).
		List<byte[]> connects = new ArrayList<>();
		// Keeps the link's own callback so each write can be recorded and then passed on, letting
		// the library still see its writes complete.
		BluetoothGattCallback link = shadowOf(gatt).getGattCallback();
		shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
			@Override
			public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
				// Writes travel as Base64 text, so the first byte is checked only after decoding.
				if (Base64.decode(c.getValue(), Base64.NO_WRAP)[0] == (byte) 0xAE)
					connects.add(c.getValue());
				link.onCharacteristicWrite(g, c, status);
			}
		});
		// Starts an update with a 100-byte image; the later timeouts work from this first Connect
		// packet.
		protocol.startUpdate(new byte[100], new Date(), (byte) 1, new byte[16], null, null, null);

		// The latest write, decoded, must be the 136-byte packet whose first eight bytes the next
		// assertion fixes.
		byte[] packet = Base64.decode(shadowOf(gatt).getLatestWrittenBytes(), Base64.NO_WRAP);
		assertEquals(136, packet.length);
		assertArrayEquals(new byte[] { (byte) 0xAE, 0, 0, 0, 1, 0, 0, 0 }, Arrays.copyOf(packet, 8));
		// Timeouts driven by hand; a retry leaves its own timer running, to time the retry.
		TimeoutTask timeout = new TimeoutTask(protocol);
		// The first timeout retries and keeps a timer set, which the assertion reads by
		// reflection.
		timeout.run();
		assertNotNull(ReflectionHelpers.getField(protocol, "timer"));
		timeout.run();
		// Two timeouts so far give three packets: the first one plus two retries.
		assertEquals(3, connects.size());

		timeout.run();
		timeout.run();
		timeout.run();
		// Five timeouts in all give only five packets, because the fifth timeout sends nothing and
		// retries stop at four.
		assertEquals(1 + 4, connects.size());
	}

	@Test
	public void imageOver64KIsRefused() {
		byte[] before = shadowOf(gatt).getLatestWrittenBytes();
		// 65537 bytes is one more than 65536.
		protocol.startUpdate(new byte[65537], new Date(), (byte) 1, new byte[16], null, null, null);

		// Nothing is queued and the latest written bytes stay the same, so the refusal happens
		// before any write.
		assertEquals(0, protocol.pendingCommands.size());
		assertArrayEquals(before, shadowOf(gatt).getLatestWrittenBytes());
	}
}
