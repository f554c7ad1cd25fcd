/*
 * Lets the user set a three-wheel dial combination by turning the small, medium and big wheel
 * images, then stores the snapped positions as the safe code. On start it decodes the selected
 * wheel set. Once the overlay has been laid out, it scales the mask, wheel and button bitmaps to
 * the overlay's size so the colour mask, the wheels and the rotation pivot share one coordinate
 * space. A touch first reaches the mask, whose pixel colour sets one wheel flag; the wheel views
 * then turn only the flagged wheel as the finger moves, and on release that wheel is animated to
 * the nearest tenth of a turn. The save button writes each wheel's snapped angle to the "PASSWORD"
 * preferences and closes the screen a second later, while the remaining methods show banner and
 * interstitial ads with a fallback between the Facebook and AdMob libraries and report visibility
 * to AppState.
 */
package com.example.combinationsafelockscreen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.combinationsafelockscreen.customComponents.AppState;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Activity that keeps all dial state in instance fields shared by the touch listeners, the snap
 * animations and the save handler; nothing is read back from savedInstanceState, so each wheel
 * starts at angle zero when the activity is created.
 */
public class SaveSafeCode extends Activity {
    //--- Facebook Ads Init --
    RelativeLayout BannerHolder;
    //---------------------------------------BINDING ALL VIEWS & CONSTANTS----------------------------------------------------//


    //-----WHEEL OBJECTS----//
    ImageView imgOverlay, imgSmallWheel, imgMediumWheel, imgBigWheel, imgWheelMask, imgButton;
    /**
     * Decoded in onCreate, then most are replaced by size-matched copies in onGlobalLayout, and
     * all are recycled and nulled in onDestroy; the touch listeners test isRecycled before they
     * use them.
     */
    Bitmap bitmapBigWheel, bitmapMediumWheel, bitmapSmallWheel, bitmapOverlay, bitmapMask, lockSelButtonSel, lockButton;
    //----BUTTONS----//
    RelativeLayout btnSetPassword;
    //-----WHEEL STATE DEFAULT----//
    boolean bigWheel = false;
    /**
     * Gates wheel selection in the mask listener: each snap animation clears it while it runs and
     * sets it again when it ends, and the save handler clears it so no wheel can be picked during
     * the delay before the screen closes.
     */
    boolean maskTouchEnable = true;
    /**
     * Return value of the mask's touch listener; every branch of that listener sets it false, so
     * the mask never consumes a touch.
     */
    boolean shouldTouchButton = false;
    /**
     * One transform per wheel, changed only by rotations about the mask centre, so its scale and
     * skew entries stay a pure rotation that CalculateAngle can read back.
     */
    Matrix matrixBigWheel = new Matrix(), matrixMediumWheel = new Matrix(), matrixSmallWheel = new Matrix();
    /**
     * Together with bigWheel, at most one of these flags is true after each down on the mask;
     * rotateWheels reads them to choose the wheel, and each wheel listener returns its own flag to
     * claim the rest of the gesture.
     */
    boolean mediumWheel = false;
    boolean smallWheel = false;

    //-----ANGLE VARIABLE------//
    private int angleBigWheel = 0;
    /**
     * Last released angles in whole degrees as read from the matrices, before the snap; the save
     * handler snaps them again, so a stored -40 is saved as -36.
     */
    private int angleMediumWheel = 0;
    private int angleSmallWheel = 0;

    //---------------------------------------BINDING ALL VIEWS & CONSTANTS----------------------------------------------------//

