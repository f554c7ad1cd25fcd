package com.example.combinationsafelockscreen.customComponents;

/**
 * Process-wide flag that the screens set when they come to the front and clear when the user
 * leaves them.
 */
public class AppState {
    private static final AppState instance = new AppState();
    private boolean visible;

    public static AppState getInstance() {
        return instance;
    }

    public void SetVisible(boolean visible) {
        this.visible = visible;
    }
}
