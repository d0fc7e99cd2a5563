/*
 * Builds the settings screen for the robot held in the static ConnectionManager.mRobot, with rows
 * to rename it, pick a voice language, view info, reset voice macros and disconnect. A black
 * overlay, m_viewBlack, is shown while one of this screen's dialogs is open, and each dialog
 * button hides it again. The language and info rows push other fragments into the activity's
 * fragment_container and add them to the back stack, so back returns here. Every action reads
 * mRobot directly when it runs, so it always acts on the robot stored there at that moment.
 */
package com.cyvetro.roboremoteblue.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvetro.roboremoteblue.ConnectionManager;
import com.cyvetro.roboremoteblue.R;
import com.cyvetro.roboremoteblue.voiccerecognition.VoiceRecognitionLibrary;


public class BluetoothRobotSettingFragment extends BackedFragment {
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_settingview,container, false);
		// Starts hidden. The dialog handlers below show it while a dialog is up.
		m_viewBlack = view.findViewById(R.id.layout_settingpanel_blacklayer);
		m_viewBlack.setVisibility(View.INVISIBLE);
		processBackButton(view);
		
		// Name
		LinearLayout layoutName = (LinearLayout)view.findViewById(R.id.layoutSettingScrollView_Name);
		// Tapping the name row opens an input dialog filled with the robot's current name.
		layoutName.setOnClickListener(new OnClickListener(){
			
			@Override
			public void onClick(View v)
			{
				m_viewBlack.setVisibility(View.VISIBLE);
				
				// A new Dialog is built on each tap, so nothing typed earlier carries over.
				final Dialog dialog = new Dialog(BluetoothRobotSettingFragment.this.getActivity(), R.style.Theme_Dialog);
				dialog.setContentView(R.layout.dialog_inputtextfield);
				
				TextView textDisplayName = (TextView)dialog.findViewById(R.id.textView_DialogView_Title);
				textDisplayName.setText(R.string.robot_name);
				
				EditText editText = (EditText)dialog.findViewById(R.id.dialog_textfield_edittext);
				editText.setText(ConnectionManager.mRobot.getName());
				
				Button noButton = (Button)dialog.findViewById(R.id.button_dialog_no);
				noButton.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v)
					{
						// Cancel leaves the name unchanged and hides the overlay again.
						dialog.cancel();
						m_viewBlack.setVisibility(View.INVISIBLE);
					}
					
				});

				Button yesButton = (Button)dialog.findViewById(R.id.button_dialog_yes);
				yesButton.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v)
					{
						EditText editText = (EditText)dialog.findViewById(R.id.dialog_textfield_edittext);
						// The text goes to setName exactly as typed, including an empty string.
						ConnectionManager.mRobot.setName(editText.getText().toString());
						// Here `view` is the fragment's root view from onCreateView, not the
						// clicked button `v`.
						UpdateName(view);
						
						dialog.dismiss();
						m_viewBlack.setVisibility(View.INVISIBLE);
					}
					
				});
				
				dialog.show();
				
			}
		});
		
		// Voice Language
		LinearLayout layoutLanguage = (LinearLayout) view
				.findViewById(R.id.layoutSettingScrollView_InfoView_Robot);
		layoutLanguage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The voice-language picker replaces this screen and is put on the back stack, so
				// back returns to these settings.
				Fragment settingFragment = new VoiceLanguageSelectionFragment();
				FragmentTransaction fragmentTransaction = getActivity()
						.getSupportFragmentManager().beginTransaction();
				fragmentTransaction.replace(R.id.fragment_container,
						settingFragment);
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.commit();
			}
		});
		
		// The language row is kept only when the robot has a voice commander and the device
		// supports speech recognition. Otherwise GONE removes it from the layout entirely.
		if(ConnectionManager.mRobot.getVoiceCommander() != null 
				&&
				VoiceRecognitionLibrary.isRecognitionAvailable(getActivity()))
		{
			TextView voiceLanguageTextView = (TextView)view.findViewById(R.id.textViewVoiceLanguage_value);
			voiceLanguageTextView.setText(ConnectionManager.mRobot.getVoiceCommander().getVoiceLanguageDefaultName());
		}else
		{
			layoutLanguage.setVisibility(View.GONE);
		}
		
		
		
		// Info
		LinearLayout layoutInfo = (LinearLayout)view.findViewById(R.id.layoutSettingScrollView_Info);
		layoutInfo.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v)
			{
				SettingInfoViewFragment settingFragment = new SettingInfoViewFragment();

				FragmentTransaction fragmentTransaction  = getActivity().getSupportFragmentManager().beginTransaction();
				fragmentTransaction.replace(R.id.fragment_container, settingFragment);
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.commit();
			}
			
		});

		
		// Reset
		LinearLayout layoutResetMacro = (LinearLayout)view.findViewById(R.id.layoutSettingScrollView_Macro);
		layoutResetMacro.setOnClickListener(new OnClickListener(){
			
			@Override
			public void onClick(View v)
			{
				m_viewBlack.setVisibility(View.VISIBLE);
				
				final Dialog dialog = new Dialog(BluetoothRobotSettingFragment.this.getActivity(), R.style.Theme_Dialog);
				// Uses the title-and-message layout because this is a yes/no warning with no text
				// input.
				dialog.setContentView(R.layout.dialog_title);
				
				TextView textDisplayName = (TextView)dialog.findViewById(R.id.textView_DialogView_Title);
				textDisplayName.setText(R.string.dialog_title_warning);
				
				TextView textValue = (TextView)dialog.findViewById(R.id.textView_DialogView_Value);
				textValue.setText(R.string.settingpanel_resetmacro_dialog_title);
				
				Button noButton = (Button)dialog.findViewById(R.id.button_dialog_no);
				noButton.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v)
					{
						dialog.cancel();
						m_viewBlack.setVisibility(View.INVISIBLE);
					}
					
				});

				Button yesButton = (Button)dialog.findViewById(R.id.button_dialog_yes);
				yesButton.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v)
					{
						// The delete, the one-second sleep and the rebuild run on this worker thread,
						// so the UI thread is not blocked.
						Thread resetThread = new Thread()
						{
							public void run()
							{
								// If the robot has no voice commander, the thread ends without
								// doing anything.
								if(ConnectionManager.mRobot.getVoiceCommander() != null)
								{
									ConnectionManager.mRobot.getVoiceCommander().deleteVoiceCommandsMacroList();
									try {
										// A one-second pause separates deleting the macro list
										// from generating it again.
										Thread.sleep(1000);
									} catch (InterruptedException e)
									{
										e.printStackTrace();
									}
									ConnectionManager.mRobot.getVoiceCommander().generateVoiceCommandsMacroList();
								}
							}
						};

						// start returns at once, so the dialog closes and the overlay hides before
						// the reset has finished.
						resetThread.start();
						
						dialog.dismiss();
						m_viewBlack.setVisibility(View.INVISIBLE);
					}
					
				});
				
				dialog.show();
			}
		});
		
		// Fills in the name row once at creation. The rename dialog calls UpdateName again.
		UpdateName(view);
		
		Button disconnectButton = (Button)view.findViewById(R.id.buttonDisconnect);
		// The label is built once here. For a robot named "R2" it reads the disconnect string, a
		// space, then "R2". A later rename updates the name row but not this label.
		disconnectButton.setText(getResources().getString(R.string.disconnect) + " " + ConnectionManager.mRobot.getName());
		disconnectButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v)
			{
				ConnectionManager.mRobot.disconnect(null);
			}

			
		});
		
		return view;
	}


	/**
	 * Calls showInternalInfo on the robot, then copies the robot's current name into the name row
	 * under the given root view.
	 */
	void UpdateName(View view)
	{
		ConnectionManager.mRobot.showInternalInfo();
		
		TextView nameTextView = (TextView)view.findViewById(R.id.textViewName_value);
		nameTextView.setText(ConnectionManager.mRobot.getName());
		
	}


	/**
	 * Dimming overlay of this screen. It is set in onCreateView before any listener can use it.
	 */
	View m_viewBlack;

}
