/*
 * Shows the saved macros for the connected robot as a name-sorted list, and adds an optional voice
 * panel for picking a macro by speaking its name. The microphone button opens or closes the panel
 * by setting its height, and the rest of the code reads a height of zero as "closed". While the
 * panel is open, StartListening starts recognition and the frame animation on a background thread.
 * Each recognition result, failure or error stops the animation and schedules another listen 3
 * seconds later. The flag m_isBackPressed ends these delayed restarts, and the music stream is
 * held at maximum while the fragment is resumed and the dongle is connected.
 */
package com.cyvetro.roboremoteblue.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvetro.roboremote.sound.DongleConnectionState;
import com.cyvetro.roboremoteblue.AppConfig;
import com.cyvetro.roboremoteblue.ConnectionManager;
import com.cyvetro.roboremoteblue.R;
import com.cyvetro.roboremoteblue.adapters.MacroSelectionAdapter;
import com.cyvetro.roboremoteblue.fragments.robots.XRoboMeFragment;
import com.cyvetro.roboremoteblue.fragments.robots.XRoboQuadFragment;
import com.cyvetro.roboremoteblue.fragments.robots.XRoboRoverFragment;
import com.cyvetro.roboremoteblue.fragments.robots.XRoboraptorFragment;
import com.cyvetro.roboremoteblue.fragments.robots.XRobosapienFragment;
import com.cyvetro.roboremoteblue.fragments.robots.XTriBotFragment;
import com.cyvetro.roboremoteblue.utils.GSonUtils;
import com.cyvetro.roboremoteblue.voiccerecognition.VoiceRecognitionLibrary;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Voice results arrive through VoiceRecognitionLibraryInterface once onCreateView registers this
 * fragment. Dongle state changes arrive through StateChangedListener only between onResume and
 * onPause.
 */
public class MacroViewFragment extends Fragment implements VoiceRecognitionLibrary.VoiceRecognitionLibraryInterface, DongleConnectionState.StateChangedListener {

  /**
   * The plus button calls didStartRecordingMacro on a new thread. The callback object is also
   * handed to MacroSelectionAdapter together with this fragment.
   */
  public interface MacroViewFragmentCallback {
    void didStartPlaybackMacro(String filename, MacroSelectionAdapter adapter);

    void didStopPlaybackMacro();

    void didStartRecordingMacro();
  }

  private MacroSelectionAdapter m_adapter;

  /**
   * Set this through setCallback before onCreateView runs. That method checks its type to decide
   * whether to hide the mic button and passes it to the adapter.
   */
  private MacroViewFragmentCallback m_callback = null;
  private View m_viewMic = null;
  private ImageView m_imgView;
  private ListView m_viewList = null;
  /**
   * A non-null value means an animation thread was started and not yet stopped, which is exactly
   * what isMicAnimated reports. m_isStoppedThread tells frame updates already queued on the UI
   * thread to do nothing after a stop.
   */
  private Thread m_threadImage;
  private boolean m_isStoppedThread;
  private View m_viewBlack = null;
  private TextView m_textCommand;
  private TextView m_textCommandContent;
  /**
   * Checked by StartListening both before and after its delay, so setting it cancels any restart
   * still waiting. onCreateView resets it to false.
   */
  private boolean m_isBackPressed = false;
  /**
   * Holds the user's music-stream volume saved before raising it. The value -1 means nothing is
   * saved.
   */
  private int userVolume = -1;

  public void setCallback(MacroViewFragmentCallback aCallback) {
    this.m_callback = aCallback;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_macropanel, container, false);

    m_viewBlack = view.findViewById(R.id.layout_macropanel_blacklayer);
    // This must come after m_viewBlack is assigned, because disableBlackLayer dereferences it.
    disableBlackLayer();
    m_viewMic = view.findViewById(R.id.layout_micpanel_mic);
    ViewGroup.LayoutParams params = m_viewMic.getLayoutParams();
    m_imgView = (ImageView) view.findViewById(R.id.imageView_micpanel_mic);

    m_textCommandContent = (TextView) view.findViewById(R.id.textView_micpanel_mic_command);
    if (m_textCommandContent != null) {
      m_textCommandContent.setText("");
    }

