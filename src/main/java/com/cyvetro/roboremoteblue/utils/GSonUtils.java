/*
 * Saves, loads and deletes lists of CommandRecord as "<name>.json" files in a folder under the
 * external storage root. Gson does the conversion, using a TypeToken so the generic element type
 * is kept. GetDirectory builds the folder path for every other method, and LoadDirectory and
 * SaveJSON create the folder when it is missing. I/O errors are printed and swallowed, so SaveJSON
 * and deleteJSON give callers no sign of failure.
 */
package com.cyvetro.roboremoteblue.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvetro.roboremoteblue.CommandRecord;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GSonUtils {

	public static String GetDirectory(String strDirectory) {
		
		// Example: "Commands" gives "<external root>/Commands/". The trailing slash lets callers
		// append a file name directly.
		return Environment.getExternalStorageDirectory()+"/"+strDirectory+"/";
	}
	
	//加载所有文件名
	public static List<String> LoadDirectory(Context aContext, String strDirectory) {
        List<String> listFilename = new ArrayList<String>();
		File fDirectory = new File(GetDirectory(strDirectory));
		
		if(!fDirectory.exists())
		{
			// mkdirs creates the missing parent folders too.
			fDirectory.mkdirs();
		}
		
		// Returns bare entry names, including files that are not JSON. File.list gives null if the
		// folder could not be created or read, and the loop then throws.
		String[] arrayFile = fDirectory.list();
		
		for(String strFile : arrayFile){
			listFilename.add(strFile);
		}
		
		return listFilename;
	}	
	
	public static boolean IsFileJSONExist(String strDirectory, String strName) {
		 // strName is passed without the ".json" extension, which is added here as in the other
		 // methods.
		 File file = new File(GetDirectory(strDirectory)+ strName + ".json");
		 return file.exists();
	}
	
	public static void SaveJSON(Activity aActivity, String strDirectory, String strName, List<CommandRecord> list) {
		
        Gson gson = new Gson();  
          
        // The anonymous subclass captures List<CommandRecord>, so Gson keeps the element type
        // instead of erasing it.
        TypeToken<List<CommandRecord>> typetoken = new TypeToken<List<CommandRecord>>(){};  
        Type type = typetoken.getType();  
          
        String strData = gson.toJson(list, type);  
        Log.i("Save Num:", ""+list.size());
        
        File fDirectory = new File(GetDirectory(strDirectory));
		if(!fDirectory.exists()) {
			fDirectory.mkdirs();
		}
          
        try 
        {  
            File file = new File(GetDirectory(strDirectory)+ strName + ".json");  
            Log.i("path", file.getPath());
            // The writer uses the platform default charset; it is closed even when the write fails.
            OutputStreamWriter write = new OutputStreamWriter(new FileOutputStream(file));  
            try {
                write.write(strData);  
            } finally {
                write.close();  
            }
        } catch (FileNotFoundException e) 
        {  
            e.printStackTrace();  
        } catch (IOException e) 
        {  
            e.printStackTrace();  
        }
	}
	
	/**
	 * A missing file is caught and gives an empty list.
	 */
	public static List<CommandRecord> LoadJSON(Activity aActivity, String strDirectory, String strName) {
        Gson json = new Gson(); 
        TypeToken<List<CommandRecord>> typetoken = new TypeToken<List<CommandRecord>>(){};  
        Type type = typetoken.getType();
        
        List<CommandRecord> list = new ArrayList<CommandRecord>();
        try 
        {  
            File file = new File(GetDirectory(strDirectory)+ strName + ".json");  
            
            InputStreamReader read = new InputStreamReader(new FileInputStream(file));  

            // Gson parse errors are runtime exceptions, not IOException, so they are not caught
            // here and reach the caller.
            list = json.fromJson(read, type);
            read.close();
        } catch (IOException e) 
        {  
            e.printStackTrace();  
        }
        
        Log.i("Load Num:", ""+list.size());
        return list;
	}
	
	public static void deleteJSON(Activity aActivity, String strDirectory, String strName)
	{
		File file = new File(GetDirectory(strDirectory)+ strName + ".json");
		// The boolean result of delete is ignored, so a missing file is silently skipped.
		file.delete();
	}
}
