package com.cyvetro.bluetoothrobotcontrollib;

/**
 * Status of a firmware transfer, as the Nuvoton bootloader notifies it after the header and each packet.
 */
public enum FirmwareDataStatus {
	/**
	 * Values are the status bytes and must stay distinct. fromValue returns the first match.
	 */
	kNuvotonFirmwareStatus_ready(0),
	kNuvotonFirmwareStatus_HeaderOK(1),
	kNuvotonFirmwareStatus_NextPacket(2),
	kNuvotonFirmwareStatus_DataOK(3),
	kNuvotonFirmwareStatus_BadChecksum(4),
	kNuvotonFirmwareStatus_BadData(5);

	private byte value;

	FirmwareDataStatus(int value) {
		this.value = (byte) value;
	}

	public final byte getValue() {
		return value;
	}

	/**
	 * Null for a value that no constant has.
	 */
	public static FirmwareDataStatus fromValue(byte value) {
		// An unknown byte gives null, so callers must check the result before using it.
		for (FirmwareDataStatus status : values())
			if (status.value == value)
				return status;
		return null;
	}
}
