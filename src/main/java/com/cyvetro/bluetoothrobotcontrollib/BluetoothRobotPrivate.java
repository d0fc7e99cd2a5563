package com.cyvetro.bluetoothrobotcontrollib;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import com.cyvetro.bluetoothrobotcontrollib.bootloader.FirmwareUpdateCommand;
import com.cyvetro.bluetoothrobotcontrollib.services.DeviceInformationService;
import com.cyvetro.bluetoothrobotcontrollib.services.FF10Service;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.List;

/**
 * A robot that connects: it builds its services once the device's services are discovered,
 * listens to them and turns their events into the didReceive... calls its subclass overrides.
 */
public abstract class BluetoothRobotPrivate extends BluetoothRobot implements PropertyChangeListener {
	/**
	 * Keys into services. They are lower case, as UUID.toString() gives, and must match the keys
	 * buildPeripheralServiceDict uses.
	 */
	private static final String deviceInformationService = "0000180a-0000-1000-8000-00805f9b34fb";
	private static final String firmwareUpdateService = "0000ff10-0000-1000-8000-00805f9b34fb";

	/**
	 * 0 disconnected, 1 connected, 2 disconnecting because disconnect() was called.
	 */
	protected int connectionState = 0;
	protected String bleSystemId;
	/**
	 * The robot's services by service UUID string; null until the services are discovered.
	 */
	HashMap services;

	public BluetoothRobotPrivate(BluetoothDevice device, List advertisementData, BluetoothLeService service) {
		super(device, advertisementData, service);
	}

	/**
	 * Runs on the GATT callback thread after discovery succeeds. Requests the new services queue
	 * start only after this returns. Keys must be UUID.toString() strings, or events are not
	 * routed.
	 */
	public abstract HashMap buildPeripheralServiceDict(BluetoothLeService service);

	/**
	 * Robots found by a scan come without a link; they connect through the app's one.
	 */
	public void connect() {
		if (leService == null)
			leService = BluetoothLeService.getInstance();
		leService.connect(this);
	}

	public void disconnect() {
		// Stays 2 until peripheralDidDisconnect sets 0, marking this disconnect as requested.
		connectionState = 2;
		leService.disconnect(device.getAddress());
	}

	public void peripheralDidConnect() {
		connectionState = 1;
		Log.d("BluetoothRobot", "peripheralDidConnect " + device.getAddress());
	}

	public void peripheralDidBecomeReady() {
		Log.d("BluetoothRobot", "peripheralDidBecomeReady " + device.getAddress());
	}

	public void peripheralDidDisconnect() {
		connectionState = 0;
		Log.d("BluetoothRobot", "peripheralDidDisconnect " + device.getAddress());
	}

	public void didReceiveDeviceSoftwareVersion(String version) {
		Log.d("BluetoothRobot", "software version " + version);
	}

	public void didReceiveDeviceSystemID(String systemId) {
		Log.d("BluetoothRobot", "system ID " + systemId);
	}

	public void didReceiveRobotCommand(RobotCommand command) {
		Log.d("BluetoothRobot", "robot command " + command.getCmdByte());
	}

	public void didReceiveProductActivationStatus(byte status) {
	}

	public void didReceiveRawCommandData(byte[] data) {
	}

	public void didReceiveSnappetModuleInfo() {
	}

	/**
	 * The services fire each event with its value as the new value.
	 */
	public void propertyChange(PropertyChangeEvent event) {
		String name = event.getPropertyName();
		Object value = event.getNewValue();
		// Unknown names are ignored. The casts must match what the services fire: activationStatus
		// comes as a boxed Byte, rawCommandData as byte[].
		if ("softwareVersion".equals(name))
			didReceiveDeviceSoftwareVersion((String) value);
		else if ("systemID".equals(name))
			didReceiveDeviceSystemID((String) value);
		else if ("robotCommand".equals(name))
			didReceiveRobotCommand((RobotCommand) value);
		else if ("activationStatus".equals(name))
			didReceiveProductActivationStatus((Byte) value);
		else if ("rawCommandData".equals(name))
			didReceiveRawCommandData((byte[]) value);
		else if ("moduleInfo".equals(name))
			didReceiveSnappetModuleInfo();
	}

	/**
	 * Asks the device information service; the answer comes through didReceiveDeviceSoftwareVersion.
	 */
	public void getBluetoothModuleSoftwareVersion() {
		((DeviceInformationService) services.get(deviceInformationService)).readSoftwareVersion();
	}

	/**
	 * Asks the device information service; the answer comes through didReceiveDeviceSystemID.
	 */
	public void getBluetoothModuleSystemID() {
		((DeviceInformationService) services.get(deviceInformationService)).readSystemID();
	}

	/**
	 * Sends the command's Base64 text on the firmware-update channel.
	 */
	public void sendFirmwareUpdateCommand(FirmwareUpdateCommand command, FirmwareUpdateOptions options) {
		((FF10Service) services.get(firmwareUpdateService)).send(command.asciiData);
	}
}
