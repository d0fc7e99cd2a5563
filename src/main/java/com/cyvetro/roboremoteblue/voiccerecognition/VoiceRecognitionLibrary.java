/*
 * Listens for one spoken command through Android's SpeechRecognizer and matches it against the
 * robot's saved macro file names, then reports the outcome to one registered callback. Callers
 * take the shared instance, call PrepareSpeechRecognizer with an activity, set a callback and then
 * call StartListening. Each session starts a worker thread that sleeps for a set time and, if no
 * result has come in, posts a failure report to the UI thread. m_thread marks the current session:
 * StopListening clears it, and both onResults and the timeout report only while it is set.
 */
package com.cyvetro.roboremoteblue.voiccerecognition;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Log;

import com.cyvetro.roboremoteblue.ConnectionManager;
import com.cyvetro.roboremoteblue.utils.GSonUtils;

import java.util.ArrayList;
import java.util.List;

public class VoiceRecognitionLibrary implements RecognitionListener  {


	public interface VoiceRecognitionLibraryInterface {
		/**
		 * called when command was recognized, firstObject contains the matched macro name
		 */
		void didRecognizeCommand(String firstObject);

		/**
		 * called when command was not recognized
		 */
		void didRecognizeCommandFail(String firstObject);

		/**
		 * called when an error has occurred
		 */
		void error(String errorDescription);
    }
	
	/**
	 * Reset to false by StartListening and set to true by onResults. The timeout worker reads it
	 * after sleeping to decide whether to post a failure.
	 */
	private boolean m_isReceiveResult = false;
	/**
	 * Used only for sessions started off the main thread; sessions started on the main thread wait
	 * a fixed 3000 ms instead. It is public and static, so a change applies to later sessions.
	 */
	public static int DetectionPeriodMilliSecond = 4000; // after 4 second if no voice result is output then stop
	
	/**
	 * Created by the first sharedInstance call and reused after that.
	 */
	private static VoiceRecognitionLibrary s_library = null;

	private SpeechRecognizer m_speech;
	private Intent m_intentRecognizer;
	private VoiceRecognitionLibraryInterface m_callback;
	private Activity m_activity;
	/**
	 * Worker of the current session, or null when stopped. The timeout check compares it by
	 * identity, so a newer session or StopListening silences an older worker.
	 */
	private Thread m_thread;
	
	public static VoiceRecognitionLibrary sharedInstance ()
	{
		if (s_library == null) {
			s_library = new VoiceRecognitionLibrary ();
		}
		return s_library;
	}
	
	public static boolean isRecognitionAvailable(Context aContext)
	{
		return SpeechRecognizer.isRecognitionAvailable(aContext);
	}

