/*
 * Static, stateless helpers for Android activities and services. They launch a settings screen
 * with its options packed into a Bundle, adjust the action bar, keyboard and fragments, and show
 * OK dialogs, toasts and crossfades. Smaller helpers do date and number formatting. The largest
 * piece checks a hex-encoded license: it XOR-unmasks the data with a trailing 20-byte key, accepts
 * it only if that key equals the SHA-1 of the unmasked bytes, and then picks the lines for one
 * device id. No method keeps state between calls; the key constants only name the extras
 * ShowSettings writes.
 */
package com.brivirel.incalib;

import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewPropertyAnimator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class iFunc
{
    /**
     * Bundle keys under which ShowSettings stores the preferences name, title and resource id; any
     * activity reading them must use the same keys.
     */
    static final String SHAREDPREFNAME = "prefname";
    static final String PREFTITLE     = "preftitle";
    static final String PREFRESID     = "prefresid";
    static final String SETTINGS_BUNDLE = "settingsbundle";



    static public void ShowSettings(Activity act, int requestCode, String title, String sharedPreferencesName, int resId)
    {
        Intent i = new Intent(act.getApplicationContext(), SettingsActivity.class);
        Bundle b = new Bundle();
        b.putString(SHAREDPREFNAME, sharedPreferencesName);
        b.putString(PREFTITLE, title);
        b.putInt(PREFRESID, resId);

        // All three values travel in one nested Bundle under SETTINGS_BUNDLE rather than as
        // separate extras, and requestCode comes back to act's onActivityResult.
        i.putExtra(SETTINGS_BUNDLE, b);

        act.startActivityForResult(i, requestCode);
    }


    static public void ActionBarShow(AppCompatActivity act, boolean b)
    {
        // A null activity, or one without a support action bar, makes this a no-op.
        if (act != null)
        {
            ActionBar ab = act.getSupportActionBar();
            if (ab != null)
            {
                if (b)
                    ab.show();
                else
                    ab.hide();
            }
        }
    }


/*
 * Returns null if the license can not be verified. Else returns the lines of the device id's section,
 * or all lines of the license if there is no data for this device id.
 */
    static public String[] GetLicenseData(String devid, String license)
    {
        String[] r = null;

        try
        {
            if(devid == null || license == null)
                return r;
            license = license.trim();
            int len = license.length();
            // A trimmed license of 40 hex digits or fewer returns null, because the last 40 digits
            // are the 20-byte key and no data would remain.
            if(len > 40)
            {
                int rest = len;
                // The data is every hex digit before the final 40. For example, a 46-digit license
                // gives datalen 6, so blic holds 3 bytes and bkey the last 20.
                int datalen = len - 40;
                byte[] blic = new byte[(datalen / 2) + (datalen % 2)]; // for odd len
                byte[] bkey = new byte[20];
                int i,j,k;

                // Walks the string two hex digits at a time. Bytes from below datalen go into blic
                // at j, and later ones go into bkey at k. j still advances over key bytes, but it
                // is only used while i < datalen, where it equals i/2.
                for(i = 0, j = 0, k = 0; i < len;)
                {
                    // A non-hex digit throws NumberFormatException, which ends in the catch and
                    // returns null.
                    byte b = (byte)(Integer.parseInt(license.substring(i, i + (rest >= 2 ? 2 : rest)), 16) & 0xff);
                    if(i >= datalen)
                        bkey[k++] = b;
                    else
                        blic[j] = b;
                    j++;

                    i += 2; // two hex digits per byte
                    if(rest >= 2)
                        rest -= 2;
                    else
                        rest = 0;
                }

                // xor info blic with data start bkey,

                i = 0; // idx blic
                // The key repeats over the data in blocks of 20. With 45 data bytes the passes
                // cover 20, 20 and 5 bytes, and byte 44 is XORed with bkey[4].
                int idx2 = blic.length;
                while(idx2 > 0)
                {
                    int xorlen;
                    if(idx2 >= 20)
                        xorlen = 20;
                    else
                        xorlen = idx2;

                    int idxend = i + xorlen;
                    for(; i < idxend; i++)
                        blic[i] ^= bkey[i % 20];

                    if(idx2 >= 20)
                        idx2 -= 20;
                    else
                        idx2 = 0;
                }

                // compute sha1(xor info) and compare to bkey. if equal create the linestable.

                MessageDigest md = MessageDigest.getInstance("SHA-1");
                md.update(blic);
                byte[] hash = md.digest();

                // A SHA-1 digest is always 20 bytes, so this matches bkey's size; any differing
                // byte below leaves r null.
                if(bkey.length == hash.length)
                {
                    boolean same = true;

                    for(i = 0; i < bkey.length; i++)
                    {
                        if(bkey[i] != hash[i])
                        {
                            same = false;
                            break;
                        }
                    }

                    if(same)
                    {
                        // The text is split on newline only; the trim below also strips a trailing
                        // carriage return from each line.
                        String output = new String(blic, "UTF-8");
                        r = output.split("\n");

                        if(r != null)
                        {
                            ArrayList<String> devlines = null;
                            for (i = 0; i < r.length; i++)
                            {
                                // Lines are trimmed in place, so when all lines are returned they
                                // come back trimmed too.
                                r[i] = r[i].trim();

                                // A header equal to [devid] starts a fresh list, so a repeated
                                // header drops the lines gathered after the earlier one.
                                if (r[i].equals("[" + devid + "]"))
                                    devlines = new ArrayList<>();
                                else
                                {
                                    if(devlines != null)
                                    {
                                        // While collecting, any other bracketed line ends the
                                        // section; lines before the device header are never
                                        // collected.
                                        if ((r[i].startsWith("[")) && (r[i].endsWith("]")))
                                            break; // next device section starts
                                        else
                                            devlines.add(r[i]);
                                    }
                                }
                            }

                            // An empty device section, not only a missing one, leaves r as all
                            // license lines.
                            if(devlines != null && devlines.size() > 0)
                                r = devlines.toArray(new String[devlines.size()]);
                        }
                    }
                }
            }

        }
        catch (Exception e)
        {
            // Any failure, such as bad hex or no SHA-1 provider, is printed and reported as null.
            e.printStackTrace();
            r = null;
        }
        return r;
    }


    static public String getSerialOrDeviceId(Context cxt)
    {
        String serialnum = null;

        try
        {
            // SystemProperties is not in the public SDK, so it is reached by reflection; any
            // failure is ignored and falls through to ANDROID_ID.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            // get is static, so the receiver c is ignored; "unknown" is the default returned when
            // the property is unset.
            serialnum = (String)(get.invoke(c, "ro.serialno", "unknown"));
        }
        catch(Exception ignored)
        {
        }

        // A null, empty or "unknown" serial (compared case-insensitively) falls back to
        // Settings.Secure.ANDROID_ID.
        if(serialnum == null || serialnum.length() == 0 || serialnum.equalsIgnoreCase("unknown"))
            serialnum = Settings.Secure.getString(cxt.getContentResolver(), Settings.Secure.ANDROID_ID);

        return serialnum;
    }


    static public void FixOverflowMenu(Context cxt)
    {
        try
        {
            ViewConfiguration config = ViewConfiguration.get(cxt);
            // Reflection writes false into the private sHasPermanentMenuKey field of this
            // configuration. If the field is absent or inaccessible, the exception is swallowed
            // and nothing changes.
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null)
            {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        }
        catch (Exception ignored)
        {
        }
    }


    static public void prepActionBar(AppCompatActivity act, int iconId)
    {
        // Unlike ActionBarShow, this needs a non-null act. A negative iconId keeps the current
        // icon, while zero or positive ids go to setIcon.
        ActionBar ab = act.getSupportActionBar();
        if (ab != null)
        {
            ab.setHomeButtonEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
            ab.setDisplayShowTitleEnabled(true);
            if(iconId >= 0)
                ab.setIcon(iconId);
        }
    }


    // hide the soft keyboard from the view's window
    static public void hideSoftKeyboard(View view)
    {
        // A null view is ignored; the keyboard is hidden for whichever window the view is attached
        // to.
        if(view != null)
        {
            InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    static public void showSoftKeyboard(View view)
    {
        // view must be non-null. Focus is requested first because showSoftInput acts on the
        // focused view.
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        view.requestFocus();
        inputMethodManager.showSoftInput(view, 0);
    }


    static public void unlockDevice(Context cxt)
    {
        // Disabling the keyguard and taking a wake lock need the DISABLE_KEYGUARD and WAKE_LOCK
        // permissions in the manifest.
        KeyguardManager km = (KeyguardManager) cxt.getSystemService(Context.KEYGUARD_SERVICE);
        KeyguardManager.KeyguardLock kl = km.newKeyguardLock("MyKeyguardLock");
        kl.disableKeyguard();

        PowerManager pm = (PowerManager) cxt.getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired, rather than only
        // keeping an already lit screen on.
        PowerManager.WakeLock wakeLock = pm.newWakeLock((PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE), "MyWakeLock");
        wakeLock.acquire(); // wakes the screen; ON_AFTER_RELEASE keeps it on a while after release
        wakeLock.release();
    }

    /** show a new fragment in the container view - with the fragment open transition, added to the back stack **/
    static public void ShowFragment(FragmentActivity activity, Fragment f, int containerViewId)
    {
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        // The back-stack entry is named with f.toString(), and commit schedules the transaction
        // rather than running it immediately.
        ft.replace(containerViewId, f).addToBackStack(f.toString()).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
    }

    /** used to convert double numbers to string without .0 at end if unneeded **/
    static public String ShortFormatDouble(double d)
    {
        boolean cut = true;
        String q = Double.toString(d);
        int dotidx = q.lastIndexOf(".");
        int commaidx = q.lastIndexOf(",");
        // The later separator is taken. With none, as for "NaN" or "Infinity", cut is false and
        // the string is returned unchanged.
        int idx = dotidx > commaidx ? dotidx : commaidx;
        if (idx > -1)
        {
            int l = q.length();
            // Every character after the separator must be '0' to cut: "3.0" becomes "3", while
            // "2.5" stays, and "1.0E10" stays because 'E' is not '0'.
            for (int x = idx + 1; x < l; x++)
            {
                if (q.charAt(x) != '0')
                {
                    cut = false;
                    break;
                }
            }
        }
        else
            cut = false;

        if (cut)
            q = q.substring(0, idx);
        return q;
    }


    static public void setDateOnly(Calendar c, Date d)
    {
        c.setTime(d);
        // The time of day is zeroed in the calendar's own time zone, so c ends at the midnight
        // that starts d's date.
        clearTime(c);
    }

    static public Calendar clearTime(Calendar c)
    {
        // HOUR_OF_DAY rather than HOUR is used so afternoon times reset to midnight, not noon; the
        // same instance is returned for chaining.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }


    static public void MsgBoxOK(Context cxt, String title, String message)
    {
        // Every overload ends in the five-argument string version. An iconId of 0 means no icon,
        // and a null handler means OK only dismisses the dialog.
        MsgBoxOK(cxt, title, message, 0);
    }

    static public void MsgBoxOK(Context cxt, String title, String message, int iconId)
    {
        MsgBoxOK(cxt, title, message, iconId, null);
    }

    static public void MsgBoxOK(Context cxt, String title, String message, int iconId, DialogInterface.OnClickListener handler)
    {
        AlertDialog.Builder dlg = new AlertDialog.Builder(cxt);
        // The button label is the platform's ok string, so it follows the device language;
        // cancelable lets the back key close the dialog without calling handler.
        dlg.setTitle(title).setMessage(message).setCancelable(true)
                .setPositiveButton(cxt.getResources().getString(android.R.string.ok), handler) ;
        // Only positive ids are applied, so 0 leaves the dialog without an icon.
        if(iconId > 0)
            dlg.setIcon(iconId);
        dlg.create().show();
    }

    static public void MsgBoxOK(Context cxt, int titleId, int msgId)
    {
        MsgBoxOK(cxt, titleId, msgId, 0, null);
    }

    static public void MsgBoxOK(Context cxt, int titleId, int msgId, int iconId)
    {
        MsgBoxOK(cxt, titleId, msgId, iconId, null);
    }

    static public void MsgBoxOK(Context cxt, int titleId, int msgId, int iconId, DialogInterface.OnClickListener handler)
    {
        // Both ids must name existing strings, because getString throws
        // Resources.NotFoundException otherwise.
        Resources res = cxt.getResources();
        MsgBoxOK(cxt, res.getString(titleId), res.getString(msgId), iconId, handler);
    }


    public static void toastFromService(final Service service, int stringId)
    {
        // The string is resolved on the calling thread; only showing the toast is posted.
        toastFromService(service, service.getResources().getString(stringId));
    }

    public static void toastFromService(final Service service, final String string)
    {
        try
        {
            // Posting to the main looper lets a service or worker thread show a toast, which needs
            // a thread with a Looper; the toast appears after this method returns.
            Handler mHandler = new Handler(Looper.getMainLooper());
            mHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    Toast.makeText(service, string, Toast.LENGTH_LONG).show();
                }
            });
        }
        catch (Exception e)
        {
            // Only failures while posting land here; an exception inside run is not caught by this
            // block.
            e.printStackTrace();
        }
    }


    public static void crossfade(Context context, View vShow, View vHide)
    {
        crossfade(context, vShow, vHide, null);
    }

    public static void crossfade(Context context, View vShow, View vHide, AnimatorListenerAdapter animatorListenerAdapter)
    {
        // Both fades use the platform's short animation time, so they run side by side.
        int shortAnimationDuration = context.getResources().getInteger(android.R.integer.config_shortAnimTime);

        // Alpha is zeroed before vShow is made visible, so it does not flash at full opacity
        // before fading in.
        vShow.setAlpha(0f);
        vShow.setVisibility(View.VISIBLE);
        vShow.animate().alpha(1f)
             .setDuration(shortAnimationDuration)
             .setListener(null);

        // vHide only fades to transparent and stays VISIBLE, so the optional listener is where a
        // caller hides it or reacts when the fade ends.
        ViewPropertyAnimator vpa = vHide.animate().alpha(0f)
                .setDuration(shortAnimationDuration);
        if(animatorListenerAdapter != null)
            vpa.setListener(animatorListenerAdapter);

    }
}
