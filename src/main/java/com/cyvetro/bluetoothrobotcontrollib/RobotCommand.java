package com.cyvetro.bluetoothrobotcontrollib;

import java.util.ArrayList;
import java.util.List;

/**
 * A packet from the robot: a command byte, then its data.
 */
public class RobotCommand {
	private byte cmdByte;
	private List dataArray;

	/**
	 * The data list holds the bytes after the command byte; it is null for a one-byte packet.
	 */
	public RobotCommand(byte[] packet) {
		// An empty packet throws ArrayIndexOutOfBoundsException; FFE0Service builds one only for a
		// non-empty value.
		cmdByte = packet[0];
		if (packet.length > 1) {
			dataArray = new ArrayList();
			for (int i = 1; i < packet.length; i++)
				dataArray.add(packet[i]);
		}
	}

	public byte getCmdByte() {
		return cmdByte;
	}

	public List getDataArray() {
		return dataArray;
	}

	/**
	 * Two upper-case hex digits per byte, no separators: {0x0A, 0xFF} gives "0AFF".
	 */
	public static String byteArrayToHexString(byte[] bytes) {
		StringBuilder hex = new StringBuilder();
		for (byte b : bytes)
			hex.append(String.format("%02X", b));
		return hex.toString();
	}
}