	/**
	 * Must run before StartListening, which uses m_speech, m_intentRecognizer and m_activity
	 * without null checks.
	 */
	public void PrepareSpeechRecognizer(Activity anActivity) {
		m_speech = SpeechRecognizer.createSpeechRecognizer(anActivity);
		m_speech.setRecognitionListener(this);
		
		m_intentRecognizer = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		m_intentRecognizer.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		m_intentRecognizer.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, anActivity.getPackageName());
		// Asks for up to 100 candidate transcriptions, which gives onResults more chances to match
		// a macro name.
		m_intentRecognizer.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 100);
		
		
		m_activity = anActivity;
	}
	
	/**
	 * Does nothing if the robot has no voice commander. The language extras are rewritten on each
	 * call, so a language change takes effect in the next session.
	 */
	public void StartListening() {
        if (ConnectionManager.mRobot.getVoiceCommander() != null) {
            String strLanguage = ConnectionManager.mRobot.getVoiceCommander().getVoiceLanguageName();
            Log.i("Current Language:", strLanguage);
            m_intentRecognizer.putExtra(RecognizerIntent.EXTRA_LANGUAGE, strLanguage);
            m_intentRecognizer.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, strLanguage);
            m_intentRecognizer.putExtra(RecognizerIntent.EXTRA_ONLY_RETURN_LANGUAGE_PREFERENCE, true);
            // Reset before starting, so a result from the previous session cannot suppress this
            // session's timeout failure.
            m_isReceiveResult = false;

            // Recognizer calls are made on the main thread; from any other thread the start is
            // posted with runOnUiThread.
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                m_speech.startListening(m_intentRecognizer);

                m_thread = new Thread() {
                    public void run() {
                        final Thread session = this;
                        try {
                            // An interrupt from StopListening ends the sleep early and is only
                            // printed. The check below still runs, but m_thread is null by then,
                            // so nothing is reported.
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        // if receive voice result callback then don't call didRecognizeCommandFail.
                        if (!m_isReceiveResult) {
                            // The final check runs on the UI thread, the same thread where
                            // StopListening clears m_thread.
                            m_activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    // m_thread is null after StopListening, or another worker
                                    // after a new session: no failure is reported for either.
                                    if (m_thread == session)
                                        m_callback.didRecognizeCommandFail("");
                                }
                            });
                        }
                    }
                };

                m_thread.start();

            } else {
                // The start is posted, while the worker is created right away on the calling
                // thread, so the timer may begin before the recognizer does.
                m_activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        m_speech.startListening(m_intentRecognizer);
                    }
                });

                m_thread = new Thread() {
                    public void run() {
                        final Thread session = this;
                        try {
                            Thread.sleep(DetectionPeriodMilliSecond);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        // if receive voice result callback then don't call didRecognizeCommandFail.
                        if (!m_isReceiveResult) {
                            m_activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    if (m_thread == session)
                                        m_callback.didRecognizeCommandFail("");
                                }
                            });
                        }
                    }
                };

                m_thread.start();
            }
        }
	}
	
	public void StopListening() {
		
		Log.d("VoiceRecognition", "StopListening() m_speech"+m_speech);
		// There is nothing to stop if PrepareSpeechRecognizer was never called.
		if (m_speech != null) {

			if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
				m_speech.stopListening();
				
				if (m_thread != null) 
					m_thread.interrupt();
				
				// Setting m_thread to null ends the session: after that, neither the timeout check
				// nor onResults reports anything.
				m_thread = null;
			} else {
				m_activity.runOnUiThread(new Runnable() {
					public void run() {
						m_speech.stopListening();
						
						if (m_thread != null) 
							m_thread.interrupt();
						
						m_thread = null;
					}
				});
			}
		}
	}
	
	/**
	 * Holds one callback and replaces it on each call. It must be set before a session reports,
	 * because m_callback is used without a check.
	 */
	public void SetCallback (VoiceRecognitionLibraryInterface aCallback)
	{
		this.m_callback = aCallback;
	}

	@Override
	public void onBeginningOfSpeech() {

	}

	@Override
	public void onBufferReceived(byte[] buffer) {
	
	}

	@Override
	public void onEndOfSpeech() {
		
	}

	/**
	 * Empty, so a recognizer error reaches the callback only as the timeout failure, and only if
	 * the session is still current.
	 */
	@Override
	public void onError(int error) {

	}

	@Override
	public void onEvent(int eventType, Bundle params) {

	}

	@Override
	public void onPartialResults(Bundle partialResults) {

	}

	@Override
	public void onReadyForSpeech(Bundle params) {

	}

	@Override
	public void onResults(Bundle results) {
		ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
		
//		Enrolled macro files
        String macroDirectoryName = ConnectionManager.mRobot.getDirectoryName();
		// Macro names are the files in the robot's directory; for example, "wave.json" matches the
		// spoken word "Wave".
		List<String> savedMacros = GSonUtils.LoadDirectory(m_activity, macroDirectoryName);
        for (String macro : savedMacros) {
            Log.i("VoiceRecognitionLibrary", "savedMacros macro " + macro);
        }


        Log.i("Results", matches.toString());

		// Results that arrive after StopListening, when m_thread is null, are dropped and
		// m_isReceiveResult is left as it was.
		if (m_thread != null) {
			String textTargetKey = null;
			boolean commandIsValid = false;
			// Candidates are checked best first; the first one that matches a macro becomes
			// textTargetKey.
			for (String match : matches) {
                // Without a voice commander no candidate can match, so the result is reported as a
                // failure.
                if (ConnectionManager.mRobot.getVoiceCommander() != null) {
                    for (String macro : savedMacros) {
                        Log.i("VoiceRecognitionLibrary", "match: " + match + "  macro: " + macro.replace(".json", "").toLowerCase());
                        // Both the candidate and the macro name are lowercased, so case does not
                        // matter.
                        if (match.toLowerCase().equals(macro.replace(".json", "").toLowerCase())) {
                            Log.d("VoiceRecognitionLibrary", "match == macro");
                            textTargetKey = match;
                            commandIsValid = true;
                            break;
                        }
                    }
                }
                if (commandIsValid)
                    break;
            }

			// This stops the pending worker from posting its own failure for this session.
			m_isReceiveResult = true; // receive voice result callback

            if (commandIsValid && m_thread != null) {
                m_callback.didRecognizeCommand(textTargetKey);
            } else {
                if (m_thread != null) {
                    // On failure the callback gets the first candidate, which is the recognizer's
                    // best guess.
                    m_callback.didRecognizeCommandFail(matches.get(0));
                }
            }
        }

	}

	@Override
	public void onRmsChanged(float rmsdB) {

	}
    
}
