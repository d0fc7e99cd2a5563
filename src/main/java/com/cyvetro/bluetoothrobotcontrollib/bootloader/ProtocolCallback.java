package com.cyvetro.bluetoothrobotcontrollib.bootloader;

/**
 * 
 * Callback for firmware update protocol events.
 * 
 */

public interface ProtocolCallback {
}
