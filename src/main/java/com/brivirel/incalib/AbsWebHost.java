/*
 * Fragment that shows one page in a WebView and swaps to an error panel when loading fails. Each
 * refresh loads about:blank and then, unless paused, the page address, taken from a string
 * resource or from the listener's getUrl. Failure is judged from load errors and the page title;
 * the error state shows the action bar and, except for about:blank, schedules a retry that clicks
 * the error button after three seconds. Page scripts reach the annotated methods through the
 * object named WebHost.
 */
package com.brivirel.incalib;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Extend this Fragment to create a single Activity - Single Fragment - Single WebView Application
 */
public abstract class AbsWebHost<A extends AppCompatActivity, L extends MinimumWebHostCallbacks<? extends CurrentBase, ? extends AbsSettingsBase>>
extends AbsFragmentBase2<A, L> {

	/**
	 * Milliseconds before the automatic retry.
	 */
	private final int RETRY_DELAY = 3000; // 3 sec
	public static final String ABOUT_BLANK = "about:blank";

	/**
	 * The <code>{@link WebView}</code> to be used as the interface of the application 
	 * subclasses can refer to this
	 */
	protected WebView wv = null;

	/**
	 * Used to lower-case titles checked against the Greek error suffix.
	 */
	private Locale grk = new Locale("el", "GR");
	
	protected Button errBtn = null;
	protected String title = null;
	protected ViewGroup errMsg = null;
	private Runnable mClicker = null;
	/**
	 * Set in onAttach and, when fixedUrl is false, read again before every load.
	 */
	private String COMM_URL;
	protected View root;
	protected Context appContext;
	/**
	 * Set when onReceivedTitle fires and cleared in doLoad; onPageFinished uses it to tell a
	 * missing title callback from a null title.
	 */
	private boolean mCalledReceivedTitle;

	
	/**
	 * View ids and html page resource; change them in {@link #setInterfaceVariables()}
	 */
	protected int webViewID = R.id.incalib_webhost_webView1;
	protected int errorButtonID = R.id.incalib_webhost_button1;
	protected int errorMessageID = R.id.incalib_webhost_errmsg;	

	protected int htmlID = R.string.incalib_webhost_htmlpage;
	protected boolean fixedUrl = true;
	
	public AbsWebHost() {
		super();
		// Runs during construction, before onAttach reads htmlID and fixedUrl and before
		// duringCreateView reads the view ids.
		setInterfaceVariables();
	}

	/**
	 * Override to set custom view ids, the html page resource or <code>fixedUrl</code>.
	 * Called from the constructor.
	 */
	protected abstract void setInterfaceVariables();
	
	@Override
	public View getRootView(){
		return root;
	}
	
	@Override
	protected void duringCreateView(View rootView) {
		root = rootView;
		errMsg = root.findViewById(errorMessageID);
		errMsg.setVisibility(View.INVISIBLE);
		errBtn = root.findViewById(errorButtonID);
		errBtn.setOnClickListener(AbsWebHost.this);
		// The retry timer posts this to the button, so a retry goes through onClick on the UI
		// thread.
		mClicker = new Runnable() {			
			@Override
			public void run() {
				errBtn.performClick();
			}
		};

		wv = root.findViewById(webViewID);
		wv.setWebViewClient(new WebViewClient(){
			boolean error = false;

			@Override
			public void  onReceivedError(WebView view, int errorCode, String description,String failingUrl) {		
				// Errors for about:blank are ignored because every refresh loads it first.
				if (failingUrl.compareTo(ABOUT_BLANK) != 0) error = true;			
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				boolean loadedTitleIsNull = false;

				// refresh resets title to null. If a title callback came but left it null, the
				// load counts as failed; if none came, the url stands in as the title.
				if (title == null){
					if (mCalledReceivedTitle) 
						loadedTitleIsNull = true;
					else 
						title = url; // else hope you have a valid title!
				}

				if (error || loadedTitleIsNull) {
					// No retry is scheduled when the finished page is about:blank; the flag is
					// cleared so the next load starts clean.
					setError(true, url.equals(ABOUT_BLANK));
					error = false;
				}
			}
		});

		wv.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				mCalledReceivedTitle = true;

				// Example: "Webpage not available" lower-cases to a string ending in "not
				// available" and counts as failure; any other non-null title clears the error
				// state and shows the WebView.
				boolean isLoadFailure = title == null
				                        || title.toLowerCase(Locale.ENGLISH).endsWith("not available") // default android error title
				                        || title.toLowerCase(grk).endsWith("διαθέσιμη"); // default android greek error title

				AbsWebHost.this.title = title;
				setError(isLoadFailure); //set error state as soon as we get a failure title
			}
		});

		wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);


		WebSettings ws = wv.getSettings();
		// With the cache unused and cleared, each refresh loads the page from the network.
		ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
		ws.setJavaScriptEnabled(true);
		ws.setDomStorageEnabled(true);

		// webcontent can now call functions of this host activity
		wv.addJavascriptInterface(this,"WebHost");

		wv.clearCache(true);
	}


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		appContext = activity.getApplicationContext();
		// super.onAttach has already set mListener, which getUrl needs; on failure the trace is
		// printed and COMM_URL keeps its previous value.
		try {
			if (fixedUrl)
				COMM_URL = getString(htmlID);
			else
				COMM_URL = mListener.getUrl();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	public void onDetach() {		
		appContext = null;
		super.onDetach();
	}


	private boolean paused;

	@Override
	public void onPause() {
		// Set before refreshing, so only about:blank is loaded and the page is blanked while the
		// fragment is paused.
		paused = true;
		refresh();
		super.onPause();
	}	

	@Override
	public void onResume() {
		super.onResume();
		paused = false;
		iFullScreenFunc.fixUi(fragmentActivity);

		// With paused cleared, this refresh loads the real address again.
		refresh();
	}

	@Override
	public void onClick(View v) {
		if (v == errBtn)
			refresh();		
	}


	public void refresh(){
		refresh(false);
	}

	public void refresh(boolean menuonly){
		// The menu is rebuilt on every refresh; with menuonly true nothing is reloaded.
		fragmentActivity.invalidateOptionsMenu();
		if (!menuonly){
			// Cleared so onPageFinished can tell whether this load delivered a title.
			title = null;
			doLoad(wv); // for refresh MENUONLY set false
		}
	}

	public void doLoad(WebView wv){
		if (wv != null)
			try {
				wv.clearCache(true);
				wv.removeAllViews();
				mCalledReceivedTitle = false;
				wv.loadUrl(ABOUT_BLANK); //trick to force url reload on granted internet access
				// While paused only the blank page is loaded.
				if (!paused) {
					mCalledReceivedTitle = false;
					if (!fixedUrl)
						COMM_URL = mListener.getUrl();
					wv.loadUrl(COMM_URL);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	public void setError(boolean b){
		setError(b, false);
	}

	public void setError(boolean b, boolean isBlank){
		if (b){
			ActionBarShow(true);
			wv.setVisibility(View.INVISIBLE);
			errMsg.setVisibility(View.VISIBLE);
			if (!isBlank){ //only schedule a retry when the failed page is not "about:blank"
				// The timer thread is not the UI thread, so it posts mClicker to the button
				// instead of clicking directly; removing pending copies first leaves only one
				// retry queued.
				final Timer t = new Timer();
				t.schedule(new TimerTask() {
					@Override
					public void run() {					
						t.cancel(); // ends this timer's thread after its one run
						errBtn.removeCallbacks(mClicker);
						errBtn.post(mClicker);
					}
				}, RETRY_DELAY); // Retry after n seconds if at that point there's connection
			}
		} else {
			errMsg.setVisibility(View.INVISIBLE);
			wv.setVisibility(View.VISIBLE);
		}
	}


	///////////// SCRIPTING ///////////// 

	@JavascriptInterface
	public void Beep() {
		// create returns null when the sound cannot be prepared; the player releases itself when
		// playback ends.
		MediaPlayer mp = MediaPlayer.create(getActivity(), R.raw.beep);
		if (mp == null)
			return;
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer done) {
				done.release();
			}
		});
		mp.start();
	}

	@JavascriptInterface
	public void ActionBarShow(final boolean b){
		// JavaScript interface methods are called on a WebView background thread, so the UI work
		// is posted to the UI thread.
		fragmentActivity.runOnUiThread(new Runnable() { 
			@Override
			public void run() {
				try {
					iFunc.ActionBarShow(fragmentActivity, b);					
					root.invalidate();
				}catch(Exception e) {
					e.printStackTrace();
				}
			}
		});		
	}	

	@JavascriptInterface
	public void goBack(){
		fragmentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (wv != null) {
					if (wv.canGoBack())
						wv.goBack();
				}
			}
		});
	}

	@JavascriptInterface
	public String DeviceId(){
		return iFunc.getSerialOrDeviceId(fragmentActivity);
	}

	@JavascriptInterface
	public String Locale(){
		Configuration conf = fragmentActivity.getResources().getConfiguration();
		Locale locale = conf.locale;
		// Language code only, e.g. "el" for a Greek locale.
		return locale.getLanguage();
	}

}
