/*
 * Checks how the main activity starts. The dongle hint fragment comes first, and the settings menu
 * item opens the app language list. Saved preferences are loaded into the config singleton when
 * the activity is created.
 */
package com.cyvetro.roboremoteblue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.ListView;

import com.cyvetro.roboremoteblue.fragments.AppLanguageSelectionFragment;
import com.cyvetro.roboremoteblue.fragments.DongleHintFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startsOnHintAndMenuOpensAppLanguageList() {
		// Idling the main looper lets the fragment transaction run before its result is checked.
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.getSupportFragmentManager()
				.findFragmentById(R.id.fragment_container) instanceof DongleHintFragment);

		// RoboMenu is not tied to a real action bar, so the options menu is built and its item
		// selected by calling the activity directly.
		RoboMenu menu = new RoboMenu(activity);
		assertTrue(activity.onCreateOptionsMenu(menu));
		assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.action_settings)));
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(activity.getSupportFragmentManager()
				.findFragmentById(R.id.fragment_container) instanceof AppLanguageSelectionFragment);
		ListView list = (ListView) activity.findViewById(R.id.listViewSettingSelection);
		// One list row per language in the config.
		assertEquals(AppConfig.getInstance().getLanguageList().size(), list.getAdapter().getCount());
	}

	@Test
	public void startLoadsTheSavedLanguageAndTutorialFlag() {
		// commit writes synchronously, so the values are stored before the activity reads them.
		RuntimeEnvironment.getApplication().getSharedPreferences(AppConfig.kMyPreference, Context.MODE_PRIVATE).edit()
				.putString(AppConfig.kLanguageS, "fr").putBoolean(AppConfig.kIsReadMacroTutorial, true).commit();
		// Cleared first, so the assertion below can pass only if the saved flag was read.
		AppConfig.getInstance().setReadMacroTutorial(false);
		// Kept so the default locale, which switching to French changes, can be put back.
		Locale locale = Locale.getDefault();
		try {
			Robolectric.setupActivity(MainActivity.class);
			assertEquals(AppConfig.LanguageType.French, AppConfig.getInstance().getLanguage());
			assertTrue(AppConfig.getInstance().isReadMacroTutorial());
		} finally {
			// The config singleton outlives the test, so English is restored for later tests.
			AppConfig.getInstance().setLanguage(AppConfig.LanguageType.English);
			Locale.setDefault(locale);
		}
	}
}
