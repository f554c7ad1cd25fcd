/*
 * Shows a dialog listing date formats in a RecyclerView, lets the user pick one, and saves the
 * pick to the app's private preferences when Done is tapped. The constructor opens the preferences
 * file named after the package. onCreate builds the views and a DateFormatAdapter that is given
 * those same preferences. Row clicks come back through listViewClickListener, which passes the
 * position to the adapter. Done then reads the adapter's selected format, commits it and closes
 * the dialog.
 */
package com.example.combinationsafelockscreen.customComponents;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.combinationsafelockscreen.R;
import com.example.combinationsafelockscreen.adapters.DateFormatAdapter;

public class DateFormatDialog extends Dialog implements DateFormatAdapter.DateFormatItemClickListener{
    Context context;
    static SharedPreferences spf;
    SharedPreferences.Editor spfEdit;
    DateFormatAdapter dateFormatAdapter;
    RelativeLayout dateFormatDoneBtn;
    TextView dateFormatDoneText;
    Typeface typeface;
    RecyclerView dateFormatList;

    public DateFormatDialog(Context context, Typeface typeface) {
        super(context);
        this.context = context;
        spf = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        spfEdit = spf.edit();
        this.typeface = typeface;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView, because a window feature can't be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_date_format);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dateFormatDoneBtn = findViewById(R.id.date_format_done_btn);
        dateFormatDoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dateFormatAdapter is assigned further down in onCreate, but a click can only
                // arrive after onCreate returns, so it is set by then.
                spfEdit.putInt(
                        context.getString(R.string.DATE_FORMAT_PREF_KEY),
                        dateFormatAdapter.getSelectedFormat()
                );
                // commit writes synchronously, so the value is on disk before dismiss runs; its
                // boolean result is ignored.
                spfEdit.commit();
                dismiss();
            }
        });

        dateFormatDoneText = findViewById(R.id.date_format_done_text);
        dateFormatDoneText.setTypeface(typeface);

        dateFormatList = findViewById(R.id.date_format_recycler);
        dateFormatAdapter = new DateFormatAdapter(
                context,
                this,
                spf
        );
        LinearLayoutManager llm = new LinearLayoutManager(context);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        dateFormatList.setAdapter(dateFormatAdapter);
        dateFormatList.setHasFixedSize(true);
        dateFormatList.setLayoutManager(llm);
        dateFormatList.setItemAnimator(new DefaultItemAnimator());
        // The selected format is used as a row index here, so a selected format of 2 scrolls to
        // the third row.
        dateFormatList.scrollToPosition(dateFormatAdapter.getSelectedFormat());
    }

    @Override
    public void listViewClickListener(View view, int position) {
        dateFormatAdapter.setSelectedFormat(position);
    }
}
