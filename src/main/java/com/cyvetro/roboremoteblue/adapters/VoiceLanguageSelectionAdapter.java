/*
 * Binds voice language codes such as "en-US" to rows that show the locale's display name, split
 * into a title and a parenthesized part, and keeps the raw code on the title view's tag. A tick
 * marks the row whose code equals the current robot's voice language.
 */
package com.cyvetro.roboremoteblue.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cyvetro.roboremoteblue.AppConfig;
import com.cyvetro.roboremoteblue.ConnectionManager;
import com.cyvetro.roboremoteblue.R;

import java.util.Locale;
import java.util.StringTokenizer;

public class VoiceLanguageSelectionAdapter extends ArrayAdapter<String>{

    int layoutResourceId;
    Activity context;
    String data[]=null;
    
    public VoiceLanguageSelectionAdapter(Activity context, int layoutResourceId, String[] data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if(row == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
        } 
        
        TextView textView = (TextView) row.findViewById(R.id.textView_DialogView_Title);
        final TextView tickView = (TextView) row.findViewById(R.id.textViewTick);
        TextView textViewValue = (TextView) row.findViewById(R.id.textView_DialogView_Value);
        
        // Example: "en-US" becomes Locale("en", "US", ""), and its display name in the default
        // locale, for example "English (United States)", splits into the title "English " and the
        // value "United States ", because the closing parenthesis is replaced by a space. The
        // shown text therefore follows whatever locale AppConfig.setLanguage last set.
        Locale locale = AppConfig.stringToLocale(data[position]);
        String name = locale.getDisplayName();

        String strTitle = name;
        String strValue = "";
        
        StringTokenizer tokens = new StringTokenizer(name, "(");
        if (tokens.hasMoreTokens()) {
        	strTitle = tokens.nextToken();
        }
        
        if (tokens.hasMoreTokens()) {
        	strValue = tokens.nextToken().replace(')', ' ');
        }
    	
        textView.setText(strTitle);
        textView.setTag(data[position]);
        
        textViewValue.setText(strValue);
        
		// Both branches set the tick, because recycled rows keep their old visibility; with no
		// voice commander, no row is ticked.
		if (ConnectionManager.mRobot.getVoiceCommander() != null && data[position].equals(ConnectionManager.mRobot.getVoiceCommander().getVoiceLanguageName())) {
			// tick the currently active voice language
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					tickView.setVisibility(View.VISIBLE);
				}
			});
		}else {
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					tickView.setVisibility(View.INVISIBLE);
				}
			});
		}
        

        return row;
    }
}
