/*
 * Robolectric tests that turn the safe's wheels with synthetic touches on the mask image. They
 * then check the angles SaveSafeCode stores in "PASSWORD" and how PreviewLockScreen judges an
 * entered code. touch turns a point relative to a view into window coordinates and sends it to the
 * decor view, so events pass through the real view hierarchy. turn drags along a circle around the
 * mask's centre, and its radius picks which wheel moves. The static helpers are shared with
 * CustomizeTest, and the lock-screen tests store a code and swipe to the code page before turning.
 */
package com.example.combinationsafelockscreen;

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
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

/** Setting a safe code on the wheels, and opening the lock screen with it. */
@RunWith(RobolectricTestRunner.class)
public class WheelsTest {
    // Radii, as parts of the wheels' width, inside the mask's blue, green and red bands.
    static final double SMALL = 0.19, MEDIUM = 0.31, BIG = 0.43;
    private final Application app = RuntimeEnvironment.getApplication();

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends a touch to the window, at a point given relative to a view's top left corner. */
    static void touch(Activity screen, View view, int action, double x, double y) {
        // getLocationInWindow gives the view's top-left corner in window coordinates; the offsets
        // x and y are added to it.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, (float) (at[0] + x), (float) (at[1] + y), 0);
        screen.getWindow().getDecorView().dispatchTouchEvent(event);
        // The event goes back to the pool after dispatch and must not be used afterwards.
        event.recycle();
    }

    /** Drags a finger around the wheels' centre, from the top, by degrees (clockwise on screen). */
    static void turn(Activity screen, double radius, double degrees) {
        View mask = screen.findViewById(R.id.imgMask);
        // The same c is used for x and y, so the mask is treated as square; r turns the radius
        // fraction into pixels.
        double c = mask.getWidth() / 2.0, r = radius * mask.getWidth();
        // One step per 5 degrees, rounded up: 40 degrees gives 8 steps and -110 gives 22, so i
        // runs 0 to steps and ends exactly at the target angle.
        int steps = (int) Math.ceil(Math.abs(degrees) / 5);
        for (int i = 0; i <= steps; i++) {
            double a = Math.toRadians(degrees * i / steps);
            // At a = 0 the point is the top (c, c − r); at 90 degrees it is (c + r, c). Because
            // screen y grows downward, positive degrees go clockwise.
            touch(screen, mask, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, c + r * Math.sin(a), c - r * Math.cos(a));
        }
        double a = Math.toRadians(degrees);
        // The finger lifts at the final angle, the same point as the last move, so lifting adds no
        // movement.
        touch(screen, mask, MotionEvent.ACTION_UP, c + r * Math.sin(a), c - r * Math.cos(a));
        idle();
    }

    static void pressCentre(Activity screen) {
        View mask = screen.findViewById(R.id.imgMask);
        // Down and up at the centre with no move in between make a press. No idle follows, so the
        // result is checked at once.
        touch(screen, mask, MotionEvent.ACTION_DOWN, mask.getWidth() / 2.0, mask.getHeight() / 2.0);
        touch(screen, mask, MotionEvent.ACTION_UP, mask.getWidth() / 2.0, mask.getHeight() / 2.0);
    }

    private SharedPreferences password() {
        return app.getSharedPreferences("PASSWORD", Context.MODE_PRIVATE);
    }

    private SaveSafeCode openCodeScreen() {
        SaveSafeCode screen = Robolectric.buildActivity(SaveSafeCode.class).setup().get();
        idle();
        return screen;
    }

    private void saveCode(SaveSafeCode screen) {
        screen.findViewById(R.id.btnSetPassword).performClick();
        idle();
    }

    private PreviewLockScreen openLockOnCodePage() {
        app.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit().putBoolean("SHOW_DIALOG", true).commit();
        PreviewLockScreen lock = Robolectric.buildActivity(PreviewLockScreen.class).setup().get();
        idle();
        // A rightward swipe from 10% to 90% of the width turns to page 0, the code page.
        swipe(lock, 0.1, 0.9);
        assertEquals(0, lock.mViewPager.getCurrentItem());
        return lock;
    }

