package com.cyvetro.roboremoteblue.fragments.robots;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvetro.roboremote.robots.IRobotCommand;
import com.cyvetro.roboremote.robots.XDongleRobot;
import com.cyvetro.roboremoteblue.CommandRecord;
import com.cyvetro.roboremoteblue.ConnectionManager;
import com.cyvetro.roboremoteblue.R;
import com.cyvetro.roboremoteblue.adapters.MacroSelectionAdapter;
import com.cyvetro.roboremoteblue.fragments.BluetoothRobotSettingFragment;
import com.cyvetro.roboremoteblue.fragments.MacroViewFragment;
import com.cyvetro.roboremoteblue.panel.MicPanel;
import com.cyvetro.roboremoteblue.utils.GSonUtils;
import com.cyvetro.roboremoteblue.voiccerecognition.VoiceRecognitionLibrary;

import java.util.ArrayList;
import java.util.List;

/**
 * Remote screen of a dongle robot. Every view whose tag is a command's tag sends that command; on
 * robots with a Release command, lifting the finger sends Release. The screen records macros
 * (action 0 = command tag, action 1 = "state tag:value", time in ms since the recording started)
 * and plays them back on a worker thread. Subclasses give the layout and bind their own controls
 * after super.onCreateView.
 */
public abstract class XDongleRobotFragment extends Fragment implements MacroViewFragment.MacroViewFragmentCallback,
		VoiceRecognitionLibrary.VoiceRecognitionLibraryInterface {

	protected XDongleRobot m_robot;
	private TextView m_textCommandName;
	private View m_viewPlayback;
	private Button m_buttonMacroStop;
	private MicPanel m_micPanel;

	private List<CommandRecord> m_records = new ArrayList<CommandRecord>();
	private long m_recordStartTime;
	/**
	 * Volatile because didStartRecordingMacro sets it on a worker thread while the UI thread reads
	 * it.
	 */
	private volatile boolean m_isRecording = false;
	// The running playback; a playback thread stops as soon as it is no longer this one.
	private volatile Thread m_threadPlayback = null;

	protected abstract int getLayoutId();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		m_robot = (XDongleRobot) ConnectionManager.mRobot;
		// Voice macros are written the first time any remote screen opens for this robot.
		m_robot.getVoiceCommander().generateVoiceCommandsMacroListOnce();

		View view = inflater.inflate(getLayoutId(), container, false);
		m_textCommandName = (TextView) view.findViewById(R.id.textView_BottomPanel_CommandName);
		m_textCommandName.setText("");

		// This is null on robots without Release; their buttons then respond only to clicks.
		final IRobotCommand release = m_robot.getCommandByTag("Release");
		for (final IRobotCommand command : m_robot.getCommands()) {
			// Release has no button of its own: lifting the finger sends it.
			View button = view.findViewWithTag(command.getTag());
			if (button == null)
				continue;
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sendCommand(command);
				}
			});
			// The touch listener returns true and so consumes the touch, so on these buttons the
			// click listener never fires.
			if (release != null) {
				// The drive clips run until released, so the command goes on touch down and
				// Release on lift (or when the scroll view takes the touch away).
				button.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getActionMasked()) {
						case MotionEvent.ACTION_DOWN:
							v.setPressed(true);
							sendCommand(command);
							break;
						case MotionEvent.ACTION_UP:
						case MotionEvent.ACTION_CANCEL:
							v.setPressed(false);
							sendCommand(release);
							break;
						}
						return true;
					}
				});
			}
		}

		m_viewPlayback = view.findViewById(R.id.layoutRemote_Playback);
		m_buttonMacroStop = (Button) view.findViewById(R.id.button_macro_stop);
		updateMacroViews();

		view.findViewById(R.id.button_macro_list).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MacroViewFragment macroFragment = new MacroViewFragment();
				macroFragment.setCallback(XDongleRobotFragment.this);
				showFragment(macroFragment);
			}
		});

		m_buttonMacroStop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Recording stops before the dialog opens, so commands sent while it is open are
				// not recorded.
				m_isRecording = false;
				updateMacroViews();
				showSaveMacroDialog(m_records);
			}
		});

		m_micPanel = new MicPanel(getActivity(), view);
		m_micPanel.setCallback(this);
		view.findViewById(R.id.button_mic).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_micPanel.Show();
			}
		});

		view.findViewById(R.id.button_settings).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showFragment(new BluetoothRobotSettingFragment());
			}
		});

		view.findViewById(R.id.button_screen_rotate).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int orientation = getActivity().getRequestedOrientation();
				// With no requested orientation, the current configuration decides which way to
				// flip.
				boolean isLandscape = orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
						|| (orientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
						&& getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
				getActivity().setRequestedOrientation(isLandscape ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
						: ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		});

		return view;
	}

	@Override
	public void onDestroyView() {
		// The mic panel is tied to this view, so it is hidden before the view goes.
		if (m_micPanel.IsShown())
			m_micPanel.Hide();
		super.onDestroyView();
	}

	/**
	 * The screen is gone for good (only its view goes while a panel or settings cover it): its
	 * playback stops and the robot no longer reports state changes to it.
	 */
	@Override
	public void onDestroy() {
		didStopPlaybackMacro();
		m_robot.setStateChangedListener(null);
		super.onDestroy();
	}

	private void showFragment(Fragment fragment) {
		FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.fragment_container, fragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}

	/** Runs a command and shows its label; commands without a name (id 0) leave the label as is. */
	private void runCommand(IRobotCommand command) {
		command.execute();
		if (command.getNameId() != 0)
			m_textCommandName.setText(command.getNameId());
	}

	private void record(int action, String snd) {
		// Times are relative to the start of recording: started at 10000 ms and sent at 12500 ms
		// gives 2500.
		if (m_isRecording)
			m_records.add(new CommandRecord(action, snd, System.currentTimeMillis() - m_recordStartTime));
	}

	protected void sendCommand(IRobotCommand command) {
		runCommand(command);
		record(0, command.getTag());
	}

	/** Sets a state of the robot through its state factory, e.g. sendState("Trim", "5"). */
	protected void sendState(String tag, String value) {
		// A factory must exist for the tag; the value is passed on as text.
		runCommand(m_robot.getStateFactoryByTag(tag).create(value));
		record(1, tag + ":" + value);
	}

	private void playRecord(CommandRecord record) {
		if (record.getAction() == 0) {
			runCommand(m_robot.getCommandByTag(record.getSnd()));
		} else {
			// Splits at the first ':': "Trim:5" gives "Trim" and "5". A value may contain ':', but
			// a tag may not.
			int split = record.getSnd().indexOf(':');
			runCommand(m_robot.getStateFactoryByTag(record.getSnd().substring(0, split))
					.create(record.getSnd().substring(split + 1)));
		}
	}

	/** The stop button shows while recording, the playback layer while a macro plays. */
	private void updateMacroViews() {
		m_buttonMacroStop.setVisibility(m_isRecording ? View.VISIBLE : View.GONE);
		// INVISIBLE keeps the layer's space in the layout, while the stop button uses GONE and
		// frees its space.
		m_viewPlayback.setVisibility(m_threadPlayback != null ? View.VISIBLE : View.INVISIBLE);
	}

	private void updateMacroViewsOnUiThread(Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				updateMacroViews();
			}
		});
	}

	private void showSaveMacroDialog(final List<CommandRecord> records) {
		final Dialog dialog = new Dialog(getActivity(), R.style.Theme_Dialog);
		dialog.setContentView(R.layout.dialog_inputtextfield);

		TextView textTitle = (TextView) dialog.findViewById(R.id.textView_DialogView_Title);
		textTitle.setText(R.string.textfield_placeholder_filename);

		dialog.findViewById(R.id.button_dialog_no).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		dialog.findViewById(R.id.button_dialog_yes).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditText editText = (EditText) dialog.findViewById(R.id.dialog_textfield_edittext);
				String name = editText.getText().toString().trim();
				if (name.length() == 0) {
					Toast.makeText(getActivity(), R.string.textfield_filenameempty, Toast.LENGTH_SHORT).show();
				} else if (GSonUtils.IsFileJSONExist(m_robot.getDirectoryName(), name)) {
					Toast.makeText(getActivity(), R.string.textfield_filenamealreadyexist, Toast.LENGTH_SHORT).show();
				} else {
					GSonUtils.SaveJSON(getActivity(), m_robot.getDirectoryName(), name, records);
					dialog.dismiss();
				}
			}
		});

		dialog.show();
	}

	/** Called by the macro panel's "+" on a worker thread, while the panel closes. */
	@Override
	public void didStartRecordingMacro() {
		// A new list, so the list already passed to an open save dialog is left as it is.
		m_records = new ArrayList<CommandRecord>();
		m_recordStartTime = System.currentTimeMillis();
		m_isRecording = true;
		updateMacroViewsOnUiThread(getActivity());
	}

	/**
	 * Replays the macro's records at their times on a worker thread, each on the UI thread, then
	 * tells the adapter (null when the mic started it) that the playback ended.
	 */
	@Override
	public void didStartPlaybackMacro(final String filename, final MacroSelectionAdapter adapter) {
		// The activity is captured now, because getActivity() can return null after the fragment
		// is detached.
		final Activity activity = getActivity();
		Thread thread = new Thread() {
			@Override
			public void run() {
				final Thread playback = this;
				List<CommandRecord> records = GSonUtils.LoadJSON(activity, m_robot.getDirectoryName(), filename);
				long startTime = System.currentTimeMillis();
				for (final CommandRecord record : records) {
					// The delay is measured from the start, so slow steps do not add up: at 2400
					// ms elapsed, a record at 2500 sleeps 100 ms, and a late record runs at once.
					long delay = record.getTimeStamp() - (System.currentTimeMillis() - startTime);
					try {
						if (delay > 0)
							sleep(delay);
					} catch (InterruptedException e) {
						break;
					}
					// Checked after the sleep: a stopped or replaced playback ends here.
					if (m_threadPlayback != playback)
						break;
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Checked again on the UI thread, because a stop can come between
							// posting and running.
							if (m_threadPlayback == playback)
								playRecord(record);
						}
					});
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Only the current playback clears the state, so an old thread cannot end
						// a newer playback.
						if (m_threadPlayback == playback) {
							m_threadPlayback = null;
							updateMacroViews();
							if (adapter != null)
								adapter.didCompletedPlaybackMacro();
						}
					}
				});
			}
		};
		// Set before start, so the thread's first check sees itself as current.
		m_threadPlayback = thread;
		updateMacroViewsOnUiThread(activity);
		thread.start();
	}

	@Override
	public void didStopPlaybackMacro() {
		// Cleared before the interrupt, so the woken thread sees it is no longer current and
		// stops.
		Thread thread = m_threadPlayback;
		m_threadPlayback = null;
		if (thread != null)
			thread.interrupt();
		updateMacroViewsOnUiThread(getActivity());
	}

	/** The mic panel heard a macro's name (first letter capitalised): play the macro of that name. */
	@Override
	public void didRecognizeCommand(String firstObject) {
		for (String filename : GSonUtils.LoadDirectory(getActivity(), m_robot.getDirectoryName())) {
			// replace removes ".json" wherever it appears in the file name.
			String macro = filename.replace(".json", "");
			// The match ignores case; the first matching file in the listing is played.
			if (macro.equalsIgnoreCase(firstObject)) {
				didStartPlaybackMacro(macro, null);
				return;
			}
		}
	}

	@Override
	public void didRecognizeCommandFail(String firstObject) {
	}

	@Override
	public void error(String errorDescription) {
	}
}
