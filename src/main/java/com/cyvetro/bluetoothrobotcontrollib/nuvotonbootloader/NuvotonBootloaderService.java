/*
 * Runs a firmware update of a Nuvoton chip over one BLE GATT service. It splits an image into
 * packets, writes a header carrying length, checksum and burst count, then sends packets one burst
 * at a time as the peripheral reports its data status. Notifications arriving in
 * onCharacteristicChanged update chip status, data status, completion status and flash progress,
 * and fire indexed property-change events to listeners. Blocking reads call addBleTask before the
 * GATT request, the matching notification calls completeBleTask, and waitBleReady polls the shared
 * pendingTaskCount until it returns to zero. The constructor and onEnable subscribe to
 * notifications one characteristic per call, stepping notifyIndex.
 */
package com.cyvetro.bluetoothrobotcontrollib.nuvotonbootloader;

import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Log;

import com.cyvetro.bluetoothrobotcontrollib.BluetoothLeService;
import com.cyvetro.bluetoothrobotcontrollib.FirmwareCompleteStatus;
import com.cyvetro.bluetoothrobotcontrollib.FirmwareDataStatus;
import com.cyvetro.bluetoothrobotcontrollib.NuvotonChipStatus;
import com.cyvetro.bluetoothrobotcontrollib.services.GattService;

import java.beans.PropertyChangeListener;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.UUID;

/**
 * GATT service wrapper for the bootloader service UUID 0000ff00, holding the transfer state shared
 * between the public calls and the notification callback.
 */
public final class NuvotonBootloaderService extends GattService
{
	/**
	 * Number of packets written per data-status notification in sendNextPacket; it is also sent as
	 * the last header byte.
	 */
	private static int burstCount = 1;
	/**
	 * Maximum payload bytes per packet; 20 bytes fits the default BLE ATT payload, which is MTU 23
	 * minus 3 header bytes.
	 */
	private static int packetSize = 20;

	/**
	 * Chunks of byte[] built by sendFirmwareData and consumed in order by sendNextPacket; being
	 * static, the transfer state is shared by every instance.
	 */
	private static ArrayList packetQueue;
	/**
	 * Index of the next chunk to send; reset to 0 when a transfer starts and when a final
	 * completion status arrives.
	 */
	private static int packetIndex;

	/**
	 * Last status decoded from an ff01 notification; it stays null until one arrives.
	 */
	private NuvotonChipStatus chipStatus;

	/**
	 * Running sum of the lengths of packets sent in the current transfer, published through
	 * sentDataSize.
	 */
	private int totalSentBytes;

	/**
	 * Volatile so the thread polling in waitBleReady sees changes made from the notification
	 * callback; the increments and decrements themselves are synchronized.
	 */
	private volatile int pendingTaskCount;

	private FirmwareDataStatus firmwareDataStatus;
	private FirmwareCompleteStatus firmwareCompleteStatus;

	/**
	 * Selects the characteristic setNotification subscribes next: 0 is ff0a, 1 is ff08, 2 is ff05,
	 * and any higher value does nothing.
	 */
	private int notifyIndex;
	private boolean notifyEnabled;
	/**
	 * Last value published as the firmwareSentData event, kept so the next event can carry the old
	 * value.
	 */
	private int sentDataSize;
	/**
	 * Last flash progress value decoded from ff0a.
	 */
	private int firmwareToChip;

	/** Construct a service for a peripheral
	*  \param leService      the BluetoothLeService instance hosting this service
	*  \param peripheralName the name of the peripheral hosting this service
	**/
	public NuvotonBootloaderService(BluetoothLeService leService, PropertyChangeListener listener, String peripheralName)
	{
		//@formatter:off
		super(
			  "nuvotonBootloader",
			  UUID.fromString("0000ff00-0000-1000-8000-00805f9b34fb"),
			  leService,
			  peripheralName
		);
		//@formatter:on

		addListener(listener);

		// No tasks are outstanding yet, so the first waitBleReady returns without sleeping.
		pendingTaskCount = 0;

		// Start at the ready values so the first notification's event has a non-null old value.
		firmwareDataStatus = FirmwareDataStatus.kNuvotonFirmwareStatus_ready;
		firmwareCompleteStatus = FirmwareCompleteStatus.kNuvotonFirmwareCompleteStatus_ready;

		notifyIndex = 0;
		notifyEnabled = true;
		// Subscribes to ff0a only; two later onEnable calls subscribe ff08 and ff05, and any
		// further call does nothing.
		setNotification();
	}

