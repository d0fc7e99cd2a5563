/*
 * Shows the app's language names as list rows, one per array entry, and ticks the row whose text
 * equals AppConfig's current language name. Rows are reused through convertView when the list
 * offers one.
 */
package com.cyvetro.roboremoteblue.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cyvetro.roboremoteblue.AppConfig;
import com.cyvetro.roboremoteblue.R;

public class AppLanguageSelectionAdapter extends ArrayAdapter<String>{

    int layoutResourceId;
    Activity context;
    /**
     * The same array handed to ArrayAdapter; getView reads it by position, so both have to hold
     * the same entries.
     */
    String data[]=null;
    
    public AppLanguageSelectionAdapter(Activity context, int layoutResourceId, String[] data) {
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
            // The row layout must contain textView_DialogView_Title and textViewTick, since the
            // calls below use both views without a null check.
            row = inflater.inflate(layoutResourceId, parent, false);
        } 
        
        TextView textView = (TextView) row.findViewById(R.id.textView_DialogView_Title);
        TextView tickView = (TextView) row.findViewById(R.id.textViewTick);
        
        // The fragment hands the text back to AppConfig.setLanguage, so it is the name as listed.
        textView.setText(data[position]);
        
        // Only the current app language shows the tick; a recycled row loses a stale one.
        if (data[position].equals(AppConfig.getInstance().getLanguageName())) {
        	tickView.setVisibility(View.VISIBLE);
        } else {
        	tickView.setVisibility(View.INVISIBLE);
        }

        return row;
    }
}
