package com.cyvetro.bluetoothrobotcontrollib.bootloader;

import android.util.Log;

import java.util.TimerTask;

final class TimeoutTask extends TimerTask {

	private FirmwareUpdateProtocol protocol;

	TimeoutTask(FirmwareUpdateProtocol protocol) {
		this.protocol = protocol;
	}

	@Override
	public final void run() {
		// retryCount starts at 0, so connect is retried four times (counts 1 to 4) before this
		// branch is taken.
		if (protocol.retryCount > 3) {
			Log.d("Bootloader", "FirmwareUpdateProtocol: Error - Tried 3 times but some commands timed out");
			// No timeout handler is invoked on the delegate
			// cancel timer
			protocol.cancelTimer();
		} else {
			protocol.retryCount++;
			// connect() cancels this timer and starts a new one, which times the retry.
			protocol.connect(null);
		}
	}
}
