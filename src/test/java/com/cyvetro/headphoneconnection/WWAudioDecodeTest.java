/*
 * Checks WWAudioDecode against samples built by CodeSignal.encode. decodeAudio returns the decoded
 * code or -1, and appends each code it decodes to the list it is given. The same decoder is fed
 * successive buffers, so a partly heard code carries over from one call to the next.
 */
package com.cyvetro.headphoneconnection;

import static com.cyvetro.headphoneconnection.CodeSignal.LONG;
import static com.cyvetro.headphoneconnection.CodeSignal.SHORT;
import static java.util.Arrays.copyOfRange;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class WWAudioDecodeTest {

	private static final short[] SIGNAL = CodeSignal.encode(0xA5);
	/**
	 * Length of the header in samples: 19 short cycles × 18 = 342.
	 */
	private static final int HEADER = 19 * SHORT;

	private final WWAudioDecode decoder = new WWAudioDecode();
	private final ArrayList<Short> codes = new ArrayList<>();

	@Test
	public void highAndLowBitsAfterAHeaderMakeTheCode() {
		assertEquals(0xA5, decoder.decodeAudio(SIGNAL, codes));
		assertEquals(List.of((short) 0xA5), codes);
	}

	@Test
	public void bitsWithoutAHeaderMakeNoCode() {
		// Starting right after the header leaves only the bit patterns, which must give no code.
		assertEquals(-1, decoder.decodeAudio(copyOfRange(SIGNAL, HEADER, SIGNAL.length), codes));
		assertEquals(List.of(), codes);
	}

	@Test
	public void aCodeSplitAcrossTwoBuffersIsCompletedByTheSecond() {
		// inside the first bit's run of 12 short cycles
		int split = HEADER + 4 * LONG + 6 * SHORT;
		// split = 342 + 4×28 + 6×18 = 562 samples, which falls inside the first bit's run of short
		// cycles; the second buffer completes the code.
		assertEquals(-1, decoder.decodeAudio(copyOfRange(SIGNAL, 0, split), codes));
		assertEquals(0xA5, decoder.decodeAudio(copyOfRange(SIGNAL, split, SIGNAL.length), codes));
		assertEquals(List.of((short) 0xA5), codes);
	}

	@Test
	public void noiseIsIgnored() {
		// 200 cycles of 8 samples each, far shorter than the 18- and 28-sample cycles of the code.
		short[] noise = CodeSignal.cycles(200, 8);
		int bit = HEADER + 4 * LONG;
		assertEquals(-1, decoder.decodeAudio(noise, codes));
		// Noise before the header, and again between the first bit's long cycles and the rest,
		// must not stop the code from being decoded.
		assertEquals(0xA5, decoder.decodeAudio(CodeSignal.concat(noise, copyOfRange(SIGNAL, 0, bit), noise,
				copyOfRange(SIGNAL, bit, SIGNAL.length)), codes));
		assertEquals(List.of((short) 0xA5), codes);
	}
}