	/** Register a pending BLE task. All tasks are completed when the pendingTaskCount reaches 0
	*/
	private synchronized void addBleTask(String str)
	{
		// Synchronized so an increment here and a decrement from the callback thread cannot lose
		// an update.
		pendingTaskCount++;
		Log.d("BRNuvotonBootloaderService", "addbleTask " + str + " current task " + pendingTaskCount);
	}

	/** Little-endian encoding of an int into 4 bytes */
	private static byte[] intToBytes(int x)
	{
		// Example: 0x01020304 becomes {0x04, 0x03, 0x02, 0x01}; the byte casts keep only the low
		// eight bits, so >>> and >> give the same bytes.
		byte[] b = new byte[4];
		b[3] = (byte) (x >>> 24);
		b[2] = (byte) (x >> 16);
		b[1] = (byte) (x >> 8);
		b[0] = (byte) x;
		return b;
	}

	/** Mark a pending BLE task as completed */
	private synchronized void completeBleTask(String str)
	{
		// Each call here should match one earlier addBleTask, or waitBleReady sees a count that is
		// not zero.
		pendingTaskCount--;
		Log.d("BRNuvotonBootloaderService", "completebleTask " + str + " current task " + pendingTaskCount);
	}

	/**
	 * Polls every 100 ms until no task is pending or the thread is interrupted. After more than
	 * 100 polls (about 10 s) it forces the count to 0 so callers never block forever. Always
	 * returns true.
	 */
	private boolean waitBleReady()
	{
		int counter = 0;

		Log.d("BRNuvotonBootloaderService", "hit bleReady");

		// Reads the volatile count on every pass, so a decrement from the notification thread ends
		// the loop within one 100 ms sleep.
		while (pendingTaskCount != 0)
		{
			counter++;

			try
			{
				// try to get back to normal within 100 tries
				if (counter > 100)
				{
					// After the forced reset the loop sleeps once more, then exits at the next
					// check unless a new task was added meanwhile.
					pendingTaskCount = 0;
					Log.d("BRNuvotonBootloaderService", "error bleReady");
				}

				Thread.sleep(100);
				Log.d("BRNuvotonBootloaderService", "Check bleReady" + pendingTaskCount);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
				// Restores the interrupt flag so callers can still see it; the method returns true
				// either way.
				Thread.currentThread().interrupt();
				break;
			}
		}

		return true;
	}

	/**
	 * Requests notifications for the characteristic chosen by notifyIndex and advances the index,
	 * so each call handles one characteristic.
	 */
	private void setNotification()
	{
		BluetoothGattCharacteristic characteristic;

		Log.d("BRNuvotonBootloaderService", "private void setNotification() notifyindex " + notifyIndex);
		// With no LE service nothing is subscribed and notifyIndex stays put, so a later call
		// retries the same characteristic.
		if (null == leService)
			return;

		switch (notifyIndex)
		{
			case 0:
				characteristic = leService.getCharacteristic(UUID.fromString("0000ff0a-0000-1000-8000-00805f9b34fb"));
				break;

			case 1:
				characteristic = leService.getCharacteristic(UUID.fromString("0000ff08-0000-1000-8000-00805f9b34fb"));
				break;

			case 2:
				characteristic = leService.getCharacteristic(UUID.fromString("0000ff05-0000-1000-8000-00805f9b34fb"));
				break;

			default:
				return;
		}
		GattOperations.setNotify(characteristic, address, notifyEnabled);
		// Advanced only after a request, so the order ff0a, ff08, ff05 is kept across calls.
		notifyIndex++;
	}

