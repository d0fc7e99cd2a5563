package com.cyvetro.bluetoothrobotcontrollib.roboraptor;

/**
 * What a Roboraptor tells its caller about its link and the data the robot sends.
 */
public interface RoboraptorInterface {
	void roboraptorDeviceConnected(Roboraptor robot);

	void roboraptorDeviceReady(Roboraptor robot);

	/**
	 * unexpected is true when the link was lost rather than closed on request.
	 */
	void roboraptorDeviceDisconnected(Roboraptor robot, boolean unexpected);

	void roboraptorDeviceReconnecting(Roboraptor robot);

	/**
	 * data: the bytes the robot sent, as hex.
	 */
	void roboraptorDeviceDidReceivedData(Roboraptor robot, String data);

	/**
	 * No robot argument, so with several robots the caller cannot tell which one sent the status.
	 */
	void roboraptorDeviceDidReceiveActivation(byte status);

	/**
	 * No robot argument, so the caller cannot tell which robot the parameters came from.
	 */
	void roboraptorDeviceDidReceiveBRModuleParameters();
}
