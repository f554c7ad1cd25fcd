/*
 * Callback a dialog uses to report which choice the user made.
 */
package com.example.combinationsafelockscreen.customComponents;

public interface OnDialogClickInterface {
    void onDialogItemClick(int choice);
}
