/*
 * Lists the voice-command languages offered by the connected robot's voice commander. Tapping a
 * row stores the language, saves the robot's configuration and returns to the previous screen. If
 * the robot has no voice commander, the list gets no adapter and stays empty.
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

import com.cyvetro.roboremoteblue.ConnectionManager;
import com.cyvetro.roboremoteblue.R;
import com.cyvetro.roboremoteblue.adapters.VoiceLanguageSelectionAdapter;

import java.util.List;

public class VoiceLanguageSelectionFragment extends BackedFragment {

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.fragment_settingselectionview, container, false);

    processBackButton(view);

    ListView viewList = (ListView) view.findViewById(R.id.listViewSettingSelection);

    if (ConnectionManager.mRobot.getVoiceCommander() != null) {
      List<String> listLanguage =
          ConnectionManager.mRobot.getVoiceCommander().getVoiceLanguageList();
      ListAdapter adapter =
          new VoiceLanguageSelectionAdapter(getActivity(),
              R.layout.table_item_settingselection_twoline, listLanguage.toArray(new String[0]));
      viewList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

        @SuppressLint("ShowToast")
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          // The language value comes from the tag of the row's title view, not from its displayed
          // text, so the adapter must tag each row.
          TextView textView =
              (TextView) view.findViewById(R.id.textView_DialogView_Title);

          ConnectionManager.mRobot.getVoiceCommander().setVoiceLanguage(textView.getTag().toString());
          // The configuration is saved before the back stack is popped, so the choice persists
          // even though the screen closes immediately.
          ConnectionManager.mRobot.saveConfig();
          getFragmentManager().popBackStack();
        }
      });
      viewList.setAdapter(adapter);
    }

    return view;
  }
}