    //-----------GET QUADRANT TO DETECT TOUCH CURRENT SECTION----------//
    private static int getQuadrant(double x, double y) {

        // Quadrants count counterclockwise from the positive x axis in a y-up frame; a point on an
        // axis goes to the side with the non-negative value, so a point on the negative x axis is
        // quadrant 2 and getAngle returns 180 for it.
        if (x >= 0) {
            return y >= 0 ? 1 : 4;
        } else {
            return y >= 0 ? 2 : 3;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The safe_lock layout supplies the wheel, mask, overlay, button and banner views looked
        // up below.
        setContentView(R.layout.safe_lock);
        //---Init Facebook Ads Banner ---
        BannerHolder = findViewById(R.id.BannerHolder);
        // Starts with the Facebook banner; if that fails, its error handler may add an AdMob
        // banner to the same holder.
        fb_baner(BannerHolder, this);
        RelativeLayout btn_cancel = findViewById(R.id.btn_cancel);
        //----------------------------------------INTIALIZATION OF VIEWS AND OBJECTS---------------------------------------//
        btn_cancel.setVisibility(View.GONE);
        RelativeLayout safe_lock = findViewById(R.id.safe_lock);
        safe_lock.setBackgroundResource(R.drawable.bg);
        // The preference file named after the package holds the chosen wheel set; with no saved
        // choice, set 0 is used.
        SharedPreferences pref = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        int selectedWheelNumber = pref.getInt(getString(R.string.WHEEL_SELECTED_PREF_KEY), 0);
        //--- decode the mask and the images of the selected wheel set-----//
        bitmapMask = BitmapFactory.decodeResource(getResources(), R.drawable.mask);
        // Drawables are looked up by name, so a selected set N needs wheel_overlay_N,
        // wheel_small_N, wheel_medium_N and wheel_big_N drawables in the package.
        bitmapOverlay = BitmapFactory.decodeResource(SaveSafeCode.this.getResources(), SaveSafeCode.this.getResources().getIdentifier("wheel_overlay_" + selectedWheelNumber, "drawable", getPackageName()));
        bitmapSmallWheel = BitmapFactory.decodeResource(SaveSafeCode.this.getResources(), SaveSafeCode.this.getResources().getIdentifier("wheel_small_" + selectedWheelNumber, "drawable", getPackageName()));
        bitmapMediumWheel = BitmapFactory.decodeResource(SaveSafeCode.this.getResources(), SaveSafeCode.this.getResources().getIdentifier("wheel_medium_" + selectedWheelNumber, "drawable", getPackageName()));
        bitmapBigWheel = BitmapFactory.decodeResource(SaveSafeCode.this.getResources(), SaveSafeCode.this.getResources().getIdentifier("wheel_big_" + selectedWheelNumber, "drawable", getPackageName()));

        //----------initialization of all bitmap objects----------//
        lockButton = BitmapFactory.decodeResource(getResources(), R.drawable.lock);
        lockSelButtonSel = BitmapFactory.decodeResource(getResources(), R.drawable.lock_sel);

        //---imageview objects which we need to show the images of wheels on canvas
        imgSmallWheel = findViewById(R.id.imgSmallWheel);
        imgMediumWheel = findViewById(R.id.imgMediumWheel);
        imgBigWheel = findViewById(R.id.imgBigWheel);

        //-----------image object to show the wheel overlay---
        imgOverlay = findViewById(R.id.imgOverlay);

        //----image object to show the details of mask ----
        imgWheelMask = findViewById(R.id.imgMask);

        //----image object to hold the lock button details---
        imgButton = findViewById(R.id.imgButton);

        // The lock button stays hidden on this screen even though its bitmaps are still loaded and
        // scaled below.
        imgButton.setVisibility(View.GONE);

        // The overlay is shown at its decoded size; unlike the wheels and the mask, it is not
        // rescaled after layout.
        if (!bitmapOverlay.isRecycled())
            imgOverlay.setImageBitmap(bitmapOverlay);

        btnSetPassword = findViewById(R.id.btnSetPassword);
        btnSetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Snaps the last released angle to one of ten 36-degree positions; 180 and -180
                // are the same position, so both are stored as 180 to give each position a single
                // code, e.g. -170 snaps to -180 and is stored as 180.
                int angle = CalculateRepositionAngle(angleSmallWheel);
                if (angle == 180 || angle == -180) angle = 180;

                // Each wheel has its own key in the "PASSWORD" preference file; apply updates the
                // in-memory values at once and writes to disk later.
                SharedPreferences sharedPreferences = getSharedPreferences("PASSWORD", Context.MODE_PRIVATE);
                sharedPreferences.edit().putInt("SMALL_WHEEL", angle).apply();


                angle = CalculateRepositionAngle(angleMediumWheel);
                if (angle == 180 || angle == -180) angle = 180;

                sharedPreferences = getSharedPreferences("PASSWORD", Context.MODE_PRIVATE);
                sharedPreferences.edit().putInt("MEDIUM_WHEEL", angle).apply();


                angle = CalculateRepositionAngle(angleBigWheel);
                if (angle == 180 || angle == -180) angle = 180;

                sharedPreferences = getSharedPreferences("PASSWORD", Context.MODE_PRIVATE);
                sharedPreferences.edit().putInt("BIG_WHEEL", angle).apply();

                sharedPreferences = getSharedPreferences("PASSWORD", Context.MODE_PRIVATE);
                // "SET" marks that a code exists; it is written after the three angles.
                sharedPreferences.edit().putString("SET", "CREATED").apply();

                Toast.makeText(SaveSafeCode.this, "Safe Code Saved!", Toast.LENGTH_SHORT).show();

                maskTouchEnable = false;

                // Calls onBackPressed, which finishes the activity, one second after the toast;
                // because the interval equals the total time, onTick has nothing to do.
                new CountDownTimer(1000, 1000) {
                    @Override
                    public void onTick(long l) {
                    }

                    @Override
                    public void onFinish() {
                        onBackPressed();
                    }
                }.start();
            }
        });

        //-----imageview tree observer to detect the size of imageview and resize the images accordingly-------
        imgOverlay.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout() {
                try {
                    // The listener removes itself on the first layout so the bitmaps are scaled
                    // only once; later layout passes would otherwise scale the already scaled
                    // copies again.
                    imgOverlay.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //------------scaling of each of bitmap objects according to imageview's width and height----------//
                bitmapMask = Bitmap.createScaledBitmap(bitmapMask, imgOverlay.getWidth(), imgOverlay.getHeight(), true);
                bitmapSmallWheel = Bitmap.createScaledBitmap(bitmapSmallWheel, imgOverlay.getWidth(), imgOverlay.getHeight(), true);
                bitmapMediumWheel = Bitmap.createScaledBitmap(bitmapMediumWheel, imgOverlay.getWidth(), imgOverlay.getHeight(), true);
                bitmapBigWheel = Bitmap.createScaledBitmap(bitmapBigWheel, imgOverlay.getWidth(), imgOverlay.getHeight(), true);
                lockButton = Bitmap.createScaledBitmap(lockButton, imgOverlay.getWidth(), imgOverlay.getHeight(), true);
                lockSelButtonSel = Bitmap.createScaledBitmap(lockSelButtonSel, imgOverlay.getWidth(), imgOverlay.getHeight(), true);

                //--------------------setting small bitmap wheel to imageview------------------------------------
                //--------mapping the image data to the matrix------------------------//
                //-----------zero the matrix------------
                matrixSmallWheel.postScale(1, 1);
                matrixSmallWheel.postTranslate(0, 0);
                //------image matrix mapping of matrix to imageview to show the image in imageview--------//
                imgSmallWheel.setScaleType(ImageView.ScaleType.MATRIX);
                imgSmallWheel.setImageMatrix(matrixSmallWheel);
                //---bitmap image set to imageview----//
                if (!bitmapSmallWheel.isRecycled())
                    imgSmallWheel.setImageBitmap(bitmapSmallWheel);

                //--------------------setting medium bitmap wheel to imageview------------------------------------
                //--------mapping the image data to the matrix------------------------//
                //-----------zero the matrix------------
                matrixMediumWheel.postScale(1, 1);
                matrixMediumWheel.postTranslate(0, 0);
                //------image matrix mapping of matrix to imageview to show the image in imageview--------//
                imgMediumWheel.setScaleType(ImageView.ScaleType.MATRIX);
                imgMediumWheel.setImageMatrix(matrixMediumWheel);
                //---bitmap image set to imageview----//
                if (!bitmapMediumWheel.isRecycled())
                    imgMediumWheel.setImageBitmap(bitmapMediumWheel);

                //--------------------setting big bitmap wheel to imageview------------------------------------
                //--------mapping the image data to the matrix------------------------//
                //-----------zero the matrix------------
                matrixBigWheel.postScale(1, 1);
                matrixBigWheel.postTranslate(0, 0);
                //------image matrix mapping of matrix to imageview to show the image in imageview--------//
                imgBigWheel.setScaleType(ImageView.ScaleType.MATRIX);
                imgBigWheel.setImageMatrix(matrixBigWheel);
                //---bitmap image set to imageview----//
                if (!bitmapBigWheel.isRecycled())
                    imgBigWheel.setImageBitmap(bitmapBigWheel);

                //-------------------SETTING MAIN BUTTON DEFAULT------------------------------

                if (!lockButton.isRecycled())
                    imgButton.setImageBitmap(lockButton);
            }
        });

        //--------------touch listener of mask, so according to touch position we will find the wheel type --------//
        imgWheelMask.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The mask is read pixel by pixel, so this listener does nothing once onDestroy
                // has recycled it.
                if (!bitmapMask.isRecycled()) {
                    // ACTION_MASK strips the pointer index, so a second finger's down arrives as
                    // ACTION_POINTER_DOWN and is only logged.
                    switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {

                        case MotionEvent.ACTION_DOWN: {
                            // The mask colour at the touch point names the ring: pure blue selects
                            // the small wheel, pure green the medium and pure red the big. Any
                            // other colour, or any touch while maskTouchEnable is false, clears
                            // all three flags. getPixel returns the full ARGB value, so the colour
                            // must match exactly, including full alpha.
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
                            } else {
                                smallWheel = false;
                                mediumWheel = false;
                                bigWheel = false;
                                shouldTouchButton = false;
                            }
                            break;
                        }
                        case MotionEvent.ACTION_UP: {
                            Log.e("TAG", "ACTION UP");
                            break;
                        }
                        case MotionEvent.ACTION_POINTER_DOWN: {
                            Log.e("TAG", "POINTED DOWN");
                            break;
                        }
                    }
                }
                // Returning false leaves the down event to the other views under the touch point,
                // which is how the event reaches the wheel listeners after this listener has set
                // the flags.
                return shouldTouchButton;
            }
        });


        //--------------touch listener of small wheel----------------------------------------------//
        imgSmallWheel.setOnTouchListener(new View.OnTouchListener() {
            // Angle of the previous touch sample, kept per listener so each move turns the wheel
            // only by the change since the last event.
            private double startAngle;

            @Override
            public boolean onTouch(View view, MotionEvent event) {

                if (!bitmapSmallWheel.isRecycled()) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startAngle = getAngle(event.getX(), event.getY());
                            break;

                        case MotionEvent.ACTION_MOVE:
                            double currentAngle = getAngle(event.getX(), event.getY());
                            // getAngle grows counterclockwise in a y-up frame, while postRotate
                            // turns clockwise on screen, so start minus current turns the wheel
                            // with the finger. A finger moving from 10 to 14 degrees gives -4,
                            // which turns the wheel four degrees counterclockwise. Crossing the
                            // 0/360 seam, such as 359 to 1, gives 358, which looks the same as -2.
                            rotateWheels((float) (startAngle - currentAngle));
                            startAngle = currentAngle;

                            break;
                        // On release the wheel is snapped: the matrix angle is read, the nearest
                        // position is found, and the gap is posted as a one-degree-per-step
                        // animation. A read of -40 snaps to -36, so four -1 steps turn it four
                        // degrees counterclockwise until the matrix reads -36.
                        case MotionEvent.ACTION_UP: {
                            //-----get the current angle on which wheel have put----//
                            angleSmallWheel = CalculateAngle(matrixSmallWheel);
                            //-----get the calculated reposition angle at the actual angle---//
                            int repositionAngle = CalculateRepositionAngle(angleSmallWheel);
                            //--------reposition the wheel with animation---//
                            imgSmallWheel.post(new AnimateSmallWheel(angleSmallWheel - repositionAngle, 1));
                            break;
                        }
                    }
                }
                // True only when the mask picked this wheel, so this view keeps the gesture's
                // later move and up events; otherwise the down passes on to other views.
                return smallWheel;
            }
        });
        //-------------touch listener of medium wheel-------------------------------------------------------------//
        imgMediumWheel.setOnTouchListener(new View.OnTouchListener() {
            private double startAngle;

            @Override
            public boolean onTouch(View view, MotionEvent event) {

                if (!bitmapMediumWheel.isRecycled()) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startAngle = getAngle(event.getX(), event.getY());
                            break;

                        case MotionEvent.ACTION_MOVE:
                            double currentAngle = getAngle(event.getX(), event.getY());
                            // Same drag handling as the small wheel; rotateWheels turns whichever
                            // wheel the mask flagged.
                            rotateWheels((float) (startAngle - currentAngle));
                            startAngle = currentAngle;

                            break;
                        // Snaps the medium wheel exactly as the small wheel is snapped, storing
                        // the pre-snap reading in angleMediumWheel.
                        case MotionEvent.ACTION_UP: {
                            //-----get the current angle on which wheel have put----//
                            angleMediumWheel = CalculateAngle(matrixMediumWheel);
                            //-----get the calculated reposition angle at the actual angle---//
                            int repositionAngle = CalculateRepositionAngle(angleMediumWheel);
                            //--------reposition the wheel with animation---//
                            imgMediumWheel.post(new AnimateMediumWheel(angleMediumWheel - repositionAngle, 1));
                            break;
                        }
                    }
                }
                // Keeps the gesture only when the mask selected the medium wheel.
                return mediumWheel;
            }
        });
        //----------touch listener of big wheel------------------------------------------------------------//
        imgBigWheel.setOnTouchListener(new View.OnTouchListener() {
            private double startAngle;

            @Override
            public boolean onTouch(View view, MotionEvent event) {

                if (!bitmapBigWheel.isRecycled()) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startAngle = getAngle(event.getX(), event.getY());
                            break;

                        case MotionEvent.ACTION_MOVE:
                            double currentAngle = getAngle(event.getX(), event.getY());
                            // Same relative drag as the other wheels, dispatched through the
                            // shared flags.
                            rotateWheels((float) (startAngle - currentAngle));
                            startAngle = currentAngle;

                            break;
                        case MotionEvent.ACTION_UP: {
                            //-----get the current angle on which wheel have put----//
                            angleBigWheel = CalculateAngle(matrixBigWheel);
                            //-----get the calculated reposition angle at the actual angle---//
                            int repositionAngle = CalculateRepositionAngle(angleBigWheel);
                            //--------reposition the wheel with animation---//
                            if (angleBigWheel - repositionAngle != 0) {
                                // Unlike the small and medium wheels, a zero gap posts nothing
                                // here, so a release already on a position leaves maskTouchEnable
                                // unchanged.
                                imgBigWheel.post(new AnimateBigWheel(angleBigWheel - repositionAngle, 1));
                            }
                            break;
                        }
                    }
                }

                // Keeps the gesture only when the mask selected the big wheel.
                return bigWheel;
            }
        });


    }

    //------------------------RETURN THE ANGLE AT THE TOUCH POINT MADE--------------------------------
    private double getAngle(double xTouch, double yTouch) {
        // Moves the origin to the mask bitmap's centre and flips y to point up, then returns the
        // counterclockwise angle from the positive x axis, from 0 up to 360 degrees. On a 200 by
        // 200 mask, touch (150, 100) gives x 50, y 0 and angle 0; touch (100, 50) gives x 0, y 50
        // and angle 90; touch (50, 150) gives x -50, y -50, quadrant 3, and 180 + 45 = 225.
        double x = xTouch - (bitmapMask.getWidth() / 2d);
        double y = bitmapMask.getHeight() - yTouch - (bitmapMask.getHeight() / 2d);

        switch (getQuadrant(x, y)) {
            case 1:
                // asin only covers -90 to 90, so the quadrant picks the branch: quadrant 2 mirrors
                // the value to 180 - a, quadrant 3 gives 180 - a with a negative, and quadrant 4
                // adds 360 to the negative a.
                return Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI;
            case 2:
                return 180 - Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI;
            case 3:
                return 180 + (-1 * Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI);
            case 4:
                return 360 + Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI;
            default:
                return 0;
        }
    }

    //---------------------ROTATION APPLIED ON THE WHEELS-----------------------------------------
    private void rotateWheels(float degrees) {
        // Turns the flagged wheel about the mask centre; integer halving puts the pivot on a whole
        // pixel, so a width of 301 gives 150. When neither the small nor the medium flag is set,
        // the big wheel turns, which is why all three wheel listeners can share this dispatch.
        try {
            if (smallWheel) {
                matrixSmallWheel.postRotate(degrees, (bitmapMask.getWidth() / 2), (bitmapMask.getHeight() / 2));
                imgSmallWheel.setImageMatrix(matrixSmallWheel);
            } else if (mediumWheel) {
                matrixMediumWheel.postRotate(degrees, (bitmapMask.getWidth() / 2), (bitmapMask.getHeight() / 2));
                imgMediumWheel.setImageMatrix(matrixMediumWheel);
            } else {
                matrixBigWheel.postRotate(degrees, (bitmapMask.getWidth() / 2), (bitmapMask.getHeight() / 2));
                imgBigWheel.setImageMatrix(matrixBigWheel);
            }
        } catch (Exception e) {
            // If rotating throws, the chosen wheel gets a new identity matrix and so returns to
            // angle zero; the field is replaced, not reset, and later calls use the new object.
            if (smallWheel) {
                matrixSmallWheel = new Matrix();
                matrixSmallWheel.postScale(1, 1);
                matrixSmallWheel.postTranslate(0, 0);
                imgSmallWheel.setScaleType(ImageView.ScaleType.MATRIX);
                imgSmallWheel.setImageMatrix(matrixSmallWheel);
            } else if (mediumWheel) {
                matrixMediumWheel = new Matrix();
                matrixMediumWheel.postScale(1, 1);
                matrixMediumWheel.postTranslate(0, 0);
                imgMediumWheel.setScaleType(ImageView.ScaleType.MATRIX);
                imgMediumWheel.setImageMatrix(matrixMediumWheel);
            } else {
                matrixBigWheel = new Matrix();
                matrixBigWheel.postScale(1, 1);
                matrixBigWheel.postTranslate(0, 0);
                imgBigWheel.setScaleType(ImageView.ScaleType.MATRIX);
                imgBigWheel.setImageMatrix(matrixBigWheel);
            }

        }
    }

    //---------------------ROTATION APPLIED ON THE WHEEL---------------------------------------
    private void rotateSmallWheel(float degrees) {
        // Used by AnimateSmallWheel; unlike rotateWheels it ignores the flags, so each snap step
        // always turns the small wheel. On failure it resets that wheel to identity, as
        // rotateWheels does.
        try {
            matrixSmallWheel.postRotate(degrees, (bitmapMask.getWidth() / 2), (bitmapMask.getHeight() / 2));
            imgSmallWheel.setImageMatrix(matrixSmallWheel);
        } catch (Exception e) {
            matrixSmallWheel = new Matrix();
            matrixSmallWheel.postScale(1, 1);
            matrixSmallWheel.postTranslate(0, 0);
            imgSmallWheel.setScaleType(ImageView.ScaleType.MATRIX);
            imgSmallWheel.setImageMatrix(matrixSmallWheel);
        }
    }

    /**
     * Each run is one step of the snap animation. It turns the small wheel by degreesPerStep, moves
     * angle one unit toward zero, and reposts itself to the view until angle reaches zero. Type 1
     * turns one degree per step, so the total turn equals angle. Type 0 turns two degrees per step
     * and resets the matrix when done.
     */
    private class AnimateSmallWheel implements Runnable {
        private float angle;
        private int type;
        private int degreesPerStep;

        AnimateSmallWheel(float angle, int type) {
            this.angle = angle;
            this.type = type;
            this.degreesPerStep = (this.type == 0) ? 2 : 1;
        }

        @Override
        public void run() {
            maskTouchEnable = false;
            // Each run moves angle one unit toward zero, so a whole-number start of n needs n
            // reposting runs plus one final run that re-enables the mask; a start of -4 gives four
            // -1 degree turns and then a fifth run.
            if (Math.abs(angle) > 0) {
                if (angle > 0) rotateSmallWheel(degreesPerStep);
                else rotateSmallWheel(-degreesPerStep);
                if (angle > 0) angle -= 1;
                else angle += 1;
                imgSmallWheel.post(this);
            } else {
                maskTouchEnable = true;
                // Type 0 ends by clearing the matrix, so the wheel returns to angle zero whatever
                // the steps did; the listeners in this activity only create type 1.
                if (this.type == 0) {
                    matrixSmallWheel.reset();
                    imgSmallWheel.setImageMatrix(matrixSmallWheel);
                }
            }
        }
    }

    //---------------------ROTATION APPLIED ON THE WHEEL-----------------------------------------------------
    private void rotateMediumWheel(float degrees) {
        // Turns only the medium wheel for AnimateMediumWheel and falls back to an identity matrix
        // if rotating throws.
        try {
            matrixMediumWheel.postRotate(degrees, (bitmapMask.getWidth() / 2), (bitmapMask.getHeight() / 2));
            imgMediumWheel.setImageMatrix(matrixMediumWheel);
        } catch (Exception e) {
            matrixMediumWheel = new Matrix();
            matrixMediumWheel.postScale(1, 1);
            matrixMediumWheel.postTranslate(0, 0);
            imgMediumWheel.setScaleType(ImageView.ScaleType.MATRIX);
            imgMediumWheel.setImageMatrix(matrixMediumWheel);
        }
    }

    /**
     * Snap animation for the medium wheel that steps exactly like AnimateSmallWheel, but through
     * rotateMediumWheel and imgMediumWheel.
     */
    private class AnimateMediumWheel implements Runnable {
        private float angle;
        private int type;
        private int degreesPerStep;

        AnimateMediumWheel(float angle, int type) {
            this.angle = angle;
            this.type = type;
            this.degreesPerStep = (this.type == 0) ? 2 : 1;
        }

        @Override
        public void run() {
            maskTouchEnable = false;
            if (Math.abs(angle) > 0) {
                if (angle > 0) rotateMediumWheel(degreesPerStep);
                else rotateMediumWheel(-degreesPerStep);
                if (angle > 0) angle -= 1;
                else angle += 1;
                imgMediumWheel.post(this);
            } else {
                maskTouchEnable = true;
                if (this.type == 0) {
                    matrixMediumWheel.reset();
                    imgMediumWheel.setImageMatrix(matrixMediumWheel);
                }
            }
        }
    }

    //--------------------ROTATION APPLIED ON THE WHEEL---------------------------------------
    private void rotateBigWheel(float degrees) {
        // Turns only the big wheel for AnimateBigWheel and falls back to an identity matrix if
        // rotating throws.
        try {
            matrixBigWheel.postRotate(degrees, (bitmapMask.getWidth() / 2), (bitmapMask.getHeight() / 2));
            imgBigWheel.setImageMatrix(matrixBigWheel);
        } catch (Exception e) {
            matrixBigWheel = new Matrix();
            matrixBigWheel.postScale(1, 1);
            matrixBigWheel.postTranslate(0, 0);
            imgBigWheel.setScaleType(ImageView.ScaleType.MATRIX);
            imgBigWheel.setImageMatrix(matrixBigWheel);
        }
    }

    /**
     * Snap animation for the big wheel that steps exactly like AnimateSmallWheel, but through
     * rotateBigWheel and imgBigWheel.
     */
    private class AnimateBigWheel implements Runnable {
        private float angle;
        private int type;
        private int degreesPerStep;

        AnimateBigWheel(float angle, int type) {
            this.angle = angle;
            this.type = type;
            this.degreesPerStep = (this.type == 0) ? 2 : 1;
        }

        @Override
        public void run() {
            maskTouchEnable = false;
            if (Math.abs(angle) > 0) {
                if (angle > 0) rotateBigWheel(degreesPerStep);
                else rotateBigWheel(-degreesPerStep);
                if (angle > 0) angle -= 1;
                else angle += 1;
                imgBigWheel.post(this);
            } else {
                maskTouchEnable = true;
                if (this.type == 0) {
                    matrixBigWheel.reset();
                    imgBigWheel.setImageMatrix(matrixBigWheel);
                }
            }
        }
    }

    //-----------------CALCULATE THE ANGLE AT WHICH WHEEL IS PLACED------------//
    private int CalculateAngle(Matrix matrix) {
        // For a matrix rotated by t degrees with postRotate, the scale and skew entries are cos t,
        // -sin t, sin t and cos t, so atan2 of MSKEW_X (-sin t) and MSCALE_X (cos t) gives -t,
        // folded into -180 to 180 and rounded. A wheel turned 40 degrees clockwise on screen
        // therefore reads -40. This holds only while the matrix carries no scale or skew.
        float[] v = new float[9];
        matrix.getValues(v);
        return (int) Math.round(Math.atan2(v[Matrix.MSKEW_X], v[Matrix.MSCALE_X]) * (180 / Math.PI));

    }

    //------------GET THE SUITABLE REPOSITION ANGLE AT THE CURRENT TOUCH WHEEL ANGLE------_//
    private int CalculateRepositionAngle(int angle) {
        // Snaps the magnitude to the nearest multiple of 36, giving each wheel ten positions, and
        // keeps the sign. Below 18 snaps to 0 and 162 to 180 snaps to 180. Boundaries round up, so
        // 18 gives 36 and 54 gives 72, while -60 gives -72. An input of 0 gives 0 because mAngle
        // stays 0. It expects the -180 to 180 range that CalculateAngle returns.
        int sign = (angle > 0) ? 1 : -1;
        int mAngle = 0;
        int pAngle = Math.abs(angle);
        if (pAngle >= 18 && pAngle < 54)
            mAngle = 36;
        else if (pAngle >= 54 && pAngle < 90)
            mAngle = 72;
        else if (pAngle >= 90 && pAngle < 126)
            mAngle = 108;
        else if (pAngle >= 126 && pAngle < 162)
            mAngle = 144;
        else if (pAngle >= 162 && pAngle <= 180)
            mAngle = 180;
        return mAngle * sign;
    }

    //---------------------------------------SCREEN ACTIONS-----------------------------------//
    @Override
    public void onDestroy() {
        // Recycles each bitmap and nulls its field; the null and isRecycled checks keep this from
        // touching a bitmap that was never created or was already recycled.
        super.onDestroy();
        if (bitmapOverlay != null && !bitmapOverlay.isRecycled()) {
            bitmapOverlay.recycle();
            bitmapOverlay = null;
        }
        if (bitmapSmallWheel != null && !bitmapSmallWheel.isRecycled()) {
            bitmapSmallWheel.recycle();
            bitmapSmallWheel = null;
        }
        if (bitmapMediumWheel != null && !bitmapMediumWheel.isRecycled()) {
            bitmapMediumWheel.recycle();
            bitmapMediumWheel = null;
        }
        if (bitmapBigWheel != null && !bitmapBigWheel.isRecycled()) {
            bitmapBigWheel.recycle();
            bitmapBigWheel = null;
        }
        if (bitmapMask != null && !bitmapMask.isRecycled()) {
            bitmapMask.recycle();
            bitmapMask = null;
        }
        if (lockSelButtonSel != null && !lockSelButtonSel.isRecycled()) {
            lockSelButtonSel.recycle();
            lockSelButtonSel = null;
        }
        if (lockButton != null && !lockButton.isRecycled()) {
            lockButton.recycle();
            lockButton = null;
        }

    }
    //---------------------------------------SCREEN ACTIONS-----------------------------------//

    public void Banner(final RelativeLayout Ad_Layout, final Context context, final String Ad_Id) {

        // Builds an AdMob smart banner for Ad_Id and adds it to Ad_Layout; the holder is made
        // visible only when an ad actually loads.
        AdView mAdView = new AdView(context);
        mAdView.setAdSize(AdSize.SMART_BANNER);
        mAdView.setAdUnitId(Ad_Id);

        AdRequest adre = new AdRequest.Builder().build();
        mAdView.loadAd(adre);
        Ad_Layout.addView(mAdView);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Ad_Layout.setVisibility(View.VISIBLE);

                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorcode) {
                // Falls back to the Facebook banner only while this banner is the holder's sole
                // child. If Banner is called on an empty holder and both banners fail, the added
                // Facebook view makes the count 2, so its own error check stops the chain.
                if (Ad_Layout.getChildCount() == 1) {
                    fb_baner(Ad_Layout, context);
                }
            }
        });

    }


    public void fb_baner(final RelativeLayout ad_layout, final Context context) {
        // Instantiate an AdView object.
        try {
            // Shows a Facebook banner. On error it falls back to an AdMob banner. Only the
            // layout's first banner falls back, so the two networks are each tried once.
            final String bn = constant_value.bnr_fb.trim();
            // The view is added before loading, so the child count seen in onError already
            // includes it.
            com.facebook.ads.AdView adView = new com.facebook.ads.AdView(context, bn, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            ad_layout.addView(adView);

            // Set an AdListener for the AdView so you can be notified of important events.
            adView.setAdListener(new com.facebook.ads.AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    if (ad_layout.getChildCount() == 1) {
                        Banner(ad_layout, context, constant_value.bnr_admob);
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // The holder is shown only after a Facebook ad has loaded.
                    ad_layout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });
            // Initiate a request to load an ad.
            adView.loadAd();
        } catch (Exception e) {
        }

    }

    @Override
    public void onBackPressed() {
        // Finishes directly, so the back key and the save handler's delayed call both close the
        // screen the same way.
        finish();
    }

    /**
     * Loads a Facebook interstitial and shows it as soon as it loads; on error it requests an
     * AdMob interstitial, whose own load failure calls this method again. Any exception while
     * setting it up is swallowed.
     */
    public void fb_interstal(final Context context) {
        try {
            final InterstitialAd interstitialAd = new InterstitialAd(context, constant_value.int_fb.trim());
            // Set listeners for the Interstitial Ad
            interstitialAd.setAdListener(new InterstitialAdListener() {

                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {

                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    Google_Itrestial_Ads(context, constant_value.int_admob);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    interstitialAd.show();
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });

            interstitialAd.loadAd();
        } catch (Exception e) {
        }
    }

    public void Google_Itrestial_Ads(final Context context, final String Ad_Id) {
        try {
            // Loads an AdMob interstitial for Ad_Id and shows it once loaded; on load failure it
            // tries the Facebook interstitial through fb_interstal.
            AdRequest adRequest = new AdRequest.Builder()
                    .build();

            // Prepare an Interstitial Ad
            final com.google.android.gms.ads.InterstitialAd interstitialAds = new com.google.android.gms.ads.InterstitialAd(context);
            interstitialAds.setAdUnitId(Ad_Id);
            interstitialAds.loadAd(adRequest);
            interstitialAds.setAdListener(new AdListener() {
                                              @Override
                                              public void onAdLoaded() {
                                                  interstitialAds.show();
                                              }

                                              @Override
                                              public void onAdClosed() {
                                              }

                                              @Override
                                              public void onAdFailedToLoad(int errorcode) {
                                                  fb_interstal(context);
                                              }

                                          }
            );
        } catch (Exception e) {
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Records in the shared AppState that the app is no longer visible when the user sends the
        // activity to the background, such as by pressing Home.
        AppState.getInstance().SetVisible(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records the app as visible on every resume, including the first start.
        AppState.getInstance().SetVisible(true);
    }
}
