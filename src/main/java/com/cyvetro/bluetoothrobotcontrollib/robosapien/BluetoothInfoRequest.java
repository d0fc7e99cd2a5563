/*
 * Runs on its own thread after the robot becomes ready. It waits one second, then asks the robot
 * for its Bluetooth module software version and system ID, logging before and after.
 */
package com.cyvetro.bluetoothrobotcontrollib.robosapien;

import android.util.Log;

final class BluetoothInfoRequest implements Runnable {
	private Robosapien robot;
	
	BluetoothInfoRequest(Robosapien robosapien)  {
		   this.robot = robosapien;
		}
	
	public final void run(){
		  try{
		    Thread.sleep(1000L);
		  }catch (InterruptedException e){
		    e.printStackTrace();
		  }
		  Log.i("Log", "peripheralDidBecomeReady-Start");
		  this.robot.getBluetoothModuleSoftwareVersion();
		  this.robot.getBluetoothModuleSystemID();
		  Log.i("Log", "peripheralDidBecomeReady-End");
	}
}
