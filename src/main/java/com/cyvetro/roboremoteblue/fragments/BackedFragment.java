package com.cyvetro.roboremoteblue.fragments;

import android.support.v4.app.Fragment;
import android.view.View;

import com.cyvetro.roboremoteblue.R;

/**
 * A screen with a back button: button_back returns to the previous screen.
 */
public class BackedFragment extends Fragment {

	/**
	 * The layout must contain button_back, or setOnClickListener throws.
	 */
	protected void processBackButton(View view) {
		View backButton = view.findViewById(R.id.button_back);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This returns to the previous screen only when this screen was added with
				// addToBackStack.
				getFragmentManager().popBackStack();
			}
		});
	}
}
