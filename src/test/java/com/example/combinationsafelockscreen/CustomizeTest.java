/*
 * Robolectric tests that drive the customize screen, the lock details screen and its date format
 * dialog by clicks. They then check both the preferences those screens write and what a freshly
 * built PreviewLockScreen or SaveSafeCode shows from them. Screens are reached as a user would
 * reach them: open taps a button, takes the intent the activity started, checks its target and
 * builds that activity from the same intent. Row helpers read ticks and colours from the laid-out
 * RecyclerView rows, and openLock prepares the lock screen before building it.
 */
package com.example.combinationsafelockscreen;

import static com.example.combinationsafelockscreen.WheelsTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.combinationsafelockscreen.promotion.PromoWall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The customize screen, the lock details and the date format, and what the lock screen takes from them. */
@RunWith(RobolectricTestRunner.class)
public class CustomizeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);

    /** Taps a button and opens the screen that it started. */
    private <T extends Activity> T open(Activity from, int button, Class<T> screen) {
        // If the click starts nothing, started is null and the next lines throw instead of failing
        // an assertion.
        from.findViewById(button).performClick();
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // The screen is built from the captured intent so that any extras reach it; setup runs
        // create, start and resume, and idle then runs posted work such as layout.
        T opened = Robolectric.buildActivity(screen, started).setup().get();
        idle();
        return opened;
    }

    private CustomizeActivity openCustomize() {
        // Going through MainActivity's customize button also checks that this button targets
        // CustomizeActivity.
        return open(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.customize_btn, CustomizeActivity.class);
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so only
        // positions that are on screen after setup and idle can be used.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void pick(RecyclerView list, int position) {
        row(list, position).performClick();
        idle();
    }

    private static boolean ticked(RecyclerView list, int position) {
        // The tick is the checkbox inside the row, not a selected state of the row view.
        return ((CheckBox) row(list, position).findViewById(R.id.bg_item_check_box)).isChecked();
    }

    private PreviewLockScreen openLock() {
        // SHOW_DIALOG is stored before the build so that the activity reads it while it is
        // created.
        app.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit().putBoolean("SHOW_DIALOG", true).commit();
        PreviewLockScreen lock = Robolectric.buildActivity(PreviewLockScreen.class).setup().get();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
        idle();
        return lock;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void pickABackgroundAndAWheelSet() {
        CustomizeActivity customize = openCustomize();
        RecyclerView backgrounds = customize.findViewById(R.id.bg_recycler);
        RecyclerView wheels = customize.findViewById(R.id.wheel_recycler);
        // Nothing is stored yet, so the default index 0 ticks the first background.
        assertTrue(ticked(backgrounds, 0));

        pick(backgrounds, 1);
        assertEquals(1, prefs.getInt(app.getString(R.string.BG_SELECTED_PREF_KEY), 0));
        assertTrue(ticked(backgrounds, 1));
        assertFalse(ticked(backgrounds, 0));
        // Each list keeps its own choice.
        assertEquals(0, prefs.getInt(app.getString(R.string.WHEEL_SELECTED_PREF_KEY), 0));
        assertTrue(ticked(wheels, 0));

        // Picking a wheel must leave the stored background index at 1, which the assertion that
        // follows checks.
        pick(wheels, 1);
        assertEquals(1, prefs.getInt(app.getString(R.string.WHEEL_SELECTED_PREF_KEY), 0));
        assertEquals(1, prefs.getInt(app.getString(R.string.BG_SELECTED_PREF_KEY), 0));
        assertTrue(ticked(wheels, 1));
        assertFalse(ticked(wheels, 0));
        assertTrue(ticked(backgrounds, 1));

        // With background 1 and wheel set 1 stored, the lock screen's background pixel and a pixel
        // on the code screen's big ring must show the colours these choices give.
        assertEquals(Color.rgb(20, 75, 50), WheelsTest.backgroundColour(openLock()));
        SaveSafeCode code = Robolectric.buildActivity(SaveSafeCode.class).setup().get();
        idle();
        ImageView big = code.findViewById(R.id.imgBigWheel);
        // Samples the big wheel's bitmap at half the view's width and 93% of its height.
        int bottomOfTheBigRing = ((BitmapDrawable) big.getDrawable()).getBitmap().getPixel(big.getWidth() / 2, (int) (big.getHeight() * 0.93));
        assertEquals(Color.rgb(110, 65, 35), bottomOfTheBigRing);
    }

    @Test
    public void theSoundBoxAndTheButtons() {
        CustomizeActivity customize = openCustomize();
        SharedPreferences myPref = app.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
        customize.findViewById(R.id.sound_btn).performClick();
        // One tap turns sound on from the default false, and the box shows it.
        assertTrue(myPref.getBoolean("sound", false));
        assertTrue(((CheckBox) customize.findViewById(R.id.sound_checkbox)).isChecked());
        customize.findViewById(R.id.sound_btn).performClick();
        // The lookup defaults to true, so this passes only if false was actually written.
        assertFalse(myPref.getBoolean("sound", true));

        open(customize, R.id.lock_details_btn, DateTimeFormatActivity.class);
        open(customize, R.id.preview_btn, PreviewLockScreen.class);
        // The promotion screen is only checked by the intent's target; it is not built.
        customize.findViewById(R.id.more_apps_btn).performClick();
        assertEquals(PromoWall.class.getName(), shadowOf(customize).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void lockDetailsAreStoredByDoneAndShownOnTheLockScreen() {
        DateTimeFormatActivity details = open(openCustomize(), R.id.lock_details_btn, DateTimeFormatActivity.class);
        details.findViewById(R.id.enable_battery_btn).performClick();
        details.findViewById(R.id.enable_sms_btn).performClick();
        details.findViewById(R.id.time_am_pm_btn).performClick();
        // Done must finish the screen and write all three choices. The opposite defaults in the
        // lookups that follow prove the values were stored: battery and SMS off, and time format 0
        // after the AM/PM tap.
        details.findViewById(R.id.lock_details_done_btn).performClick();
        assertTrue(details.isFinishing());
        assertFalse(prefs.getBoolean(app.getString(R.string.BATTERY_ON_PREF_KEY), true));
        assertFalse(prefs.getBoolean(app.getString(R.string.SMS_ON_PREF_KEY), true));
        assertEquals(0, prefs.getInt(app.getString(R.string.TIME_FORMAT_PREF_KEY), 1));

        // Taken before the lock screen is built, so assertShown can accept the minute at the build
        // or the minute now if a minute passes in between.
        long before = System.currentTimeMillis();
        PreviewLockScreen lock = openLock();
        assertFalse(lock.findViewById(R.id.battery_status_holder).isShown());
        assertFalse(lock.findViewById(R.id.imgMissedSms).isShown());
        // Only battery and SMS were switched off, so the missed-call icon still shows.
        assertTrue(lock.findViewById(R.id.imgMissedCall).isShown());
        // Format 0 is checked as a 12-hour clock with AM/PM, for example "07:05 PM".
        WheelsTest.assertShown(new SimpleDateFormat("hh:mm' 'a", Locale.US), before, text(lock, R.id.time_text));
    }

    @Test
    public void backLeavesTheLockDetailsUnstored() {
        DateTimeFormatActivity details = open(openCustomize(), R.id.lock_details_btn, DateTimeFormatActivity.class);
        details.findViewById(R.id.enable_date_btn).performClick();
        details.findViewById(R.id.time_am_pm_btn).performClick();
        details.findViewById(R.id.header_back_btn).performClick();
        assertTrue(details.isFinishing());
        // contains is used rather than getBoolean: leaving by back must write nothing at all, not
        // even a default.
        assertFalse(prefs.contains(app.getString(R.string.DATE_ON_PREF_KEY)));
        assertFalse(prefs.contains(app.getString(R.string.TIME_FORMAT_PREF_KEY)));
    }

    private static int colour(View row) {
        // The row colour is the default colour of its GradientDrawable background's colour state
        // list.
        return ((GradientDrawable) row.getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void aDateFormatIsPickedStoredAndShown() {
        DateTimeFormatActivity details = open(openCustomize(), R.id.lock_details_btn, DateTimeFormatActivity.class);
        details.findViewById(R.id.set_date_format_btn).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView formats = dialog.findViewById(R.id.date_format_recycler);
        pick(formats, 2);
        // The picked row shows "#00897B" and an unpicked row "#37474F".
        assertEquals(Color.parseColor("#00897B"), colour(row(formats, 2)));
        assertEquals(Color.parseColor("#37474F"), colour(row(formats, 0)));
        dialog.findViewById(R.id.date_format_done_btn).performClick();
        assertFalse(dialog.isShowing());
        // Done closes the dialog and stores the picked index 2.
        assertEquals(2, prefs.getInt(app.getString(R.string.DATE_FORMAT_PREF_KEY), 0));

        // Reopening builds a new dialog, which must preselect the stored index.
        details.findViewById(R.id.set_date_format_btn).performClick();
        idle();
        formats = ShadowDialog.getLatestDialog().findViewById(R.id.date_format_recycler);
        assertEquals(Color.parseColor("#00897B"), colour(row(formats, 2)));

        String format = app.getResources().getStringArray(R.array.date_formats)[2];
        // The lock screen's date text must equal DateFormat applied to the third entry of
        // date_formats.
        assertEquals(DateFormat.format(format, new Date()).toString(), text(openLock(), R.id.date_text));
    }
}
