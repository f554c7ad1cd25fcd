/*
 * Runs the lock screen's settings screen. It checks the phone-state and SMS permissions, then
 * walks the user through an optional auto-start screen and the draw-over-apps permission before it
 * toggles the enable checkbox. ChangeCheckBoxValue saves the checkbox state to shared preferences
 * and starts or stops LockScreenService. It runs from initialize, from onResume and from the
 * enable flow. The stored safe code is read into the static CURRENT_PASSWORD. Banner, native and
 * interstitial ads load alongside, and each falls back between the AdMob and Facebook networks.
 */
package com.example.combinationsafelockscreen;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.combinationsafelockscreen.customComponents.AppState;
import com.example.combinationsafelockscreen.customComponents.OnDialogClickInterface;
import com.example.combinationsafelockscreen.customComponents.UniversalDialog;
import com.example.combinationsafelockscreen.services.LockScreenService;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class MainActivity extends Activity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, OnDialogClickInterface {
    /**
     * Safe code read from the PASSWORD preferences under key SET, where an empty string means none
     * is set. It is read in onCreate and read again when SaveSafeCode returns with request 1234.
     */
    public static String CURRENT_PASSWORD;
    /**
     * Cleared to false each time loadApp runs.
     */
    public static boolean RESUME_FROM_SERVICE;

    /**
     * Preferences file named after the package. It holds the lock-on boolean and also an int 1 or
     * 0 stored under the package name as key.
     */
    static SharedPreferences spf;
    /**
     * Lock-on flag as read in onCreate. loadApp starts the service only when it is true, and
     * initialize uses it as the checkbox's first state when the app is usable.
     */
    boolean lockIsOn;
    //LAYOUT OBJECTS
    View headerLayout;
    public static Typeface typeface;

    RelativeLayout NativeHolder;
    RelativeLayout BannerHolder;
    RelativeLayout enableLockScreenBtn;
    RelativeLayout setSafeCodeBtn;
    RelativeLayout customizeBtn;



    TextView enableLockScreenText;
    TextView setPasswordText;
    TextView customizeText;
    SharedPreferences.Editor spfEdit;
    CheckBox enableLockScreenCheckBox;
    ImageView headerBackBtn;
    Intent startAutosStartActivity = null;
    ImageLoader imageLoader;

    /**
     * True once READ_PHONE_STATE is granted, and always true below Android M. While it is false,
     * tapping the enable row asks for permissions instead of toggling.
     */
    private boolean appIsUsable;

    /**
     * Both permissions are requested together, and onRequestPermissionsResult expects exactly two
     * results in this order.
     */
    private static String[] PERMISSION_LIST = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_SMS,
    };
    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static int PERMISSION_REQUEST = 0;

    /**
     * Both branches show the same explanation dialog, so the user sees it before the system
     * prompt. Its OK button asks for both permissions at once.
     */
    private void requestPermissions() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)
                || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_SMS)) {

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
            alertDialog.setMessage(getString(R.string.permission_have_to));

            alertDialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    ActivityCompat.requestPermissions(MainActivity.this, PERMISSION_LIST, PERMISSION_REQUEST);
                }
            });

            alertDialog.create().show();

        } else {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
            alertDialog.setMessage(getString(R.string.permission_have_to));

            alertDialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    ActivityCompat.requestPermissions(MainActivity.this, PERMISSION_LIST, PERMISSION_REQUEST);
                }
            });

            alertDialog.create().show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results of any other length, such as an empty array when the prompt is cancelled, fall
        // through both branches and change nothing.
        if (requestCode == PERMISSION_REQUEST) {
            // A denial of either permission makes the app unusable. The checkbox is cleared and
            // saved, which stops LockScreenService.
            if (grantResults.length == 2
                    && (grantResults[0] == PackageManager.PERMISSION_DENIED
                    || grantResults[1] == PackageManager.PERMISSION_DENIED)) {
                Log.e("STATUS", "Check Box Permission Denied");
                appIsUsable = false;
                enableLockScreenCheckBox.setChecked(false);
                ChangeCheckBoxValue(enableLockScreenCheckBox);
                {

                    // When the system would show no rationale for either permission, the dialog
                    // offers the app details settings screen instead of asking again.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])
                            && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[1])) {

                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
                        alertDialog.setTitle(getString(R.string.permission_have_to));

                        alertDialog.setNegativeButton(getString(R.string.settings), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens this app's page in system settings as a new task, kept out
                                // of history and recents.
                                Intent i = new Intent();
                                i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                i.addCategory(Intent.CATEGORY_DEFAULT);
                                i.setData(Uri.parse("package:" + MainActivity.this.getPackageName()));
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                startActivity(i);
                            }
                        });

                        alertDialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

                        alertDialog.create().show();
                    }
                }

            } else if (grantResults.length == 2
                    && (grantResults[0] == PackageManager.PERMISSION_GRANTED
                    || grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                // Reached only when neither result is denied, so with two results both are
                // granted. For example, {GRANTED, GRANTED} fails the first test and passes this
                // one.
                Log.v("PERMISSION_TEST","wams instantiate 1");

                Log.e("STATUS", "Check Box Permission Granted");
                // After the grant, the enable flow goes on as if the row had been tapped again:
                // first the service for a saved lock, then the auto-start dialog or the overlay
                // step.
                appIsUsable = true;
                loadApp();

                SharedPreferences sp = getSharedPreferences("MY_PREF", MODE_PRIVATE);
                if (!sp.getBoolean("DONT_SHOW_AUTO_DIALOG", false) && !enableLockScreenCheckBox.isChecked()) {
                    try {
                        CheckDevices();
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        checkDrawOverlayPermission();
                    }
                } else {
                    checkDrawOverlayPermission();
                }
            }
        }
    }

    /**
     * Kept so that a repeated tap on the safe-code row cancels the previous toast instead of
     * queuing another.
     */
    private Toast mToast = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Loaded first because loadApp and initialize both read lockIsOn and write through
        // spfEdit.
        spf = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        spfEdit = spf.edit();
        lockIsOn = spf.getBoolean(getString(R.string.lock_on_key), false);
        CURRENT_PASSWORD = getSharedPreferences("PASSWORD", MODE_PRIVATE).getString("SET", "");
        typeface = Typeface.createFromAsset(getAssets(), getString(R.string.font_name));

        // Below Android M, permissions are granted at install, so the app is usable at once. From
        // M on, only READ_PHONE_STATE is checked here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            appIsUsable = true;
            loadApp();
        } else {
            int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                // Nothing is requested yet; the prompt waits until the user taps the enable row.
                appIsUsable = false;

            } else {
                appIsUsable = true;
                loadApp();
            }
        }

        initImageLoader();
        // Runs after appIsUsable is settled, because it picks the checkbox's first state from it.
        initialize();
    }

    /**
     * Sets up the singleton image loader with disc caching, exact stretched scaling, ARGB_8888
     * bitmaps and a weak-reference memory cache.
     */
    private void initImageLoader() {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(new DisplayImageOptions.Builder()
                        .cacheOnDisc()
                        .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                        .bitmapConfig(Bitmap.Config.ARGB_8888)
                        .build())
                .memoryCache(new WeakMemoryCache())
                .build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }

    /**
     * Starts LockScreenService only if the saved lock-on flag is set; otherwise it only clears
     * RESUME_FROM_SERVICE.
     */
    private void loadApp() {
        Log.e("STATUS", "Load App is Called");
        RESUME_FROM_SERVICE = false;
        if (lockIsOn) {
            Intent checkService = new Intent(MainActivity.this, LockScreenService.class);
            startService(checkService);

        }

    }

    /**
     * Binds the header, the three option rows and the checkbox, starts the banner and native ads,
     * and then sets the checkbox's first state.
     */
    private void initialize() {
        Log.v("TEST_TEST","initialize()");
        BannerHolder = findViewById(R.id.BannerHolder);
        Banner(BannerHolder,MainActivity.this,constant_value.bnr_admob);

        NativeHolder = findViewById(R.id.main_native_ad_holder);
        fb_nativeads(NativeHolder,this);

        headerLayout = findViewById(R.id.header_layout);
        headerBackBtn = headerLayout.findViewById(R.id.header_back_btn);
        headerBackBtn.setOnClickListener(this);

        enableLockScreenBtn = findViewById(R.id.enable_lockscreen_btn);
        enableLockScreenBtn.setOnClickListener(this);

        setSafeCodeBtn = findViewById(R.id.set_safe_code_btn);
        setSafeCodeBtn.setOnClickListener(this);

        customizeBtn = findViewById(R.id.customize_btn);
        customizeBtn.setOnClickListener(this);

        enableLockScreenText = findViewById(R.id.enable_lockscreen_text);
        enableLockScreenText.setTypeface(typeface);

        setPasswordText = findViewById(R.id.set_safe_code_text);
        setPasswordText.setTypeface(typeface);

        customizeText = findViewById(R.id.customize_text);
        customizeText.setTypeface(typeface);

        enableLockScreenCheckBox = findViewById(R.id.enable_lockscreen_checkbox);
        // The listener only logs, so each programmatic change below is saved by an explicit
        // ChangeCheckBoxValue call.
        enableLockScreenCheckBox.setOnCheckedChangeListener(this);

        // Both branches pass the checkbox to ChangeCheckBoxValue so that the preferences and the
        // service match it. An unusable app always ends with the lock off and the service stopped.
        if (appIsUsable) {
            enableLockScreenCheckBox.setChecked(lockIsOn);
            ChangeCheckBoxValue(enableLockScreenCheckBox);
            Log.e("STATUS", "App Is Usable");
        } else {
            enableLockScreenCheckBox.setChecked(false);
            ChangeCheckBoxValue(enableLockScreenCheckBox);
            Log.e("STATUS", "App Is Not Usable");

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.customize_btn:
                Intent i = new Intent(this, CustomizeActivity.class);
                startActivity(i);
                break;
            // Without permissions, the enable row only asks for them. With them, an unchecked box
            // first goes through the auto-start dialog unless DONT_SHOW_AUTO_DIALOG is set, and a
            // checked box goes straight to the overlay step.
            case R.id.enable_lockscreen_btn:
                if (!appIsUsable) {
                    requestPermissions();
                    return;
                }

                SharedPreferences sp = getSharedPreferences("MY_PREF", MODE_PRIVATE);
                if (!sp.getBoolean("DONT_SHOW_AUTO_DIALOG", false) && !enableLockScreenCheckBox.isChecked()) {
                    try {
                        CheckDevices();
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        checkDrawOverlayPermission();
                    }
                } else {
                    checkDrawOverlayPermission();
                }
                break;
            case R.id.header_back_btn:
                onBackPressed();
                break;
            case R.id.set_safe_code_btn:
                // The safe-code screen opens only while the lock is enabled. Otherwise a short
                // toast explains why, replacing any toast still showing.
                if (enableLockScreenCheckBox.isChecked()) {
                    startActivity(new Intent(this, SaveSafeCode.class));
                } else {
                    if (mToast != null) {
                        mToast.cancel();
                    }
                    mToast = Toast.makeText(this, "Enable lock screen first", Toast.LENGTH_SHORT);
                    mToast.show();
                }
            default:
                break;
        }
    }

    /**
     * Looks up an auto-start settings screen for five manufacturers, compared without regard to
     * case against Build.MANUFACTURER. The names are all distinct, so at most one branch sets the
     * package and class.
     */
    private void CheckDevices() {
        String pkgName = "";
        String clsName = "";

        if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            pkgName = "com.miui.securitycenter";
            clsName = "com.miui.permcenter.autostart.AutoStartManagementActivity";
        }
        if (Build.MANUFACTURER.equalsIgnoreCase("Huawei")) {
            pkgName = "com.huawei.systemmanager";
            clsName = "com.huawei.systemmanager.optimize.process.ProtectActivity";
        }
        if (Build.MANUFACTURER.equalsIgnoreCase("oppo")) {
            pkgName = "com.coloros.safecenter";
            clsName = "com.coloros.safecenter.permission.startup.StartupAppListActivity";
        }
        if (Build.MANUFACTURER.equalsIgnoreCase("vivo")) {
            pkgName = "com.vivo.permissionmanager";
            clsName = "com.vivo.permissionmanager.activity.BgStartUpManagerActivity";
        }

        if (Build.MANUFACTURER.equalsIgnoreCase("Letv")) {
            pkgName = "com.letv.android.letvsafe";
            clsName = "com.letv.android.letvsafe.AutobootManageActivity";
        }

        // For any other manufacturer there is no auto-start screen to offer, so the flow moves
        // straight to the overlay step.
        if (pkgName.equals("")) {
            checkDrawOverlayPermission();
            return;
        }

        //Display dialog
        startAutosStartActivity = new Intent();
        // The explicit component is kept in startAutosStartActivity so that onDialogItemClick can
        // launch it if Yes is chosen.
        startAutosStartActivity.setComponent(new ComponentName(pkgName, clsName));
        new UniversalDialog(this, MainActivity.this, "").show();
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Log.e("TAG", "onCheckChanged Is called: " + isChecked);
    }

    /**
     * Saves the checkbox state twice: as an int 1 or 0 under the package name key and as the
     * boolean lock_on_key, each committed at once. Checked starts LockScreenService; unchecked
     * stops it and sends a broadcast whose action is the package name. onResume calls it each
     * time, so the service is started again whenever the screen returns with the lock on.
     */
    private void ChangeCheckBoxValue(CheckBox checkBox) {
        Log.e("STATUS", "Change Check Box Value: " + checkBox.isChecked());
        if (checkBox.isChecked()) {
            spfEdit.putInt(getPackageName(), 1);
            spfEdit.commit();
            startService(new Intent(MainActivity.this, LockScreenService.class));
        } else {
            spfEdit.putInt(getPackageName(), 0);
            spfEdit.commit();
            stopService(new Intent(MainActivity.this, LockScreenService.class));

            Intent i = new Intent();
            i.setAction(getPackageName());
            sendBroadcast(i);
        }
        spfEdit.putBoolean(getString(R.string.lock_on_key), checkBox.isChecked());
        spfEdit.commit();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1234 is the code used to open SaveSafeCode for a result. The lock ends up on only if a
        // safe code was saved; for example, backing out with SET still empty leaves it off.
        if (requestCode == 1234) {
            CURRENT_PASSWORD = getSharedPreferences("PASSWORD", MODE_PRIVATE).getString("SET", "");
            if (CURRENT_PASSWORD.equals("")) {
                enableLockScreenCheckBox.setChecked(false);
                Log.e("STATUS", "ON RESULT CHECKED FALSE");
            } else {
                enableLockScreenCheckBox.setChecked(true);
                Log.e("STATUS", "ON RESULT CHECKED TRUE");
            }
            ChangeCheckBoxValue(enableLockScreenCheckBox);
        }

        // 963258 is the return from the auto-start screen, and the overlay step follows in every
        // case.
        if (requestCode == 963258) {
            checkDrawOverlayPermission();
        }
        // 987456321 is the return from the overlay settings screen, which is only opened from
        // Android M up. The box is checked only if drawing over apps is now allowed. Nothing is
        // saved here, because onResume runs next and calls ChangeCheckBoxValue.
        if (requestCode == 987456321) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            } else {
                if (Settings.canDrawOverlays(getApplicationContext())) {
                    enableLockScreenCheckBox.setChecked(true);
                }
            }
        }
    }

    /**
     * With no safe code stored, opens SaveSafeCode for result 1234; otherwise it flips the
     * checkbox and saves it.
     */
    void checkForPass() {
        Log.e("STATUS", "CHECK FOR PASS");
        if (CURRENT_PASSWORD.equals("")) {
            Log.e("STATUS", "CURRENT PASS IS NULL");
            startActivityForResult(new Intent(MainActivity.this, SaveSafeCode.class), 1234);
        } else {
            Log.e("STATUS", "CURRENT PASS IS NOT NULL");
            enableLockScreenCheckBox.setChecked(!enableLockScreenCheckBox.isChecked());
            ChangeCheckBoxValue(enableLockScreenCheckBox);
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();

        // Marks the app as not visible when the user leaves it, for example by pressing Home;
        // onResume sets it back to true.
        AppState.getInstance().SetVisible(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If READ_PHONE_STATE was revoked while the user was away, the box is forced off. The
        // ChangeCheckBoxValue call that follows then stops the service and records the lock as
        // off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                Log.e("TAG", "NO PERMISSION ON RESUME");
                enableLockScreenCheckBox.setChecked(false);
            }
        }
        ChangeCheckBoxValue(enableLockScreenCheckBox);

        AppState.getInstance().SetVisible(true);
    }

    /**
     * Yes opens the stored auto-start screen with the request code that leads on to the overlay
     * step. If that screen can't launch, the exception is logged and the overlay step runs at once.
     * No, and any other button, go straight to the overlay step.
     */
    @Override
    public void onDialogItemClick(int id) {
        if (id == R.id.btnDialogUniversalYes) {
            try {
                startActivityForResult(startAutosStartActivity, 963258);
                Toast.makeText(MainActivity.this, "Enable this for " + getString(R.string.app_name), Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                e.printStackTrace();
                checkDrawOverlayPermission();
            }
        } else if (id == R.id.btnDialogUniversalNo) {
            Toast.makeText(MainActivity.this, "Without this, the app might not work properly", Toast.LENGTH_SHORT).show();
            checkDrawOverlayPermission();
        } else {
            checkDrawOverlayPermission();
        }
    }

    /**
     * Last step of the enable flow. Below Android M, or when drawing over apps is already allowed,
     * it flips the checkbox and saves it. Otherwise it opens the overlay permission screen for
     * result 987456321, and on return the box is checked if the permission was granted.
     */
    public void checkDrawOverlayPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            enableLockScreenCheckBox.setChecked(!enableLockScreenCheckBox.isChecked());
            ChangeCheckBoxValue(enableLockScreenCheckBox);
            return;
        }
        // check if we already  have permission to draw over other apps
        if (!Settings.canDrawOverlays(getApplicationContext())) {
            // if not construct intent to request permission
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName()));
            // request permission via start activity for result
            startActivityForResult(intent, 987456321);
        } else {
            enableLockScreenCheckBox.setChecked(!enableLockScreenCheckBox.isChecked());
            ChangeCheckBoxValue(enableLockScreenCheckBox);
        }

    }

    @Override
    public void onBackPressed() {
        // Finishes the activity instead of using the default back handling.
        MainActivity.this.finish();
    }



    /**
     * Loads a Facebook native banner and, once it loads, renders it with the HEIGHT_100 template
     * into the given holder. Errors are ignored, so on failure the holder gets no view.
     */
    public void fb_nativeads(final RelativeLayout relative, final Context context) {
        final NativeBannerAd nativeBannerAd = new NativeBannerAd(context, constant_value.native_bnr_fb);
        nativeBannerAd.loadAd();
        nativeBannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                View adView = NativeBannerAdView.render(context, nativeBannerAd, NativeBannerAdView.Type.HEIGHT_100);
                relative.addView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
    }

    /**
     * The AdMob smart banner is added to the holder at once, and the holder is shown when it
     * loads. A failure starts a Facebook banner in the same holder. Only the holder's first banner
     * falls back, so the two networks are each tried once.
     */
    public void Banner(final RelativeLayout Ad_Layout, final Context context, String Ad_Id) {
        AdView mAdView = new AdView(context);
        mAdView.setAdSize(AdSize.SMART_BANNER);
        mAdView.setAdUnitId(Ad_Id);
        AdRequest adre = new AdRequest.Builder().build();
        mAdView.loadAd(adre);
        // Added before any result arrives, so a holder that started empty has exactly one child
        // while this banner is alone. onAdFailedToLoad relies on that count.
        Ad_Layout.addView(mAdView);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Ad_Layout.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (Ad_Layout.getChildCount() == 1) {
                    fb_baner(Ad_Layout, context);
                }
            }
        });
    }

    /**
     * Adds a Facebook 50-high banner to the same holder and loads it after its listener is
     * attached. Any exception during setup is caught and ignored.
     */
    public void fb_baner(final RelativeLayout ad_layout, final Context context) {
        try {
            final com.facebook.ads.AdView adview = new com.facebook.ads.AdView(
                    context, constant_value.bnr_fb.trim(), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            ad_layout.addView(adview);

            adview.setAdListener(new com.facebook.ads.AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // A count of 1 means this banner is the holder's only view, so it was not
                    // itself a fallback and AdMob is tried once. After an AdMob failure the holder
                    // has two views, and nothing more is loaded.
                    if (ad_layout.getChildCount() == 1) {
                        Banner(ad_layout, context, constant_value.bnr_admob);
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    ad_layout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
            adview.loadAd();
        } catch (Exception w) {

        }
    }

    /**
     * Loads a Facebook interstitial and shows it as soon as it loads. On error it hands over to an
     * AdMob interstitial, which hands back here if it fails to load. Setup exceptions are caught
     * and ignored.
     */
    public void fb_interstal(final Context context) {
        try {
            final com.facebook.ads.InterstitialAd interstitialAd = new com.facebook.ads.InterstitialAd(context, constant_value.int_fb.trim());
            interstitialAd.setAdListener(new com.facebook.ads.InterstitialAdListener() {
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


    /**
     * AdMob interstitial, shown as soon as it loads. A load failure passes to fb_interstal, and
     * setup exceptions are caught and ignored.
     */
    public void Google_Itrestial_Ads(final Context context, String Ad_Id) {
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            final InterstitialAd interstitialAds = new InterstitialAd(context);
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
                public void onAdFailedToLoad(int errorCode) {
                   fb_interstal(context);
                }
            });
        } catch (Exception w) {
        }
    }

    public void onAppStartReady(boolean b) {
    }
}
