/*
 * Shows a list of Call records as rows in a RecyclerView, each with the number, a time text, one
 * of three call-type icons and a dial button. The adapter keeps the list and a Context given at
 * construction. onCreateViewHolder inflates the row layout into a holder that looks up its views
 * once, and onBindViewHolder fills those views for one position. Tapping the dial button starts an
 * ACTION_CALL intent for that row's number.
 */
package com.belledor.dialer.adapters;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.CallLog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belledor.dialer.R;
import com.belledor.dialer.model.Call;
import com.belledor.dialer.util.FontCache;

import java.util.List;

public class RecentCallsAdapter extends RecyclerView.Adapter<RecentCallsAdapter.RecentCallsViewHolder> {
    /**
     * Kept by reference and may be null. When it is null, getItemCount reports zero rows, so no
     * bind ever reads it.
     */
    private List<Call> callList;
    /**
     * Used for the fonts in each holder and for the CALL_PHONE check. Inflation uses the parent's
     * context instead.
     */
    private Context context;

    /**
     * Caches a row's views so binding a reused row does not search its layout again.
     */
    public static class RecentCallsViewHolder extends RecyclerView.ViewHolder {
        ImageView buttonCall;
        ImageView imgIncomingCall;
        ImageView imgMissedCall;
        ImageView imgOutgoingCall;
        TextView txtCallTime;
        TextView txtPhoneNumber;

        public RecentCallsViewHolder(Context context, View view) {
            super(view);
            this.txtPhoneNumber = view.findViewById(R.id.txtPhoneNumber);
            this.imgMissedCall = view.findViewById(R.id.imgMissedCall);
            this.imgOutgoingCall = view.findViewById(R.id.imgOutgoingCall);
            this.imgIncomingCall = view.findViewById(R.id.imgIncomingCall);
            this.txtCallTime = view.findViewById(R.id.txtCallTime);
            // The dial button is the view with id imgDial.
            this.buttonCall = view.findViewById(R.id.imgDial);
            // Both text views get the same Roboto-Regular face through FontCache, set once per
            // holder rather than on every bind.
            this.txtPhoneNumber.setTypeface(FontCache.get("fonts/Roboto-Regular.ttf", context));
            this.txtCallTime.setTypeface(FontCache.get("fonts/Roboto-Regular.ttf", context));
        }
    }

    public RecentCallsAdapter(Context context, List<Call> list) {
        this.context = context;
        this.callList = list;
    }

    @Override
    public RecentCallsViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row to itself.
        return new RecentCallsViewHolder(this.context, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.template_recent_calls, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecentCallsViewHolder recentCallsViewHolder, int position) {
        Call call = this.callList.get(position);
        recentCallsViewHolder.txtPhoneNumber.setText(call.getNumber());
        recentCallsViewHolder.txtCallTime.setText(call.getMessageDateTime());
        // Every branch sets all three icons, so a recycled holder never keeps the previous row's
        // icon. An incoming type shows the incoming icon, an outgoing type the outgoing icon, and
        // any other value the missed icon.
        if (call.getType() == CallLog.Calls.INCOMING_TYPE) {
            recentCallsViewHolder.imgIncomingCall.setVisibility(View.VISIBLE);
            recentCallsViewHolder.imgOutgoingCall.setVisibility(View.GONE);
            recentCallsViewHolder.imgMissedCall.setVisibility(View.GONE);
        } else if (call.getType() == CallLog.Calls.OUTGOING_TYPE) {
            recentCallsViewHolder.imgIncomingCall.setVisibility(View.GONE);
            recentCallsViewHolder.imgOutgoingCall.setVisibility(View.VISIBLE);
            recentCallsViewHolder.imgMissedCall.setVisibility(View.GONE);
        } else {
            recentCallsViewHolder.imgIncomingCall.setVisibility(View.GONE);
            recentCallsViewHolder.imgOutgoingCall.setVisibility(View.GONE);
            recentCallsViewHolder.imgMissedCall.setVisibility(View.VISIBLE);
        }
        // Each bind sets a new listener in place of the old one, so a reused holder dials the row
        // it now shows.
        recentCallsViewHolder.buttonCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context context = view.getContext();
                // Without the CALL_PHONE permission the tap silently does nothing, and nothing asks
                // the user for the permission.
                if (ActivityCompat.checkSelfPermission(RecentCallsAdapter.this.context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                // The number is read again from the list at the position captured when the row was
                // bound, not taken from the text view.
                String number = RecentCallsAdapter.this.callList.get(position).getNumber();
                // Uri.encode escapes characters that would break the tel URI, so "*123#" becomes
                // "tel:*123%23" and the '#' is not read as a fragment.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Uri.encode(number)));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, giving zero rows.
        if (this.callList != null) {
            return this.callList.size();
        }
        return 0;
    }
}