    // The panel starts collapsed. Height 0 is the closed state that isMicPanelShow and
    // StartListening test.
    params.height = 0;
    m_viewMic.setLayoutParams(params);

    Button addButton = (Button) view.findViewById(R.id.button_MacroPanelPlus);
    addButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // didStartRecordingMacro runs off the UI thread, and popBackStack runs immediately without
        // waiting for it to finish.
        Thread thread = new Thread() {
          public void run() {
            m_callback.didStartRecordingMacro();
          }
        };
        thread.start();
        getFragmentManager().popBackStack();
      }
    });

    Button backButton = (Button) view.findViewById(R.id.button_MacroPanelBack);
    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Listening is stopped only when the panel is open, and the animation only when its thread
        // exists. stopMicAnimation would fail on a null thread.
        getFragmentManager().popBackStack();

        if (MacroViewFragment.this.isMicPanelShow()) {
          VoiceRecognitionLibrary.sharedInstance().StopListening();
        }
        if (MacroViewFragment.this.isMicAnimated()) {
          stopMicAnimation();
        }
        m_adapter.Stop();

        // By setting this variable, we terminate all delay threads
        m_isBackPressed = true;
      }
    });

    final Button buttonMic = (Button) view.findViewById(R.id.button_MacroPanelMic);
    buttonMic.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The tag names the state the button switches to, not the current state. "MicOff" on the
        // tag means the panel is open and a tap closes it. The layout must give the button a tag,
        // or getTag() returns null here.
        if (buttonMic.getTag().equals("MicOff")) {
          buttonMic.setTag("MicOn");
          buttonMic.setBackgroundResource(R.drawable.buttonvoiceon);
          final ViewGroup.LayoutParams params = m_viewMic.getLayoutParams();
          params.height = 0;
          m_viewMic.setLayoutParams(params);
          VoiceRecognitionLibrary.sharedInstance().StopListening();
        } else {
          buttonMic.setTag("MicOff");
          buttonMic.setBackgroundResource(R.drawable.buttonvoiceoff);
          final ViewGroup.LayoutParams params = m_viewMic.getLayoutParams();
          params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
          m_viewMic.setLayoutParams(params);
          // A delay of 0 starts listening at once on a background thread. The image is reset to
          // the first frame here, on the UI thread.
          StartListening(0);
          m_imgView.setImageResource(R.drawable.voice_mic_1);
        }
      }
    });

    /* hide microphone button when voice recognition is not available or not supported for this robot */
    if (!VoiceRecognitionLibrary.isRecognitionAvailable(getActivity()) |
        (this.m_callback instanceof XRoboMeFragment) |
        (this.m_callback instanceof XRoboQuadFragment) |
        (this.m_callback instanceof XRoboraptorFragment) |
        (this.m_callback instanceof XRoboRoverFragment) |
        (this.m_callback instanceof XRobosapienFragment) |
        (this.m_callback instanceof XTriBotFragment)) {
      // INVISIBLE hides the button but keeps its space in the layout. The non-short-circuit |
      // evaluates every check, but any single true check is enough to hide it.
      buttonMic.setVisibility(View.INVISIBLE);
    }

    // The ArrayList cast assumes LoadDirectory returns an ArrayList of file names. The list is
    // sorted so the adapter shows macros in name order.
    List<String> listFilename =
        GSonUtils.LoadDirectory(view.getContext(),
            ConnectionManager.mRobot.getDirectoryName());
    Collections.sort(listFilename);

    // The adapter receives both this fragment and the callback, so its rows can reach both.
    m_adapter = new MacroSelectionAdapter(getActivity(), R.layout.table_item_macro,
        (ArrayList<String>) listFilename, this, m_callback);

    m_viewList = (ListView) view.findViewById(R.id.listView_MacroPanel);
    m_viewList.setAdapter(m_adapter);

    m_textCommand = (TextView) view.findViewById(R.id.textView_micpanel_mic);
    m_textCommand.setText(R.string.voice_recognition_commands_inputstate);
    // The library is a shared instance, so results go to whichever fragment registered last.
    VoiceRecognitionLibrary.sharedInstance().SetCallback(this);
    m_isBackPressed = false;

    // The tutorial dialog appears only while the flag is unset. The flag is saved right after
    // show(), so the dialog never appears again, however it is closed.
    if (!AppConfig.getInstance().isReadMacroTutorial()) {
      final Dialog dialog = new Dialog(getActivity(), R.style.Theme_Dialog);
      dialog.setContentView(R.layout.dialog_prompt);
      TextView textTitle = (TextView) dialog.findViewById(R.id.textView_DialogView_Title);
      textTitle.setText(R.string.tutorial_title);
      TextView textValue = (TextView) dialog.findViewById(R.id.textView_DialogView_Value);
      textValue.setText(R.string.tutorial_macro);
      Button button = (Button) dialog.findViewById(R.id.button_dialog_no);
      button.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          dialog.cancel();
        }
      });
      dialog.show();
      AppConfig.getInstance().setReadMacroTutorial(true);
      AppConfig.getInstance().saveConfig();
    }

    return view;
  }

  @Override
  public void onDestroy() {
    // Leaving by system back or a finish ends listening and the delayed restarts too, as the
    // panel's back button does.
    if (isMicPanelShow())
      VoiceRecognitionLibrary.sharedInstance().StopListening();
    if (isMicAnimated())
      stopMicAnimation();
    m_isBackPressed = true;
    super.onDestroy();
  }

  public void enableBlackLayer() {
    m_viewBlack.setVisibility(View.VISIBLE);
  }

  public void disableBlackLayer() {
    m_viewBlack.setVisibility(View.INVISIBLE);
  }

  /**
   * Sleeps secondsDelay * 1000 ms on a new thread; for example, 3 gives 3000 ms. Recognition and
   * the animation start only if back was not pressed, the fragment still has an activity and the
   * panel is still open, so closing the panel during the wait cancels the restart.
   */
  private void StartListening(final int secondsDelay) {
    if (!m_isBackPressed) {
      Thread aThread = new Thread() {
        @Override
        public void run() {
          try {
            Thread.sleep(secondsDelay * 1000);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
          // getActivity() is read after the sleep: it is null if the fragment was detached
          // during the wait, and nothing is restarted then.
          final Activity activity = getActivity();
          if (activity != null && !m_isBackPressed) {
            activity.runOnUiThread(new Runnable() {

              @Override
              public void run() {
                m_textCommand.setText(R.string.voice_recognition_commands_inputstate);
                if (m_textCommandContent != null) {
                  m_textCommandContent.setText("");
                }
              }
            });

            // Listening and startMicAnimation are started from this background thread, not from
            // the UI thread.
            ViewGroup.LayoutParams params = m_viewMic.getLayoutParams();
            if (params.height != 0) {
              VoiceRecognitionLibrary.sharedInstance().StartListening();
              startMicAnimation();
            }
          }
        }
      };
      aThread.start();
    }
  }

  /**
   * Posts 12 frame changes, cycling frames 1 to 4 three times, with a sleep of
   * DetectionPeriodMilliSecond / 12 between each pair. For example, a 1200 ms period would give
   * 100 ms steps and 1100 ms in total.
   */
  public void startMicAnimation() {
    this.m_isStoppedThread = false;
    m_threadImage = new Thread() {
      @Override
      public void run() {
        // The activity is read once when the thread starts. If it is null, no frames are posted,
        // but the sleeps still run.
        final Activity currentActivity = getActivity();

        if (currentActivity != null) {
          currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
              if (!m_isStoppedThread)
                m_imgView.setImageResource(R.drawable.voice_mic_1);
            }
          });
        }
        try {
          // An interrupt from stopMicAnimation only cuts the current sleep short, and catching it
          // clears the interrupt status. The later sleeps run in full, so only the
          // m_isStoppedThread checks keep the remaining frames from showing.
          Thread.sleep(VoiceRecognitionLibrary.DetectionPeriodMilliSecond / 12);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
        if (currentActivity != null) {
          currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
              if (!m_isStoppedThread)
                m_imgView.setImageResource(R.drawable.voice_mic_2);
            }
          });
        }
        try {
          Thread.sleep(VoiceRecognitionLibrary.DetectionPeriodMilliSecond / 12);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
        if (currentActivity != null) {
          currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
              if (!m_isStoppedThread)
                m_imgView.setImageResource(R.drawable.voice_mic_3);
            }
          });
        }
        try {
          Thread.sleep(VoiceRecognitionLibrary.DetectionPeriodMilliSecond / 12);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
        if (currentActivity != null) {
          currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
              if (!m_isStoppedThread)
                m_imgView.setImageResource(R.drawable.voice_mic_4);
            }
          });
        }
        try {
          Thread.sleep(VoiceRecognitionLibrary.DetectionPeriodMilliSecond / 12);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
        if (currentActivity != null) {
          currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
              if (!m_isStoppedThread)
                m_imgView.setImageResource(R.drawable.voice_mic_1);
            }
          });
        }
        try {
          Thread.sleep(VoiceRecognitionLibrary.DetectionPeriodMilliSecond / 12);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
        if (currentActivity != null) {
          currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
              if (!m_isStoppedThread)
                m_imgView.setImageResource(R.drawable.voice_mic_2);
            }
          });
        }
        try {
          Thread.sleep(VoiceRecognitionLibrary.DetectionPeriodMilliSecond / 12);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
        if (currentActivity != null) {
          currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
              if (!m_isStoppedThread)
                m_imgView.setImageResource(R.drawable.voice_mic_3);
            }
          });
        }
        try {
          Thread.sleep(VoiceRecognitionLibrary.DetectionPeriodMilliSecond / 12);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
        if (currentActivity != null) {
          currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
              if (!m_isStoppedThread)
                m_imgView.setImageResource(R.drawable.voice_mic_4);
            }
          });
        }
        try {
          Thread.sleep(VoiceRecognitionLibrary.DetectionPeriodMilliSecond / 12);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
        if (currentActivity != null) {
          currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
              if (!m_isStoppedThread)
                m_imgView.setImageResource(R.drawable.voice_mic_1);
            }
          });
        }
        try {
          Thread.sleep(VoiceRecognitionLibrary.DetectionPeriodMilliSecond / 12);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
        if (currentActivity != null) {
          currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
              if (!m_isStoppedThread)
                m_imgView.setImageResource(R.drawable.voice_mic_2);
            }
          });
        }
        try {
          Thread.sleep(VoiceRecognitionLibrary.DetectionPeriodMilliSecond / 12);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
        if (currentActivity != null) {
          currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
              if (!m_isStoppedThread)
                m_imgView.setImageResource(R.drawable.voice_mic_3);
            }
          });
        }
        try {
          Thread.sleep(VoiceRecognitionLibrary.DetectionPeriodMilliSecond / 12);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
        if (currentActivity != null) {
          currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
              if (!m_isStoppedThread)
                m_imgView.setImageResource(R.drawable.voice_mic_4);
            }
          });
        }
      }
    };
    m_threadImage.start();
  }

  /**
   * The flag is set before the interrupt so that frame updates already queued see it. Nulling the
   * field makes isMicAnimated false, and callers check isMicAnimated before calling this so that
   * interrupt() never runs on null.
   */
  public void stopMicAnimation() {
    m_isStoppedThread = true;
    m_threadImage.interrupt();
    m_threadImage = null;
  }

  public boolean isMicAnimated() {
    return (m_threadImage != null);
  }

  /**
   * WRAP_CONTENT is a nonzero constant, so an open panel counts as shown and only the collapsed
   * height 0 counts as hidden.
   */
  public boolean isMicPanelShow() {
    ViewGroup.LayoutParams params = m_viewMic.getLayoutParams();
    return (params.height != 0);
  }

  /**
   * The directory is reloaded on every result, so macros recorded after the view opened can also
   * match.
   */
  @Override
  public void didRecognizeCommand(String aCommand) {
    Log.i("MacroViewFragment", "public void didRecognizeCommand(String aCommand) " + aCommand);
    m_textCommand.setText(R.string.voice_recognition_commands_recognize);
    if (m_textCommandContent != null)
      m_textCommandContent.setText(aCommand);
    List<String> listFilename =
        GSonUtils.LoadDirectory(getActivity(),
            ConnectionManager.mRobot.getDirectoryName());
    Collections.sort(listFilename);
    boolean isFound = false;
    for (String filename : listFilename) {
      Log.i("MacroViewFragment",
          " for (String filename : listFilename) " + filename.replace(".json", "").toLowerCase()
              + " aCommand " + aCommand);
      // The match ignores case after removing ".json" from the file name. For example,
      // "Dance.json" matches the command "dance". The loop does not stop at the first match, so
      // every matching file is highlighted.
      if (aCommand.toLowerCase().equals(filename.replace(".json", "").toLowerCase())) {
        Log.i("MacroViewFragment", " aCommand.toLowerCase().equals filename");
        isFound = true;
        // highlight returns the list position to scroll to, or -1 when it finds no row.
        int num = m_adapter.highlight(aCommand);
        Log.i("MacroViewFragment", " num " + num);
        if (num != -1)
          m_viewList.smoothScrollToPosition(num);
      }
    }
    if (!isFound)
      m_textCommand.setText(R.string.voice_recognition_commands_notrecognize);
    // The accept image is set before the animation stops. Frame updates still queued run after
    // this method returns, see the stop flag and leave this image in place.
    m_imgView.setImageResource(R.drawable.voice_mic_accept);
    if (this.isMicAnimated())
      stopMicAnimation();
    if (this.isMicPanelShow())
      StartListening(3);
  }

  // Store the user's system volume once, then set the music stream to max
  private void setMaxVolume() {
    // The user's level is saved only when nothing is stored yet. Repeated calls from onResume and
    // onChange therefore never overwrite it with the maximum.
    AudioManager audio =
        (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
    if (userVolume < 0) {
      userVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
    }
    int maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    // Flag 0 changes the level without showing the system volume UI.
    audio.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
  }

  // Restore user system volume
  private void restoreUserVolume() {
    // A negative value means the volume was never raised, so nothing is restored. userVolume is
    // reset afterwards, so the next setMaxVolume stores the user's level anew.
    if (userVolume >= 0) {
      AudioManager audio =
          (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
      audio.setStreamVolume(AudioManager.STREAM_MUSIC, userVolume, 0);
      userVolume = -1;
    }
  }

  @Override
  public void didRecognizeCommandFail(String aCommand) {
    m_textCommand.setText(R.string.voice_recognition_commands_notrecognize);
    m_imgView.setImageResource(R.drawable.voice_mic_redo);
    // The failure path stops listening explicitly before scheduling the retry; the success path
    // does not.
    VoiceRecognitionLibrary.sharedInstance().StopListening();
    if (m_textCommandContent != null)
      m_textCommandContent.setText(aCommand);
    if (this.isMicAnimated())
      stopMicAnimation();
    if (this.isMicPanelShow())
      StartListening(3);
  }

  @Override
  public void error(String errorCode) {
    // Errors get the same "not recognized" text, the redo image and the 3-second retry as a failed
    // match, but the content text is cleared instead of showing the heard words.
    m_textCommand.setText(R.string.voice_recognition_commands_notrecognize);
    if (m_textCommandContent != null)
      m_textCommandContent.setText("");
    m_imgView.setImageResource(R.drawable.voice_mic_redo);

    if (this.isMicAnimated())
      stopMicAnimation();
    if (this.isMicPanelShow())
      StartListening(3);
  }

  @Override
  public void onResume() {
    super.onResume();

    // Reset background state
    AppConfig.getInstance().setEnteredBackground(false);

    // Set system volume to max
    this.setMaxVolume();

    // The listener is added here and removed in onPause, so onChange fires only while the fragment
    // is resumed.
    DongleConnectionState.getInstance().addStateChangesListener(this);
  }

  @Override
  public void onPause() {
    DongleConnectionState.getInstance().removeStateChangesListener(this);

    // The volume is restored on pause, and userVolume returns to -1, so the next onResume saves
    // the current level again.
    this.restoreUserVolume();
    super.onPause();
  }

  @Override
  public void onChange() {
    // Connecting raises the volume to the maximum, and disconnecting restores the saved level. For
    // example, connect, then disconnect, then connect again saves the user's level twice and
    // restores it once in between.
    if (DongleConnectionState.getInstance().isConnected()) {
      this.setMaxVolume();
    } else {
      this.restoreUserVolume();
    }
  }
}
