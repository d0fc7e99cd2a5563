package com.cyvetro.bluetoothrobotcontrollib;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.cyvetro.bluetoothrobotcontrollib.roboremoteblue.RoboRemoteBlueFinder;
import com.cyvetro.bluetoothrobotcontrollib.robosapien.Robosapien;
import com.cyvetro.bluetoothrobotcontrollib.robosapien.RobosapienInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Plays a Bluetooth LE robot (product id 25) through Robolectric's Bluetooth shadows while the
 * library scans for it, connects and hears from it; prints what the library did.
 * Run: mvn -B test -Dtest=BluetoothRobotExample
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothRobotExample {

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Bluetooth LE support is declared before the finder is touched.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();

		// The caller listens to the finder and scans for 10 s.
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Some finder broadcasts carry no device, hence the null check below.
				BluetoothDevice device = intent.getParcelableExtra("BluetoothDevice");
				// Only the part of the action after its last underscore is printed.
				System.out.println("finder broadcast: " + intent.getAction().replaceAll(".*_", "")
						+ (device == null ? "" : " " + device.getAddress()));
			}
		}, RoboRemoteBlueFinder.getRoboRemoteBlueFinderIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
		RoboRemoteBlueFinder finder = RoboRemoteBlueFinder.getInstance();
		finder.scanForRoboRemoteBlueRobotsForDuration(10);
		// This is true once the library has registered an LE scan callback with the adapter.
		System.out.println("library scanning: " + !shadowOf(adapter).getLeScanCallbacks().isEmpty());

		// The robot advertises: flags, its command service ffe5, manufacturer data with product id 25.
		BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
		// Each entry is a length byte counting its type and data. The service id ffe5 is stored
		// low byte first, and a zero length ends the record.
		byte[] record = { 2, 0x01, 0x06, 3, 0x03, (byte) 0xE5, (byte) 0xFF, 4, (byte) 0xFF, 0x34, 0x12, 25, 0, 0 };
		shadowOf(adapter).getSingleLeScanCallback().onLeScan(device, -60, record);
		// Idling runs the finder's broadcast before the robot is looked up.
		shadowOf(getMainLooper()).idle();

		// The caller connects to the robot it was told of.
		Robosapien robot = (Robosapien) finder.findRoboRemoteBlueRobots(device);
		robot.setCallbackInterface(new Printer());
		robot.connect();

		// The robot accepts the link, offers its services and is read.
		BluetoothGatt gatt = RobotGatt.accept(device, RobotGatt.services("1.4.2"));
		// This waits at most 300 × 10 ms = 3 s for the version "1.4.2" to be read from 2a28, and
		// prints null if it never arrives.
		for (int i = 0; i < 300 && robot.getFirmwareVersion() == null; i++)
			Thread.sleep(10);
		System.out.println("robot firmware version: " + robot.getFirmwareVersion());

		// The robot sends a data packet.
		RobotGatt.notify(gatt, "ffe0", "ffe4", (byte) 0x10, (byte) 0x2A, (byte) 0x01);

		// The scan times out; then the robot goes out of range.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
		shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
		shadowOf(getMainLooper()).idle();
	}

	static class Printer implements RobosapienInterface {
		public void robosapienDeviceConnected(Robosapien robot) {
			System.out.println("robot connected: " + robot.getBluetoothDevice().getAddress());
		}

		public void robosapienDeviceReady(Robosapien robot) {
			System.out.println("robot ready");
		}

		public void robosapienDeviceDisconnected(Robosapien robot, boolean unexpected) {
			System.out.println("robot disconnected, unexpected: " + unexpected);
		}

		public void robosapienDeviceReconnecting(Robosapien robot) {
			System.out.println("robot reconnecting");
		}

		public void robosapienDeviceDidReceivedData(Robosapien robot, String data) {
			System.out.println("robot sent data: " + data);
		}

		public void robosapienDeviceDidReceiveActivation(byte status) {
			System.out.println("robot activation status: " + status);
		}

		public void robosapienDeviceDidReceiveBRModuleParameters() {
			System.out.println("robot module parameters received");
		}
	}
}
