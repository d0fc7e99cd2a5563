package com.cyvetro.headphoneconnection;

import org.robolectric.shadows.ShadowAudioRecord;

/**
 * Microphone samples carrying a code as WWAudioDecode reads it: square-wave cycles of 18 samples
 * (short) and 28 samples (long), each low half first so that it ends on a high-to-low crossing.
 */
final class CodeSignal {

	static final int SHORT = 18;
	static final int LONG = 28;

	/**
	 * A header of short cycles; per bit, highest first, four long cycles then 12 short cycles for a
	 * 1 or 6 for a 0; long cycles close the last bit.
	 */
	static short[] encode(int code) {
		// 19 short cycles make 342 samples. encode(42), which is 00101010, gives 342 + 8 × 112 + 3
		// × 216 + 5 × 108 + 112 = 2538 samples.
		short[] out = cycles(19, SHORT);
		for (int bit = 7; bit >= 0; bit--) {
			// Shift binds tighter than &, so this tests bit "bit" of code; only the low eight bits
			// are sent.
			out = concat(out, cycles(4, LONG), cycles((code >> bit & 1) == 1 ? 12 : 6, SHORT));
		}
		return concat(out, cycles(4, LONG));
	}

	static short[] cycles(int count, int length) {
		short[] out = new short[count * length];
		for (int i = 0; i < out.length; i++) {
			// Low half first: an 18-sample cycle is 9 samples at -12000, then 9 at 12000.
			out[i] = (short) (i % length < length / 2 ? -12000 : 12000);
		}
		return out;
	}

	static short[] concat(short[]... parts) {
		int size = 0;
		for (short[] p : parts) size += p.length;
		short[] out = new short[size];
		int at = 0;
		for (short[] p : parts) {
			System.arraycopy(p, 0, out, at, p.length);
			at += p.length;
		}
		return out;
	}

	/** A microphone for ShadowAudioRecord: the samples, then silence; each read takes 10 ms. */
	static final class Microphone implements ShadowAudioRecord.AudioRecordSource {
		private final short[] samples;
		private int at;
		volatile int reads;

		Microphone(short[] samples) {
			this.samples = samples;
		}

		@Override
		public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
			// Counted before the sleep, so a test can tell whether reading stopped.
			reads++;
			try {
				// The sleep paces the recorder thread; an interrupt reads nothing.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return 0;
			}
			for (int i = 0; i < size; i++) {
				// Once the samples run out, every read returns silence.
				data[offset + i] = at < samples.length ? samples[at++] : 0;
			}
			return size;
		}
	}
}
