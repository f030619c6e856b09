/*
 * Root screen with four rating buttons. Tapping excellent disables all buttons, shows the alert
 * for ALERT_DELAY ms, then hides it again by way of a one-shot timer whose task posts back to the
 * UI thread. Tapping good, average or poor hands control to the activity through onBadCritics,
 * which opens the analytics screen. onPause hides the alert and cancels any pending timer, so the
 * buttons are enabled again when the screen returns.
 */
package com.brivirel.isatisfy;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.brivirel.incalib.AbsFragmentBase2;

import java.util.Timer;
import java.util.TimerTask;

public class MainFragment extends AbsFragmentBase2<SatisfyActivity,Callbacks> {
	static final int ALERT_DELAY=2000;
	ImageButton excellent,good,average,poor;
	ViewGroup alert;
	Timer mTimer;

	public MainFragment(){
	}

	public static MainFragment newInstance() {
		MainFragment fragment = new MainFragment();
		fragment.setRootLayoutId(R.layout.fragment_main);
		return fragment;
	}

	@Override
	protected void duringCreateView(View view) {
		alert=view.findViewById(R.id.alert);
		excellent = view.findViewById(R.id.excellent);
		good = view.findViewById(R.id.good);
		average = view.findViewById(R.id.average);
		poor = view.findViewById(R.id.poor);

		excellent.setOnClickListener(this);
		good.setOnClickListener(this);
		average.setOnClickListener(this);
		poor.setOnClickListener(this);

		// Starts with the alert hidden and the buttons enabled.
		showAlert(false);
	}

	@Override
	public void onPause() {
		showAlert(false);
		clearTimer();
		super.onPause();
	}

	@Override
	public void onClick(View view) {
		// Only the excellent button is compared; every other registered button falls through to
		// onBadCritics.
		if(view.equals(excellent)) {
			showAlert(true);
			// A new click cannot overwrite an unfinished timer, because showAlert(true) disables
			// every button until the task or onPause clears it.
			mTimer = new Timer();
			TimerTask timerTask = new TimerTask() {
				@Override
				public void run() {
					// Timer tasks run on a background thread, so the view changes are posted to
					// the UI thread.
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showAlert(false);
							clearTimer();
						}
					});
				}
			};
			mTimer.schedule(timerTask, ALERT_DELAY);
		}else {
			mListener.onBadCritics();
		}
	}

	private void clearTimer() {
		if(mTimer!=null) {
			mTimer.cancel();
			mTimer.purge();
			mTimer =null;
		}
	}

	void showAlert(boolean visible){
		boolean enabled=!visible;

		excellent.setEnabled(enabled);
		excellent.setClickable(enabled);

		good.setEnabled(enabled);
		good.setClickable(enabled);

		average.setEnabled(enabled);
		average.setClickable(enabled);

		poor.setEnabled(enabled);
		poor.setClickable(enabled);

		alert.setVisibility(visible?View.VISIBLE:View.INVISIBLE);
	}
}
