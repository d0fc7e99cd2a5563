/*
 * Binds a list of macro file names to rows that show each name without its ".json" extension and
 * let the user select, delete or play a macro. A tap toggles a blue highlight, tracked by
 * m_selectedRow and m_selectedName. A long press asks for confirmation, deletes the file through
 * GSonUtils and refills the list from the current robot's directory. The play button starts or
 * stops playback through the fragment's callback, and m_isPlayingCommand, m_playingName and
 * m_buttonPlayCurrent tie the shown icon to Stop and didCompletedPlaybackMacro. highlight selects
 * a macro by name and arms the next binding of its row to start playing it.
 */
package com.cyvetro.roboremoteblue.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvetro.roboremoteblue.ConnectionManager;
import com.cyvetro.roboremoteblue.R;
import com.cyvetro.roboremoteblue.fragments.MacroViewFragment;
import com.cyvetro.roboremoteblue.utils.GSonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class MacroSelectionAdapter extends ArrayAdapter<String>{

    int layoutResourceId;
    /**
     * Must be an Activity, because getView and the listeners cast it to reach the inflater and the
     * UI thread.
     */
    Context context;
    ArrayList<String> data=null;
    MacroViewFragment fragment;
    MacroViewFragment.MacroViewFragmentCallback callback;
    /**
     * Set from the moment a play button starts a macro until Stop or didCompletedPlaybackMacro;
     * while it is set, other play buttons and long presses do nothing.
     */
    boolean m_isPlayingCommand;
    /**
     * Set by highlight and cleared once getView has started playback of the highlighted row.
     */
    boolean m_isPlayedHighlightCommand;
    View m_selectedRow;
    /**
     * Lowercased file name that includes ".json", for example "dance.json", compared against each
     * lowercased data entry.
     */
    String m_selectedName;
    /**
     * Name without ".json", taken from the row's text tag, for example "Dance", so it is compared
     * against that tag and not against data entries.
     */
    String m_playingName;
    /**
     * The button that currently shows the stop icon, or null once its row has been rebound to
     * another macro.
     */
    Button m_buttonPlayCurrent;
    
    public MacroSelectionAdapter(Context context, int layoutResourceId, ArrayList<String> data, MacroViewFragment fragment, MacroViewFragment.MacroViewFragmentCallback callback) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
        this.fragment = fragment;
        this.callback = callback;
        this.m_isPlayingCommand = false;
        this.m_selectedName = "";
        this.m_isPlayedHighlightCommand = false;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled convertView is reused as it is, so everything below rewrites its text, tags,
        // background and listeners.
        View row = convertView;
        final Button buttonPlay;
        final TextView textView;
		final View finalRow;
        
        if(row == null) {       	
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
        }
        	// A recycled row past the end of the data is blanked and returned early; without this
        	// check, data.get(position) below would throw. Any other row, new or recycled, is
        	// highlighted when it holds the selected macro.
        	if (position >= data.size()) {
                // clear all text in row
        		textView = (TextView) row.findViewById(R.id.tableitem_macro_textView);        
                textView.setText("");       
                row.setTag("");
                
                return row;
        	} else {
                // Check a old row was selected
            	if (m_selectedName != null && m_selectedName.equals(data.get(position).toLowerCase())) {
            		// Records this View as the selected row again, because after scrolling the
            		// earlier View may now show a different macro.
            		row.setBackgroundResource(R.color.appblue);
            		m_selectedRow = row;
            		m_selectedName = data.get(position).toLowerCase();

            	}
            	else
            	{
            		row.setBackgroundResource(android.R.color.transparent);
            	}

        	}
        
		finalRow = row;
        textView = (TextView) row.findViewById(R.id.tableitem_macro_textView);        
        // Both the text and the tag drop the extension, so "Dance.json" becomes "Dance"; the tag
        // is the name passed to didStartPlaybackMacro.
        textView.setText(data.get(position).replace(".json", ""));        
        textView.setTag(data.get(position).replace(".json", ""));
        // This tag is reset every time the row is bound, so a rebound row starts unselected.
        finalRow.setTag("");
		// The tag was just reset, so the first tap on a freshly bound row always selects it;
		// selecting clears the background of the previously selected row, so the old row loses its
		// highlight.
		finalRow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String strFlags = (String)finalRow.getTag();
               
				if (strFlags.equals("Selected")) {
					finalRow.setBackgroundResource(android.R.color.transparent);
					finalRow.setTag("UnSelected");	
					m_selectedRow = null;
				}else {
					finalRow.setBackgroundResource(R.color.appblue);
					finalRow.setTag("Selected");	
					
					if (m_selectedRow == null) {
						m_selectedRow = finalRow;
						m_selectedName = data.get(position).toLowerCase();
					}
					else {
						m_selectedRow.setBackgroundResource(android.R.color.transparent);

						m_selectedRow = finalRow;
						m_selectedName = data.get(position).toLowerCase();
						
					}
				}
			}
		});
		

		// Opens the delete confirmation only when nothing is playing; returning true consumes the
		// press either way, so no click follows it.
		finalRow.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				if (m_isPlayingCommand == false) {
					fragment.enableBlackLayer();
					
			        final Dialog dialog = new Dialog(context, R.style.Theme_Dialog);
			        dialog.setContentView(R.layout.dialog_title);
			        TextView textView = (TextView) dialog.findViewById(R.id.textView_DialogView_Title);
			        textView.setText(R.string.dialog_title_warning);
					
					textView = (TextView) dialog.findViewById(R.id.textView_DialogView_Value);
					textView.setText(R.string.macropanel_dialog_delete_value);
							
						// The dialog's text field is prefilled with the current robot's name.
						EditText editText = (EditText)dialog.findViewById(R.id.dialog_textfield_edittext);
						editText.setText(ConnectionManager.mRobot.getName());
						
						Button cancelBtn = (Button) dialog.findViewById(R.id.button_dialog_no);
						cancelBtn.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								dialog.cancel();
								fragment.disableBlackLayer();	
							}
						});
						
						Button okBtn = (Button) dialog.findViewById(R.id.button_dialog_yes);
						okBtn.setOnClickListener(new View.OnClickListener() {				
							@Override
							public void onClick(View v) {
								
								// clear the highlight if the deleted row was selected
								if(m_selectedName != null && m_selectedName.equals(data.get(position).toLowerCase())) {
									if (m_selectedRow != null) {
										m_selectedRow.setBackgroundResource(android.R.color.transparent);
									}
									m_selectedRow = null;	
								}
								
								// delete JSON file
								GSonUtils.deleteJSON((Activity) context, ConnectionManager.mRobot.getDirectoryName(), data.get(position).replace(".json", ""));
								
								dialog.dismiss();	
								
								// Removes the entry from the adapter, then refills the adapter
								// from the directory list, because the file on disk has already
								// been deleted.
								remove(data.get(position));
								
								((Activity) context).runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Log.i("Old Num:", "" + data.size());

										List<String> listFilename = GSonUtils.LoadDirectory(context, ConnectionManager.mRobot.getDirectoryName());
										// Sorting uses String natural order, which is
										// case-sensitive, so "Zed.json" comes before "apple.json".
										Collections.sort(listFilename);
										
										clear();
										addAll(listFilename);
	
									}

								});
								dialog.dismiss();
								fragment.disableBlackLayer();
							}
						});
						
						dialog.show();
				}
				return true;
			}
		});
		
		buttonPlay = (Button) row.findViewById(R.id.tableitem_macro_buttonPlay);
		buttonPlay.setTag("");
		buttonPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The work runs on a new thread that waits 50 ms first; icon changes are posted
				// back with runOnUiThread, and an interrupt during the wait drops the tap.
				Thread t = new Thread() {
					public void run() {
						try {
							sleep(50);	
							String strFlags = (String)buttonPlay.getTag();
							// A "Playing" tag means this button shows the stop icon, so the tap
							// stops playback; otherwise the tap starts playback, but only when no
							// macro is playing.
							if (strFlags.equals("Playing")) {
								((Activity) context).runOnUiThread(new Runnable() {
									@Override
									public void run() {
										buttonPlay.setBackgroundResource(R.drawable.buttonplay);
									}
								});	

								buttonPlay.setTag("Stop");
								Stop();
								
								
							}else {
								if (!m_isPlayingCommand) {
									((Activity) context).runOnUiThread(new Runnable() {
										@Override
										public void run() {
											buttonPlay.setBackgroundResource(R.drawable.buttonstop);
										}
									});	
							
									buttonPlay.setTag("Playing");
									// The callback receives the name without its extension and
									// this adapter; the playing state is recorded afterwards so
									// that rebinding and completion can find this button.
									callback.didStartPlaybackMacro((String)textView.getTag(), MacroSelectionAdapter.this);								
									m_isPlayingCommand = true;
									m_playingName = (String)textView.getTag();
									m_buttonPlayCurrent = buttonPlay;
								}				
							}
						} catch (InterruptedException e) {
						}
					}
				};
				t.start();
				
			}
		});
		
		// Binding the row whose name matches m_selectedName is the point where a highlight turns
		// into playback.
		if (m_selectedName != null && m_selectedName.equals(data.get(position).toLowerCase())) {
				String strFlags = (String)buttonPlay.getTag();
				if (strFlags.equals("Playing")) {
					((Activity) context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							buttonPlay.setBackgroundResource(R.drawable.buttonplay);
						}
					});	

					buttonPlay.setTag("Stop");
					Stop();
					
					
				}else {
					// Starts only when nothing is playing and highlight has armed the flag, and
					// clears the flag so that a later rebinding of the same row does not restart
					// playback. Example: highlight("Dance") stores "dance.json", and binding the
					// "Dance.json" row then plays "Dance".
					if (!m_isPlayingCommand && m_isPlayedHighlightCommand) {
						((Activity) context).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								buttonPlay.setBackgroundResource(R.drawable.buttonstop);
							}
						});	
				
						buttonPlay.setTag("Playing");
						callback.didStartPlaybackMacro((String)textView.getTag(), this);								
						m_isPlayingCommand = true;
						m_isPlayedHighlightCommand = false;
						m_playingName = (String)textView.getTag();
						m_buttonPlayCurrent = buttonPlay;
					}				
				}
	
		}

		// A recycled button shows whether the macro its row now holds is the one playing, and only
		// that button is the one a completion resets.
		if (m_isPlayingCommand && textView.getTag().equals(m_playingName)) {
			buttonPlay.setBackgroundResource(R.drawable.buttonstop);
			buttonPlay.setTag("Playing");
			m_buttonPlayCurrent = buttonPlay;
		} else {
			buttonPlay.setBackgroundResource(R.drawable.buttonplay);
			if (m_buttonPlayCurrent == buttonPlay)
				m_buttonPlayCurrent = null;
		}

        return row;
    }

	/**
	 * Notifies the callback when there is one and clears the playing state; the callers reset the
	 * icon, not this method.
	 */
	public void Stop() {
		if (callback != null)
			callback.didStopPlaybackMacro();
		m_isPlayingCommand = false;
		m_buttonPlayCurrent = null;
	}
	
	/**
	 * Example: highlight("Dance") looks for "dance.json" case-insensitively in the freshly loaded,
	 * sorted directory and returns its index, or -1 when it is absent. The adapter is refilled
	 * with that same sorted list, so the index is the row's position.
	 */
	public int highlight(String strCommand) {
		m_selectedName = strCommand + ".json";
		m_selectedName = m_selectedName.toLowerCase();
 		List<String> listFilename = GSonUtils.LoadDirectory(context, ConnectionManager.mRobot.getDirectoryName());
		Collections.sort(listFilename);
 		
		int index = -1;
		m_isPlayedHighlightCommand = true;

		clear();
		addAll(listFilename);
		
		for (int i=0; i<listFilename.size(); i++) {		
			if (m_selectedName.equals(listFilename.get(i).toLowerCase())) {
				index = i;
				break;
			}
		}
		
		return index;
	}

	/**
	 * Resets only the button that shows the playing macro; none does while its row is scrolled
	 * away.
	 */
	public void didCompletedPlaybackMacro() {
		if (m_buttonPlayCurrent != null) {
			m_buttonPlayCurrent.setBackgroundResource(R.drawable.buttonplay);
			m_buttonPlayCurrent.setTag("Stop");
		}
		// Clearing the flag enables the play buttons and the delete long press again.
		m_isPlayingCommand = false;
	}
}
