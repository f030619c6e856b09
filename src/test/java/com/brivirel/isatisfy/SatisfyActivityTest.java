/*
 * Robolectric checks of the SatisfyActivity app from launch onward: fullscreen window flags, the
 * rating buttons and their thank-you alert, the analytics screen's idle return to the main screen,
 * the settings round trip and the hiding navigation bar. The fragments' waits run in real time off
 * the main looper, so these tests sleep and then idle it to run what was posted. Settings is a
 * singleton read through reflection on fields declared in AbsSettingsBase.
 */
package com.brivirel.isatisfy;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.RatingBar;

import com.brivirel.incalib.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SatisfyActivityTest {

	/** Launches the app as Android does, from the manifest's launcher intent. */
	static SatisfyActivity launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The launcher class comes from the manifest, so the cast fails if it is not
		// SatisfyActivity.
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return (SatisfyActivity) Robolectric.buildActivity(cls, intent).setup().get();
	}

	static Fragment shown(SatisfyActivity a) {
		// Idling first commits pending transactions, so the lookup sees the fragment just shown.
		shadowOf(getMainLooper()).idle();
		return a.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	static void waitMs(long ms) throws InterruptedException {
		Thread.sleep(ms);
		shadowOf(getMainLooper()).idle();
	}

	static MenuItem settingsItem(SatisfyActivity a) {
		shadowOf(getMainLooper()).idle();
		// The menu sits on the AppCompat toolbar found by its action_bar id; idling first lets the
		// menu be built.
		return ((Toolbar) a.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu().findItem(R.id.action_settings);
	}

	static Object field(Object o, String name) throws Exception {
		// Looked up on AbsSettingsBase, because Settings inherits the private field rather than
		// declaring it.
		Field f = com.brivirel.incalib.AbsSettingsBase.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** The README's start command: launches the app and saves what it shows to target/satisfy.png. */
	@Test
	public void start() throws Exception {
		SatisfyActivity a = launch();
		assertTrue(shown(a) instanceof MainFragment);
		int flags = a.getWindow().getAttributes().flags;
		assertNotEquals(0, flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		assertNotEquals(0, flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		View decor = a.getWindow().getDecorView();
		// The navigation bar starts hidden, and the action bar is hidden with it.
		assertNotEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		assertFalse(a.getSupportActionBar().isShowing()); // hidden with the navigation bar
		assertNotNull(settingsItem(a));
		decor.dispatchSystemUiVisibilityChanged(0); // a touch brings the navigation bar back
		shadowOf(getMainLooper()).idle();
		assertTrue(a.getSupportActionBar().isShowing());

		// The bitmap matches the laid-out decor view's size.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File("target/satisfy.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved to " + png.getAbsolutePath());
	}

	@Test
	public void excellentShowsThanksForTwoSeconds() throws Exception {
		MainFragment f = (MainFragment) shown(launch());
		f.excellent.performClick();
		assertEquals(View.VISIBLE, f.alert.getVisibility());
		// Every rating button is disabled while the thank-you alert shows.
		assertFalse(f.excellent.isEnabled() || f.good.isEnabled() || f.average.isEnabled() || f.poor.isEnabled());
		// 2.5 s clears the two-second alert with a half-second margin.
		waitMs(2500);
		assertEquals(View.INVISIBLE, f.alert.getVisibility());
		assertTrue(f.excellent.isEnabled() && f.good.isEnabled() && f.average.isEnabled() && f.poor.isEnabled());
	}

	@Test
	public void goodOpensAnalyticsWithClearedBars() throws Exception {
		SatisfyActivity a = launch();
		((MainFragment) shown(a)).good.performClick();
		AnalyticsFragment f = (AnalyticsFragment) shown(a);
		// A rating is set so the next visit can show it was cleared.
		f.bars[2].setRating(3);
		a.onBackPressed();
		((MainFragment) shown(a)).average.performClick();
		// The second button reuses the same fragment instance, with every bar reset to zero.
		assertSame(f, shown(a));
		for (RatingBar bar : f.bars)
			assertEquals(0f, bar.getRating(), 0f);
		a.onBackPressed();
		assertTrue(shown(a) instanceof MainFragment);
	}

	@Test
	public void analyticsReturnsToMainWhenIdle() throws Exception {
		SatisfyActivity a = launch();
		((MainFragment) shown(a)).poor.performClick();
		AnalyticsFragment f = (AnalyticsFragment) shown(a);
		waitMs(3000);
		f.bars[1].setRating(2); // restarts the wait
		// Two seconds after the change, two seconds short of the earliest alert.
		waitMs(2000);
		assertEquals(View.INVISIBLE, f.alert.getVisibility());
		waitMs(3100); // the alert shows 4 to 4.5 s after the change, for 2 s
		assertEquals(View.VISIBLE, f.alert.getVisibility());
		assertFalse(f.bars[0].isEnabled());
		// At 7.4 s after the change the alert, at most 4.5 s plus 2 s, is over, so the app is back
		// on the main screen.
		waitMs(2300);
		assertTrue(shown(a) instanceof MainFragment);

		// the main screen is as after a launch: a second visit, and Back returns from it
		assertEquals(0, a.getSupportFragmentManager().getBackStackEntryCount());
		((MainFragment) shown(a)).poor.performClick();
		assertSame(f, shown(a));
		a.onBackPressed();
		assertTrue(shown(a) instanceof MainFragment);
	}

	@Test
	public void analyticsPausedAfterIdleCheckStaysUntilResumed() throws Exception {
		ActivityController<SatisfyActivity> c = Robolectric.buildActivity(SatisfyActivity.class).setup();
		SatisfyActivity a = c.get();
		((MainFragment) shown(a)).poor.performClick();
		AnalyticsFragment f = (AnalyticsFragment) shown(a);
		// Sleeping without idling leaves the posted alert waiting in the main looper's queue.
		Thread.sleep(4300); // the idle check has posted the alert to the UI thread
		c.pause();
		// Pausing first means the queued alert runs after pause and leaves the alert hidden, with
		// the timer gone.
		shadowOf(getMainLooper()).idle();
		assertEquals(View.INVISIBLE, f.alert.getVisibility());
		assertNull(f.alertTimer);
		c.resume(); // the wait starts again
		// 4.7 s passes the 4.5 s upper bound, so the alert must be showing.
		waitMs(4700);
		assertEquals(View.VISIBLE, f.alert.getVisibility());
		waitMs(2300);
		assertTrue(shown(a) instanceof MainFragment);
	}

	@Test
	public void settingsMenuOpensSettingsAndReloads() throws Exception {
		SatisfyActivity a = launch();
		MenuItem before = settingsItem(a);
		// The item is handled and starts SettingsActivity for a result.
		assertTrue(a.onOptionsItemSelected(before));
		ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(SettingsActivity.class.getName(), started.intent.getComponent().getClassName());

		SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class, started.intent).setup().get();
		assertEquals(a.getString(R.string.def_title_activity_settings), s.getTitle().toString());
		// The settings screen writes the same file Settings reads.
		assertEquals(Settings.SETTINGS(), s.getFragment().getPreferenceManager().getSharedPreferencesName());
		assertNotNull(s.getFragment().getPreferenceScreen());
		s.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)); // Up
		assertTrue(s.isFinishing());

		// A value written while settings are open must be picked up when the result arrives.
		a.getSharedPreferences(Settings.SETTINGS(), Context.MODE_PRIVATE).edit().putBoolean("com.brivirel.isatisfy.firstUse", true).commit();
		shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, null);
		assertEquals(true, field(a.getSettings(), "firstUse")); // settings.update() reloaded
		// Delivering the result rebuilds the menu, so the item is a new object.
		assertNotSame(before, settingsItem(a)); // the menu was rebuilt
	}

	@Test
	public void firstUseIsRecordedOnce() throws Exception {
		Field instance = Settings.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		// Clearing the static instance through reflection forces the next getInstance to build a
		// fresh Settings.
		instance.set(null, null);
		Context app = RuntimeEnvironment.getApplication();
		Settings s = Settings.getInstance(app);
		assertSame(s, Settings.getInstance(app));
		assertEquals(true, field(s, "firstUse"));
		// The first instance reads firstUse as true and at once writes false back.
		assertFalse(app.getSharedPreferences(Settings.SETTINGS(), Context.MODE_PRIVATE).getBoolean("com.brivirel.isatisfy.firstUse", true));
		instance.set(null, null);
		// A fresh instance then reads the stored false.
		assertEquals(false, field(Settings.getInstance(app), "firstUse"));
	}

	@Test
	public void navigationBarHidesAgainAfterDelay() throws Exception {
		SatisfyActivity a = launch();
		View decor = a.getWindow().getDecorView();
		decor.dispatchSystemUiVisibilityChanged(0); // the system shows the navigation bar
		// At 2.9 s the bars are still shown and the navigation flag is still clear.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertTrue(a.getSupportActionBar().isShowing());
		assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		// By 3.1 s the navigation bar and action bar are hidden again, so the delay lies between
		// 2.9 and 3.1 s.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
		assertNotEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		assertFalse(a.getSupportActionBar().isShowing());

		View second = launch().getWindow().getDecorView(); // a later activity's bar hides as well
		second.dispatchSystemUiVisibilityChanged(0);
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3100));
		assertNotEquals(0, second.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

		// With changes disallowed, the action bar is not shown when the system shows the
		// navigation bar, and the navigation flag is set again by 3.1 s.
		a.allowVisibilityChanges(false);
		decor.dispatchSystemUiVisibilityChanged(0);
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3100));
		assertFalse(a.getSupportActionBar().isShowing());
		assertNotEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
	}
}
