package com.cyvetro.bluetoothrobotcontrollib;

/**
 * Options of a firmware update; the update protocol takes them but reads none.
 */
public class FirmwareUpdateOptions {
}