	/**
	 * Each enable step continues the subscription chain started in the constructor.
	 */
	@Override
	public final void onEnable()
	{
		Log.d("BRNuvotonBootloaderService", "descriptorHandler(BluetoothGattDescriptor pdescriptor)");
		this.setNotification();
	}

	/**
	 * Dispatches on the characteristic UUID string. ff01, ff06, ff02 and ff03 complete tasks
	 * registered by the read, restart and header calls; ff05 drives the packet flow; ff08 and ff0a
	 * report completion and progress.
	 */
	@Override
	public final void onCharacteristicChanged(BluetoothGattCharacteristic pCharacteristic)
	{
		FirmwareDataStatus oldDataStatus;
		FirmwareCompleteStatus oldCompleteStatus;
		int oldFirmwareToChip;
		int progress = 0;
		byte[] data;

		Log.d("BRNuvotonBootloaderService", "notifyCharacteristicHandler pCharacteristic " + pCharacteristic);
		Log.d("BRNuvotonBootloaderService", "notifyCharacteristicHandler pCharacteristic " + pCharacteristic.getUuid().toString());
		if (pCharacteristic.getUuid().toString().equals("0000ff01-0000-1000-8000-00805f9b34fb"))
		{
			data = pCharacteristic.getValue();
			if (data != null && data.length > 0)
			{
				// Only the first byte is decoded; any further bytes are ignored.
				chipStatus = NuvotonChipStatus.fromValue(data[0]);

				// Completing the task lets the second waitBleReady in readChipStatus return.
				completeBleTask("kDeviceNuvotonBootloader_GetChipStatusCharacteristicUUID");
			}
		}
		else if (pCharacteristic.getUuid().toString().equals("0000ff06-0000-1000-8000-00805f9b34fb"))
		{
			data = pCharacteristic.getValue();
			if (data != null && data.length > 0)
			{
				firmwareDataStatus = FirmwareDataStatus.fromValue(data[0]);
				Log.d("BRNuvotonBootloaderService", "TransferFirmwareStatus ReadFirmwareDataStatus " + firmwareDataStatus);

				// Releases the wait in readFirmwareDataStatus.
				completeBleTask("kDeviceNuvotonBootloader_ReadFirmwareDataStatusCharacteristicUUID");
			}
		}
		else if (pCharacteristic.getUuid().toString().equals("0000ff05-0000-1000-8000-00805f9b34fb"))
		{
			data = pCharacteristic.getValue();
			if (data != null && data.length > 0)
			{
				// Kept so the property event can carry both the old and the new status.
				oldDataStatus = firmwareDataStatus;

				firmwareDataStatus = FirmwareDataStatus.fromValue(data[0]);

				Log.d("BRNuvotonBootloaderService", "FirmwareSendStatus firmwareDataStatus " + firmwareDataStatus);

				// PropertyChangeSupport does not fire when old and new are equal and non-null, so
				// repeated NextPacket statuses send no event, though sendNextPacket still runs for
				// each one.
				changeSupport.fireIndexedPropertyChange("firmwareDataStatus", 1, oldDataStatus, firmwareDataStatus);

				Log.d("BRNuvotonBootloaderService", "TransferFirmwareStatus firmwareDataStatus " + firmwareDataStatus);

				// HeaderOK and NextPacket both send the next burst, and DataOK starts flashing;
				// the two error statuses are only logged and do not restart or stop the transfer.
				if (firmwareDataStatus.equals(FirmwareDataStatus.kNuvotonFirmwareStatus_HeaderOK))
					sendNextPacket();
				else if (firmwareDataStatus.equals(FirmwareDataStatus.kNuvotonFirmwareStatus_NextPacket))
					sendNextPacket();
				else if (firmwareDataStatus.equals(FirmwareDataStatus.kNuvotonFirmwareStatus_DataOK))
					writeFirmwareToChip();
				else if (firmwareDataStatus.equals(FirmwareDataStatus.kNuvotonFirmwareStatus_BadChecksum))
					Log.d("BRNuvotonBootloaderService", "ERROR: Bad checksum");
				else if (firmwareDataStatus.equals(FirmwareDataStatus.kNuvotonFirmwareStatus_BadData))
					Log.d("BRNuvotonBootloaderService", "ERROR: Bad data");
			}
		}
		else if (pCharacteristic.getUuid().toString().equals("0000ff08-0000-1000-8000-00805f9b34fb"))
		{
			data = pCharacteristic.getValue();
			if (data != null && data.length > 0)
			{
				oldCompleteStatus = firmwareCompleteStatus;

				firmwareCompleteStatus = FirmwareCompleteStatus.fromValue(data[0]);

				Log.d("BRNuvotonBootloaderService", "FirmwareCompleteStatus firmwareCompleteStatus " + firmwareCompleteStatus);
				changeSupport.fireIndexedPropertyChange("firmwareCompleteStatus", 1, oldCompleteStatus, firmwareCompleteStatus);

				if (firmwareCompleteStatus.equals(FirmwareCompleteStatus.kNuvotonFirmwareCompleteStatus_Success))
				{
					Log.d("BRNuvotonBootloaderService", "Firmware update completed!");
					// Each final status resets packetIndex; other status values leave it
					// unchanged.
					packetIndex = 0;
				}
				else if (firmwareCompleteStatus.equals(FirmwareCompleteStatus.kNuvotonFirmwareCompleteStatus_BadFirmwareData))
				{
					Log.d("BRNuvotonBootloaderService", "Firmware update failed: Bad firmware data");
					packetIndex = 0;
				}
				else if (firmwareCompleteStatus.equals(FirmwareCompleteStatus.kNuvotonFirmwareCompleteStatus_UpdateFailure))
				{
					Log.d("BRNuvotonBootloaderService", "Firmware update failed: Update failure");
					packetIndex = 0;
				}
			}
		}
		else if (pCharacteristic.getUuid().toString().equals("0000ff0a-0000-1000-8000-00805f9b34fb"))
		{
			Log.d("BRNuvotonBootloaderService", "writeFirmwareToNuvotonProgress ");
			data = pCharacteristic.getValue();
			// little-endian 32-bit progress value
			if (data.length == 4)
			{
				// Example: bytes {0x10, 0x27, 0x00, 0x00} give 0x2710, which is 10000; any length
				// other than 4 leaves progress at 0.
				progress = (data[3] & 0xFF) << 24;
				progress += (data[2] & 0xFF) << 16;
				progress += (data[1] & 0xFF) << 8;
				progress += (data[0] & 0xFF);
			}

			oldFirmwareToChip = firmwareToChip;
			firmwareToChip = progress;
			// Listeners receive the raw progress value exactly as reported; it is not scaled here.
			changeSupport.fireIndexedPropertyChange("firmwareToChip", 1, oldFirmwareToChip, firmwareToChip);
		}
		else if (pCharacteristic.getUuid().toString().equals("0000ff02-0000-1000-8000-00805f9b34fb"))
		{
			Log.d("BRNuvotonBootloaderService", "kDeviceNuvotonBootloader_RestartChipCharacteristicUUID");
			// Completes the task that restartChipToMode registers when the characteristic supports
			// notify.
			completeBleTask("kDeviceNuvotonBootloader_RestartChipCharacteristicUUID");
		}
		else if (pCharacteristic.getUuid().toString().equals("0000ff07-0000-1000-8000-00805f9b34fb"))
		{
			// Only logged; writeFirmwareToChip registers no task, so nothing is completed.
			Log.d("BRNuvotonBootloaderService", "kDeviceNuvotonBootloader_WriteFirmwareToNuvotonCharacteristicUUID");
		}
		else if (pCharacteristic.getUuid().toString().equals("0000ff03-0000-1000-8000-00805f9b34fb"))
		{
			Log.d("BRNuvotonBootloaderService", "kDeviceNuvotonBootloader_TransferFirmwareHeaderCharacteristicUUID");
			// Completes the task registered by sendFirmwareData after it writes the header.
			completeBleTask("kDeviceNuvotonBootloader_TransferFirmwareHeaderCharacteristicUUID");
		}
		else if (pCharacteristic.getUuid().toString().equals("0000ff09-0000-1000-8000-00805f9b34fb"))
		{
			// Only logged; data packets register no tasks.
			Log.d("BRNuvotonBootloaderService", "kDeviceNuvotonBootloader_TransferFirmwareDataCharacteristicUUID");
		}
	}

