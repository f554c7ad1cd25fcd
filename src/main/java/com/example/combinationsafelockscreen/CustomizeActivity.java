/*
 * Builds a screen with two horizontal lists, one of backgrounds and one of wheel sets, plus a
 * sound box and buttons that open other screens. Each list starts ticked at the index stored in
 * the package-named preferences, or at row 0 when nothing is stored yet. Taps on rows from either
 * list come back to listViewClickListener, which tells the lists apart by the row's parent, moves
 * the tick and commits the new index. The sound button flips the box and commits its state to
 * "MY_PREF". initialize needs the layout set first, because every view it looks up comes from that
 * layout.
 */
package com.example.combinationsafelockscreen;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.combinationsafelockscreen.adapters.ListItemAdapter;
import com.example.combinationsafelockscreen.promotion.PromoWall;

/**
 * Screen for choosing the lock screen's background and wheel set, switching the sounds on and off,
 * and opening the lock details, the preview and more apps. Each choice is stored at once.
 */
public class CustomizeActivity extends Activity implements View.OnClickListener, ListItemAdapter.BgItemViewClickListener {

    View headerLayout;
    ImageView headerBackBtn;
    RelativeLayout soundBtn, lockDetailsBtn, previewBtn, moreAppsBtn;
    TextView soundText, lockDetailsText, previewText, moreAppsText;
    CheckBox soundCheckBox;
    RecyclerView bgList;
    /**
     * Both are the same adapter class, told apart only by the TYPE passed at construction; each
     * keeps its own ticked row.
     */
    ListItemAdapter bgAdapter, wheelAdapter;
    Typeface typeface;
    /**
     * The package-named file, where SaveSafeCode and PreviewLockScreen read the chosen wheel set
     * and background.
     */
    SharedPreferences spf;
    /**
     * "MY_PREF", where PreviewLockScreen reads "sound".
     */
    SharedPreferences myPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initialize, since every findViewById there reads this layout and would
        // return null without it.
        setContentView(R.layout.activity_customize);
        initialize();
    }

    void initialize() {
        // The font file is named by a string resource; it is applied only to the four button
        // labels below.
        typeface = Typeface.createFromAsset(getAssets(), getString(R.string.font_name));
        // Read with getInt defaulting to 0, so on a first launch both lists tick their first row.
        spf = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        myPref = getSharedPreferences("MY_PREF", MODE_PRIVATE);

        headerLayout = findViewById(R.id.header_layout);
        headerBackBtn = headerLayout.findViewById(R.id.header_back_btn);
        headerBackBtn.setOnClickListener(this);

        // TYPE 1 lists the backgrounds and TYPE 2 the wheel sets.
        bgAdapter = new ListItemAdapter(this, this, spf.getInt(getString(R.string.BG_SELECTED_PREF_KEY), 0), 1);
        // Only the background list is kept in a field, because listViewClickListener compares a
        // row's parent with it; the wheel list is recognised only as "not bgList".
        bgList = initList(R.id.bg_recycler, bgAdapter);
        wheelAdapter = new ListItemAdapter(this, this, spf.getInt(getString(R.string.WHEEL_SELECTED_PREF_KEY), 0), 2);
        initList(R.id.wheel_recycler, wheelAdapter);

        soundBtn = findViewById(R.id.sound_btn);
        lockDetailsBtn = findViewById(R.id.lock_details_btn);
        previewBtn = findViewById(R.id.preview_btn);
        moreAppsBtn = findViewById(R.id.more_apps_btn);
        soundBtn.setOnClickListener(this);
        lockDetailsBtn.setOnClickListener(this);
        previewBtn.setOnClickListener(this);
        moreAppsBtn.setOnClickListener(this);

        soundText = findViewById(R.id.sound_text);
        lockDetailsText = findViewById(R.id.lock_details_text);
        previewText = findViewById(R.id.preview_text);
        moreAppsText = findViewById(R.id.more_apps_text);
        soundText.setTypeface(typeface);
        lockDetailsText.setTypeface(typeface);
        previewText.setTypeface(typeface);
        moreAppsText.setTypeface(typeface);

        soundCheckBox = findViewById(R.id.sound_checkbox);
        // The box starts from the stored "sound" flag, false if never written, and later changes
        // only through soundBtn.
        soundCheckBox.setChecked(myPref.getBoolean("sound", false));
    }

    /**
     * The lists scroll sideways and are not reversed, so adapter position 0 is the leftmost row.
     */
    RecyclerView initList(int id, ListItemAdapter adapter) {
        RecyclerView list = findViewById(id);
        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
        return list;
    }

    /**
     * Both adapters report to this one listener, so the list that holds the tapped row tells which
     * choice it is.
     */
    @Override
    public void listViewClickListener(View v, int position) {
        // Any row whose parent is not bgList is taken as a wheel row and written under the wheel
        // key.
        if (v.getParent() == bgList) {
            bgAdapter.setSelectedBackground(position);
            // commit writes synchronously, so a screen opened straight after reads the new index.
            // For example, tapping the second background stores 1 under the background key and
            // leaves the wheel key as it was.
            spf.edit().putInt(getString(R.string.BG_SELECTED_PREF_KEY), position).commit();
        } else {
            wheelAdapter.setSelectedBackground(position);
            spf.edit().putInt(getString(R.string.WHEEL_SELECTED_PREF_KEY), position).commit();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.header_back_btn:
                onBackPressed();
                break;
            case R.id.sound_btn:
                // The box is flipped first and the stored value is read back from it, so box and
                // preference always agree; two taps bring both back to false.
                soundCheckBox.setChecked(!soundCheckBox.isChecked());
                myPref.edit().putBoolean("sound", soundCheckBox.isChecked()).commit();
                break;
            case R.id.lock_details_btn:
                startActivity(new Intent(this, DateTimeFormatActivity.class));
                break;
            case R.id.preview_btn:
                startActivity(new Intent(this, PreviewLockScreen.class));
                break;
            case R.id.more_apps_btn:
                startActivity(new Intent(this, PromoWall.class));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Closes this screen. The header's back arrow also ends up here.
        finish();
    }
}
