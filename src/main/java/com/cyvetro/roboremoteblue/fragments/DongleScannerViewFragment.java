/*
 * Scanner screen that shows the robots found through the dongle one page at a time and connects to
 * the robot on the shown page. pages and currentPage hold the list and the index. updateRobotList
 * refills pages from the finder at creation and after each finder update, and updatePageNavigation
 * redraws the arrows and the logo from them. A connect opens a cancellable progress dialog. On
 * success the robot is stored in ConnectionManager.mRobot, and after a one-second wait on a worker
 * thread the robot's own fragment replaces this one. connectDialog being null marks an attempt
 * that was cancelled or has ended.
 */
package com.cyvetro.roboremoteblue.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.cyvetro.roboremote.robots.IRobot;
import com.cyvetro.roboremote.robots.IRobotFinder;
import com.cyvetro.roboremote.robots.NullRobot;
import com.cyvetro.roboremote.robots.XDongleRobotFinder;
import com.cyvetro.roboremoteblue.AppConfig;
import com.cyvetro.roboremoteblue.ConnectionManager;
import com.cyvetro.roboremoteblue.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class DongleScannerViewFragment extends Fragment implements IRobotFinder.UpdateRobotsListener {

	/**
	 * Replaced as a whole by each finder result. It is empty until the first result arrives.
	 */
	private List<IRobot> pages = new ArrayList<IRobot>();
	/**
	 * Index into pages. The arrows move it, and updatePageNavigation clamps it when the list
	 * shrinks.
	 */
	private int currentPage = 0;
	public DongleScannerViewFragment mCurrentFragment;
	
	private ImageView robotLogo;
	private Button robotConnect;
	/**
	 * Non-null only while a connect attempt is showing its dialog. The error, cancel and success
	 * paths all check it or clear it.
	 */
	private ProgressDialog connectDialog;
	private Button nextPageButton;
	private Button prevPageButton;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		AppConfig.getInstance().loadConfig();
		
		mCurrentFragment = this;
		
		View view = inflater.inflate(R.layout.fragment_donglescannerview, container, false);
		Button findOutMoreButton = (Button)view.findViewById(R.id.button_ScannerView_TopBar_FindOutMore);
		findOutMoreButton.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v)
			{
				Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse("http://qrs.ly/t74qrph"));
				startActivity(browse);
			}
		});
	
		Button buyNowButton = (Button)view.findViewById(R.id.button_ScannerView_TopBar_BuyNow);
		buyNowButton.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v)
			{
				Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse("http://qrs.ly/294qrpj"));
				startActivity(browse);
			}
		});
	
		
		robotLogo = (ImageView)view.findViewById(R.id.logo_image);
		robotConnect = (Button)view.findViewById(R.id.robot_connect);
		
		// The logo and the connect button share this listener, so both start the same connect.
		View.OnClickListener robotSelectListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				
				// Both views are hidden while pages is empty, so this runs only when there is a
				// robot to pick.
				final IRobot robot = pages.get(currentPage);
				
				
				// The message names "Robosapien"; show the selected robot's name instead
				String txtConnecting = getString(R.string.toast_trytoconnect_android);
				txtConnecting = txtConnecting.replace("Robosapien", robot.getName());

				connectDialog = ProgressDialog.show(getActivity(), "", txtConnecting, true);
				// Back or a tap outside cancels the dialog and runs the cancel listener below.
				connectDialog.setCancelable(true);
				connectDialog.setCanceledOnTouchOutside(true);
				connectDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialogInterface) 
					{
						DongleScannerViewFragment.this.cancelConnect();
						// A cancelled connect publishes no robot and opens no robot screen.
						ConnectionManager.mRobot = NullRobot.getInstance();
						// Clearing the field tells the runnable posted by onConnect that the
						// attempt was abandoned.
						DongleScannerViewFragment.this.connectDialog = null;
					}
				});

				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}


				robot.connect(new IRobot.ConnectListener() {
					
					@Override
					public void onError(String error) {
						// The failure toast and dismissal run on the UI thread. The dismissal is
						// skipped if the dialog was already cancelled.
						getActivity().runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(getActivity(), "Connection failed, please try again", Toast.LENGTH_LONG).show();
								if (connectDialog != null) {
									connectDialog.dismiss();
									connectDialog = null;
								}
							}
						});
						
					}
					
					@Override
					public void onConnect() {
				
						// mRobot is set as soon as connect succeeds, before the wait. A cancel
						// during the wait resets it to NullRobot.
						ConnectionManager.mRobot = robot;
						
						
						Thread threadStart = new Thread()
						{
							public void run()
							{
								try {
									Thread.sleep(1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
									// The picker may have been left during the wait.
									final FragmentActivity activity = getActivity();
									if (activity == null)
										return;
									activity.runOnUiThread(new Runnable(){

										@Override
										public void run()
										{
											// The dialog is gone if the user cancelled the connect.
											if (DongleScannerViewFragment.this.connectDialog == null)
												return;
											// The connected robot supplies its own control screen,
											// which replaces this scanner on the back stack.
											Fragment robotFragment = ConnectionManager.mRobot.createFragment();
											FragmentTransaction fragmentTransaction  = activity.getSupportFragmentManager().beginTransaction();
											fragmentTransaction.replace(R.id.fragment_container, robotFragment);
											fragmentTransaction.addToBackStack(null);
											// The app may have gone to the background during the wait; the robot's
											// screen is then there when it comes back.
											fragmentTransaction.commitAllowingStateLoss();
											
											// Dismissing the dialog and clearing the field ends
											// the attempt.
											if (DongleScannerViewFragment.this.connectDialog != null) {
												DongleScannerViewFragment.this.connectDialog.dismiss();
												DongleScannerViewFragment.this.connectDialog = null;
											}
											
										}
									});
								}

							};
							
							threadStart.start();
						
						
					}
				

				});

				}
			};
			
			this.robotLogo.setOnClickListener(robotSelectListener);
			this.robotConnect.setOnClickListener(robotSelectListener);
			
			
			
			prevPageButton = (Button)view.findViewById(R.id.prev_page);

			nextPageButton = (Button)view.findViewById(R.id.next_page);
			
			this.prevPageButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// At page 0 the index stays put. The redraw runs either way.
					if (currentPage > 0) {
						currentPage--;
					}
					updatePageNavigation();
				}
			});
			
			this.nextPageButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// On an empty list, size minus one is -1, so the index never moves.
					if (currentPage < pages.size() - 1) {
						currentPage++;
					}
					updatePageNavigation();
				}

			});
			// The page views are first set when the finder answers this request.
			updateRobotList();
		
		return view;
	}
	
	/**
	 * Hides all four controls when there are no robots. Otherwise it clamps currentPage to the
	 * last page, disables prev on the first page and next on the last, and shows that robot's big
	 * logo. Example: 3 robots with currentPage 4 after the list shrank gives currentPage 2, prev
	 * enabled and next disabled. With one robot, both arrows are disabled.
	 */
	private void updatePageNavigation() {
		if (pages.size() == 0) {
			prevPageButton.setVisibility(View.INVISIBLE);
			nextPageButton.setVisibility(View.INVISIBLE);
			robotLogo.setVisibility(View.INVISIBLE);
			robotConnect.setVisibility(View.INVISIBLE);
		} else {
			prevPageButton.setVisibility(View.VISIBLE);
			nextPageButton.setVisibility(View.VISIBLE);
			robotLogo.setVisibility(View.VISIBLE);
			robotConnect.setVisibility(View.VISIBLE);
			
			
			if (currentPage > pages.size() - 1) {
				currentPage = pages.size() - 1;
			}
			if(currentPage == 0)
			{
				prevPageButton.setEnabled(false);
			}else
			{
				prevPageButton.setEnabled(true);
			}
			
			if(currentPage == pages.size()-1)
			{
				nextPageButton.setEnabled(false);
			}else
			{
				nextPageButton.setEnabled(true);
			}
			this.robotLogo.setImageResource(pages.get(currentPage).getBigLogoDrawableId());
		}
	}

	
	
	@Override
	public void onResume() {
		super.onResume();
		this.getActivity().setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Registered before startScan, and onPause undoes both in reverse order.
		XDongleRobotFinder.getInstance().addUpdateRobotsListener(this);
		XDongleRobotFinder.getInstance().startScan();
	}


	@Override
	public void onPause() {
		XDongleRobotFinder.getInstance().stopScan();
		XDongleRobotFinder.getInstance().removeUpdateRobotsListener(this);
		super.onPause();
	}


	/**
	 * The finder's answer is applied on the UI thread, where it replaces pages and redraws the
	 * navigation.
	 */
	public void updateRobotList() {
		XDongleRobotFinder.getInstance().findAllRobots(new IRobotFinder.RobotsFoundListener() {
			
			@Override
			public void onFound(final List<IRobot> robots) {
				
				getActivity().runOnUiThread(new Runnable() {
					
					public void run() {
						pages = robots;
						updatePageNavigation();
					}
				});
				
			}
		});
	}

	/**
	 * Disconnects each robot the finder returns, not only the one being connected.
	 */
	private void cancelConnect() {
		XDongleRobotFinder.getInstance().findAllRobots(new IRobotFinder.RobotsFoundListener() {
			
			@Override
			public void onFound(List<IRobot> robots) {
			
				for (IRobot robot : robots) {
					robot.disconnect(null);
				}
			}
		});
	}

	/**
	 * Any finder update triggers a full new fetch of the list; the update itself carries no data
	 * here.
	 */
	@Override
	public void onUpdate() {
		updateRobotList();
	}

}
