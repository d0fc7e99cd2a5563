/*
 * Tests NuvotonBootloaderService hosted in a robot whose only service is ff00, on a simulated GATT
 * device. connect builds that robot with a factory that stores the created service in nuvoton. The
 * factory also records each property-change event as "name value" in events. The tests then play
 * the device by setting or notifying ff00 characteristics, and check the latest bytes written and
 * the recorded events. nuvoton is set only while the robot builds its service map, so connect must
 * run before any use of it.
 */
package com.cyvetro.bluetoothrobotcontrollib.nuvotonbootloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;

import com.cyvetro.bluetoothrobotcontrollib.FirmwareCompleteStatus;
import com.cyvetro.bluetoothrobotcontrollib.FirmwareDataStatus;
import com.cyvetro.bluetoothrobotcontrollib.NuvotonChipStatus;
import com.cyvetro.bluetoothrobotcontrollib.RobotGatt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NuvotonBootloaderServiceTest {
	private final List<String> events = new ArrayList<>();
	private NuvotonBootloaderService nuvoton;
	private BluetoothGatt gatt;

	private void connect(String... characteristics) {
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:00:00:00:00:FF");
		// The lambda runs while the robot builds its services, and it is the only place that
		// assigns nuvoton.
		gatt = RobotGatt.connect(RobotGatt.host(device, "ff00", leService -> nuvoton = new NuvotonBootloaderService(leService,
				e -> events.add(e.getPropertyName() + " " + e.getNewValue()), device.getAddress())),
				List.of(RobotGatt.service("ff00", characteristics)));
	}

	/**
	 * This is the last value written on any characteristic of the link, not on one in particular.
	 */
	private byte[] written() {
		return shadowOf(gatt).getLatestWrittenBytes();
	}

	private void status(String characteristic, int value) {
		// Sends a one-byte notification, the form in which the device reports each status.
		RobotGatt.notify(gatt, "ff00", characteristic, (byte) value);
	}

	@Test
	public void firmwareGoesOutAsHeaderThenPacketsThenIsFlashed() {
		// The image is 45 bytes, each with value 2.
		connect("ff03", "ff05", "ff07", "ff08", "ff09", "ff0a");
		byte[] image = new byte[45];
		Arrays.fill(image, (byte) 2);

		nuvoton.sendFirmwareData(image);
		// In the first write, 45 matches the image length and 90 matches the sum of its bytes (45
		// × 2).
		assertArrayEquals(new byte[] { 45, 0, 0, 0, 90, 0, 0, 0, 1 }, written());
		status("ff05", FirmwareDataStatus.kNuvotonFirmwareStatus_HeaderOK.getValue());
		// After HeaderOK, the first packet carries 20 bytes, and events record 20 sent.
		assertEquals(20, written().length);
		status("ff05", FirmwareDataStatus.kNuvotonFirmwareStatus_NextPacket.getValue());
		status("ff05", FirmwareDataStatus.kNuvotonFirmwareStatus_NextPacket.getValue());
		// Two NextPacket reports send 20 more bytes (40 in total) and then the last 5 (45). Only
		// one NextPacket status event is expected.
		assertEquals(5, written().length);
		status("ff05", FirmwareDataStatus.kNuvotonFirmwareStatus_DataOK.getValue());
		// DataOK answers with a single byte 1.
		assertArrayEquals(new byte[] { 1 }, written());
		// The four bytes 0x10 0x27 0 0 read little-endian as 0x2710, which is 10000, the value of
		// the firmwareToChip event.
		RobotGatt.notify(gatt, "ff00", "ff0a", (byte) 0x10, (byte) 0x27, (byte) 0, (byte) 0);
		status("ff08", FirmwareCompleteStatus.kNuvotonFirmwareCompleteStatus_Success.getValue());

		assertEquals(List.of("firmwareDataStatus kNuvotonFirmwareStatus_HeaderOK", "firmwareSentData 20",
				"firmwareDataStatus kNuvotonFirmwareStatus_NextPacket", "firmwareSentData 40", "firmwareSentData 45",
				"firmwareDataStatus kNuvotonFirmwareStatus_DataOK", "firmwareToChip 10000",
				"firmwareCompleteStatus kNuvotonFirmwareCompleteStatus_Success"), events);
	}

	@Test
	public void chipStatusReadsAndCommandsUseTheirCharacteristics() {
		// Offers a different set of characteristics, so reads and commands can be traced to each
		// one.
		connect("ff01", "ff02", "ff04", "ff06");
		BluetoothGattService service = gatt.getService(RobotGatt.uuid("ff00"));
		service.getCharacteristic(RobotGatt.uuid("ff01")).setValue(new byte[] { 1 });
		service.getCharacteristic(RobotGatt.uuid("ff06")).setValue(new byte[] { 3 });

		// ff01 holding 1 reads as LDROM, and ff06 holding 3 reads as DataOK.
		assertEquals(NuvotonChipStatus.kNuvotonChipStatus_LDROM, nuvoton.readChipStatus());
		assertEquals(FirmwareDataStatus.kNuvotonFirmwareStatus_DataOK, nuvoton.readFirmwareDataStatus());
		nuvoton.stopTransfer();
		// stopTransfer leaves byte 1 in ff04, while a restart to APROM writes byte 0.
		assertArrayEquals(new byte[] { 1 }, service.getCharacteristic(RobotGatt.uuid("ff04")).getValue());
		nuvoton.restartChipToMode(NuvotonChipStatus.kNuvotonChipStatus_APROM);
		assertArrayEquals(new byte[] { 0 }, written());
	}

	@Test
	public void withoutTheHeaderCharacteristicNothingIsSent() {
		// Only ff05 and ff09 are offered; ff03, which the first test includes, is missing.
		connect("ff05", "ff09");
		byte[] before = written();

		nuvoton.sendFirmwareData(new byte[45]);

		// sendFirmwareData leaves the latest written bytes unchanged, so nothing went out.
		assertArrayEquals(before, written());
	}
}
