/*
 * Builds one fixed-size bootloader packet from a command code and a packet number, and keeps it as
 * raw bytes, as Base64 text, and as that text in ASCII bytes, along with a byte-sum checksum. All
 * of this happens in the three-argument constructor, so a command built with the no-argument
 * constructor holds no packet. toString dumps every form for logging.
 */
package com.cyvetro.bluetoothrobotcontrollib.bootloader;

import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

import org.apache.http.util.ByteArrayBuffer;

/**
 * 
 * This class is firmware specific regarding packet construction.
 * 
 */

public class FirmwareUpdateCommand {

	// Raw packet bytes
	public byte[] rawData;
	// Contains data to be sent
	public byte[] asciiData;

	public IspCommand commandType;
	private int packetNumber;
	private String base64Data;
	private int checksum;

	public FirmwareUpdateCommand() {
	}

	public FirmwareUpdateCommand(IspCommand commandType, int packetNumber, byte[] data) {
		this.commandType = commandType;
		this.packetNumber = packetNumber;

		Log.d("Bootloader", "Start process firmwareUpdateCommand");
		// 136-byte packet: command and packet number (little-endian), zero padded
		ByteArrayBuffer packetBuffer = new ByteArrayBuffer(136);

		// ByteBuffer writes big-endian, so the loop appends the bytes in reverse order: the
		// connect code 174 (0xAE) becomes AE 00 00 00 at offsets 0 to 3.
		byte[] commandValByteArray = ByteBuffer.allocate(4).putInt(commandType.getCode()).array();
		for (int i = (commandValByteArray.length - 1); i >= 0; i--) {
			packetBuffer.append(commandValByteArray, i, 1);
		}

		// Packet number 1 is reversed the same way and stored as 01 00 00 00 at offsets 4 to 7.
		byte[] packetNumberByteArray = ByteBuffer.allocate(4).putInt(this.packetNumber).array();
		for (int i = (packetNumberByteArray.length - 1); i >= 0; i--) {
			packetBuffer.append(packetNumberByteArray, i, 1);
		}

		// The capacity is already 136, so this only extends the length to the full packet, and
		// every byte from offset 8 onward stays zero.
		packetBuffer.setLength(136);
		rawData = packetBuffer.toByteArray();
		// For a connect packet numbered 1 the sum is 0xAE + 0x01 = 175.
		checksum = computeChecksum(rawData, false);
		// NO_WRAP keeps the text on one line, and 136 bytes encode to 184 characters.
		base64Data = Base64.encodeToString(rawData, Base64.NO_WRAP);
		try {
			asciiData = base64Data.getBytes("US-ASCII");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			asciiData = null;
		}
	}

	// Sum of all bytes taken as unsigned values
	private static int computeChecksum(byte[] bytes, boolean flag) {
		int sum = 0;
		for (int i = 0; i < bytes.length; i++) {
			sum += bytes[i] & 0xff;
		}
		return sum;
	}

	@Override
	public String toString() {
		StringBuilder hexFormatString = new StringBuilder();
		if (rawData != null) {
			for (byte b : rawData) {
				hexFormatString.append(String.format("%02X ", b));
			}
		}
		return "FirmwareUpdateCommand\n{\nType: " + commandType + "\nPacketNumber: " + packetNumber + "\nChecksum: "
				+ checksum + "\nraw data(" + rawData.length + " bytes): " + hexFormatString + "\nBase64Data("
				+ asciiData.length + " bytes): " + base64Data + "\nasciiBase64EncodedData: " + "\n}";
	}

}
