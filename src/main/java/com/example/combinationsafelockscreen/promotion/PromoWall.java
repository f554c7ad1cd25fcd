/*
 * Activity that loads a cross-promotion app list and shows it under a banner ad. onCreate sets up
 * the views through initialize, which also starts the banner, and then runs
 * DownloadCrossPromotionApps. In that task, doInBackground builds a PromoWallParser and parses its
 * XML on a worker thread. onPostExecute then fills, on the main thread, an optional featured app
 * and a RecyclerView of apps from the parser's lists. promoParser is the state both threads share;
 * tapping a row or the featured app's button opens its market link with ACTION_VIEW. The banner
 * and interstitial loaders hand over between the Facebook and AdMob networks when a load fails.
 */
package com.example.combinationsafelockscreen.promotion;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.combinationsafelockscreen.R;
import com.example.combinationsafelockscreen.constant_value;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.IOException;
import java.net.MalformedURLException;

public class PromoWall extends Activity implements View.OnClickListener,
        PromoWallRecyclerAdapter.ListViewClickListener {

    RelativeLayout oneAppLayout;
    View oneAppView;
    ImageView onePromoGraphicImage;
    TextView oneAppTitle;
    LinearLayout oneButton;
    ImageView backButton;
    TextView emptyListTextView;

    Typeface typeface;
    DisplayImageOptions options;
    RecyclerView promoRecycler;
    /**
     * Assigned in doInBackground and read later on the main thread. Row clicks can only arrive
     * after onPostExecute has set the adapter, so by then it holds parsed lists.
     */
    PromoWallParser promoParser;
    PromoWallRecyclerAdapter promoRecyclerAdapter;
    RelativeLayout BannerHolder;
    /**
     * Kept so onDestroy can cancel the task and reach its progress dialog.
     */
    DownloadCrossPromotionApps downloadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promo_wall);

        initialize();

        // An AsyncTask runs only once, so each activity creates its own. It is started after
        // initialize because onPreExecute uses the views found there.
        downloadTask = new DownloadCrossPromotionApps();
        downloadTask.execute();
    }

    @Override
    protected void onDestroy() {
        // A list still loading is dropped with its dialog, so no view of a closed screen is set.
        downloadTask.cancel(true);
        if (downloadTask.dialog != null) {
            downloadTask.dialog.dismiss();
        }
        super.onDestroy();
    }

    void initialize() {

        BannerHolder = findViewById(R.id.BannerHolder);
        // The banner tries the Facebook network first; fb_baner and Banner fall back to each other
        // once on failure.
        fb_baner(BannerHolder,this);

        backButton = findViewById(R.id.promo_back_button);
        backButton.setOnClickListener(this);

        typeface = Typeface.createFromAsset(getAssets(), getString(R.string.font_name));

        emptyListTextView = findViewById(R.id.emptyListText);
        emptyListTextView.setTypeface(typeface);

        promoRecycler = findViewById(R.id.promo_recycler);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        promoRecycler.setHasFixedSize(true);
        promoRecycler.setLayoutManager(llm);
        promoRecycler.setItemAnimator(new DefaultItemAnimator());
        // Both start hidden; onPreExecute and onPostExecute decide which of them to show.
        promoRecycler.setVisibility(View.GONE);
        emptyListTextView.setVisibility(View.GONE);

        oneAppLayout = findViewById(R.id.promo_app);
        // Hidden until onPostExecute confirms a featured app.
        oneAppLayout.setVisibility(View.GONE);

        oneAppView = findViewById(R.id.one_app_promo_layer);
        // These ids are looked up inside the featured-app layer, not the whole activity.
        onePromoGraphicImage = oneAppView.findViewById(R.id.one_app_promo_feature);
        oneAppTitle = oneAppView.findViewById(R.id.one_app_title);
        oneAppTitle.setTypeface(typeface);
        oneButton = oneAppView.findViewById(R.id.one_app_button);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.promo_back_button:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * AdMob banner. Each call adds a new AdView to Ad_Layout; only the holder's first banner falls
     * back, so at most two views stack in the same holder.
     */
    public void Banner(RelativeLayout Ad_Layout, Context context, String Ad_Id) {

        com.google.android.gms.ads.AdView mAdView = new AdView(context);
        mAdView.setAdSize(AdSize.SMART_BANNER);
        mAdView.setAdUnitId(Ad_Id);
        AdRequest adre = new AdRequest.Builder().build();
        mAdView.loadAd(adre);
        // The view is added before any callback can run, so the holder's child count already
        // includes it when a failure checks that count.
        Ad_Layout.addView(mAdView);
        mAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                Ad_Layout.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                // On failure the holder's first banner hands on to the other network; a second
                // failure ends the fallback.
                if (Ad_Layout.getChildCount() == 1) {
                    fb_baner(Ad_Layout, context);
                }
            }
        });
    }

    public void fb_baner(final RelativeLayout ad_layout, final Context context) {
        // Any exception while creating or loading the banner is caught and dropped, so the screen
        // goes on without an ad.
        try {
            // The unit id is trimmed of surrounding whitespace. The view goes into the holder
            // before loadAd, so the count seen in onError includes it.
            final com.facebook.ads.AdView adView = new com.facebook.ads.AdView(context, constant_value.bnr_fb.trim(), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            ad_layout.addView(adView);
            adView.setAdListener(new com.facebook.ads.AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // Starting from the empty holder of initialize, this view makes the count 1,
                    // so an error adds an AdMob banner and the count becomes 2. If that one fails
                    // too, Banner's check sees 2 and nothing more is added.
                    if (ad_layout.getChildCount() == 1) {
                        Banner(ad_layout, context, constant_value.bnr_admob);
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // The holder is shown only once some banner has loaded.
                    ad_layout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
            adView.loadAd();
        } catch (Exception e) {

        }
    }

    /**
     * Loads a Facebook interstitial and shows it as soon as it is ready. On error it asks
     * Google_Itrestial_Ads for an AdMob one, and any exception during setup is caught and dropped.
     */
    public void fb_interstal(final Context context) {
        try {
            final InterstitialAd interstitialAd = new InterstitialAd(context, constant_value.int_fb.trim());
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

    /**
     * AdMob counterpart of fb_interstal: the ad is shown once loaded, and a load failure hands
     * back to fb_interstal.
     */
    public void Google_Itrestial_Ads(final Context context, String Ad_Id) {
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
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
                public void onAdFailedToLoad(int i) {
                    fb_interstal(context);
                }
            });
        } catch (Exception e) {

        }
    }

    // For implementing the click events of the RecyclerView adapter!
    @Override
    public void listViewClickListener(View view, final int position) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // position indexes appMarketLinks directly, so it relies on the adapter showing rows in
        // the order of the lists passed to it in onPostExecute.
        intent.setData(Uri.parse(promoParser.appMarketLinks.get(position)));
        Log.v("LINK_TEST", promoParser.appMarketLinks.get(position));
        try{
            // ACTION_VIEW with the market link needs an app that handles it; if none does, a toast
            // is shown instead of a crash.
            startActivity(intent);
        }catch (ActivityNotFoundException ex){
            Toast.makeText(getApplicationContext(),"Error while starting Google Play Store, please try again later!",Toast.LENGTH_SHORT).show();
        }
    }

    // Returns the number of market links taken from the XML
    int getNubmerOfElements(String cat) {
        return promoParser.appMarketLinks.size();
    }

    /**
     * doInBackground runs on a worker thread and touches no views, while onPreExecute and
     * onPostExecute run on the main thread and do all the view work. The Integer result is 1 on
     * success and -1 on failure.
     */
    class DownloadCrossPromotionApps extends AsyncTask<Integer, Integer, Integer> {
        ProgressDialog dialog;
        /**
         * Filled on failure with the exception's message, or with a label for its type when the
         * message is null; it is only stored in this field.
         */
        String errorMessage = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            emptyListTextView.setVisibility(View.GONE);
            // While loading, the list is shown and the empty text hidden; a failed parse swaps
            // them in onPostExecute.
            promoRecycler.setVisibility(View.VISIBLE);

            dialog = new ProgressDialog(PromoWall.this, ProgressDialog.STYLE_SPINNER);
            dialog.setMessage("Loading application list...");
            // Not cancelable, so Back does not close it; it closes at the end of onPostExecute or
            // in onDestroy.
            dialog.setCancelable(false);
            dialog.setIndeterminate(true);
            dialog.show();
        }

        @Override
        protected void onPostExecute(Integer result) {
            // 1 only when parseXML returned without throwing.
            if (result == 1) {

                // For the ONE_APP promotion...
                if (promoParser != null && promoParser.oneAppExists == 1) {


                    // Reached only when the parser set oneAppExists to 1. All setup sits inside
                    // this try, so a failure hides the feature without stopping the list below.
                    try {

                        // Caches decoded images in memory up to 1048576 bytes (1 MiB) and names
                        // disk cache files by hash code. The loader is configured here, before the
                        // displayImage call that needs it.
                        ImageLoader.getInstance().init(new ImageLoaderConfiguration
                                .Builder(PromoWall.this)
                                .memoryCache(new LruMemoryCache(1048576))
                                .discCacheFileNameGenerator(new HashCodeFileNameGenerator())
                                .build());

                        // The same loading drawable stands in while loading, for an empty link and
                        // on failure, so a bad graphic link still shows a picture.
                        options = new DisplayImageOptions.Builder()
                                .showImageOnLoading(R.drawable.loading)
                                .showImageForEmptyUri(R.drawable.loading)
                                .showImageOnFail(R.drawable.loading)
                                .cacheInMemory(true)
                                .build();

                        ImageLoader.getInstance().displayImage(promoParser.onePromoGraphic, onePromoGraphicImage, options);
                        oneAppTitle.setText(promoParser.oneTitle);

                        oneButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(promoParser.oneMarketLink));
                                try {
                                    startActivity(intent);
                                } catch (ActivityNotFoundException ex) {
                                    Toast.makeText(getApplicationContext(), "Error while starting Google Play Store, please try again later!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                        oneAppLayout.setVisibility(View.VISIBLE);
                    } catch (Exception ex) {
                        oneAppLayout.setVisibility(View.GONE);
                    }

                } else {
                    oneAppLayout.setVisibility(View.GONE);
                }





                if(promoParser != null){

                    // Both lists must be non-null to build the adapter. Otherwise no adapter is
                    // set and the recycler stays visible but empty, as onPreExecute left it.
                    if (promoParser.appCategories != null && promoParser.appTitles != null) {

                        try {
                            promoRecyclerAdapter = new PromoWallRecyclerAdapter(
                                    getApplicationContext(),
                                    PromoWall.this,
                                    promoParser.appTitles,
                                    promoParser.appIconLinks,
                                    promoParser.appMarketLinks,
                                    promoParser.appCategories
                            );
                            promoRecycler.setAdapter(promoRecyclerAdapter);

                            emptyListTextView.setVisibility(View.GONE);
                            promoRecycler.setVisibility(View.VISIBLE);
                        } catch (Exception ex) {
                            // A failure here leaves the list without an adapter, and only
                            // errorMessage records it.
                            if (ex.getMessage() != null) {
                                errorMessage = ex.getMessage();
                            } else {
                                // With no message, a fixed label chosen by the exception's type is
                                // used.
                                if (ex instanceof NullPointerException)
                                    errorMessage = "NullPointerException";
                                else if (ex instanceof IOException)
                                    errorMessage = "IOException";
                                else if (ex instanceof MalformedURLException)
                                    errorMessage = "MalformedURLException";
                                else
                                    errorMessage = "Exception";
                            }
                        }
                    }



                }



            } else {
                // Parsing failed, so the empty-list text replaces the recycler.
                Log.v("VISIBILITY_TEST","don't show!");
                emptyListTextView.setVisibility(View.VISIBLE);
                promoRecycler.setVisibility(View.GONE);
            }

            try {
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // Reset to null so onDestroy's null check does not try to dismiss it again.
                    dialog = null;
                }
            } catch (Exception ex) {
                // If dismissing throws, the activity is closed instead.
                finish();
            }
        }

        @Override
        protected Integer doInBackground(Integer... integers) {
            // Stays -1 unless parseXML finishes without throwing.
            int result = -1;
            // A fresh parser for each run, assigned to the activity field so onPostExecute and the
            // click handlers can read its lists.
            promoParser = new PromoWallParser(PromoWall.this);
            try {
                promoParser.parseXML();
                result = 1;
            } catch (Exception ex) {
                if (ex.getMessage() != null) {
                    errorMessage = ex.getMessage();
                } else {
                    if (ex instanceof NullPointerException)
                        errorMessage = "NullPointerException";
                    else if (ex instanceof IOException)
                        errorMessage = "IOException";
                    else if (ex instanceof MalformedURLException)
                        errorMessage = "MalformedURLException";
                    else
                        errorMessage = "Exception";
                }
            }
            return result;
        }
    }
}
