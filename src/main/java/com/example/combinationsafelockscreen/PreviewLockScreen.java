/*
 * Previews a combination-safe lock screen. A two-page pager holds a swipe page showing time, date
 * and battery, and a safe page with three concentric wheels and a lock button. On the safe page, a
 * colour mask decides what a finger-down hits, and the chosen wheel follows the finger through
 * getAngle and rotateWheels. On release, a self-reposting Animate runnable snaps the wheel to a
 * 36-degree position. Pressing the button compares the three snapped angles with the PASSWORD
 * preferences: a match finishes the activity, and a miss spins the wheels back to zero and blinks
 * a message. A receiver registered at the end of onCreate and removed in onDestroy refreshes the
 * header texts, and onDestroy also recycles the bitmaps.
 */
package com.example.combinationsafelockscreen;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewPager;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.combinationsafelockscreen.adapters.LockPageAdapter;
import com.example.combinationsafelockscreen.customComponents.AppState;
import com.example.combinationsafelockscreen.customComponents.CustomViewPager;
import com.example.combinationsafelockscreen.customComponents.PreviewDialog;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdRequest;

import java.util.Calendar;
import java.util.Date;

/**
 * State lives in fields shared by onCreate's listeners, the Animate runnables and the receiver.
 * Touch listeners, View.post runnables and a receiver registered without a handler all run on the
 * main thread, so these flags and angles are never touched concurrently.
 */
public class PreviewLockScreen extends Activity {

    //region WHEEL ANIMATION
    static final IntentFilter sIntentFilter;
    static {
        // ACTION_TIME_TICK arrives every minute. ACTION_BATTERY_CHANGED is a sticky broadcast, so
        // registering with this filter delivers the current battery intent at once, and the header
        // texts fill in without waiting for the next tick.
        sIntentFilter = new IntentFilter();
        sIntentFilter.addAction(Intent.ACTION_TIME_TICK);
        sIntentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        sIntentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        sIntentFilter.addAction(Intent.ACTION_DATE_CHANGED);
        sIntentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
    }
    /**
     * Decoded in onCreate, replaced by copies scaled to the overlay view's size in onGlobalLayout,
     * then recycled and set to null in onDestroy.
     */
    Bitmap bitmapSmallWheel, bitmapMediumWheel, bitmapBigWheel, bitmapMask, lockSelButtonSel, lockButton, bitmapOverlay;
    /**
     * imgBG and imgOverlay are both looked up by R.id.imgOverlay, so they refer to the same view.
     */
    ImageView imgOverlay,imgSmallWheel, imgMediumWheel, imgBigWheel, imgBG, imgWheelMask, imgButton;
    /**
     * Each matrix accumulates every rotation of its wheel around the image centre. CalculateAngle
     * reads the wheel's current angle back from it, and reset() returns the wheel to its starting
     * position.
     */
    Matrix matrixBigWheel = new Matrix();
    Matrix matrixMediumWheel = new Matrix();
    Matrix matrixSmallWheel = new Matrix();
    /**
     * Set on the mask's ACTION_DOWN from the colour under the finger, and at most one is true.
     * Each wheel's listener returns its own flag, so only the selected wheel claims the rest of
     * the gesture.
     */
    boolean smallWheel,mediumWheel,bigWheel;
    /**
     * Raw reading from CalculateAngle on a wheel's ACTION_UP, in -180..180 with the sign reversed
     * from postRotate. It is stored before snapping, so the button check snaps it again, and a
     * wrong code sets all three back to 0.
     */
    private int angleBigWheel = 0;
    private int angleMediumWheel = 0;
    private int angleSmallWheel = 0;
    /**
     * True from a finger-down on the yellow button area until the following ACTION_UP. The mask
     * listener returns it, so the mask consumes only button presses.
     */
    boolean shouldTouchButton = false;
    /**
     * Every Animate step clears this and the end of an animation sets it again, so nothing can be
     * picked while a wheel is moving.
     */
    boolean maskTouchEnable = true;
    /**
     * Released before each new sound is created, so at most one player is held at a time.
     */
    MediaPlayer mMediaPlayer;
    //endregion

