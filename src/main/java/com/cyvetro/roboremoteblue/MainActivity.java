/*
 * Hosts every screen in one container. On first creation it loads AppConfig, sets the layout and
 * adds the dongle hint. The options menu's settings item swaps in the app language list and puts
 * the swap on the back stack.
 */
package com.cyvetro.roboremoteblue;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;

import com.cyvetro.roboremoteblue.fragments.AppLanguageSelectionFragment;
import com.cyvetro.roboremoteblue.fragments.DongleHintFragment;

/**
 * The start screen: every fragment of the app goes into its fragment_container, beginning with
 * the dongle hint; the options menu opens the app language list.
 */
public class MainActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loaded before any view or fragment exists, so both see the loaded configuration.
		AppConfig.getInstance().loadConfig();
		setContentView(R.layout.activity_main_menu);
		// On recreation, for example after a rotation, the fragment manager restores the fragments
		// itself; adding the hint again would stack a second one.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_container, new DongleHintFragment()).commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.test_library, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_settings) {
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.replace(R.id.fragment_container, new AppLanguageSelectionFragment());
			// Lets Back return to the screen that was replaced.
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
