/*
 * Collects four star ratings and sends the user back once they stop rating. Each onResume starts a
 * timer that checks every 500 ms whether DELAY has passed since time0, and onRatingChanged resets
 * time0 on every rating change. When the wait is over, the bars are disabled and the alert is
 * shown for ALERT_DELAY ms, then hidden, and mListener.onReturnFromAnalytics is called. onPause
 * cancels both timers. clearRatings only sets a flag, so the bars are zeroed at the next onResume,
 * once the views exist.
 */
package com.brivirel.isatisfy;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import com.brivirel.incalib.AbsFragmentBase2;

import java.util.Timer;
import java.util.TimerTask;

public class AnalyticsFragment extends AbsFragmentBase2<SatisfyActivity,Callbacks> implements RatingBar.OnRatingBarChangeListener {

	/**
	 * Milliseconds without a rating change before the alert appears. For example, after a rating
	 * at 3000 ms past resume, the checks fail until 7000 ms, because 7000 - 3000 is no longer
	 * below 4000.
	 */
	static final long DELAY=4000;
	static final long ALERT_DELAY=2000;
	static final int RATINGS=4;
	RatingBar[] bars= new RatingBar[RATINGS];
	ViewGroup alert;
	Timer mTimer,alertTimer;
	/**
	 * Wall-clock time of the last resume or rating change. It is written on the UI thread and read
	 * on the timer thread.
	 */
	long time0;
	/**
	 * Set by clearRatings and consumed by onResume, so a reset requested before the views are
	 * attached still takes effect.
	 */
	boolean clearFlag=false;

	public AnalyticsFragment(){
	}

	public static AnalyticsFragment newInstance() {
		AnalyticsFragment fragment = new AnalyticsFragment();
		fragment.setRootLayoutId(R.layout.fragment_analytics);
		return fragment;
	}


	@Override
	protected void duringCreateView(View view) {
		alert= view.findViewById(R.id.alert);
		bars[0]= view.findViewById(R.id.ratingBar1);
		bars[1]= view.findViewById(R.id.ratingBar2);
		bars[2]= view.findViewById(R.id.ratingBar3);
		bars[3]= view.findViewById(R.id.ratingBar4);

		for(int i=0;i<RATINGS;i++)
			bars[i].setOnRatingBarChangeListener(this);

		showAlert(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each bar is null-checked because the flag may be set before duringCreateView has filled
		// the array.
		if(clearFlag) {
			for(int i=0;i<RATINGS;i++)
				if(bars[i]!=null)
					bars[i].setRating(0);
			clearFlag = false;
		}
		time0=System.currentTimeMillis();
		mTimer = new Timer();
		// after DELAY ms without rating changes, show the alert and then return
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				long time1=System.currentTimeMillis();
				if(time1-time0<DELAY)
					return;
				// Cancelling the timer from inside its own task stops the 500 ms repeats, so the
				// alert sequence starts only once per resume.
				clearMainTimer();
				fragmentActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(!isResumed()) // queued just before onPause
							return;
						showAlert(true);
						alertTimer=new Timer();
						TimerTask alertTask = new TimerTask() {
							@Override
							public void run() {
								fragmentActivity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// The alert timer is cancelled in onPause, but this
										// runnable may already be queued on the UI thread.
										if(!isResumed())
											return;
										showAlert(false);
										mListener.onReturnFromAnalytics();
									}
								});
							}
						};
						alertTimer.schedule(alertTask, ALERT_DELAY);
					}
				});

			}
		};
		mTimer.schedule(timerTask,DELAY,500);
	}

	@Override
	public void onClick(View view) {

	}

	/**
	 * The rating bars are disabled while the alert is up, so changes made in the last ALERT_DELAY
	 * ms cannot reset time0 and delay the return.
	 */
	private void showAlert(boolean visible){
		boolean enabled=!visible;

		for(int i=0;i<RATINGS;i++){
			bars[i].setEnabled(enabled);
			bars[i].setClickable(enabled);
		}

		// INVISIBLE rather than GONE keeps the alert's space in the layout, so the bars do not
		// shift.
		alert.setVisibility(visible?View.VISIBLE:View.INVISIBLE);
	}


	@Override
	public void onPause() {
		// Both timers are cancelled on pause, and a task already queued to the UI thread returns,
		// so none can show the alert or switch fragments after the screen is gone.
		showAlert(false);
		clearAlertTimer();
		clearMainTimer();
		super.onPause();
	}

	/**
	 * Synchronized because it is called both from the timer thread and from onPause on the UI
	 * thread.
	 */
	private synchronized void clearMainTimer() {
		if(mTimer !=null) {
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}
	}
	private void clearAlertTimer() {
		if(alertTimer !=null) {
			alertTimer.cancel();
			alertTimer.purge();
			alertTimer = null;
		}
	}
	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		time0=System.currentTimeMillis();
	}

	public void clearRatings() {
		clearFlag=true;
	}
}