    //region LOCK PAGER
    View swipeView, safeView;
    TextView dateText,timeText, batteryText, txtNotify, txtCancel, swipeText;
    /**
     * Pattern taken from R.array.date_formats at the index saved under DATE_FORMAT_PREF_KEY,
     * default 0, and later passed to DateFormat.format.
     */
    String dateFormat;
    /**
     * A fraction from 0 to 1 (level / scale), not a percent; refreshBatteryPercentage multiplies
     * it by 100 for display.
     */
    private float batteryPercentage;
    Typeface typeface;
    private RelativeLayout btnCancel;
    private RelativeLayout batteryStatusHolder, lockHeaderHolder;
    /**
     * Read once in onCreate. When a flag is false, its view is made invisible and its update
     * method does nothing.
     */
    boolean batteryEnabled, timeEnabled, dateEnabled;
    Animation blinkingAnim;
    CustomViewPager mViewPager;
    private RelativeLayout bgForBlur;
    /**
     * Quadrants run counter-clockwise with y pointing up, as getAngle builds it. Points on an axis
     * go to the side with the non-negative coordinate, for example (-5, 0) is 2 and (0, -5) is 4.
     */
    private static int getQuadrant(double x, double y) {
        if (x >= 0) {
            return y >= 0 ? 1 : 4;
        } else {
            return y >= 0 ? 2 : 3;
        }
    }
    /**
     * 1, the default, shows a zero-padded 24-hour clock. Any other value shows a 12-hour clock
     * with the am or pm string appended.
     */
    int timeFormat;
    //endregion
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_lock_screen);
        SharedPreferences pref = getSharedPreferences("MY_PREF", MODE_PRIVATE);
        // The preview dialog opens on every start until SHOW_DIALOG is saved as true in MY_PREF.
        if (!pref.getBoolean("SHOW_DIALOG", false)) {
            PreviewDialog dialog = new PreviewDialog(this);
            dialog.show();
        }

        //region LOCK PAGER
        swipeView = View.inflate(this, R.layout.swipe_lock, null);
        safeView = View.inflate(this, R.layout.safe_lock, null);

        bgForBlur = findViewById(R.id.background_for_blur);
        // Display settings live in preferences named after the package. Each toggle defaults to
        // true, so with nothing saved, time, date and battery all show.
        timeEnabled = getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean(getString(R.string.TIME_ON_PREF_KEY), true);
        dateEnabled = getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean(getString(R.string.DATE_ON_PREF_KEY), true);
        batteryEnabled = getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean(getString(R.string.BATTERY_ON_PREF_KEY), true);
        timeFormat = getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt(getString(R.string.TIME_FORMAT_PREF_KEY), 1);
        dateFormat = this.getResources().getStringArray(R.array.date_formats)[getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt(getString(R.string.DATE_FORMAT_PREF_KEY),0)];
        blinkingAnim = AnimationUtils.loadAnimation(this, R.anim.blinking_anim);
        // The wrong-code branch starts this blink and then sets "Wrong Code", so that text shows
        // while it blinks and is replaced when the animation ends.
        blinkingAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                txtNotify.setText("Enter Safe Code");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // One typeface, loaded from the asset named by R.string.font_name, is shared by the text
        // views on both pages.
        typeface = Typeface.createFromAsset(getAssets(), getString(R.string.font_name));

        swipeText = swipeView.findViewById(R.id.text_view_swipe);
        swipeText.setTypeface(typeface);

        dateText = swipeView.findViewById(R.id.date_text);
        dateText.setTypeface(typeface);
        if (dateEnabled) {
            dateText.setVisibility(View.VISIBLE);
        } else {
            dateText.setVisibility(View.INVISIBLE);
        }

        timeText = swipeView.findViewById(R.id.time_text);
        timeText.setTypeface(typeface);
        if (timeEnabled) {
            timeText.setVisibility(View.VISIBLE);
        } else {
            timeText.setVisibility(View.INVISIBLE);
        }

        batteryText = swipeView.findViewById(R.id.battery_text);
        batteryText.setTypeface(typeface);

        batteryStatusHolder = swipeView.findViewById(R.id.battery_status_holder);
        if (batteryEnabled) {
            batteryStatusHolder.setVisibility(View.VISIBLE);
        } else {
            batteryStatusHolder.setVisibility(View.INVISIBLE);
        }

        boolean showMissedCalls = getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean(getString(R.string.MISSED_CALL_ON_PREF_KEY), true);

        if (showMissedCalls) {
            swipeView.findViewById(R.id.imgMissedCall).setVisibility(View.VISIBLE);
        } else {
            swipeView.findViewById(R.id.imgMissedCall).setVisibility(View.INVISIBLE);
        }

        boolean showMissedSMS = getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean(getString(R.string.SMS_ON_PREF_KEY), true);

        if (showMissedSMS) {
            swipeView.findViewById(R.id.imgMissedSms).setVisibility(View.VISIBLE);
        } else {
            swipeView.findViewById(R.id.imgMissedSms).setVisibility(View.INVISIBLE);
        }

        lockHeaderHolder = swipeView.findViewById(R.id.lock_header_holder);
        // The header is hidden only when all three items are off. Otherwise the disabled items
        // keep their space, because they use INVISIBLE rather than GONE.
        if (!batteryEnabled && !timeEnabled && !dateEnabled) {
            lockHeaderHolder.setVisibility(View.INVISIBLE);
        } else {
            lockHeaderHolder.setVisibility(View.VISIBLE);
        }

        //region LOCK PAGER

        ShimmerFrameLayout shimmerViewContainer =
                swipeView.findViewById(R.id.shimmer_view_container);
        // Picks drawable lock_bg_N for the saved background number N. getIdentifier returns 0 for
        // a missing name, and setBackgroundResource(0) leaves the view with no background.
        bgForBlur.setBackgroundResource(this.getResources().getIdentifier("lock_bg_" + getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt(getString(R.string.BG_SELECTED_PREF_KEY), 0), "drawable", getPackageName()));

        RelativeLayout btnSetPassword = safeView.findViewById(R.id.btnSetPassword);
        // GONE removes the set-password button from the safe page's layout in this preview.
        btnSetPassword.setVisibility(View.GONE);
        txtNotify = safeView.findViewById(R.id.txtNotify);
        txtNotify.setTypeface(typeface);
        txtNotify.setText("Enter Safe Code");
        txtCancel = safeView.findViewById(R.id.cancel_pattern_text);
        txtCancel.setTypeface(typeface);
        // Cancel jumps back to page 1, the page selected when the activity opens.
        btnCancel = safeView.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mViewPager.setCurrentItem(1);
            }
        });

        LockPageAdapter adapter = new LockPageAdapter(swipeView, safeView);
        mViewPager = findViewById(R.id.swipe_pager);
        mViewPager.setAdapter(adapter);
        // Page 1 is shown first. Page 0 is the only page on which onPageSelected turns paging off,
        // so from there the cancel button's setCurrentItem(1) is the way back.
        mViewPager.setCurrentItem(1);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Paging is off on page 0 and on for any other page; the Log call only records the
                // change.
                if (position == 0) {
                    Log.v("PIN_CLICK_TEST", "0 PAGE OPENED");
                    mViewPager.setPagingEnabled(false);
                } else {

                    mViewPager.setPagingEnabled(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        //endregion


        //region WHEEL ANIMATION
        int selectedWheelNumber = getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt(getString(R.string.WHEEL_SELECTED_PREF_KEY), 0);

        // The saved wheel set number N picks drawables wheel_overlay_N, wheel_small_N,
        // wheel_medium_N and wheel_big_N. The mask, lock and lock_sel images are the same for
        // every set.
        bitmapMask = BitmapFactory.decodeResource(getResources(), R.drawable.mask);
        bitmapOverlay =  BitmapFactory.decodeResource(getResources(), this.getResources().getIdentifier("wheel_overlay_" + selectedWheelNumber, "drawable", getPackageName()));
        bitmapSmallWheel = BitmapFactory.decodeResource(getResources(), this.getResources().getIdentifier("wheel_small_" + selectedWheelNumber, "drawable", getPackageName()));
        bitmapMediumWheel = BitmapFactory.decodeResource(getResources(), this.getResources().getIdentifier("wheel_medium_" + selectedWheelNumber, "drawable", getPackageName()));
        bitmapBigWheel = BitmapFactory.decodeResource(getResources(), this.getResources().getIdentifier("wheel_big_" + selectedWheelNumber, "drawable", getPackageName()));
        lockButton =BitmapFactory.decodeResource(getResources(),R.drawable.lock);
        lockSelButtonSel = BitmapFactory.decodeResource(getResources(), R.drawable.lock_sel);

        imgOverlay = safeView.findViewById(R.id.imgOverlay);
        imgSmallWheel = safeView.findViewById(R.id.imgSmallWheel);
        imgMediumWheel = safeView.findViewById(R.id.imgMediumWheel);
        imgBigWheel = safeView.findViewById(R.id.imgBigWheel);
        imgBG = safeView.findViewById(R.id.imgOverlay);
        imgWheelMask = safeView.findViewById(R.id.imgMask);
        imgButton = safeView.findViewById(R.id.imgButton);

        // Scaling waits for layout because before it the overlay view's getWidth() and getHeight()
        // are 0.
        imgBG.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            public void onGlobalLayout() {

                // Removed first because a global layout listener fires on every layout pass; left
                // in place, it would rescale the already scaled bitmaps each time.
                imgBG.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Every image is stretched to the same width and height. A touch's x and y
                // therefore index the mask directly, and all wheels share one centre at half the
                // mask's size, which is the pivot used by every rotation.
                bitmapMask = Bitmap.createScaledBitmap(bitmapMask,imgBG.getWidth(),imgBG.getHeight(),true);
                bitmapOverlay = Bitmap.createScaledBitmap(bitmapOverlay,imgBG.getWidth(),imgBG.getHeight(),true);
                bitmapSmallWheel = Bitmap.createScaledBitmap(bitmapSmallWheel,imgBG.getWidth(),imgBG.getHeight(),true);
                bitmapMediumWheel = Bitmap.createScaledBitmap(bitmapMediumWheel,imgBG.getWidth(),imgBG.getHeight(),true);
                bitmapBigWheel = Bitmap.createScaledBitmap(bitmapBigWheel,imgBG.getWidth(),imgBG.getHeight(),true);
                lockButton =  Bitmap.createScaledBitmap(lockButton,imgBG.getWidth(),imgBG.getHeight(),true);
                lockSelButtonSel = Bitmap.createScaledBitmap( lockSelButtonSel,imgBG.getWidth(),imgBG.getHeight(),true);
                if (!bitmapOverlay.isRecycled()) {
                    imgOverlay.setImageBitmap(bitmapOverlay);
                }
                // postScale(1, 1) and postTranslate(0, 0) leave the matrix as identity. The MATRIX
                // scale type makes the view draw through it, so later postRotate calls turn the
                // image.
                matrixSmallWheel.postScale(1.0f, 1.0f);
                matrixSmallWheel.postTranslate(0, 0);
                imgSmallWheel.setScaleType(ImageView.ScaleType.MATRIX);
                imgSmallWheel.setImageMatrix(matrixSmallWheel);
                if (!bitmapSmallWheel.isRecycled()) {
                    imgSmallWheel.setImageBitmap(bitmapSmallWheel);
                }
                matrixMediumWheel.postScale(1.0f, 1.0f);
                matrixMediumWheel.postTranslate(0, 0);
                imgMediumWheel.setScaleType(ImageView.ScaleType.MATRIX);
                imgMediumWheel.setImageMatrix(matrixMediumWheel);
                if (!bitmapMediumWheel.isRecycled()) {
                    imgMediumWheel.setImageBitmap(bitmapMediumWheel);
                }
                matrixBigWheel.postScale(1.0f, 1.0f);
                matrixBigWheel.postTranslate(0, 0);
                imgBigWheel.setScaleType(ImageView.ScaleType.MATRIX);
                imgBigWheel.setImageMatrix(matrixBigWheel);
                if (!bitmapBigWheel.isRecycled()) {
                    imgBigWheel.setImageBitmap(bitmapBigWheel);
                }
                if (!lockButton.isRecycled()) {
                    imgButton.setImageBitmap(lockButton);
                }



            }
        });

       imgWheelMask.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // After onDestroy has recycled the mask, touches do no hit-testing.
                if(!bitmapMask.isRecycled()) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // the mask colour under the finger tells which wheel or the button was touched
                            if (bitmapMask.getPixel((int) motionEvent.getX(), (int) motionEvent.getY()) == Color.BLUE && maskTouchEnable) {
                                smallWheel = true;
                                mediumWheel = false;
                                bigWheel = false;
                                shouldTouchButton = false;
                            } else if (bitmapMask.getPixel((int) motionEvent.getX(), (int) motionEvent.getY()) == Color.GREEN && maskTouchEnable) {
                                smallWheel = false;
                                mediumWheel = true;
                                bigWheel = false;
                                shouldTouchButton = false;
                            } else if (bitmapMask.getPixel((int) motionEvent.getX(), (int) motionEvent.getY()) == Color.RED && maskTouchEnable) {
                                smallWheel = false;
                                mediumWheel = false;
                                bigWheel = true;
                                shouldTouchButton = false;
                            } else if (bitmapMask.getPixel((int) motionEvent.getX(), (int) motionEvent.getY()) == Color.YELLOW && maskTouchEnable) {
                                // The pressed lock image shows at once and is swapped back only on
                                // a wrong code.
                                imgButton.setImageBitmap(lockSelButtonSel);
                                shouldTouchButton = true;
                                smallWheel = false;
                                mediumWheel = false;
                                bigWheel = false;
                            } else {
                                // Any other colour, or any touch while maskTouchEnable is false,
                                // leaves nothing selected.
                                smallWheel = false;
                                mediumWheel = false;
                                bigWheel = false;
                                shouldTouchButton = false;
                            }
                            break;
                        case MotionEvent.ACTION_UP:


                            // Checked only when the gesture began on the button; a release after a
                            // wheel drag does nothing here.
                            if (shouldTouchButton) {
                                // Each stored angle is snapped to its 36-degree position. -180 and
                                // 180 are the same wheel position, so both are compared as 180;
                                // for example, a raw -170 snaps to -180 and is checked as 180.
                                int result1 = CalculateRepositionAngle(angleSmallWheel);
                                if (result1 == 180 || result1 == -180) result1 = 180;
                                int result2 = CalculateRepositionAngle(angleMediumWheel);
                                if (result2 == 180 || result2 == -180) result2 = 180;
                                int result3 = CalculateRepositionAngle(angleBigWheel);
                                if (result3 == 180 || result3 == -180) result3 = 180;
                                // All three snapped angles must equal the SMALL_WHEEL,
                                // MEDIUM_WHEEL and BIG_WHEEL ints in the PASSWORD preferences.
                                // Each defaults to 0, so with nothing saved the code is all wheels
                                // at their start.
                                if (result1 == getSharedPreferences("PASSWORD", MODE_PRIVATE).getInt("SMALL_WHEEL", 0) && result2 == getSharedPreferences("PASSWORD", MODE_PRIVATE).getInt("MEDIUM_WHEEL", 0) && result3 == getSharedPreferences("PASSWORD", MODE_PRIVATE).getInt("BIG_WHEEL", 0)) {
                                    //Open the Lock Screen
                                    SharedPreferences pref = getSharedPreferences("MY_PREF", MODE_PRIVATE);
                                    // A sound plays only when the sound flag in MY_PREF is true;
                                    // it defaults to false.
                                    boolean allow = pref.getBoolean("sound", false);
                                    if (allow) {
                                        if (mMediaPlayer != null) mMediaPlayer.release();
                                        mMediaPlayer = MediaPlayer.create(PreviewLockScreen.this, R.raw.open);
                                        mMediaPlayer.start();
                                    }
                                    // onBackPressed finishes the activity. The open sound just
                                    // started keeps playing, because that method stops only a
                                    // player that is not playing.
                                    onBackPressed();
                                } else {
                                    // Each turned wheel is spun back by its snapped angle. Type 0
                                    // turns 2 degrees per step, so half the angle in steps covers
                                    // it, and every snapped value is a multiple of 36, so it
                                    // halves evenly. Example: raw -40 snaps to -36, giving 18
                                    // steps of -2 degrees, and the final reset() removes the 4
                                    // degrees left over.
                                    if (angleSmallWheel != 0) {
                                        imgSmallWheel.post(new AnimateSmallWheel((CalculateRepositionAngle(angleSmallWheel) / 2), 0));
                                    }
                                    if (angleMediumWheel != 0) {
                                        imgMediumWheel.post(new AnimateMediumWheel((CalculateRepositionAngle(angleMediumWheel) / 2), 0));

                                    }
                                    if (angleBigWheel != 0) {
                                        imgBigWheel.post(new AnimateBigWheel((CalculateRepositionAngle(angleBigWheel) / 2), 0));

                                    }
                                    // Zeroed now to match where the running animations will leave
                                    // the wheels.
                                    angleSmallWheel = 0;
                                    angleMediumWheel = 0;
                                    angleBigWheel = 0;
                                    if (!lockButton.isRecycled()) {
                                        imgButton.setImageBitmap(lockButton);
                                    }
                                    // clearAnimation stops a blink still running from an earlier
                                    // miss, so the new blink starts from the beginning.
                                    txtNotify.clearAnimation();
                                    txtNotify.startAnimation(blinkingAnim);
                                    txtNotify.setText("Wrong Code");
                                    SharedPreferences pref = getSharedPreferences("MY_PREF", MODE_PRIVATE);
                                    boolean allow = pref.getBoolean("sound", false);
                                    if (allow) {
                                        if (mMediaPlayer != null) mMediaPlayer.release();
                                        mMediaPlayer = MediaPlayer.create(PreviewLockScreen.this, R.raw.wrong);
                                        mMediaPlayer.start();
                                    }
                                }
                            }
                            // Cleared on every release, so ACTION_UP returns false and the next
                            // press must hit the button again.
                            shouldTouchButton = false;
                            break;
                    }
                }
                // Returning true only for a button press lets the mask consume that gesture; for
                // any other touch the mask does not consume it.
                return shouldTouchButton;
            }
        });

        imgSmallWheel.setOnTouchListener(new View.OnTouchListener() {
            // Angle from getAngle at the previous event. Each ACTION_MOVE turns the wheel by the
            // difference and then stores the new angle, so the rotation is applied in small
            // increments.
            private double startAngle;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if(!bitmapSmallWheel.isRecycled()) {
                    switch (event.getAction()) {

                        case MotionEvent.ACTION_DOWN:
                            startAngle = getAngle(event.getX(), event.getY());
                            break;

                        case MotionEvent.ACTION_MOVE:
                            double currentAngle = getAngle(event.getX(), event.getY());
                            // getAngle counts counter-clockwise with y up, while postRotate turns
                            // clockwise on screen, so start minus current makes the wheel follow
                            // the finger. Crossing 0/360, for example from 359 to 1, gives 358,
                            // which as a rotation equals -2. rotateWheels picks the wheel from the
                            // mask flags, not from the view that received the event.
                            rotateWheels((float) (startAngle - currentAngle));
                            startAngle = currentAngle;
                            break;

                        case MotionEvent.ACTION_UP:
                            // On release the raw angle is stored, then the wheel is turned the
                            // rest of the way to the nearest position with type 1, one degree per
                            // step. Example: a reading of -40 snaps to -36, so the runnable gets
                            // -4 and turns four single-degree steps, ending at a reading of -36.
                            angleSmallWheel = CalculateAngle(matrixSmallWheel);
                            imgSmallWheel.post(new AnimateSmallWheel(angleSmallWheel - CalculateRepositionAngle(angleSmallWheel), 1));
                            break;
                    }
                }
                return smallWheel;
            }
        });

        imgMediumWheel.setOnTouchListener(new View.OnTouchListener() {
            private double startAngle;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if(!bitmapMediumWheel.isRecycled()) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startAngle = getAngle(event.getX(), event.getY());
                            break;

                        case MotionEvent.ACTION_MOVE:
                            double currentAngle = getAngle(event.getX(), event.getY());
                            rotateWheels((float) (startAngle - currentAngle));
                            startAngle = currentAngle;
                            break;

                        case MotionEvent.ACTION_UP:
                            angleMediumWheel = CalculateAngle(matrixMediumWheel);
                            imgMediumWheel.post(new AnimateMediumWheel(angleMediumWheel - CalculateRepositionAngle(angleMediumWheel), 1));
                            break;
                    }
                }
                return mediumWheel;
            }
        });



        imgBigWheel.setOnTouchListener(new View.OnTouchListener() {
            private double startAngle;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if(!bitmapBigWheel.isRecycled()) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startAngle = getAngle(event.getX(), event.getY());
                            break;

                        case MotionEvent.ACTION_MOVE:
                            double currentAngle = getAngle(event.getX(), event.getY());
                            rotateWheels((float) (startAngle - currentAngle));
                            startAngle = currentAngle;
                            break;

                        case MotionEvent.ACTION_UP:
                            angleBigWheel = CalculateAngle(matrixBigWheel);
                            int repositionAngle = CalculateRepositionAngle(angleBigWheel);
                            // Unlike the other two wheels, the big wheel posts no runnable when it
                            // already sits on a position. For those two, a zero-step runnable just
                            // sets maskTouchEnable back to true.
                            if ((angleBigWheel - repositionAngle) != 0)
                                imgBigWheel.post(new AnimateBigWheel(angleBigWheel - repositionAngle, 1));
                            break;
                    }
                }

                return bigWheel;
            }
        });
        //endregion
