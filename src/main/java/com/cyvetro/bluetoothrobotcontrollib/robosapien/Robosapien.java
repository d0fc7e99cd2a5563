/*
 * Robot-specific peripheral built on BluetoothRobotPrivate. It maps service UUID strings to
 * service handler objects and caches the firmware version and system ID when the base class
 * reports them. Connection and data events go to an optional RobosapienInterface callback, and
 * connect and disconnect are also reported to the RoboRemoteBlueFinder singleton. When the
 * peripheral becomes ready, it starts a BluetoothInfoRequest thread that later asks for the module
 * software version and system ID.
 */
package com.cyvetro.bluetoothrobotcontrollib.robosapien;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import com.cyvetro.bluetoothrobotcontrollib.BluetoothLeService;
import com.cyvetro.bluetoothrobotcontrollib.BluetoothRobotPrivate;
import com.cyvetro.bluetoothrobotcontrollib.RobotCommand;
import com.cyvetro.bluetoothrobotcontrollib.services.DeviceInformationService;
import com.cyvetro.bluetoothrobotcontrollib.services.FF90Service;
import com.cyvetro.bluetoothrobotcontrollib.services.FFA0Service;
import com.cyvetro.bluetoothrobotcontrollib.services.FFE0Service;
import com.cyvetro.bluetoothrobotcontrollib.services.FFE5Service;
import com.cyvetro.bluetoothrobotcontrollib.services.FF10Service;
import com.cyvetro.bluetoothrobotcontrollib.roboremoteblue.RoboRemoteBlueFinder;

import java.beans.PropertyChangeEvent;
import java.util.HashMap;
import java.util.List;

public class Robosapien extends BluetoothRobotPrivate {
	/**
	 * Stays null until setCallbackInterface is called; the event methods check for null before
	 * using it, except reconnect.
	 */
	private RobosapienInterface callbackInterface = null;
	/**
	 * Set by peripheralDidConnect, cleared by peripheralDidDisconnect, and can be overwritten
	 * directly through setConnected.
	 */
	private boolean connected;
	private String firmwareVersion;
	
	public Robosapien(BluetoothDevice device, List uuids, BluetoothLeService service) {
		super(device, uuids, service);
	}
	
	@Override
	public HashMap buildPeripheralServiceDict(BluetoothLeService service) {
		HashMap resultDict = new HashMap();
		String useraddress = device.getAddress();
		resultDict.put("0000ffa0-0000-1000-8000-00805f9b34fb", new FFA0Service(service, this, useraddress));
		resultDict.put("0000ffe5-0000-1000-8000-00805f9b34fb", new FFE5Service(service, useraddress));
		resultDict.put("0000ffe0-0000-1000-8000-00805f9b34fb", new FFE0Service(service, this, useraddress));
		resultDict.put("0000ff90-0000-1000-8000-00805f9b34fb", new FF90Service(service, this,useraddress));
		resultDict.put("0000180a-0000-1000-8000-00805f9b34fb", new DeviceInformationService(service, this,useraddress));
		resultDict.put("0000ff10-0000-1000-8000-00805f9b34fb", new FF10Service(service, this,useraddress));
		return resultDict;
	}
	
	public void didReceiveDeviceSoftwareVersion(String version){
	  super.didReceiveDeviceSoftwareVersion(version);
	  // Cached after the base handler runs; getFirmwareVersion returns it and gives null until the
	  // first report or setFirmwareVersion.
	  this.firmwareVersion = version;
	}
	
	public void didReceiveDeviceSystemID(String systemId){
	  super.didReceiveDeviceSystemID(systemId);
	  // bleSystemId is an inherited field, written here after the base class has handled the same
	  // value.
	  this.bleSystemId = systemId;
	}

	/**
	 * Like the ready and connect paths, this and the other data events skip a callback not yet set.
	 */
	public void didReceiveProductActivationStatus(byte status){
	  if (this.callbackInterface != null)
	    this.callbackInterface.robosapienDeviceDidReceiveActivation(status);
	}

