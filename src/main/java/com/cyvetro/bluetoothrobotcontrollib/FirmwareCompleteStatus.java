package com.cyvetro.bluetoothrobotcontrollib;

/**
 * Result of flashing the transferred firmware to the Nuvoton chip.
 */
public enum FirmwareCompleteStatus {
	/**
	 * Values are the status bytes and must stay distinct, since fromValue matches on them.
	 */
	kNuvotonFirmwareCompleteStatus_ready(0),
	kNuvotonFirmwareCompleteStatus_Success(1),
	kNuvotonFirmwareCompleteStatus_BadFirmwareData(2),
	kNuvotonFirmwareCompleteStatus_UpdateFailure(3);

	private byte value;

	FirmwareCompleteStatus(int value) {
		// Narrowed to byte; every value is 0 to 3.
		this.value = (byte) value;
	}

	public final byte getValue() {
		return value;
	}

	/**
	 * Null for a value that no constant has.
	 */
	public static FirmwareCompleteStatus fromValue(byte value) {
		for (FirmwareCompleteStatus status : values())
			if (status.value == value)
				return status;
		return null;
	}
}