//endregion
        this.registerReceiver(this.timeChangedReceiver, sIntentFilter);
    }

    /**
     * Returns the touch's direction from the image centre in degrees, 0 to 360 counter-clockwise
     * from the right. x is shifted by half the mask width, and y is flipped and shifted so up is
     * positive. With a 400×400 mask, touch (300, 100) gives x 100, y 100, quadrant 1, 45; touch
     * (100, 100) gives x -100, y 100, quadrant 2, 135.
     */
    private double getAngle(double xTouch, double yTouch) {
        double x = xTouch - (bitmapMask.getWidth() / 2d);
        double y = bitmapMask.getHeight() - yTouch - (bitmapMask.getHeight() / 2d);

        // asin alone covers only -90..90, so the quadrant picks the formula that extends it to the
        // full circle: quadrant 2 gives 90..180, quadrant 3 gives 180..270 and quadrant 4 gives
        // 270..360.
        switch (getQuadrant(x, y)) {
            case 1:
                return Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI;
            case 2:
                return 180 - Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI;
            case 3:
                return 180 + (-1 * Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI);
            case 4:
                return 360 + Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI;
            // getQuadrant returns only 1 to 4, so this branch is never reached.
            default:
                return 0;
        }
    }

    /**
     * Adds angle degrees of clockwise turn to the selected wheel around the mask centre. The small
     * flag is tested first, then medium, and any other case turns the big wheel.
     */
    private void rotateWheels(float angle) {

        try {

            if (smallWheel) {
                // Integer division puts the pivot on a whole pixel; for an odd width such as 401
                // it is 200.
                matrixSmallWheel.postRotate(angle, bitmapMask.getWidth() / 2, bitmapMask.getHeight() / 2);
                imgSmallWheel.setImageMatrix(matrixSmallWheel);
            } else if (mediumWheel) {
                matrixMediumWheel.postRotate(angle, bitmapMask.getWidth() / 2, bitmapMask.getHeight() / 2);
                imgMediumWheel.setImageMatrix(matrixMediumWheel);
            } else {
                matrixBigWheel.postRotate(angle, bitmapMask.getWidth() / 2, bitmapMask.getHeight() / 2);
                imgBigWheel.setImageMatrix(matrixBigWheel);
            }
        } catch (Exception e) {
            // If the rotation throws, for example when onDestroy has nulled bitmapMask so getWidth
            // fails, the selected wheel gets a fresh identity matrix, which draws it at its start
            // position.
            if (smallWheel) {
                matrixSmallWheel = new Matrix();
                matrixSmallWheel.postScale(1.0f, 1.0f);
                matrixSmallWheel.postTranslate(0, 0);
                imgSmallWheel.setScaleType(ImageView.ScaleType.MATRIX);
                imgSmallWheel.setImageMatrix(matrixSmallWheel);
            } else if (mediumWheel) {
                matrixMediumWheel = new Matrix();
                matrixMediumWheel.postScale(1.0f, 1.0f);
                matrixMediumWheel.postTranslate(0, 0);
                imgMediumWheel.setScaleType(ImageView.ScaleType.MATRIX);
                imgMediumWheel.setImageMatrix(matrixMediumWheel);
            } else {
                matrixBigWheel = new Matrix();
                matrixBigWheel.postScale(1.0f, 1.0f);
                matrixBigWheel.postTranslate(0, 0);
                imgBigWheel.setScaleType(ImageView.ScaleType.MATRIX);
                imgBigWheel.setImageMatrix(matrixBigWheel);
            }
        }

    }
    /**
     * Called by AnimateSmallWheel. Turns only the small wheel, whatever the mask flags say, and
     * falls back to a fresh identity matrix the same way if the rotation throws.
     */
    private void rotateSmallWheel(float angle) {

        try {
            matrixSmallWheel.postRotate(angle, bitmapMask.getWidth() / 2, bitmapMask.getHeight() / 2);
            imgSmallWheel.setImageMatrix(matrixSmallWheel);
        } catch (Exception e){
            matrixSmallWheel = new Matrix();
            matrixSmallWheel.postScale(1.0f, 1.0f);
            matrixSmallWheel.postTranslate(0, 0);
            imgSmallWheel.setScaleType(ImageView.ScaleType.MATRIX);
            imgSmallWheel.setImageMatrix(matrixSmallWheel);
        }
    }

    /**
     * The medium-wheel counterpart of rotateSmallWheel, called by AnimateMediumWheel.
     */
    private void rotateMediumWheel(float angle) {

        try {
            matrixMediumWheel.postRotate(angle, bitmapMask.getWidth() / 2, bitmapMask.getHeight() / 2);
            imgMediumWheel.setImageMatrix(matrixMediumWheel);
        } catch (Exception e){
            matrixMediumWheel = new Matrix();
            matrixMediumWheel.postScale(1.0f, 1.0f);
            matrixMediumWheel.postTranslate(0, 0);
            imgMediumWheel.setScaleType(ImageView.ScaleType.MATRIX);
            imgMediumWheel.setImageMatrix(matrixMediumWheel);
        }
    }

    /**
     * The big-wheel counterpart of rotateSmallWheel, called by AnimateBigWheel.
     */
    private void rotateBigWheel(float angle) {
        try {
            matrixBigWheel.postRotate(angle, bitmapMask.getWidth() / 2, bitmapMask.getHeight() / 2);
            imgBigWheel.setImageMatrix(matrixBigWheel);
        } catch (Exception e){
            matrixBigWheel = new Matrix();
            matrixBigWheel.postScale(1.0f, 1.0f);
            matrixBigWheel.postTranslate(0, 0);
            imgBigWheel.setScaleType(ImageView.ScaleType.MATRIX);
            imgBigWheel.setImageMatrix(matrixBigWheel);
        }
    }

    /**
     * Reads the rotation back out of the matrix as a whole number of degrees in -180..180. MSKEW_X
     * holds minus the sine, so the sign is the reverse of postRotate: postRotate(40) reads back as
     * -40. Scale and translation are never changed, so only the rotation affects the result.
     */
    private int CalculateAngle(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return (int) Math.round(Math.atan2(values[Matrix.MSKEW_X], values[Matrix.MSCALE_X]) * (180/Math.PI));
    }

    // snaps an angle to the nearest wheel position (steps of 36 degrees)
    private int CalculateRepositionAngle(int angle) {
        // Magnitudes below 18 snap to 0, as does anything above 180, which CalculateAngle never
        // returns. The possible results are 0, ±36, ±72, ±108, ±144 and ±180, ten wheel positions
        // once -180 and 180 are counted as one.
        int result = 0;
        int sign;
        // 0 takes sign -1, which does not matter because its result is 0.
        if (angle > 0) sign = 1;
        else sign = -1;
        angle = Math.abs(angle);

        // Lower bounds are inclusive, so 17 gives 0 and 18 gives 36. Example: -40 becomes 40,
        // falls in 18..53, gives 36, and the sign makes it -36.
        if (angle >= 18 && angle < 54) result = 36;
        else if (angle >= 54 && angle < 90) result = 72;
        else if (angle >= 90 && angle < 126) result = 108;
        else if (angle >= 126 && angle < 162) result = 144;
        else if (angle >= 162 && angle <= 180) result = 180;

        result = result * sign;
        return result;
    }

    /**
     * Turns the wheel degreesPerStep per posted step and moves angle one unit toward 0, so the
     * total turn is |angle| × degreesPerStep. Type 1 (snap) turns 1 degree per step. Type 0 (reset)
     * turns 2 and finishes with a matrix reset to remove drift. Each step reposts itself on the
     * view's queue, so one step is drawn per message pass. angle is always given a whole number, so
     * it reaches exactly 0.
     */
    private class AnimateSmallWheel implements Runnable {
        private float angle;
        private int type;
        private int degreesPerStep;

        AnimateSmallWheel(float angle, int type) {
            this.angle = angle;
            this.type = type;
            degreesPerStep = type == 0 ? 2 : 1;
        }

        @Override
        public void run() {
            // Cleared on every step, so a finger-down during the animation selects nothing on the
            // mask.
            maskTouchEnable = false;

            if (Math.abs(angle) > 0) {
                if (angle > 0)
                    rotateSmallWheel(degreesPerStep);
                else
                    rotateSmallWheel(-degreesPerStep);
                if (angle > 0)
                    --angle;
                else
                    ++angle;
                imgSmallWheel.post(this);
            } else {
                // Re-enabled as soon as this wheel finishes. When several wheels reset at once,
                // the first one to finish re-enables the mask.
                maskTouchEnable = true;
                if (type == 0) {
                    matrixSmallWheel.reset();
                    imgSmallWheel.setImageMatrix(matrixSmallWheel);  // return to initial position
                }
            }
        }
    }

    /**
     * Steps the same way as AnimateSmallWheel, applied through rotateMediumWheel to
     * matrixMediumWheel and imgMediumWheel.
     */
    private class AnimateMediumWheel implements Runnable {
        private float angle;
        private int type;
        private int degreesPerStep;

        AnimateMediumWheel(float angle, int type) {
            this.angle = angle;
            this.type = type;
            degreesPerStep = type == 0 ? 2 : 1;
        }

        @Override
        public void run() {
            maskTouchEnable = false;

            if (Math.abs(angle) > 0) {
                if (angle > 0)
                    rotateMediumWheel(degreesPerStep);
                else
                    rotateMediumWheel(-degreesPerStep);
                if (angle > 0)
                    --angle;
                else
                    ++angle;
                imgMediumWheel.post(this);
            } else {
                maskTouchEnable = true;
                if (type == 0) {
                    matrixMediumWheel.reset();
                    imgMediumWheel.setImageMatrix(matrixMediumWheel);  // return to initial position
                }
            }
        }
    }

    /**
     * Steps the same way as AnimateSmallWheel, applied through rotateBigWheel to matrixBigWheel
     * and imgBigWheel.
     */
    private class AnimateBigWheel implements Runnable {
        private float angle;
        private int type;
        private int degreesPerStep;

        AnimateBigWheel(float angle, int type) {
            this.angle = angle;
            this.type = type;
            degreesPerStep = type == 0 ? 2 : 1;
        }

        @Override
        public void run() {
            maskTouchEnable = false;

            if (Math.abs(angle) > 0) {
                if (angle > 0)
                    rotateBigWheel(degreesPerStep);
                else
                    rotateBigWheel(-degreesPerStep);
                if (angle > 0)
                    --angle;
                else
                    ++angle;
                imgBigWheel.post(this);
            } else {
                maskTouchEnable = true;
                if (type == 0) {
                    matrixBigWheel.reset();
                    imgBigWheel.setImageMatrix(matrixBigWheel);  // return to initial position
                }
            }
        }
    }


    @Override
    public void onDestroy() {
        // Unregisters the receiver registered at the end of onCreate, then recycles and nulls each
        // bitmap; the null checks skip any that are already cleared.
        super.onDestroy();
        this.unregisterReceiver(this.timeChangedReceiver);
        if (bitmapSmallWheel!=null) {
            bitmapSmallWheel.recycle();
            bitmapSmallWheel=null;
        }

        if (bitmapMediumWheel!=null) {
            bitmapMediumWheel.recycle();
            bitmapMediumWheel=null;
        }
        if (bitmapBigWheel != null) {
            bitmapBigWheel.recycle();
            bitmapBigWheel = null;
        }
        if (bitmapMask != null) {
            bitmapMask.recycle();
            bitmapMask=null;
        }
        if (lockSelButtonSel != null) {
            lockSelButtonSel.recycle();
            lockSelButtonSel=null;
        }
        if (lockButton != null) {
            lockButton.recycle();
            lockButton=null;
        }
        if (bitmapOverlay != null) {
            bitmapOverlay.recycle();
            bitmapOverlay=null;
        }
    }

    //region LOCK PAGER
    public void refreshBatteryPercentage() {
        if (batteryEnabled) {
            // registerReceiver with a null receiver registers nothing and only returns the current
            // sticky battery intent.
            Intent batteryStatus = PreviewLockScreen.this.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            // Example: level 50 and scale 100 give 0.5, shown as 50%.
            batteryPercentage = level / (float) scale;
            batteryText.setText("" + (int) Math.floor(batteryPercentage * 100) + "%");

        }
    }

    public void updateTimeTextView() {

        if (timeEnabled) {

            // A capacity of 5 fits HH:MM, and the builder grows when the am or pm string is
            // appended. At 21:05, format 1 shows 21:05 and format 0 shows 09:05 followed by the pm
            // string.
            StringBuilder timeString = new StringBuilder(5);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());

            if (timeFormat == 1) {
                if (calendar.get(Calendar.HOUR_OF_DAY) < 10) {
                    timeString.append("0");
                }
                timeString.append(calendar.get(Calendar.HOUR_OF_DAY));
            } else {
                // HOUR is 0 at midnight and at noon, and the 12-hour clock shows that as 12, so
                // 00:30 appears as 12:30 with am.
                if (calendar.get(Calendar.HOUR) == 0) {
                    timeString.append("12");
                } else {
                    if (calendar.get(Calendar.HOUR) < 10) {
                        timeString.append("0");
                    }
                    timeString.append(calendar.get(Calendar.HOUR));
                }
            }

            timeString.append(":");
            if (calendar.get(Calendar.MINUTE) < 10) {
                timeString.append("0");
            }
            timeString.append(calendar.get(Calendar.MINUTE));

            if (timeFormat == 0) {
                if (calendar.get(Calendar.AM_PM) == Calendar.AM) {
                    timeString.append(getString(R.string.am));
                } else {
                    timeString.append(getString(R.string.pm));
                }
            }

            timeText.setText(timeString);

        }

    }

    public void updateDateTextView() {
        if (dateEnabled) {
            // The saved pattern is applied to the current moment each time a broadcast arrives.
            dateText.setText(DateFormat.format(dateFormat, new Date(System.currentTimeMillis())));

        }
    }



    /**
     * Every broadcast matching sIntentFilter, whatever its action, refreshes all three header
     * texts. Each update method returns at once when its item is disabled.
     */
    private final BroadcastReceiver timeChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateTimeTextView();
            updateDateTextView();
            refreshBatteryPercentage();
        }
    };


    public void onWAMSBannerReady(String banner) {
    }

    public void onAppStartReady(boolean isReady) {
    }

    @Override
    public void onBackPressed() {
        // finish() runs first. The player is then stopped only when it is not playing, so a sound
        // still playing is left to finish.
        finish();

        if(mMediaPlayer!=null&&!mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
        }
    }

    /**
     * Loads a Facebook interstitial for constant_value.int_fb and shows it once loaded. On a load
     * error it hands over to Google_Itrestial_Ads with constant_value.int_admob, and any exception
     * during setup is swallowed, so nothing is shown or reported.
     */
    public void fb_interstal(final Context context){

        try {
            final com.facebook.ads.InterstitialAd interstitialAd = new com.facebook.ads.InterstitialAd(context, constant_value.int_fb.trim());

            interstitialAd.setAdListener(new com.facebook.ads.InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                }

                @Override
                public void onAdLoaded(com.facebook.ads.Ad ad) {
                    interstitialAd.show();
                }

                @Override
                public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                    Google_Itrestial_Ads(context, constant_value.int_admob);
                }

                @Override
                public void onAdClicked(com.facebook.ads.Ad ad) {

                }

                @Override
                public void onLoggingImpression(com.facebook.ads.Ad ad) {
                }
            });

            interstitialAd.loadAd();
        }
        catch (Exception e){}
    }

    /**
     * Loads a Google interstitial for Ad_Id and shows it once loaded. On a failed load it starts
     * fb_interstal again, so each failure starts a load from the other network; exceptions are
     * swallowed here too.
     */
    public void Google_Itrestial_Ads(final Context context, final String Ad_Id){

        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            final com.google.android.gms.ads.InterstitialAd interstitialAds = new com.google.android.gms.ads.InterstitialAd(context);
            interstitialAds.setAdUnitId(Ad_Id);
            interstitialAds.loadAd(adRequest);
            interstitialAds.setAdListener(new com.google.android.gms.ads.AdListener() {

                @Override
                public void onAdLoaded() {
                    interstitialAds.show();

                }

                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    fb_interstal(context);
                }
            });
        }
        catch (Exception e){}
    }

    /**
     * onUserLeaveHint runs when the user leaves on their own, for example with Home, and passes
     * false to AppState's SetVisible; onResume passes true.
     */
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        AppState.getInstance().SetVisible(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppState.getInstance().SetVisible(true);
    }
    //endregion
}
