/*
 * Robolectric tests for the home screen's enable-lock flow and for LockScreenService. start opens
 * MainActivity through the package's launch intent, as a launcher does. askAndAnswer walks the
 * explanation dialog and the runtime request for READ_PHONE_STATE and READ_SMS, then feeds an
 * answer to onRequestPermissionsResult. returnFrom imitates coming back from a screen opened for a
 * result, by pausing, delivering the result and resuming. Vendor behaviour is forced by writing
 * Build.MANUFACTURER and the overlay permission through ShadowSettings. Assertions look at the
 * lock checkbox, the lock_on_key preference, and the services, activities and broadcasts the app
 * started or stopped.
 */
package com.example.combinationsafelockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.combinationsafelockscreen.services.LockScreenService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The home screen: the start, turning the lock on and off, and the service that shows the lock. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * Same order as the request, whose first and second entries askAndAnswer checks against these.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_SMS};
    /**
     * askAndAnswer compares its argument with this array by reference, so only this array makes
     * the shadow record the grants; an equal new array would only report them.
     */
    private static final int[] GRANTED = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private MainActivity home;

    private void start() {
        // Resolving the manifest's launch intent and checking its class makes sure MainActivity is
        // the launcher entry.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        home = controller.get();
    }

    private void tap(int id) {
        home.findViewById(id).performClick();
        // Idling runs posted work, such as showing dialogs, before the test looks at the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private CheckBox lockBox() {
        return home.findViewById(R.id.enable_lockscreen_checkbox);
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    }

    /** Taps "enable lock screen" without the permissions, presses OK, and grants or denies both. */
    private void askAndAnswer(int[] answer) {
        tap(R.id.enable_lockscreen_btn);
        AlertDialog explanation = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.permission_have_to), shadowOf(explanation).getMessage().toString());
        // Only the explanation's positive button leads on to the runtime request.
        explanation.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(PERMISSIONS[0], request.requestedPermissions[0]);
        assertEquals(PERMISSIONS[1], request.requestedPermissions[1]);
        // The grants are recorded before the result is delivered, so permission checks inside the
        // activity already see them; on a denial nothing is granted.
        if (answer == GRANTED) shadowOf(app).grantPermissions(PERMISSIONS);
        // Called by hand with the recorded request code and permissions.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, answer);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user comes back from the screen that the app opened for a result. */
    private void returnFrom(Intent opened) {
        // The pause, result and resume order matches what an activity goes through when it comes
        // back from a screen it opened for a result.
        controller.pause();
        // The result code is 0 and there is no data, so the activity has to look at the real
        // state, such as canDrawOverlays.
        shadowOf(home).receiveResult(opened, 0, null);
        controller.resume();
    }

    @Test
    public void startsFromTheLauncherOnTheHomeScreen() {
        start();
        assertEquals(app.getString(R.string.enable_lock_screen), ((TextView) home.findViewById(R.id.enable_lockscreen_text)).getText().toString());
        assertEquals(app.getString(R.string.set_safe_code), ((TextView) home.findViewById(R.id.set_safe_code_text)).getText().toString());
        assertEquals(app.getString(R.string.customize), ((TextView) home.findViewById(R.id.customize_text)).getText().toString());
        assertTrue(home.findViewById(R.id.customize_btn).isShown());
        // Nothing is stored on a fresh start, so the lock box is off.
        assertFalse(lockBox().isChecked());
    }

    @Test
    public void grantingThePermissionsAndTheOverlayTurnsTheLockOn() {
        start();
        askAndAnswer(GRANTED);
        Intent overlay = shadowOf(home).getNextStartedActivity();
        // With both permissions granted, the overlay settings screen is opened and the lock stays
        // off until the user returns.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        assertFalse(lockBox().isChecked());

        // Allowing overlays before the return is what lets the return turn the lock on, store the
        // key and start the service.
        ShadowSettings.setCanDrawOverlays(true);
        returnFrom(overlay);
        assertTrue(lockBox().isChecked());
        assertTrue(prefs().getBoolean(app.getString(R.string.lock_on_key), false));
        assertEquals(LockScreenService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void onAVendorDeviceTheAutoStartDialogComesFirst() {
        // The manufacturer is written by reflection so that the activity takes its auto-start
        // branch.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Xiaomi");
        // Overlays are already allowed, so coming back from the vendor screen needs no overlay
        // screen.
        ShadowSettings.setCanDrawOverlays(true);
        start();
        askAndAnswer(GRANTED);
        Dialog autoStart = ShadowDialog.getLatestDialog();
        assertTrue(autoStart.isShowing());
        assertFalse(lockBox().isChecked());

        // Yes opens the vendor's screen; back from it, the overlay step turns the lock on.
        autoStart.findViewById(R.id.btnDialogUniversalYes).performClick();
        Intent vendor = shadowOf(home).getNextStartedActivity();
        // The started intent must target the vendor's security package.
        assertEquals("com.miui.securitycenter", vendor.getComponent().getPackageName());
        returnFrom(vendor);
        assertTrue(lockBox().isChecked());

        // Off again, then on with No and "don't show again": the toast, the lock on, no dialog next time.
        tap(R.id.enable_lockscreen_btn);
        assertFalse(lockBox().isChecked());
        tap(R.id.enable_lockscreen_btn);
        autoStart = ShadowDialog.getLatestDialog();
        autoStart.findViewById(R.id.cbxDontShowAgain).performClick();
        autoStart.findViewById(R.id.btnDialogUniversalNo).performClick();
        // Choosing No shows this toast and still turns the lock on.
        assertEquals("Without this, the app might not work properly", ShadowToast.getTextOfLatestToast());
        assertTrue(lockBox().isChecked());
        assertTrue(app.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getBoolean("DONT_SHOW_AUTO_DIALOG", false));

        // Off and on again. Because "don't show again" was stored, no new dialog appears: the
        // latest dialog is still the old one.
        tap(R.id.enable_lockscreen_btn);
        tap(R.id.enable_lockscreen_btn);
        assertTrue(lockBox().isChecked());
        assertEquals(autoStart, ShadowDialog.getLatestDialog());
    }

    @Test
    public void whereTheVendorScreenCantOpenYesGoesOnToTheOverlayStep() {
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "vivo");
        ShadowSettings.setCanDrawOverlays(true);
        start();
        askAndAnswer(GRANTED);
        // checkActivities(true) makes startActivity throw for intents that no activity resolves,
        // so the vendor screen cannot open and Yes has to go on to the overlay step by itself.
        shadowOf(app).checkActivities(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogUniversalYes).performClick();
        assertTrue(lockBox().isChecked());
        assertTrue(prefs().getBoolean(app.getString(R.string.lock_on_key), false));
    }

    @Test
    public void aDenialKeepsTheLockOffAndOffersTheAppsSettings() {
        start();
        // The first permission is denied and the second granted; a single denial is enough to keep
        // the lock off.
        askAndAnswer(new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertFalse(lockBox().isChecked());
        // The lookup defaults to true, so this passes only if false was stored.
        assertFalse(prefs().getBoolean(app.getString(R.string.lock_on_key), true));

        AlertDialog never = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button of the follow-up dialog opens this app's details page in the system
        // settings.
        never.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }

    @Test
    public void tappingAgainTurnsTheLockOff() {
        // Permissions, overlay and a stored lock_on_key are all set before start, so the home
        // screen opens with the box ticked.
        shadowOf(app).grantPermissions(PERMISSIONS);
        ShadowSettings.setCanDrawOverlays(true);
        prefs().edit().putBoolean(app.getString(R.string.lock_on_key), true).commit();
        start();
        assertTrue(lockBox().isChecked());

        tap(R.id.enable_lockscreen_btn);
        assertFalse(lockBox().isChecked());
        assertFalse(prefs().getBoolean(app.getString(R.string.lock_on_key), true));
        // Turning the lock off stops the service and, as its last broadcast, sends one whose
        // action is the package name.
        assertEquals(LockScreenService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        Intent sent = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(app.getPackageName(), sent.getAction());
    }

    @Test
    public void theCodeScreenOpensOnlyWithTheLockOn() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        ShadowSettings.setCanDrawOverlays(true);
        start();
        tap(R.id.set_safe_code_btn);
        // With the lock off, the code button only shows a toast and starts nothing.
        assertEquals("Enable lock screen first", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        tap(R.id.enable_lockscreen_btn);
        tap(R.id.set_safe_code_btn);
        assertEquals(SaveSafeCode.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        tap(R.id.customize_btn);
        assertEquals(CustomizeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theServiceShowsTheLockScreenWhenTheScreenTurnsOff() {
        // create runs the service's onCreate, which registers the screen-off receiver.
        LockScreenService service = Robolectric.buildService(LockScreenService.class).create().get();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertNotNull(lock);
        assertEquals(PreviewLockScreen.class.getName(), lock.getComponent().getClassName());
        // The receiver starts the activity from a non-activity context, which needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((lock.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // onDestroy unregisters the receiver, so the next screen-off broadcast starts nothing.
        service.onDestroy();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
