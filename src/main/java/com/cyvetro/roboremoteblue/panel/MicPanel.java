/*
 * Runs the microphone panel for voice commands. Showing the panel starts listening on the shared
 * VoiceRecognitionLibrary singleton and starts a background thread that steps through the mic
 * images; hiding it stops both. The constructor registers this panel as the library's callback, so
 * results arrive in didRecognizeCommand, didRecognizeCommandFail or error. Each of these updates
 * the texts, stops the animation and, if the panel is still shown, schedules a new listening round
 * after 3 seconds. A non-null m_threadImage means an animation is running, and the UI thread sets
 * m_isStoppedThread to stop frames from the animation thread.
 */
package com.cyvetro.roboremoteblue.panel;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvetro.roboremoteblue.R;
import com.cyvetro.roboremoteblue.voiccerecognition.VoiceRecognitionLibrary;

public class MicPanel extends BasePanel implements VoiceRecognitionLibrary.VoiceRecognitionLibraryInterface{

	View m_dialogMic;
	Button m_buttonClose;
	ImageView m_imgView;
	VoiceRecognitionLibrary.VoiceRecognitionLibraryInterface m_callback;
	
	TextView m_textCommand;
	TextView m_textDetectedCommand;
	
	private boolean m_isStoppedThread;
	private Thread m_threadImage;
	
	Activity m_activity;
	
