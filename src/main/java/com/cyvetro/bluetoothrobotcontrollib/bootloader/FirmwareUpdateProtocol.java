/*
 * Starts a bootloader update. startUpdate checks the image size, clears the state and stores the
 * callback. connect then sends packet 1 as a connect command through the robot and arms a
 * repeating 2-second timer. The timer's TimeoutTask calls connect again until retryCount passes 3
 * and then stops the timer, so a device that never answers gets five connect sends in all.
 */
package com.cyvetro.bluetoothrobotcontrollib.bootloader;

import android.util.Log;

import com.cyvetro.bluetoothrobotcontrollib.BluetoothRobotPrivate;
import com.cyvetro.bluetoothrobotcontrollib.FirmwareUpdateOptions;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;

/**
 * 
 * Drives the bootloader firmware update: sends the connect command and retries
 * it on timeout.
 * 
 */

public final class FirmwareUpdateProtocol {

	private Timer timer;

	private BluetoothRobotPrivate robot;
	ProtocolCallback delegate;

	public ArrayList pendingCommands;

	private int packetNumber;
	int retryCount;

	public FirmwareUpdateProtocol() {
		reset();
	}

	public FirmwareUpdateProtocol(BluetoothRobotPrivate robot) {
		this();
		this.robot = robot;
	}

	/**
	 * Sends the connect command and starts the timeout timer.
	 * 
	 */
	final void connect(ProtocolCallback callback) {
		Log.d("Bootloader", "connectWithCallback");
		// Cancelling first keeps at most one timer running, and each retry restarts the 2-second
		// wait.
		cancelTimer();
		timer = new Timer();
		timer.schedule(new TimeoutTask(this), 2000L, 2000L);

		packetNumber = 1;
		FirmwareUpdateCommand connectCommand = new FirmwareUpdateCommand(IspCommand.kISPCmd_Connect, packetNumber,
				null);
		// Each call, including every retry, appends one more command to this list.
		pendingCommands.add(connectCommand);
		Log.d("Bootloader", "connectWithCallback send command: " + connectCommand.toString());
		robot.sendFirmwareUpdateCommand(connectCommand, null);
	}

	public final void reset() {
		packetNumber = 1;
		retryCount = 0;
		delegate = null;
		pendingCommands = new ArrayList();
	}

	public final void startUpdate(byte[] data, Date date, byte versionNo, byte[] userUuid, FirmwareUpdateOptions options,
			ProtocolCallback firmwareUpdateDeviceProtocolCallback, FirmwareUpdateOptions option) {
		Log.d("Bootloader", "Data Length: " + data.length);

		if (data.length > 65536) {
			Log.e("Bootloader", "Data must be less than or equal to 65536 bytes");
			return;
		}

		// reset has to run before the callback is stored because reset sets delegate to null.
		reset();
		this.delegate = firmwareUpdateDeviceProtocolCallback;

		connect(null);

	}

	public final void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			timer.purge();
			// Setting the timer to null makes later calls no-ops until connect creates a new
			// timer.
			timer = null;
		}
	}
}