	/**
	 * Raw data is only logged here and never reaches the callback.
	 */
	public void didReceiveRawCommandData(byte[] data){
	  Log.d("Robosapien", "didReceiveRawCommandData:");
	}

	public void didReceiveRobotCommand(RobotCommand command){
	  super.didReceiveRobotCommand(command);
	  byte[] data;
	  // The payload is the command's data list copied to bytes or, when there is no list, just the
	  // command byte; for example, no list and command byte 0x41 gives the one-byte array {0x41}.
	  if (command.getDataArray() != null) {
	    data = new byte[command.getDataArray().size()];
	    for (int i = 0; i < command.getDataArray().size(); i++) {
	      // Each list element must be a Byte: any other type throws ClassCastException, and a null
	      // element throws on unboxing.
	      data[i] = ((Byte)command.getDataArray().get(i)).byteValue();
	    }
	  }else{
	    data = new byte[] { command.getCmdByte() };
	  }
	  String hexString = RobotCommand.byteArrayToHexString(data);
	  if (this.callbackInterface != null)
	    this.callbackInterface.robosapienDeviceDidReceivedData(this, hexString);
	}
	
	public void didReceiveSnappetModuleInfo(){
	  Log.d("Robosapien", "didReceiveSnappetModuleInfo");
	  if (this.callbackInterface != null)
	    this.callbackInterface.robosapienDeviceDidReceiveBRModuleParameters();
	}

	public void disconnect(){
	  super.disconnect();
	}

	public String getFirmwareVersion(){
	  return this.firmwareVersion;
	}

	public boolean isConnected(){
	  return this.connected;
	}

	public void peripheralDidBecomeReady(){
	  super.peripheralDidBecomeReady();
	  if (this.callbackInterface != null){
	    this.callbackInterface.robosapienDeviceReady(this);
	  }
	  // Run on a new thread so the one-second wait inside BluetoothInfoRequest does not block this
	  // caller.
	  new Thread(new BluetoothInfoRequest(this)).start();
	}

	public void peripheralDidConnect(){
	  super.peripheralDidConnect();
	  this.connected = true;
	  
	  // The finder is notified before the callback, so it already knows of the robot when the
	  // listener runs.
	  RoboRemoteBlueFinder.getInstance().robotDidConnect(this);
	  if (this.callbackInterface != null){
	    this.callbackInterface.robosapienDeviceConnected(this);
	  }
	  // Blocks the calling thread for 500 ms after the notifications; an interrupt is only
	  // printed.
	  try{
	    Thread.sleep(500L);
	    return;
	  }
	  catch (InterruptedException e){
	    e.printStackTrace();
	   
	  }
	}


	public void peripheralDidDisconnect(){
	  // When connectionState equals 2, only the base handler runs and neither the finder nor the
	  // callback hears of it; in any other state both are told, with true as the callback's second
	  // argument.
	  if(this.connectionState == 2){
		  super.peripheralDidDisconnect();
	  }else{
		  super.peripheralDidDisconnect();
		  RoboRemoteBlueFinder.getInstance().robotDidDisconnect(this);
		  if(this.callbackInterface != null){
			  this.callbackInterface.robosapienDeviceDisconnected(this, true);
		  }
	  }
	  // Cleared in both branches, after the base handler has run.
	  this.connected = false;
	}

	public void propertyChange(PropertyChangeEvent event) {
	  super.propertyChange(event);
	}
	
	public void reconnect(){
	  // A callback must be set before calling this, since it is used without a null check; the
	  // listener is told before super.connect() is called.
	  this.callbackInterface.robosapienDeviceReconnecting(this);
	  super.connect();
	}

	public void setCallbackInterface(RobosapienInterface i){
	  this.callbackInterface = i;
	}

	/**
	 * Overrides the flag that the connect and disconnect events keep.
	 */
	public void setConnected(boolean connected){
	  this.connected = connected;
	}

	public void setFirmwareVersion(String version){
	  this.firmwareVersion = version;
	}
	
}
