/*
 * Shows the languages from AppConfig as a list. Tapping a row stores that row's text as the app
 * language, saves the config and returns to the previous screen.
 */
package com.cyvetro.roboremoteblue.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvetro.roboremoteblue.AppConfig;
import com.cyvetro.roboremoteblue.R;
import com.cyvetro.roboremoteblue.adapters.AppLanguageSelectionAdapter;

import java.util.List;

public class AppLanguageSelectionFragment extends BackedFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_settingselectionview,container, false);
		processBackButton(view);
		ListView viewList = (ListView)view.findViewById(R.id.listViewSettingSelection);
		// The language list is copied into an array for the adapter, so an empty list shows no
		// rows.
		List<String> listLanguage = AppConfig.getInstance().getLanguageList();
		ListAdapter adapter = new AppLanguageSelectionAdapter(getActivity(),
				R.layout.table_item_settingselection, listLanguage.toArray(new String[0]));
		viewList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@SuppressLint("ShowToast")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The language is read from the tapped row's text view, not from position. This
				// relies on the row layout holding a text view with this id.
				TextView textView = (TextView) view.findViewById(R.id.textView_DialogView_Title);
				AppConfig.getInstance().setLanguage(textView.getText().toString());
				
				// Saving right after setting stores the choice before the screen is popped.
				AppConfig.getInstance().saveConfig();
				getFragmentManager().popBackStack();
			}
		});
		viewList.setAdapter(adapter);
		return view;

	}



}