    /** A quick horizontal swipe across the lock screen, from and to parts of its width. */
    static void swipe(Activity screen, double from, double to) {
        View pager = screen.findViewById(R.id.swipe_pager);
        double y = pager.getHeight() / 2.0;
        for (int i = 0; i <= 10; i++) {
            // Eleven evenly spaced points, a down and ten moves, followed by an up; idling for a
            // second then lets the pager settle on its page.
            touch(screen, pager, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, pager.getWidth() * (from + (to - from) * i / 10), y);
        }
        touch(screen, pager, MotionEvent.ACTION_UP, pager.getWidth() * to, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void setASafeCode() {
        SaveSafeCode screen = openCodeScreen();
        turn(screen, SMALL, 40);
        turn(screen, BIG, -110);
        saveCode(screen);

        // Turning 40 degrees clockwise is stored as -36 and 110 degrees anticlockwise as 108, the
        // nearest multiples of 36 with the sign reversed. The untouched medium wheel stores 0, and
        // the default 1 proves that 0 was written.
        assertEquals(-36, password().getInt("SMALL_WHEEL", 1));
        assertEquals(0, password().getInt("MEDIUM_WHEEL", 1));
        assertEquals(108, password().getInt("BIG_WHEEL", 1));
        assertEquals("CREATED", password().getString("SET", ""));
        assertEquals("Safe Code Saved!", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // The toast comes at once, but the screen finishes only after a delay, which idling for a
        // second lets run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void wheelsSnapAtTheMiddleOfEachStepAndHalfATurnIsStoredAs180() {
        SaveSafeCode screen = openCodeScreen();
        // 17 degrees is short of the half step of 18, so it snaps back to 0.
        turn(screen, SMALL, 17);
        // -19 degrees passes the half step, snaps to -36 and is stored as 36.
        turn(screen, MEDIUM, -19);
        // 170 degrees snaps to a half turn, which is stored as 180 and not -180.
        turn(screen, BIG, 170);
        saveCode(screen);
        assertEquals(0, password().getInt("SMALL_WHEEL", 1));
        assertEquals(36, password().getInt("MEDIUM_WHEEL", 1));
        assertEquals(180, password().getInt("BIG_WHEEL", 1));
    }

    @Test
    public void eachBandOfTheMaskTurnsItsOwnWheel() {
        SaveSafeCode screen = openCodeScreen();
        ImageView small = screen.findViewById(R.id.imgSmallWheel);
        ImageView medium = screen.findViewById(R.id.imgMediumWheel);
        ImageView big = screen.findViewById(R.id.imgBigWheel);
        turn(screen, MEDIUM, 36);
        // An identity image matrix means the wheel was not turned, so only the medium wheel moved.
        assertTrue(small.getImageMatrix().isIdentity());
        assertFalse(medium.getImageMatrix().isIdentity());
        assertTrue(big.getImageMatrix().isIdentity());
        // A drag in the mask's transparent corner turns no wheel.
        Matrix turned = new Matrix(medium.getImageMatrix());
        View mask = screen.findViewById(R.id.imgMask);
        touch(screen, mask, MotionEvent.ACTION_DOWN, 5, 5);
        touch(screen, mask, MotionEvent.ACTION_MOVE, 60, 5);
        touch(screen, mask, MotionEvent.ACTION_UP, 60, 5);
        idle();
        assertEquals(turned, medium.getImageMatrix());
        assertTrue(small.getImageMatrix().isIdentity());
        assertTrue(big.getImageMatrix().isIdentity());
    }

    private void saveTheCode() {
        // These are the values setASafeCode produces from the same turns the lock tests make.
        password().edit().putInt("SMALL_WHEEL", -36).putInt("MEDIUM_WHEEL", 0).putInt("BIG_WHEEL", 108).putString("SET", "CREATED").commit();
    }

    /** Sound on, and the host's media info for the two sounds. */
    private void soundOn() {
        app.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit().putBoolean("sound", true).commit();
        for (int sound : new int[]{R.raw.open, R.raw.wrong}) {
            // Duration 100 and preparation delay 0 are registered for both sound URIs, so the
            // shadow media player can prepare and start them.
            ShadowMediaPlayer.addMediaInfo(source(sound), new ShadowMediaPlayer.MediaInfo(100, 0));
        }
    }

    private DataSource source(int sound) {
        // The same android.resource URI form the lock screen plays from, built from the raw
        // resource id.
        return DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + sound);
    }

    private void assertPlaying(int sound, PreviewLockScreen lock) {
        assertEquals(source(sound), shadowOf(lock.mMediaPlayer).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(lock.mMediaPlayer).getState());
    }

    @Test
    public void theRightCodeOpensTheLockScreen() {
        saveTheCode();
        soundOn();
        PreviewLockScreen lock = openLockOnCodePage();
        turn(lock, SMALL, 40);
        // The same turns that produced the stored code; the press on the centre submits it.
        turn(lock, BIG, -110);
        assertFalse(lock.isFinishing());
        pressCentre(lock);
        assertTrue(lock.isFinishing());
        assertPlaying(R.raw.open, lock);
    }

    @Test
    public void aWrongCodeTurnsTheWheelsBack() {
        saveTheCode();
        soundOn();
        PreviewLockScreen lock = openLockOnCodePage();
        turn(lock, SMALL, 40);
        // The medium wheel is turned instead of the big one, so the code is wrong.
        turn(lock, MEDIUM, 40);
        pressCentre(lock);
        assertFalse(lock.isFinishing());
        assertPlaying(R.raw.wrong, lock);
        assertEquals("Wrong Code", ((TextView) lock.findViewById(R.id.txtNotify)).getText().toString());
        // Idling lets the wheels' turn back to 0 finish before their matrices are checked.
        idle();
        assertTrue(((ImageView) lock.findViewById(R.id.imgSmallWheel)).getImageMatrix().isIdentity());
        assertTrue(((ImageView) lock.findViewById(R.id.imgMediumWheel)).getImageMatrix().isIdentity());

        // Turned back to 0, the wheels take the right code from there.
        turn(lock, SMALL, 40);
        turn(lock, BIG, -110);
        pressCentre(lock);
        assertTrue(lock.isFinishing());
    }

    @Test
    public void theSwipePageShowsTimeDateAndBatteryOnTheChosenBackground() {
        // A sticky broadcast with level 57 of scale 100 must show as "57%".
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 57).putExtra(BatteryManager.EXTRA_SCALE, 100));
        long before = System.currentTimeMillis();
        PreviewLockScreen lock = Robolectric.buildActivity(PreviewLockScreen.class).setup().get();
        idle();
        assertShown(new SimpleDateFormat("HH:mm"), before, ((TextView) lock.findViewById(R.id.time_text)).getText().toString());
        Date now = new Date();
        String format = app.getResources().getStringArray(R.array.date_formats)[0];
        assertEquals(DateFormat.format(format, now).toString(), ((TextView) lock.findViewById(R.id.date_text)).getText().toString());
        assertEquals("57%", ((TextView) lock.findViewById(R.id.battery_text)).getText().toString());
        // With nothing stored, the missed-SMS icon shows.
        assertTrue(lock.findViewById(R.id.imgMissedSms).isShown());
        // The colour for background index 0, the default.
        assertEquals(Color.rgb(20, 40, 80), backgroundColour(lock));

        // The first open shows the preview dialog; its box stops it showing again.
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview.isShowing());
        preview.findViewById(R.id.cbxDialog).performClick();
        preview.findViewById(R.id.dialog_done_btn).performClick();
        assertFalse(preview.isShowing());
        // A second build; the latest dialog must still be the earlier one, so no new preview
        // dialog opened.
        Robolectric.buildActivity(PreviewLockScreen.class).setup();
        assertEquals(preview, ShadowDialog.getLatestDialog());
    }

    /** The lock screen shows the time of an instant between before and now, in the given format. */
    static void assertShown(SimpleDateFormat format, long before, String shown) {
        String now = format.format(new Date());
        // Either minute is accepted, which covers a minute change between before and now; on
        // failure the message is the shown text.
        assertTrue(shown, shown.equals(format.format(new Date(before))) || shown.equals(now));
    }

    static int backgroundColour(PreviewLockScreen lock) {
        // Reads the top-left pixel of the bitmap behind the blur.
        return ((BitmapDrawable) lock.findViewById(R.id.background_for_blur).getBackground()).getBitmap().getPixel(0, 0);
    }

    @Test
    public void theCodePageIsLeftOnlyByCancel() {
        PreviewLockScreen lock = openLockOnCodePage();
        // A leftward swipe on the code page must not change the page; only cancel leaves it,
        // turning to page 1.
        swipe(lock, 0.9, 0.1);
        assertEquals(0, lock.mViewPager.getCurrentItem());
        lock.findViewById(R.id.btn_cancel).performClick();
        assertEquals(1, lock.mViewPager.getCurrentItem());
    }
}
