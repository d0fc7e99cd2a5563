/*
 * Drives the app to the language list and checks that only the current language's row shows a
 * tick. Picking French must return to the hint screen, set the config and the default locale, and
 * save the code fr in preferences.
 */
package com.cyvetro.roboremoteblue.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvetro.roboremoteblue.AppConfig;
import com.cyvetro.roboremoteblue.MainActivity;
import com.cyvetro.roboremoteblue.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AppLanguageSelectionFragmentTest {
	/**
	 * Read when the test instance is built, before the test changes the locale.
	 */
	private final Locale originalLocale = Locale.getDefault();

	@After
	public void tearDown() {
		// Destroying the activity and restoring language and locale keep the shared singletons
		// from leaking into other tests.
		AppSteps.finish();
		AppConfig.getInstance().setLanguage(AppConfig.LanguageType.English);
		Locale.setDefault(originalLocale);
	}

	@Test
	public void choiceIsTickedSavedAndApplied() throws Exception {
		MainActivity activity = AppSteps.start();
		// A bare menu item carrying the settings id is enough for onOptionsItemSelected.
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
		AppSteps.idle();
		ListView list = (ListView) activity.findViewById(R.id.listViewSettingSelection);
		ListAdapter adapter = list.getAdapter();
		int french = -1;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is built fresh from the adapter, with no recycled view, to read its title
			// and tick.
			View row = adapter.getView(i, null, list);
			String name = ((TextView) row.findViewById(R.id.textView_DialogView_Title)).getText().toString();
			assertEquals(name.equals(AppConfig.getInstance().getLanguageName()),
					row.findViewById(R.id.textViewTick).getVisibility() == View.VISIBLE);
			// The French row is found by its shown name rather than by an assumed position.
			if (name.equals("French")) {
				french = i;
			}
		}

		// The position is also passed as the row id.
		list.performItemClick(adapter.getView(french, null, list), french, french);
		AppSteps.idle();
		assertTrue(AppSteps.current(activity) instanceof DongleHintFragment);
		assertEquals(AppConfig.LanguageType.French, AppConfig.getInstance().getLanguage());
		assertEquals("fr", Locale.getDefault().getLanguage());
		assertEquals("fr", activity.getSharedPreferences(AppConfig.kMyPreference, Context.MODE_PRIVATE)
				.getString(AppConfig.kLanguageS, null));
	}
}
