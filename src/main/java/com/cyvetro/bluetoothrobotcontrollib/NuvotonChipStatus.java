package com.cyvetro.bluetoothrobotcontrollib;

/**
 * The mode the Nuvoton chip runs in: its application (APROM) or its bootloader (LDROM).
 */
public enum NuvotonChipStatus {
	/**
	 * Values are the chip-status bytes; an unknown byte makes fromValue return null.
	 */
	kNuvotonChipStatus_APROM(0),
	kNuvotonChipStatus_LDROM(1);

	private byte value;

	NuvotonChipStatus(int value) {
		this.value = (byte) value;
	}

	public final byte getValue() {
		return value;
	}

	/**
	 * Null for a value that no constant has.
	 */
	public static NuvotonChipStatus fromValue(byte value) {
		for (NuvotonChipStatus status : values())
			if (status.value == value)
				return status;
		return null;
	}
}
