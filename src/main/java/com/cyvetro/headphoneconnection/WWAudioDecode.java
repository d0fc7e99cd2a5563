package com.cyvetro.headphoneconnection;

import java.util.ArrayList;

/**
 * <p>
 * This class takes the audio data read from microphone and decodes any valid
 * signal command into numeric event codes.
 * </p>
 * 
 */
public class WWAudioDecode {
	static final int silent_val = 327;
	static final float shortPulseCycle = 6;
	static final float longPulseCycle = 4;
	private static final int shortMAX = Short.MAX_VALUE;

	private int bbCount = 0;
	private int[] bbList = new int[1024];
	private int bHeaderFound = 0;
	private int bbCode = 0;
	private int bbBitCount = 7;
	private int bHighFound = 0;
	private int finalBitCode;
	private int numShort = 0;
	private int numLong = 0;
	private int pulseWidth = 0;
	private boolean codeDetected = false;
	/**
	 * Returns zero or a negative count of quiet samples; nothing here calls it.
	 */
	private int findEmpty(short[] input, int len, int startX) {
		int i = startX;// Where the startX is the x position in the array to
						// start the find
		while (i < len && input[i] < silent_val && input[i] > -silent_val) {
			i++;
		}

		return startX - i;
	}

	private int findPulseWidth(short[] input, int len, int startX) {
		int i = startX; // Where the startX is the x position in the array to
						// start the find
		int startPos = -1; // position of the first high-to-low crossing
		int bThreshold = 0;
		// A crossing is a positive sample followed by a negative one. The width is the sample
		// distance between two such crossings; on a 44100 Hz recording, a width of 20 is about
		// 0.45 ms.
		while (i < (len - 1)) {
			// a high element followed by a low one marks a crossing
			if (input[i] > bThreshold && input[i + 1] < -bThreshold) {
				if (startPos != -1) {
					// second crossing: one full cycle has been measured
					pulseWidth = i - startPos;
					return i;
				}
				startPos = i;
			}
			i++;
		}

		return i;
	}

	/**
	 * With a width of 22 or more the result is 1, from 14 to 21 it is 0, and below 14 it is -1.
	 */
	private int checkBitStatus(int bitWidth) {
		int status;
		status = -1;
		if (bitWidth >= bMAXWidth) {
			status = 1; // 1 for high bit
		} else if (bitWidth < bMAXWidth && bitWidth >= bMINWidth) {
			status =  0; // 0 for low bit
		}
		return status;
	}

	/**
	 * bitWidth here counts consecutive pulses of one kind. Short runs are divided by 6 and long
	 * runs by 4, then rounded; for example, 12 short pulses give 2, a high bit.
	 */
	private int checkBitSequence(int bitWidth, int bISShortBit,
			ArrayList<Short> codeBuf) {
		int x;

		if (bISShortBit == 1) {
			x = Math.round(bitWidth / shortPulseCycle);
		} else {
			x = Math.round(bitWidth / longPulseCycle);
		}

		if (x > 0) {
			if (bISShortBit == 1) {
				switch (x) {

				case 1:// MARKER FOR LOW NUM

					if (bHighFound == 1) {
						bHighFound = 0;
						bbBitCount--;
					}
					break;

				case 2: // MARKER FOR High NUM

					if (bHighFound == 1) {
						bbCode += 1 << bbBitCount;
						bHighFound = 0;
						bbBitCount--;
					}
					break;
				// A run of about 18 short pulses is a header; it starts a new 8-bit code, filled
				// from the highest bit down.
				case 3:// MARKER FOR 1st HEADER

					bHeaderFound = 1;

					bbCode = 0; // reset the 8 bit value
					bbBitCount = 7;
					break;

				default:
					bHeaderFound = 0;
					break;
				}

			} else // Long found logic
			{
				if (bHeaderFound == 1) {

					if (x == 1) {
						bHighFound = 1;
					} else {
						bHighFound = 0;
						bbBitCount--;
					}
				}
			}

			// After 8 bits, bbBitCount drops below 0 and the byte is added to codeBuf; decoder
			// state carries on across buffers.
			if (bbBitCount < 0 && bHeaderFound == 1) {
				bHeaderFound = 0;
				finalBitCode = bbCode;
				codeBuf.add((short) finalBitCode);
			}
		}

		return finalBitCode;
	}

	int[] bitArray = new int[4096];
	private int bMAXWidth = 22;
	private int bMINWidth = 14;

	/**
	 * <p>
	 * Decode audio input to event code, A.K.A numeric number representing the
	 * command
	 * </p>
	 * @param soundBuffer
	 *            -- audio input
	 * @param codeBuf
	 *            -- event code
	 * @return the last decoded event code, or -1 if none was decoded
	 */
	public int decodeAudio(short[] soundBuffer, ArrayList<Short> codeBuf) {

		int i;
		int n;
		int x;
		int bufferSize = soundBuffer.length;
		int bitNum;
		i = 0;
		bitNum = 0;
		int endX = bufferSize - 1;

		pulseWidth = 0;// initializing the results

		// Each pass resumes where the last crossing was found, so a crossing that ends one cycle
		// also starts the next.
		while (i < endX) // Start the loop using the new buffer length, well
							// used for large buffers
		{

			pulseWidth = 0;

			i = findPulseWidth(soundBuffer, bufferSize, i);

			if (pulseWidth > 0) {

				// bitArray holds 4096 widths; a very large buffer with many short cycles could go
				// past that.
				bitArray[bitNum] = pulseWidth;

				bitNum++;

			}
		}

		finalBitCode=-1;
		for (n = 0; n < bitNum; n++) {
			x = checkBitStatus(bitArray[n]);

			// A width out of range ends the runs only while no header is being read; inside a
			// header it is ignored.
			if (x == -1 && bHeaderFound == 0) {
				numLong = 0;
				numShort = 0;
				continue;
			}

			if (x == 0) // IS SHORT
			{
				numShort++;
				if (numLong > 0) {
					checkBitSequence(numLong, 0, codeBuf);
					numLong = 0;
				}
			} else if (x == 1) // IS LONG
			{
				numLong++;
				if (numShort > 0) {
					checkBitSequence(numShort, 1, codeBuf);
					numShort = 0;
				}

			}
		}

		return finalBitCode;

	}





}