	public MicPanel(Activity anActivity, View aBaseView) {
		// The panel's root layout becomes m_viewBase, and every child below is looked up inside
		// it.
		super(aBaseView, R.id.layout_RemotePanel_MicPanel);
		
		// Consume clicks on the panel background
		m_viewBase.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		m_dialogMic = m_viewBase.findViewById(R.id.dialog_RemotePanel_MicPanel);
		m_buttonClose = (Button) m_viewBase.findViewById(R.id.button_RemotePanel_MicPanel_Close);
		m_imgView = (ImageView) m_viewBase.findViewById(R.id.imageViewMic);
		
		m_buttonClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This calls the overridden Hide, so the Close button also stops listening and the
				// animation.
				Hide();
			}
		});
		
		m_textCommand = (TextView) m_viewBase.findViewById(R.id.textViewCommand);
		m_textDetectedCommand = (TextView) m_viewBase.findViewById(R.id.textViewDetectedCommand);
		
		m_imgView.setImageResource(R.drawable.voice_mic_1);
		VoiceRecognitionLibrary.sharedInstance().PrepareSpeechRecognizer(anActivity);
		// Library results come to this panel first. didRecognizeCommand then calls m_callback
		// without a null check, so setCallback must be called before the first command is
		// recognized.
		VoiceRecognitionLibrary.sharedInstance().SetCallback(this);

		// Worker threads use this activity to post image and text changes back to the UI thread.
		m_activity = anActivity;
	}
	
	@Override
	public void Show()
	{
		// The view is made visible first, so the IsShown checks made later by delayed restarts see
		// the panel as open.
		super.Show();
		
		VoiceRecognitionLibrary.sharedInstance().StartListening();
		m_textCommand.setText(R.string.voice_recognition_commands_inputstate);
		m_textDetectedCommand.setText("");
		m_imgView.setImageResource(R.drawable.voice_mic_1);
		
		startMicAnimation();
	}
	
	@Override
	public void Hide()
	{
		super.Hide();
		
		VoiceRecognitionLibrary.sharedInstance().StopListening();
		
		if(isMicAnimated())
		{
			stopMicAnimation();
		}
	}
	
	public void setCallback(VoiceRecognitionLibrary.VoiceRecognitionLibraryInterface aCallback)
	{
		m_callback = aCallback;
	}
	
	/**
	 * Sleeps on a new thread for secondsDelay seconds (3 gives 3000 ms), then restarts listening
	 * only if the panel is still visible. If the sleep is interrupted, the stack trace is printed
	 * and the checks still run.
	 */
	private void StartListening(final int secondsDelay)
	{
		Thread aThread = new Thread()
		{
		    @Override
		    public void run() {
		        try {
		            sleep(secondsDelay*1000);
		        } catch (InterruptedException e) {
		            e.printStackTrace();
		        }
		        
		        if(IsShown())
		        {
		        	m_activity.runOnUiThread(new Runnable() {
						public void run() {
							m_textCommand.setText(R.string.voice_recognition_commands_inputstate);
							m_textDetectedCommand.setText("");
							m_imgView.setImageResource(R.drawable.voice_mic_1);
						}
					});
		        }

		        // IsShown is checked again because the panel may have been hidden while the UI
		        // reset was posted.
		        if(IsShown())
		        {
			        //start listen
					VoiceRecognitionLibrary.sharedInstance().StartListening();
					startMicAnimation();
		        }
		    }
		};
		aThread.start();
	}
	
	// Cycles the mic frames 1-4 twice over the detection period
	public void startMicAnimation()
	{
		// The flag is cleared before the new thread starts, so a stop flag left by an earlier
		// animation does not block these frames.
		m_isStoppedThread = false;
		m_threadImage = new Thread()  
		{  
			
		@Override  
		public void run() {  
			m_activity.runOnUiThread(new Runnable() {
			    public void run() {
			    	// Each frame checks the flag when it runs on the UI thread, so frames already
			    	// queued when the animation is stopped are dropped.
			    	if(!m_isStoppedThread)
			    	{
			    		m_imgView.setImageResource(R.drawable.voice_mic_1);
			    	}
				} 
			});
			
		    try {  
		        // Seven sleeps of DetectionPeriodMilliSecond/12 (integer division) separate the
		        // eight frames. With a 12000 ms period, each frame shows for 1000 ms and the last
		        // one appears at 7000 ms.
		        Thread.sleep(VoiceRecognitionLibrary.DetectionPeriodMilliSecond/12);  
		    } catch (InterruptedException e) {  
		        // After an interrupt, the thread goes on posting its remaining frames, and only
		        // m_isStoppedThread keeps them off the screen.
		        e.printStackTrace();  
		    }  
		    
		    m_activity.runOnUiThread(new Runnable() {  
			    public void run() {  
			    	if(!m_isStoppedThread)
			    	{
			    		m_imgView.setImageResource(R.drawable.voice_mic_2);
			    	}
			    } 
		    });  
		    
		    
		    try {  
		        Thread.sleep(VoiceRecognitionLibrary.DetectionPeriodMilliSecond/12);  
		    } catch (InterruptedException e) {  
		        e.printStackTrace();  
		    }  
		    
		    m_activity.runOnUiThread(new Runnable() {  
			    public void run() {  
			    	if(!m_isStoppedThread)
			    	{
			    		m_imgView.setImageResource(R.drawable.voice_mic_3);
			    	}
			    }  
		    });  
		    
		    
		    try {  
		        Thread.sleep(VoiceRecognitionLibrary.DetectionPeriodMilliSecond/12);  
		    } catch (InterruptedException e) {  
		        e.printStackTrace();  
		    }  
		    
		    m_activity.runOnUiThread(new Runnable() {  
			    public void run() {  
			    	if(!m_isStoppedThread)
			    	{
			    		m_imgView.setImageResource(R.drawable.voice_mic_4);
			    	}
			    }  
		    }); 
		    
		    try {  
		        Thread.sleep(VoiceRecognitionLibrary.DetectionPeriodMilliSecond/12);  
		    } catch (InterruptedException e) {  
		        e.printStackTrace();  
		    }  
		    
		    m_activity.runOnUiThread(new Runnable() {  
			    public void run() {  
			    	if(!m_isStoppedThread)
			    	{
			    		m_imgView.setImageResource(R.drawable.voice_mic_1);
			    	}
			    }  
		    });
		    
		    try {  
		        Thread.sleep(VoiceRecognitionLibrary.DetectionPeriodMilliSecond/12);  
		    } catch (InterruptedException e) {  
		        e.printStackTrace();  
		    }  
		    
		    m_activity.runOnUiThread(new Runnable() {  
			    public void run() {  
			    	if(!m_isStoppedThread)
			    	{
			    		m_imgView.setImageResource(R.drawable.voice_mic_2);
			    	}
			    }  
		    });  
		    			    

		    try {  
		        Thread.sleep(VoiceRecognitionLibrary.DetectionPeriodMilliSecond/12);  
		    } catch (InterruptedException e) {  
		        e.printStackTrace();  
		    }  
		    
		    
		    m_activity.runOnUiThread(new Runnable() {  
			    public void run() {  
			    	if(!m_isStoppedThread)
			    	{
			    		m_imgView.setImageResource(R.drawable.voice_mic_3);
			    	}
			    }  
		    });  
		    
		    
		    try {  
		        Thread.sleep(VoiceRecognitionLibrary.DetectionPeriodMilliSecond/12);  
		    } catch (InterruptedException e) {  
		        e.printStackTrace();  
		    }  
		    
		    m_activity.runOnUiThread(new Runnable() {  
			    public void run() {  
			    	if(!m_isStoppedThread)
			    	{
			    		m_imgView.setImageResource(R.drawable.voice_mic_4);
			    	}
			    }  
		    });  
		}  
		};  
		 m_threadImage.start();  
	}
	
	public void stopMicAnimation()
	{
		// The flag is set before the interrupt so that any frame the thread posts from now on is
		// ignored. m_threadImage must be non-null here, which is why the callers check
		// isMicAnimated first.
		m_isStoppedThread = true;
		m_threadImage.interrupt();
		m_threadImage = null;
	}
	
	public boolean isMicAnimated()
	{
		// Only stopMicAnimation clears the reference, so this still returns true after the thread
		// has posted its last frame.
		return m_threadImage != null;
	}
	
	@Override
	public void didRecognizeCommand(String aCommand)
	{
		m_textCommand.setText(R.string.voice_recognition_commands_recognize);
		// Example: "go forward" becomes "Go forward". An empty aCommand makes charAt(0) throw
		// StringIndexOutOfBoundsException.
		Log.i("MicPanel", aCommand);
		// Capitalize the first letter
		String strCommand = String.valueOf(aCommand.charAt(0)).toUpperCase() + aCommand.substring(1);

		m_textDetectedCommand.setText(strCommand);
		
		// The outer callback receives the capitalized form that is shown on screen.
		m_callback.didRecognizeCommand(strCommand);
		
		// The accept image is set before the animation stops, and the stop flag keeps queued
		// frames from overwriting it.
		m_imgView.setImageResource(R.drawable.voice_mic_accept);
		
		if(isMicAnimated())
		{
			stopMicAnimation();
		}
		
		// A restart is scheduled only while the panel is open, so closing the panel ends the
		// listen cycle.
		if(IsShown())
		{
			StartListening(3);
		}
	}
	
	
	@Override
	public void error(String errorCode)
	{
		// The detected-text field is cleared here, and listening is not stopped before the delayed
		// restart.
		m_textCommand.setText(R.string.voice_recognition_commands_notrecognize);
		m_textDetectedCommand.setText("");
		
		if(isMicAnimated())
		{
			stopMicAnimation();
		}
		
		if(IsShown())
		{
			StartListening(3);
		}
	}
	
	@Override
	public void didRecognizeCommandFail(String aCommand)
	{
		m_textCommand.setText(R.string.voice_recognition_commands_notrecognize);
		// The text that did not match a command is shown so the user can see what was heard.
		m_textDetectedCommand.setText(aCommand);
		
		m_imgView.setImageResource(R.drawable.voice_mic_redo);
		
		// Listening is stopped here before StartListening(3) starts it again.
		VoiceRecognitionLibrary.sharedInstance().StopListening();
		
		if(isMicAnimated())
		{
			stopMicAnimation();
		}
		
		if(IsShown())
		{
			StartListening(3);
		}
	}
}
