/*
 * Wraps one robot peripheral on top of BluetoothRobotPrivate, supplying the GATT service handlers
 * it talks through and relaying link and data events to an optional RoboraptorInterface callback.
 * On connect it marks itself connected and joins the RoboRemoteBlueFinder singleton's connected
 * list, and on most disconnects it leaves that list again. Once the peripheral is ready, a
 * background BluetoothInfoFetcher waits one second and then asks the module for its software
 * version and system ID. Those values come back through the didReceive methods, which store them
 * here.
 */
package com.cyvetro.bluetoothrobotcontrollib.roboraptor;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import com.cyvetro.bluetoothrobotcontrollib.BluetoothLeService;
import com.cyvetro.bluetoothrobotcontrollib.BluetoothRobotPrivate;
import com.cyvetro.bluetoothrobotcontrollib.RobotCommand;
import com.cyvetro.bluetoothrobotcontrollib.services.BatteryService;
import com.cyvetro.bluetoothrobotcontrollib.services.DeviceInformationService;
import com.cyvetro.bluetoothrobotcontrollib.services.FF10Service;
import com.cyvetro.bluetoothrobotcontrollib.services.FF90Service;
import com.cyvetro.bluetoothrobotcontrollib.services.FFA0Service;
import com.cyvetro.bluetoothrobotcontrollib.services.FFE0Service;
import com.cyvetro.bluetoothrobotcontrollib.services.FFE5Service;
import com.cyvetro.bluetoothrobotcontrollib.roboremoteblue.RoboRemoteBlueFinder;

import java.beans.PropertyChangeEvent;
import java.util.HashMap;
import java.util.List;

public class Roboraptor extends BluetoothRobotPrivate {
	private RoboraptorInterface callbackInterface = null;
	private String firmwareVersion;
	private boolean connected;	
	
	public Roboraptor(BluetoothDevice remoteDevice, List advertisementData, BluetoothLeService bt) {
		super(remoteDevice, advertisementData, bt);
	}
	
	/**
	 * Maps each full service UUID string, built on the Bluetooth base UUID, to a new handler bound
	 * to this device's address, so every call creates fresh handler objects. 180f and 180a are the
	 * standard Battery and Device Information services. The FFE5 handler is the only one built
	 * without a reference to this robot.
	 */
	public HashMap buildPeripheralServiceDict(BluetoothLeService bt) {
		HashMap hashmap = new HashMap();
		hashmap.put("0000180f-0000-1000-8000-00805f9b34fb",
				new BatteryService(bt, this, device.getAddress()));

		hashmap.put("0000ffa0-0000-1000-8000-00805f9b34fb",
				new FFA0Service(bt, this, device
						.getAddress()));

		hashmap.put("0000ffe5-0000-1000-8000-00805f9b34fb",
				new FFE5Service(bt, device
						.getAddress()));

		hashmap.put("0000ffe0-0000-1000-8000-00805f9b34fb",
				new FFE0Service(bt, this, device
						.getAddress()));

		hashmap.put("0000ff90-0000-1000-8000-00805f9b34fb",
				new FF90Service(bt, this, device
						.getAddress()));
		
		hashmap.put("0000180a-0000-1000-8000-00805f9b34fb",
				new DeviceInformationService(bt, this, device.getAddress()));
		
		hashmap.put("0000ff10-0000-1000-8000-00805f9b34fb",
				new FF10Service(bt, this, device.getAddress()));
		return hashmap;
	}
	
	/**
	 * The base class sees the value first, then it is kept so getFirmwareVersion returns it; until
	 * a report arrives or setFirmwareVersion is called, the field stays null.
	 */
	public void didReceiveDeviceSoftwareVersion(String s)
	{
		super.didReceiveDeviceSoftwareVersion(s);
		firmwareVersion = s;
	}

