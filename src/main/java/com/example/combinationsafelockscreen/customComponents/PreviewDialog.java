/*
 * Shows a dialog with a message, a check box and a Done button, all set in a font loaded from the
 * app's assets. Each tap on the box saves its new checked state as SHOW_DIALOG in the MY_PREF
 * preferences straight away, whether or not Done is pressed later. Done only closes the dialog.
 */
package com.example.combinationsafelockscreen.customComponents;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.combinationsafelockscreen.R;

public class PreviewDialog extends Dialog {
    Context context;
    Typeface typeface;
    TextView txtDialog;
    TextView txtCheckBox;
    TextView txtDone;
    CheckBox cbxPreview;
    RelativeLayout btnDone;

    public PreviewDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, since a window feature can't be added once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.preview_dialog);
        // A transparent window background leaves only the layout's own drawing visible around the
        // content.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The font is built from the asset file named by R.string.font_name each time onCreate
        // runs.
        typeface = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_name));

        txtDialog = findViewById(R.id.txtDialog);
        txtDialog.setTypeface(typeface);

        txtCheckBox = findViewById(R.id.txtDialogCheckBox);
        txtCheckBox.setTypeface(typeface);

        txtDone = findViewById(R.id.dialog_done_text);
        txtDone.setTypeface(typeface);

        cbxPreview = findViewById(R.id.cbxDialog);
        cbxPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isChecked already reflects the toggle this click made; apply saves in the
                // background, so the click doesn't wait for the disk.
                context
                        .getSharedPreferences("MY_PREF", Context.MODE_PRIVATE)
                        .edit()
                        .putBoolean("SHOW_DIALOG", cbxPreview.isChecked())
                        .apply();
            }
        });

        btnDone = findViewById(R.id.dialog_done_btn);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
