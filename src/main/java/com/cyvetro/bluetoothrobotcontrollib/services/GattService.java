/*
 * Base for per-service wrappers. It looks up one GATT service by UUID on one device address when
 * it is constructed, and it gives subclasses a PropertyChangeSupport for notifying listeners.
 */
package com.cyvetro.bluetoothrobotcontrollib.services;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.cyvetro.bluetoothrobotcontrollib.BluetoothLeService;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.UUID;

public class GattService
{

	private UUID serviceUuid;
	protected PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
	protected BluetoothLeService leService;
	protected BluetoothGattService service;
	protected String address;

	public GattService(String propertyName, UUID serviceUuid, BluetoothLeService service, String address)
	{
		this.leService = service;
		this.serviceUuid = serviceUuid;
		this.address = address;
		// The lookup happens only here, so a service that appears later is not picked up, and
		// BatteryService checks service for null before using it.
		this.service = this.leService.getService(this.serviceUuid, this.address);
	}

	public void onEnable()
	{
	}

	/**
	 * An empty hook that subclasses such as BatteryService override to react to characteristic
	 * updates.
	 */
	public void onCharacteristicChanged(BluetoothGattCharacteristic characteristic)
	{
	}

	// ---------------------------------listener---------------------------------
	public final void addListener(PropertyChangeListener listener)
	{
		changeSupport.addPropertyChangeListener(listener);
	}

}
