/*
 * Shows a yes/no dialog and reports the answer to the OnDialogClickInterface given to the
 * constructor, passing the tapped button's view id as the choice. A check box saves its state
 * under DONT_SHOW_AUTO_DIALOG in MY_PREF on each tap, separately from the answer.
 */
package com.example.combinationsafelockscreen.customComponents;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;

import com.example.combinationsafelockscreen.R;

public class UniversalDialog extends Dialog {
    private String tittle;
    /**
     * Must be non-null, because both buttons call it without a check.
     */
    private OnDialogClickInterface mOnDialogClickInterface;
    private Context mContext;
    CheckBox checkBox;

    public UniversalDialog(@NonNull Context context, OnDialogClickInterface onDialogClickInterface,String text) {
        super(context);
        mOnDialogClickInterface = onDialogClickInterface;
        tittle = text;
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_universal);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Button btnYes = findViewById(R.id.btnDialogUniversalYes);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs before dismiss, so it sees the dialog still showing. A
                // receiver tells yes from no by comparing choice with R.id.btnDialogUniversalYes
                // or R.id.btnDialogUniversalNo.
                mOnDialogClickInterface.onDialogItemClick(R.id.btnDialogUniversalYes);
                dismiss();
            }
        });

        Button btnNo = findViewById(R.id.btnDialogUniversalNo);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnDialogClickInterface.onDialogItemClick(R.id.btnDialogUniversalNo);
                dismiss();
            }
        });

        checkBox = findViewById(R.id.cbxDontShowAgain);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saved with apply on every toggle, so the stored value is the box's last state
                // even if the dialog is left without an answer.
                mContext.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE)
                        .edit()
                        .putBoolean("DONT_SHOW_AUTO_DIALOG", checkBox.isChecked())
                        .apply();
            }
        });
    }
}
