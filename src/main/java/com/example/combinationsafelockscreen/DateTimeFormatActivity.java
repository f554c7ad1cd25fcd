/*
 * Lets the user choose which items (date, battery, missed calls, SMS) are enabled and whether time
 * uses the AM/PM or 24-hour layout. It also opens a dialog for the date format. initialize reads
 * the stored values into fields, highlights the buttons and wires every row to onClick. onClick
 * flips those fields, and only the done button writes them back to the app's private
 * SharedPreferences. The class also sets up the universal image loader and holds two interstitial
 * ad loaders that hand off to each other when loading fails. onResume and onUserLeaveHint report
 * visibility to the shared AppState singleton.
 */
package com.example.combinationsafelockscreen;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.combinationsafelockscreen.customComponents.AppState;
import com.example.combinationsafelockscreen.customComponents.DateFormatDialog;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class DateTimeFormatActivity extends Activity implements View.OnClickListener {

    View headerLayout;
    RelativeLayout doneBtn, enableBatteryBtn,
            enableMissedCallBtn, enableSMSBtn, timeAmBtn, time24Btn, dateFormatBtn,
            enableDateBtn;
    ImageView headerBackBtn;
    TextView doneText, enableBatteryText, enableMissedCallText, enableSMSText,
            timeAmPmText, time24hText, dateFormatTxt, enableDateText;
    CheckBox enableBatteryCheckBox, enableMissedCallCheckBox, enableSMSCheckBox,
            enableDateCheckBox;
    Typeface typeface;
    /**
     * Static, so every instance shares one reference, but initialize reassigns it on each onCreate
     * from the same package-named file.
     */
    static SharedPreferences spf;
    SharedPreferences.Editor spfEdit;

    /**
     * These are staged choices that can differ from what is stored; they reach SharedPreferences
     * only in the done branch of onClick.
     */
    boolean batteryEnabled, missedCallEnabled, smsEnabled, dateEnabled;
    String TIME_FORMAT_PREF_KEY, DATE_FORMAT_PREF_KEY, BATTERY_ON_PREF_KEY,
            MISSED_CALL_ON_PREF_KEY, SMS_ON_PREF_KEY, TIME_ON_PREF_KEY,
            DATE_ON_PREF_KEY;
    private boolean am;
    /**
     * 0 means the AM/PM button is selected and 1 means the 24-hour button is selected, matching
     * the values onClick passes to setTimeFormat.
     */
    int timeFormatMode;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_time_format);
        initialize();
	        // ImageLoader is a process-wide singleton, so this configures the instance that any
	        // other screen using ImageLoader.getInstance() will get.
	        initImageLoader();
    }
    private void initImageLoader() {
		// Every image defaults to disc caching, stretched exact scaling and ARGB_8888 at 4 bytes
		// per pixel. The weak memory cache lets cached bitmaps be reclaimed under memory pressure.
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
				this)
				.defaultDisplayImageOptions(
						new DisplayImageOptions.Builder()
								.cacheOnDisc()
								.imageScaleType(
										ImageScaleType.EXACTLY_STRETCHED)
								.bitmapConfig(Bitmap.Config.ARGB_8888).build())
				.memoryCache(new WeakMemoryCache()).build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(configuration);
	}

    RelativeLayout NativeHolder, BannerHolder;
	NativeAd nativeAd;
	ImageLoader imageLoader;

    void initialize() {
        typeface = Typeface.createFromAsset(getAssets(), getString(R.string.font_name));

        // The file is named after the package, so any component opening the same name in private
        // mode sees the values committed here.
        spf = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        spfEdit = spf.edit();

        BATTERY_ON_PREF_KEY = getString(R.string.BATTERY_ON_PREF_KEY);
        MISSED_CALL_ON_PREF_KEY = getString(R.string.MISSED_CALL_ON_PREF_KEY);
        SMS_ON_PREF_KEY = getString(R.string.SMS_ON_PREF_KEY);
        TIME_ON_PREF_KEY = getString(R.string.TIME_ON_PREF_KEY);
        DATE_ON_PREF_KEY = getString(R.string.DATE_ON_PREF_KEY);
        TIME_FORMAT_PREF_KEY = getString(R.string.TIME_FORMAT_PREF_KEY);
        DATE_FORMAT_PREF_KEY = getString(R.string.DATE_FORMAT_PREF_KEY);

        // When nothing is stored yet, the screen starts with the 24-hour layout (mode 1) and all
        // four items enabled.
        timeFormatMode = spf.getInt(TIME_FORMAT_PREF_KEY, 1);
        // This is true only when the stored mode is exactly 0. A missing key gives 1, so it is
        // false.
        am = timeFormatMode == 0;
        dateEnabled = spf.getBoolean(DATE_ON_PREF_KEY, true);
        batteryEnabled = spf.getBoolean(BATTERY_ON_PREF_KEY, true);
        missedCallEnabled = spf.getBoolean(MISSED_CALL_ON_PREF_KEY, true);
        smsEnabled = spf.getBoolean(SMS_ON_PREF_KEY, true);
        BannerHolder = findViewById(R.id.BannerHolder);

        NativeHolder = findViewById(R.id.main_native_ad_holder);

        headerLayout = findViewById(R.id.header_layout);
        headerBackBtn = headerLayout.findViewById(R.id.header_back_btn);
        headerBackBtn.setOnClickListener(this);

        doneBtn = findViewById(R.id.lock_details_done_btn);
        enableBatteryBtn = findViewById(R.id.enable_battery_btn);
        enableMissedCallBtn = findViewById(R.id.enable_missed_call_btn);
        enableSMSBtn = findViewById(R.id.enable_sms_btn);
        timeAmBtn = findViewById(R.id.time_am_pm_btn);
        time24Btn = findViewById(R.id.time_24h_btn);
        dateFormatBtn = findViewById(R.id.set_date_format_btn);
        enableDateBtn = findViewById(R.id.enable_date_btn);
        doneBtn.setOnClickListener(this);
        enableBatteryBtn.setOnClickListener(this);
        enableMissedCallBtn.setOnClickListener(this);
        enableSMSBtn.setOnClickListener(this);
        timeAmBtn.setOnClickListener(this);
        time24Btn.setOnClickListener(this);
        dateFormatBtn.setOnClickListener(this);
        enableDateBtn.setOnClickListener(this);

        doneText = findViewById(R.id.lock_details_done_text);
        enableBatteryText = findViewById(R.id.enable_battery_text);
        enableMissedCallText = findViewById(R.id.enable_missed_call_text);
        enableSMSText = findViewById(R.id.enable_sms_text);
        timeAmPmText = findViewById(R.id.time_am_pm_text);
        time24hText = findViewById(R.id.time_24h_text);
        dateFormatTxt = findViewById(R.id.set_date_format_text);
        enableDateText = findViewById(R.id.enable_date_text);

        doneText.setTypeface(typeface);
        enableBatteryText.setTypeface(typeface);
        enableMissedCallText.setTypeface(typeface);
        enableSMSText.setTypeface(typeface);
        enableDateText.setTypeface(typeface);
        timeAmPmText.setTypeface(typeface);
        time24hText.setTypeface(typeface);
        dateFormatTxt.setTypeface(typeface);

        // This must run after timeAmBtn and time24Btn are looked up above, because setTimeFormat
        // sets their backgrounds.
        setTimeFormat(timeFormatMode);

        enableBatteryCheckBox = findViewById(R.id.enable_battery_checkbox);
        enableMissedCallCheckBox = findViewById(R.id.enable_missed_call_checkbox);
        enableSMSCheckBox = findViewById(R.id.enable_sms_checkbox);
        enableDateCheckBox = findViewById(R.id.enable_date_checkbox);

        // Only the rows get click listeners, so the checkboxes act as displays that the toggle
        // methods keep in step with the staged flags.
        enableDateCheckBox.setChecked(dateEnabled);
        enableBatteryCheckBox.setChecked(batteryEnabled);
        enableMissedCallCheckBox.setChecked(missedCallEnabled);
        enableSMSCheckBox.setChecked(smsEnabled);
    }

    /**
     * Modes other than 0 or 1 change nothing. For example, a stored 2 keeps timeFormatMode at 2
     * from initialize, and neither button gets the selected background.
     */
    void setTimeFormat(int mode) {
        if (mode == 1) {
            timeFormatMode = 1;
            timeAmBtn.setBackgroundResource(R.drawable.btn_normal);
            time24Btn.setBackgroundResource(R.drawable.btn_sel);
        } else if (mode == 0) {
            timeFormatMode = 0;
            time24Btn.setBackgroundResource(R.drawable.btn_normal);
            timeAmBtn.setBackgroundResource(R.drawable.btn_sel);
        }
    }

    /**
     * Every branch except done only changes staged fields or the UI; nothing is persisted until
     * lock_details_done_btn is tapped.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.header_back_btn:
                onBackPressed();
                break;
            case R.id.enable_date_btn:
                toggleDateEnabled();
                break;
            case R.id.enable_battery_btn:
                toggleBatteryEnabled();
                break;
            case R.id.enable_missed_call_btn:
                toggleMissedCallEnabled();
                break;
            case R.id.enable_sms_btn:
                toggleSMSEnabled();
                break;
            case R.id.time_24h_btn:
                setTimeFormat(1);
                break;
            case R.id.time_am_pm_btn:
                setTimeFormat(0);
                break;
            case R.id.set_date_format_btn:
                showDateFormatDialog();
                break;
            case R.id.lock_details_done_btn:
                // All five staged values go into one edit. commit writes synchronously, and its
                // boolean result is ignored here.
                spfEdit.putBoolean(BATTERY_ON_PREF_KEY, batteryEnabled);
                spfEdit.putBoolean(MISSED_CALL_ON_PREF_KEY, missedCallEnabled);
                spfEdit.putBoolean(SMS_ON_PREF_KEY, smsEnabled);
                spfEdit.putBoolean(DATE_ON_PREF_KEY, dateEnabled);
                spfEdit.putInt(TIME_FORMAT_PREF_KEY, timeFormatMode);
                spfEdit.commit();

                // This closes the screen only after the commit has returned, so the values are
                // already stored when the activity finishes.
                onBackPressed();
                break;
        }
    }

    /**
     * This flips only the staged flag and its checkbox. Leaving through back or the header button
     * drops the change, because only done saves it.
     */
    void toggleDateEnabled() {
        dateEnabled = !dateEnabled;
        enableDateCheckBox.setChecked(dateEnabled);

    }

    /**
     * This opens the dialog with the same font. This activity never reads or writes
     * DATE_FORMAT_PREF_KEY, so saving the date format is left to the dialog.
     */
    void showDateFormatDialog() {
        DateFormatDialog df = new DateFormatDialog(this, typeface);
        df.show();
    }

    void toggleBatteryEnabled() {
        batteryEnabled = !batteryEnabled;
        enableBatteryCheckBox.setChecked(batteryEnabled);
    }

    void toggleMissedCallEnabled() {
        missedCallEnabled = !missedCallEnabled;
        enableMissedCallCheckBox.setChecked(missedCallEnabled);
    }

    void toggleSMSEnabled() {
        smsEnabled = !smsEnabled;
        enableSMSCheckBox.setChecked(smsEnabled);
    }


    @Override
    public void onBackPressed() {
        // finish runs without saving, so back from either the system or the header discards the
        // staged choices.
        finish();
    }


    // Facebook Intertial Ads...

    public void fb_interstal(final Context context) {
        try {
            // The placement id comes from constant_value.int_fb with surrounding whitespace
            // trimmed.
            final com.facebook.ads.InterstitialAd interstitialAd = new com.facebook.ads.InterstitialAd(context, constant_value.int_fb.trim());
            // Set a listener to get notified on changes or when the user interact with the ad.
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Interstitial ad displayed callback
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Interstitial ad failed to load
                    Google_Itrestial_Ads(context  , constant_value.int_admob);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Interstitial ad is loaded and ready to be displayed
                    interstitialAd.show();
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                }
            });
            // Request an ad
            interstitialAd.loadAd();
        } catch (Exception e) {
        }


    }


    // Google Ads Intertial

    public void Google_Itrestial_Ads(final Context context , String Ad_Id) {
        try {

            AdRequest adRequest = new AdRequest.Builder().build();
            final com.google.android.gms.ads.InterstitialAd interstitialAds = new com.google.android.gms.ads.InterstitialAd(context);
            interstitialAds.setAdUnitId(Ad_Id);
            // The listener is attached right after the load request, and the result is reported
            // through it.
            interstitialAds.loadAd(adRequest);
            interstitialAds.setAdListener(new AdListener() {
                public void onAdLoaded() {
                    interstitialAds.show();
                }

                public void onAdClosed() {
                }

                public void onAdFailedToLoad(int paramInt) {
                    // This failure hands back to the Facebook loader, so repeated failures
                    // alternate between the two networks with no limit on retries.
                    fb_interstal(context);
                }
            });


        } catch (Exception e) {
        }
    }



    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // The app is marked not visible when the user leaves by choice, such as pressing home;
        // onResume marks it visible again.
        AppState.getInstance().SetVisible(false);
    }

    protected void onResume() {
        super.onResume();
        // The app is flagged visible on every return to this screen, including the first start
        // after onCreate.
        AppState.getInstance().SetVisible(true);
    }

}
