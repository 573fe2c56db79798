/*
 * Checks the manifest entries that let the app be chosen as the phone app. It also checks that
 * starting MainActivity asks for neither the dialer role nor a default-dialer change. Finally, an
 * outgoing-call broadcast must hand its number to a content provider at
 * NewOutgoingCallProvider.AUTHORITY when one is registered.
 */
package com.belledor.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.role.RoleManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.telecom.InCallService;
import android.telecom.TelecomManager;

import com.belledor.dialer.service.CallService;
import com.belledor.dialer.view.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.NewOutgoingCallProvider;

@RunWith(RobolectricTestRunner.class)
public class PhoneAppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void appCanBeChosenAsThePhoneAppButDoesNotAskForItPastItsDate() {
        PackageManager packages = app.getPackageManager();
        // Both a bare DIAL and a DIAL carrying a tel: number must resolve to MainActivity as the
        // default handler.
        for (Intent dial : new Intent[]{new Intent(Intent.ACTION_DIAL), new Intent(Intent.ACTION_DIAL, Uri.parse("tel:555-0123"))}) {
            assertEquals(MainActivity.class.getName(), packages.resolveActivity(dial, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
        }
        // There must be exactly one InCallService, CallService, guarded by BIND_INCALL_SERVICE and
        // marked as providing the in-call UI.
        List<ResolveInfo> services = packages.queryIntentServices(new Intent(InCallService.SERVICE_INTERFACE), PackageManager.GET_META_DATA);
        assertEquals(1, services.size());
        assertEquals(CallService.class.getName(), services.get(0).serviceInfo.name);
        assertEquals(Manifest.permission.BIND_INCALL_SERVICE, services.get(0).serviceInfo.permission);
        assertTrue(services.get(0).serviceInfo.metaData.getBoolean(TelecomManager.METADATA_IN_CALL_SERVICE_UI));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drains every activity started during setup; none may be a role request or a
        // default-dialer request.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertNotEquals(RoleManager.ACTION_REQUEST_ROLE, started.getAction());
            assertNotEquals(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER, started.getAction());
        }
    }

    @Test
    public void outgoingCallNumberIsHandedToTheOtherApp() {
        Intent outgoing = new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "555-0123");
        // A receiver must be registered for NEW_OUTGOING_CALL, and with no provider registered the
        // ordered broadcast must still complete.
        assertTrue(shadowOf(app).hasReceiverForIntent(outgoing));
        app.sendOrderedBroadcast(outgoing, null); // the other app is not installed: nothing happens
        shadowOf(Looper.getMainLooper()).idle();

        // Once the provider is registered under its authority, the same broadcast delivers the
        // number, which the provider records in numbers.
        NewOutgoingCallProvider provider = Robolectric.setupContentProvider(NewOutgoingCallProvider.class, NewOutgoingCallProvider.AUTHORITY);
        app.sendOrderedBroadcast(outgoing, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("555-0123"), provider.numbers);
    }
}
