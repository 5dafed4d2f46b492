/*
 * Calls BaseActivity's helpers on the launched main activity: the connectivity check with its
 * toast, the storage permission request, and consuming a purchase. Between calls, shadows clear
 * the active network and grant the permission.
 */
package com.prinenex.onlyjokes.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;

import androidx.appcompat.app.AlertDialog;

import com.prinenex.onlyjokes.AppTest;
import com.prinenex.onlyjokes.Config;
import com.prinenex.onlyjokes.Variables;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * BaseActivity's calls offered to the rest of the app.
 */
public class OfferedCallsTest extends AppTest {

    @Test
    public void offeredCallsReportTheNetworkAskForStorageAndConsumeClearsPro() {
        launch();
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        // With no active network, isConnected(true) returns false and shows the toast asking to
        // connect.
        assertFalse(activity.isConnected(true));
        assertEquals("Please connect to the internet to perform this action.", ShadowToast.getTextOfLatestToast());

        // Without the permission the call returns false and opens a "Permission needed" dialog.
        // Once the shadow application grants it, the same call returns true.
        assertFalse(activity.isStoragePermissionGranted());
        assertEquals("Permission needed", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(activity.isStoragePermissionGranted());

        // Both pro flags are set first, so the asserts prove that consuming "premium" clears each
        // of them.
        Config.with(activity).setProUser(Variables.isPro = true);
        activity.onClickConsume("premium");
        assertFalse(Variables.isPro);
        assertFalse(Config.with(activity).isProUser());
    }
}