	public void didReceiveDeviceSystemID(String s)
	{
		super.didReceiveDeviceSystemID(s);
		// bleSystemId is inherited, so the base class and its other subclasses read the stored ID
		// there.
		this.bleSystemId = s;
	}
	/**
	 * Like the connect and ready events, this and the other data events skip a callback not yet
	 * set.
	 */
	public void didReceiveProductActivationStatus(byte status)
	{
		if(callbackInterface != null)
			callbackInterface.roboraptorDeviceDidReceiveActivation(status);
	}
	public void didReceiveRawCommandData(byte data[])
	{
		// Only logs the event; the raw bytes reach no callback.
		Log.d("Roboraptor", "didReceiveRawCommandData:");
	}
	/**
	 * Turns the command into a byte array, converts it to a hex string and hands that to the
	 * callback.
	 */
	public void didReceiveRobotCommand(RobotCommand robotcommand)
	{
		super.didReceiveRobotCommand(robotcommand);
		byte data[];
		if(robotcommand.getDataArray() != null)
		{
			// Copies the Byte list element by element, so every element must be a Byte or the cast
			// throws ClassCastException. For example, a data list of three Bytes gives a
			// three-byte array.
			data = new byte[robotcommand.getDataArray().size()];
			int i = 0;
			// The list size is read again on every pass.
			do
			{
				if(i >= robotcommand.getDataArray().size())
					break;
				data[i] = ((Byte)robotcommand.getDataArray().get(i)).byteValue();
				i++;
			} while(true);
		} else
		{
			// With no data list, the callback gets only the command byte.
			data = new byte[1];
			data[0] = robotcommand.getCmdByte();
		}
		String s = RobotCommand.byteArrayToHexString(data);
		if(callbackInterface != null)
			callbackInterface.roboraptorDeviceDidReceivedData(this, s);
	}
	
	public void didReceiveSnappetModuleInfo()
	{
		Log.d("Roboraptor", "didReceiveSnappetModuleInfo");
		if(callbackInterface != null)
			callbackInterface.roboraptorDeviceDidReceiveBRModuleParameters();
	}
	
	public void disconnect()
	{
		super.disconnect();
	}
	
	public String getFirmwareVersion() {
		return firmwareVersion;
	}
	
	public boolean isConnected()
	{
		return connected;
	}
	
	public void peripheralDidBecomeReady()
	{
		super.peripheralDidBecomeReady();
		if(callbackInterface != null)
			callbackInterface.roboraptorDeviceReady(this);
		(new Thread(new BluetoothInfoFetcher(this))).start();
	}
	
	public void peripheralDidConnect()
	{
		super.peripheralDidConnect();
		// Set before the finder and callback are told, so isConnected already returns true inside
		// roboraptorDeviceConnected.
		connected = true;
		RoboRemoteBlueFinder.getInstance().robotDidConnect(this);
		if(callbackInterface != null)
			callbackInterface.roboraptorDeviceConnected(this);
		try {
			// Blocks the thread delivering the connect event for half a second, after the callback
			// has returned.
			Thread.sleep(500L);
		} catch (InterruptedException e) {			
			e.printStackTrace();
		}
	}
	
	public void peripheralDidDisconnect()
	{
		// In connection state 2 only the base class handles the disconnect
		if(connectionState == 2) {
			super.peripheralDidDisconnect();			
		} else {
			super.peripheralDidDisconnect();
			// Removes this robot from the finder's connected list and tells the callback, passing
			// true as the second argument.
			RoboRemoteBlueFinder.getInstance().robotDidDisconnect(this);
			if(callbackInterface != null)
				callbackInterface.roboraptorDeviceDisconnected(this, true);
		}		
		// Cleared in both branches, including state 2.
		connected = false;
	}
	
	public void propertyChange(PropertyChangeEvent propertychangeevent)
	{
		super.propertyChange(propertychangeevent);
	}
	
	public void reconnect()
	{
		// The callback is dereferenced without a null check, so setCallbackInterface must have
		// been called before reconnect.
		callbackInterface.roboraptorDeviceReconnecting(this);
		super.connect();
	}
	
	public void setCallbackInterface(RoboraptorInterface roboraptorinterface) {
		callbackInterface = roboraptorinterface;
	}
	
	public void setConnected(boolean flag) {
		// Changes only the local flag, not the finder's connected list.
		connected = flag;
	}
	
	public void setFirmwareVersion(String s) {
		firmwareVersion = s;
	}

}
