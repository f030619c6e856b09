/*
 * Robolectric checks of the library's shared pieces, run through small local subclasses.
 * HostActivity sets no ids, so the library's default container and menu apply, and Page, a web
 * host, becomes its root fragment. The tests cover the web host's error and retry flow and its
 * JavaScript bridge, a time preference stored through SettingsActivity, and the iFunc screen
 * helpers. Page.fixed is static and shared by every Page, so a test that changes it restores it.
 */
package com.brivirel.incalib;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TimePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class IncalibTest {

	/** A caller's main activity that sets no ids, with a web host as its root fragment. */
	public static class HostActivity extends AbsSimpleMainActivityBase<Fragment> implements MinimumWebHostCallbacks<CurrentBase, AbsSettingsBase> {
		/**
		 * Loaded only when Page.fixed is false; otherwise the page comes from the string resource.
		 */
		static final String URL = "file:///android_asset/other.html";
		CurrentBase current;
		@Override protected void setInterfaceVariables() {}
		/**
		 * current is built in beforeContentView, so getCurrent returns it from then on and null
		 * before.
		 */
		@Override protected void beforeContentView() { current = createCurrent(); }
		@Override protected Fragment createRootFragment() { return new Page(); }
		@Override public CurrentBase getCurrent() { return current; }
		/**
		 * The host supplies no settings object; both settings methods give null.
		 */
		@Override public AbsSettingsBase getSettings() { return null; }
		@Override public CurrentBase createCurrent() { return new CurrentBase(this); }
		@Override public AbsSettingsBase createSettings() { return null; }
		@Override public String getUrl() { return URL; }
	}

	public static class Page extends AbsWebHost<AppCompatActivity, HostActivity> {
		/**
		 * Read by every new Page in setInterfaceVariables, so a change reaches pages created
		 * later, in any test.
		 */
		static boolean fixed = true;
		@Override protected void setInterfaceVariables() {
			fixedUrl = fixed;
			setRootLayoutId(R.layout.incalib_webhost);
		}
	}

	/**
	 * A bare service that gives toastFromService a Service context; binding returns null.
	 */
	public static class ToastService extends Service {
		@Override public IBinder onBind(Intent intent) { return null; }
	}

	static HostActivity launch() {
		// setup drives the activity through create, start and resume; idling then commits pending
		// fragment transactions before anything inspects the activity.
		HostActivity a = Robolectric.buildActivity(HostActivity.class).setup().get();
		shadowOf(getMainLooper()).idle();
		return a;
	}

	@Test
	public void activityWithoutIdsUsesLibraryDefaults() {
		HostActivity a = launch();
		assertNotNull(a.findViewById(R.id.default_incalib_container));
		// The root fragment sits in the library's default container because the activity named
		// none.
		assertSame(a.root, a.getSupportFragmentManager().findFragmentById(R.id.default_incalib_container));
		assertEquals(R.menu.default_incalib_menu, a.menuID);
	}

	@Test
	public void webHostLoadsPageShowsErrorsAndRetries() throws Exception {
		HostActivity a = launch();
		Page p = (Page) a.root;
		ShadowWebView w = shadowOf(p.wv);
		String page = a.getString(R.string.incalib_webhost_htmlpage);
		assertEquals(page, w.getLastLoadedUrl());

		w.getWebChromeClient().onReceivedTitle(p.wv, "Webpage not available");
		assertEquals(View.VISIBLE, p.errMsg.getVisibility());
		assertEquals(View.INVISIBLE, p.wv.getVisibility());
		// Resetting the last URL to the blank page means the next assertion can only pass if the
		// page was loaded again.
		p.wv.loadUrl(AbsWebHost.ABOUT_BLANK);
		// 3.5 s of real time is half a second past the three-second retry; idling then runs any
		// work queued for the main thread.
		Thread.sleep(3500);
		shadowOf(getMainLooper()).idle();
		assertEquals(page, w.getLastLoadedUrl()); // retried after 3 s
		p.wv.loadUrl(AbsWebHost.ABOUT_BLANK);
		// The error button reloads at once, with no delay.
		p.errBtn.performClick();
		assertEquals(page, w.getLastLoadedUrl());
		w.getWebChromeClient().onReceivedTitle(p.wv, "iSatisfy");
		assertEquals(View.INVISIBLE, p.errMsg.getVisibility());
		assertEquals(View.VISIBLE, p.wv.getVisibility());

		AbsWebHost<?, ?> js = (AbsWebHost<?, ?>) w.getJavascriptInterface("WebHost");
		// Sets the secure device id that DeviceId reads back through the bridge.
		android.provider.Settings.Secure.putString(a.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "kiosk-7");
		assertEquals("kiosk-7", js.DeviceId());
		assertEquals("en", js.Locale());
		js.ActionBarShow(false);
		assertFalse(a.getSupportActionBar().isShowing());
		w.pushEntryToHistory("first");
		w.pushEntryToHistory("second");
		Thread bridge = new Thread(js::goBack); // the page calls in on its own thread
		bridge.start();
		bridge.join();
		// Zero calls right after the thread ends shows goBack was queued to the main looper, not
		// run on the calling thread; idling runs it once.
		assertEquals(0, w.getGoBackInvocations());
		shadowOf(getMainLooper()).idle();
		assertEquals(1, w.getGoBackInvocations());

		js.Beep(); // no sound that plays: create gives null
		ShadowMediaPlayer[] beep = new ShadowMediaPlayer[1];
		// Captures the shadow of the next player created, so its state can be checked after
		// playback.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> beep[0] = shadow);
		// Registers the beep resource with a 100 ms duration and no preparation delay, so create
		// can now return a player.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + a.getPackageName() + "/" + R.raw.beep), new ShadowMediaPlayer.MediaInfo(100, 0));
		js.Beep();
		// 200 ms covers the 100 ms clip, so completion fires and the player ends up released.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(ShadowMediaPlayer.State.END, beep[0].getState()); // released when done

		// With fixedUrl false the new page loads the activity's getUrl; finally restores the flag
		// so later pages load the resource page.
		Page.fixed = false;
		try {
			assertEquals(HostActivity.URL, shadowOf(((Page) launch().root).wv).getLastLoadedUrl());
		} finally {
			Page.fixed = true;
		}
	}

	@Test
	public void timePreferenceStoresHhmmAndShowsKmm() {
		// The same keys SettingsFragment reads from the intent's bundle.
		Bundle b = new Bundle();
		b.putString(iFunc.SHAREDPREFNAME, "timeprefs");
		b.putString(iFunc.PREFTITLE, "Times");
		b.putInt(iFunc.PREFRESID, R.xml.pref);
		Intent intent = new Intent().putExtra(iFunc.SETTINGS_BUNDLE, b);
		SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
		PreferenceScreen screen = s.getFragment().getPreferenceScreen();

		TimePreference tp = new TimePreference(s);
		tp.setKey("notify");
		// The default gives the summary 9:00 before anything is stored.
		tp.setDefaultValue(tp.DEF_NOTIFYTIMESTR);
		screen.addPreference(tp);
		shadowOf(getMainLooper()).idle();
		assertEquals("9:00", tp.getSummary().toString());

		// Clicks the screen's first list position, which the cast below expects to be tp.
		screen.onItemClick(null, null, 0, 0);
		AlertDialog d = (AlertDialog) tp.getDialog();
		assertEquals("Set", d.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals("Cancel", d.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		// The picker is the first child of the dialog's custom frame.
		TimePicker picker = (TimePicker) ((ViewGroup) d.findViewById(android.R.id.custom)).getChildAt(0);
		assertEquals(9, picker.getHour());
		picker.setHour(17);
		picker.setMinute(5);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		// The time is stored as four digits with no separator, 17:05 becoming 1705, while the
		// summary keeps the colon.
		assertEquals("1705", s.getSharedPreferences("timeprefs", 0).getString("notify", null));
		assertEquals("17:05", tp.getSummary().toString());
	}

	@Test
	public void screenHelpers() {
		HostActivity a = launch();
		iFunc.MsgBoxOK(a, "Title", "Message");
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertEquals("Title", shadowOf(d).getTitle().toString());
		assertEquals("Message", shadowOf(d).getMessage().toString());

		// The toast appears only after idling the main looper.
		iFunc.toastFromService(Robolectric.setupService(ToastService.class), "Hello");
		shadowOf(getMainLooper()).idle();
		assertEquals("Hello", ShadowToast.getTextOfLatestToast());

		Fragment f = new Fragment();
		iFunc.ShowFragment(a, f, R.id.default_incalib_container);
		shadowOf(getMainLooper()).idle();
		assertSame(f, a.getSupportFragmentManager().findFragmentById(R.id.default_incalib_container));
		// ShowFragment adds the transaction to the back stack, so one entry follows a single call.
		assertEquals(1, a.getSupportFragmentManager().getBackStackEntryCount());

		iFunc.unlockDevice(a);
		// The latest wake lock is not held once unlockDevice returns.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}
}
