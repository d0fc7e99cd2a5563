package com.cyvetro.bluetoothrobotcontrollib.robosapien;

/**
 * What a Robosapien tells its caller about its link and the data the robot sends.
 */
public interface RobosapienInterface {
	void robosapienDeviceConnected(Robosapien robot);

	void robosapienDeviceReady(Robosapien robot);

	/**
	 * unexpected is true when the link was lost rather than closed on request.
	 */
	void robosapienDeviceDisconnected(Robosapien robot, boolean unexpected);

	void robosapienDeviceReconnecting(Robosapien robot);

	/**
	 * data: the bytes the robot sent, as hex.
	 */
	void robosapienDeviceDidReceivedData(Robosapien robot, String data);

	/**
	 * No robot argument, so with several robots the caller cannot tell which one sent the status.
	 */
	void robosapienDeviceDidReceiveActivation(byte status);

	/**
	 * No robot argument, so the caller cannot tell which robot the parameters came from.
	 */
	void robosapienDeviceDidReceiveBRModuleParameters();
}
