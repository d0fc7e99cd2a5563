package com.cyvetro.bluetoothrobotcontrollib.bootloader;

/**
 * Bootloader command codes; the value is written as the first four bytes of each packet,
 * little-endian.
 */
public enum IspCommand {
	/**
	 * The only code using all four bytes; every other value fits in the low byte.
	 */
	kISPCmd_Error(286331153), // 0x11111111
	/**
	 * Zero means packets from this value carry no command byte at all.
	 */
	kISPCmd_ExtendedPacket(0), // 0x00000000
	kISPCmd_PlaySound(77), // 0x0000004D
	kISPCmd_Connect(174), // 0x000000AE
	kISPCmd_Disconnect(175), // 0x000000AF
	kISPCmd_UpdateAprom(160), // 0x000000A0
	kISPCmd_ReadConfig(162), // 0x000000A2
	kISPCmd_SyncPacketNumber(164), // 0x000000A4
	kISPCmd_GetFirmwareVersion(166), // 0x000000A6
	kISPCmd_GetDeviceId(177), // 0x000000B1
	kISPCmd_UpdateDataFlash(195), // 0x000000C3
	kISPCmd_RunAprom(171), // 0x000000AB
	kISPCmd_RunLdrom(172), // 0x000000AC
	kISPCmd_Reset(173), // 0x000000AD
	kISPCmd_WriteChecksum(201), // 0x000000C9
	kISPCmd_GetFlashMode(202), // 0x000000CA
	kISPCmd_SetBaudRate(254); // 0x000000FE

	private int code;

	IspCommand(int code) {
		this.code = code;
	}

	public final int getCode() {
		return this.code;
	}
}
