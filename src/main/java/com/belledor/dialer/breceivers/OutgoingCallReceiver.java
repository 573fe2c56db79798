/*
 * Passes the dialed number from each outgoing-call broadcast to a content provider as the single
 * selection argument of a query; the returned cursor is ignored and any exception is only printed.
 */
package com.belledor.dialer.breceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class OutgoingCallReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		final String phoneNumber = intent
				.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
		Uri uri = Uri
				.parse("content://com.belledor.common.android.provider.NewOutgoingCallProvider");
		try {
			String[] queryParameters = new String[] { phoneNumber };
			context.getContentResolver().query(uri, null, null,
					queryParameters, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