	/** Restart the chip to the given mode.
	*  \param mode The parameter specifying the mode to enter.
	**/
	public final void restartChipToMode(NuvotonChipStatus mode)
	{
		if (leService == null)
		{
			return;
		}

		// Without this characteristic the method returns before writing anything.
		BluetoothGattCharacteristic charac = leService.getCharacteristic(UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb"));
		if (charac == null)
		{
			Log.d("BRNuvotonBootloaderService", "This device does not support restartNuvotonChipToMode");
			return;
		}

		Log.d("BRNuvotonBootloaderService", "value.getValue()" + mode.getValue());
		// The mode is sent as a single byte.
		charac.setValue(new byte[]
			{ mode.getValue() });
		int charaProp = charac.getProperties();
		// A task is registered only when the characteristic supports notify, so later waits block
		// only in that case.
		if ((charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0)
		{
			Log.d("BRNuvotonBootloaderService", "kDeviceNuvotonBootloader_RestartChipCharacteristicUUID set");
			// Notifications are enabled before the write, so the reply can reach
			// onCharacteristicChanged.
			GattOperations.setNotify(charac, address, true);
			this.addBleTask("kDeviceNuvotonBootloader_RestartChipCharacteristicUUID");
		}
		GattOperations.write(charac, address);
	}

	/** Split the firmware data into packets and send the transfer header to the chip
	*  \param data byte[]
	**/
	public final void sendFirmwareData(byte[] data)
	{
		Log.d("BRNuvotonBootloaderService", "sendFirmwareDataToCache_im");
		// Lets earlier tasks finish before the transfer state below is reset.
		waitBleReady();
		Log.d("BRNuvotonBootloaderService", "sendFirmwareDataToCache(byte [] data)");

		// Chunking example: a 45-byte image becomes packets of 20, 20 and 5 bytes.
		int i, j = 0, chunkLength = packetSize;
		byte[] packet = null;
		int checksum = 0;

		int bytesLeft = data.length;
		ByteBuffer buf = null;

		packetIndex = 0;
		totalSentBytes = 0;
		packetQueue = new ArrayList();
		sentDataSize = 0;
		firmwareToChip = 0;

		// Being a do-while, an empty image still queues one zero-length packet.
		do
		{
			// Exactly 20 remaining bytes take the else branch and still give a 20-byte chunk.
			if ((bytesLeft - j) > chunkLength)
			{
				chunkLength = packetSize;
			}
			else
			{
				chunkLength = bytesLeft - j;
			}

			buf = ByteBuffer.wrap(data, j, chunkLength);
			packet = new byte[chunkLength];
			buf.get(packet, 0, packet.length);
			packetQueue.add(packet);

			j = j + chunkLength;

		}
		while (j < bytesLeft);

		// header: length (4 bytes), checksum (4 bytes), burst count (1 byte)
		byte[] header = new byte[9];
		// Bytes 0 to 3 hold the total image length in little-endian order.
		System.arraycopy(intToBytes(bytesLeft), 0, header, 0, 4);

		for (i = 0; i < data.length; i++)
		{
			// Sums the bytes as unsigned values, so {0xFF, 0x01} adds up to 256; the sum wraps
			// only for images larger than about 8 MB.
			checksum += data[i] & 255;
		}
		System.arraycopy(intToBytes(checksum), 0, header, 4, 4);
		System.arraycopy(new byte[]
			{ (byte) burstCount }, 0, header, 8, 1);

		if (leService != null)
		{
			BluetoothGattCharacteristic charac = leService.getCharacteristic(UUID.fromString("0000ff03-0000-1000-8000-00805f9b34fb"));
			if (charac == null)
			{
				Log.d("BRNuvotonBootloaderService",
						"This device does not support write kDeviceNuvotonBootloader_TransferFirmwareHeaderCharacteristicUUID");
				// The packet queue is already built at this point, but no header is sent, so no
				// transfer starts.
				return;
			}

			charac.setValue(header);
			int charaProp = charac.getProperties();
			if ((charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0)
			{
				GattOperations.setNotify(charac, address, true);
				this.addBleTask("kDeviceNuvotonBootloader_TransferFirmwareHeaderCharacteristicUUID");
			}
			// The HeaderOK status on ff05 that follows this write triggers the first
			// sendNextPacket.
			GattOperations.write(charac, address);
		}
	}

	/** Read the Nuvoton chip status. Must be called to ensure that the chip status values are updated.
	**/
	public final NuvotonChipStatus readChipStatus()
	{
		Log.d("BRNuvotonBootloaderService", "readNuvotonChipStatus_im");
		// Waits for earlier tasks so the count below reflects only this read.
		waitBleReady();
		Log.d("BRNuvotonBootloaderService", "readNuvotonChipStatus");

		if (leService != null)
		{
			Log.d("BRNuvotonBootloaderService",
					"UUID.fromString(BluetoothRobotConstants.kDeviceNuvotonBootloader_GetChipStatusCharacteristicUUID "
							+ UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb"));
			BluetoothGattCharacteristic charac = leService.getCharacteristic(UUID
					.fromString("0000ff01-0000-1000-8000-00805f9b34fb"));
			if (charac == null)
			{
				Log.e("BRNuvotonBootloaderService", "This device does not support read NuvotonChipStatus");
			}
			else
			{
				int charaProp = charac.getProperties();
				if ((charaProp | BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0)
				{
					Log.d("BRNuvotonBootloaderService", "charaProp | BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0 characteristic" + charac);
					GattOperations.setNotify(charac, address, true);
					this.addBleTask("kDeviceNuvotonBootloader_GetChipStatusCharacteristicUUID");
				}
				GattOperations.read(charac, address);
			}
		}

		// Blocks until the ff01 notification completes the task or about 10 seconds pass.
		waitBleReady();
		Log.d("BRNuvotonBootloaderService", "nuvotonChipStatus_readingdone OK");
		// Returns whatever chipStatus holds after the wait: a value from an earlier read on
		// timeout, or null if none has arrived.
		return chipStatus;
	}

	/** Read the Nuvoton chip firmware data status. Must be called to ensure that the chip firmware data status value is updated.
	**/
	public final FirmwareDataStatus readFirmwareDataStatus()
	{
		Log.d("BRNuvotonBootloaderService", "readFirmwareDataStatus_im");
		waitBleReady();
		Log.d("BRNuvotonBootloaderService", "readFirmwareDataStatus");

		if (leService != null)
		{
			Log.d("BRNuvotonBootloaderService",
					"UUID.fromString(BluetoothRobotConstants.kDeviceNuvotonBootloader_ReadFirmwareDataStatusCharacteristicUUID "
							+ UUID.fromString("0000ff06-0000-1000-8000-00805f9b34fb"));
			BluetoothGattCharacteristic charac = leService.getCharacteristic(UUID
					.fromString("0000ff06-0000-1000-8000-00805f9b34fb"));
			if (charac == null)
			{
				Log.e("BRNuvotonBootloaderService", "This device does not support read FirmwareDataStatus");
			}
			else
			{
				int charaProp = charac.getProperties();
				if ((charaProp | BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0)
				{
					Log.d("BRNuvotonBootloaderService", "charaProp | BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0 characteristic" + charac);
					GattOperations.setNotify(charac, address, true);
					this.addBleTask("kDeviceNuvotonBootloader_ReadFirmwareDataStatusCharacteristicUUID");
				}
				GattOperations.read(charac, address);
			}
		}

		waitBleReady();
		Log.d("BRNuvotonBootloaderService", "readFirmwareDataStatus_im OK");
		// Returns the last stored status, which starts as the ready value, when no notification
		// arrived.
		return firmwareDataStatus;
	}

	/** Send the next packet to chip
	**/
	public final void sendNextPacket()
	{
		Log.d("BRNuvotonBootloaderService", "BRNuvotonBootloaderService.packetIndex " + packetIndex);
		Log.d("BRNuvotonBootloaderService", "packetQueue.size()" + packetQueue.size());

		int oldSentDataSize;
		
		// Once every packet is sent, later calls only log.
		if (packetIndex < packetQueue.size())
		{
			byte[] packet;

			// Sends burstCount packets in a row before waiting for the next status notification.
			for (int i = 0; i < burstCount; i++)
			{
				packet = (byte[]) packetQueue.get(packetIndex);

				// Counted before the write, so the total includes the packet now being sent.
				totalSentBytes = totalSentBytes + packet.length;
				if (leService != null)
				{
					BluetoothGattCharacteristic charac = leService.getCharacteristic(UUID.fromString("0000ff09-0000-1000-8000-00805f9b34fb"));
					if (charac == null)
					{
						Log.d("BRNuvotonBootloaderService", "This device does not support Stop Transfer Characteristic");
						return;
					}

					charac.setValue(packet);
					int charaProp = charac.getProperties();
					if ((charaProp | BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0)
					{
						GattOperations.setNotify(charac, address, true);
					}
					GattOperations.write(charac, address);
				}
				oldSentDataSize = sentDataSize;
				sentDataSize = totalSentBytes;
				// Listeners get cumulative bytes; for a 45-byte image the values are 20, 40 and
				// 45.
				changeSupport.fireIndexedPropertyChange("firmwareSentData", 1, oldSentDataSize, sentDataSize);
				Log.d("BRNuvotonBootloaderService", "changes.fireIndexedPropertyChange " + oldSentDataSize + " " + sentDataSize);
				
				packetIndex++;

				// After the last packet the peripheral is expected to report DataOK on ff05, which
				// starts flashing.
				if (packetIndex >= packetQueue.size())
				{
					Log.d("BRNuvotonBootloaderService", "Firmware send to BLE completed");
				}
			}
		}

		// Compares bytes sent with the queued capacity; the two differ whenever the last packet is
		// short.
		Log.d("BRNuvotonBootloaderService", "this.sentDataSize " + totalSentBytes + " packetQueue.size()*packetSize " + packetQueue.size() * packetSize);
	}

	/** Stop the firmware transfer.
	**/
	public final void stopTransfer()
	{
		// Writes 0x01 to ff04. No task is registered and packetIndex and the queue stay unchanged.
		if (leService != null)
		{
			BluetoothGattCharacteristic charac = leService.getCharacteristic(UUID.fromString("0000ff04-0000-1000-8000-00805f9b34fb"));
			if (charac == null)
			{
				Log.d("BRNuvotonBootloaderService", "This device does not support Stop Transfer Characteristic");
				return;
			}

			charac.setValue(new byte[]
				{ 0x01 });
			int charaProp = charac.getProperties();
			if ((charaProp | BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0)
			{ // set notification
				GattOperations.setNotify(charac, address, true);
			}
			GattOperations.write(charac, address);
		}
	}

	/** Start flashing the firmware to the Nuvoton chip
	**/
	public final void writeFirmwareToChip()
	{
		// Writes 0x01 to ff07, as done after DataOK; progress then arrives on ff0a and the result
		// on ff08.
		if (leService != null)
		{
			BluetoothGattCharacteristic charac = leService.getCharacteristic(UUID.fromString("0000ff07-0000-1000-8000-00805f9b34fb"));
			if (charac == null)
			{
				Log.d("BRNuvotonBootloaderService", "This device does not support write Firmware To Nuvotonr Characteristic");
				return;
			}

			charac.setValue(new byte[]
				{ 0x01 });
			int charaProp = charac.getProperties();
			if ((charaProp | BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0)
			{ // set notification
				GattOperations.setNotify(charac, address, true);
			}
			GattOperations.write(charac, address);
		}
	}
}
