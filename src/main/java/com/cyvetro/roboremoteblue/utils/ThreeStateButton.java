/*
 * Keeps one shared state from 0 to 2 for two buttons and gives both the matching background
 * drawable. A click on either button moves the state 0→1→2→0, repaints both and notifies the
 * optional listener. Either button may be null.
 */
package com.cyvetro.roboremoteblue.utils;

import android.view.View;
import android.widget.Button;

public class ThreeStateButton {
	
	public ThreeStateButton(Button butt1, Button butt2, int drId0, int drId1, int drId2) {
		this.butt1 = butt1;
		this.butt2 = butt2;
		this.statesDrId[0] = drId0;
		this.statesDrId[1] = drId1;
		this.statesDrId[2] = drId2;

		// Field initializers, including statesDrId and clickListener, run before this constructor
		// body, so both exist here.
		initButton(this.butt1);
		initButton(this.butt2);
	}

	public interface OnChangeState {
		void onChange(int state);
	}
	private OnChangeState listener;
	private int[] statesDrId = new int[3];
	private int state = 0;
	private Button butt1;
	private Button butt2;
	
	public void setListener(OnChangeState listener) {
		this.listener = listener;
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			state++;
			if (state >= statesDrId.length)
				state = 0;
			setState(state);
			if(listener != null) {
				listener.onChange(state);
			}
		}
	};

	private void initButton(Button butt) {
		if (butt != null) {
			butt.setOnClickListener(clickListener);
		}
	}

	private void buttonChangeState(Button butt, int _state) {
		if (butt != null) {
			butt.setBackgroundResource(statesDrId[_state]);
		}
	}

	public void setState(int _state) {
		// Values outside the range are clamped: setState(5) gives 2 and setState(-1) gives 0. The
		// listener is not notified here.
		state = Math.min(Math.max(_state, 0),2);
		buttonChangeState(butt1, state);
		buttonChangeState(butt2, state);
	}
}
