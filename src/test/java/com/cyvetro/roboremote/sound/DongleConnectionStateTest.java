/*
 * Checks that a listener which removes itself while a connect is being announced does not keep the
 * listeners after it from being told.
 */
package com.cyvetro.roboremote.sound;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DongleConnectionStateTest {

	@Test
	public void aScreenLeavingDuringAPlugEventLeavesTheOthersToldOfIt() throws Exception {
		DongleConnectionState state = DongleConnectionState.getInstance();
		// The count is two because others is registered twice and each registration must hear the
		// change.
		CountDownLatch told = new CountDownLatch(2);
		DongleConnectionState.StateChangedListener leaving = new DongleConnectionState.StateChangedListener() {
			public void onChange() {
				// Registered first, so it removes itself while the later listeners are still
				// waiting to be told.
				state.removeStateChangesListener(this);
			}
		};
		DongleConnectionState.StateChangedListener others = told::countDown;
		state.addStateChangesListener(leaving);
		state.addStateChangesListener(others);
		state.addStateChangesListener(others);

		state.connect();
		try {
			assertTrue(told.await(2, TimeUnit.SECONDS));
		} finally {
			// Removed twice to match the two registrations, because the state is shared with other
			// tests.
			state.removeStateChangesListener(others);
			state.removeStateChangesListener(others);
			state.disconnect();
		}
	}
}
