package com.cyvetro.bluetoothrobotcontrollib.roboraptor;

// Waits a second, then requests the module's software version and system ID
final class BluetoothInfoFetcher implements Runnable {

	private Roboraptor raptor;
	
	BluetoothInfoFetcher(Roboraptor rob) {
		raptor = rob;
	}
	
	/**
	 * The one-second delay comes before both requests; an interrupt cuts the delay short but the
	 * requests are still sent.
	 */
	public final void run() {
		try {
			Thread.sleep(1000L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		raptor.getBluetoothModuleSoftwareVersion();
		raptor.getBluetoothModuleSystemID();
	}
}
