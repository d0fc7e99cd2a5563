package com.cyvetro.bluetoothrobotcontrollib.scan;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Splits an LE scan record into its advertising structures.
 */
public final class ScanRecordParser {

	/**
	 * One advertising structure: its AD type and the bytes after the type.
	 */
	public static final class AdRecord {
		public final int type;
		public final byte[] data;

		AdRecord(int type, byte[] data) {
			this.type = type;
			this.data = data;
		}
	}

	/**
	 * Each structure is a length byte, then that many bytes: the AD type and its data. A zero
	 * length ends the record (the rest is padding); a structure running past the end is dropped.
	 */
	public static List parse(byte[] scanRecord) {
		List records = new ArrayList();
		int i = 0;
		while (i < scanRecord.length) {
			// Unsigned, so a structure can be up to 255 bytes long.
			int length = scanRecord[i] & 0xFF;
			// i + length is the structure's last byte and must be inside the record. For example,
			// length 3 at i = 0 needs a record of at least 4 bytes.
			if (length == 0 || i + length >= scanRecord.length)
				break;
			// Data is length - 1 bytes after the type; a length of 1 gives an empty array.
			records.add(new AdRecord(scanRecord[i + 1] & 0xFF, Arrays.copyOfRange(scanRecord, i + 2, i + 1 + length)));
			i += length + 1;
		}
		return records;
	}
}
