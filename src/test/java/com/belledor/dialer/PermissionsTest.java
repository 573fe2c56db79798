/*
 * Checks the permission flow MainActivity runs at start. It requests the permissions not yet
 * granted and leaves a denial alone when no rationale may be shown. Otherwise it shows a themed
 * dialog whose positive button requests the same permissions again.
 */
package com.belledor.dialer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;

import com.belledor.dialer.view.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionsTest {

    @Test
    public void startAsksForTheMissingOnesAndExplainsADenialThatAllowsIt() {
        // READ_PHONE_STATE is granted first, so it must not appear in the request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        String[] missing = {Manifest.permission.READ_CALL_LOG, Manifest.permission.PROCESS_OUTGOING_CALLS,
                Manifest.permission.CALL_PHONE, Manifest.permission.POST_NOTIFICATIONS};
        // Array equality also fixes the order of the four permissions requested.
        assertArrayEquals(missing, request.requestedPermissions);
        int[] denied = new int[missing.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);

        // No rationale is left to show: the denial stands.
        activity.onRequestPermissionsResult(request.requestCode, missing, denied);
        assertNull(ShadowDialog.getLatestDialog());

        // A rationale allowed for just one of the denied permissions is enough to bring up the
        // dialog.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE, true);
        activity.onRequestPermissionsResult(request.requestCode, missing, denied);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.all_service_request),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The dialog's context can be wrapped several times, so the loop unwraps it down to the
        // theme wrapper that holds the dialog style.
        Context themed = dialog.getContext();
        while (!(themed instanceof ContextThemeWrapper)) themed = ((ContextWrapper) themed).getBaseContext();
        assertEquals(R.style.Dialog_River_shield, ((ContextThemeWrapper) themed).getThemeResId());
        assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // After the looper runs, the positive button has sent a new request object for the same
        // four permissions.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PermissionsRequest again = shadowOf(activity).getLastRequestedPermission();
        assertNotSame(request, again);
        assertArrayEquals(missing, again.requestedPermissions);
    }
}
