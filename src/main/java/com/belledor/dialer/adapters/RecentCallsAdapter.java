package com.belledor.dialer.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
    private List<Call> callList;
    private Context context;

    public static class RecentCallsViewHolder extends RecyclerView.ViewHolder {
        ImageView buttonCall;
        ImageView imgIncomingCall;
        ImageView imgMissedCall;
        ImageView imgOutgoingCall;
        TextView txtCallTime;
        TextView txtPhoneNumber;

        public RecentCallsViewHolder(Context context, View view) {
            super(view);
            this.txtPhoneNumber = (TextView) view.findViewById(R.id.txtPhoneNumber);
            this.imgMissedCall = (ImageView) view.findViewById(R.id.imgMissedCall);
            this.imgOutgoingCall = (ImageView) view.findViewById(R.id.imgOutgoingCall);
            this.imgIncomingCall = (ImageView) view.findViewById(R.id.imgIncomingCall);
            this.txtCallTime = (TextView) view.findViewById(R.id.txtCallTime);
            this.buttonCall = (ImageView) view.findViewById(R.id.imgDial);
            this.txtPhoneNumber.setTypeface(FontCache.get("fonts/Roboto-Regular.ttf", context));
            this.txtCallTime.setTypeface(FontCache.get("fonts/Roboto-Regular.ttf", context));
        }
    }

    public RecentCallsAdapter(Context context, List<Call> list) {
        this.context = context;
        this.callList = list;
    }

    @Override
    public RecentCallsViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        return new RecentCallsViewHolder(this.context, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.template_recent_calls, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecentCallsViewHolder recentCallsViewHolder, int i) {
        final int position = i;
        Call call = this.callList.get(i);
        recentCallsViewHolder.txtPhoneNumber.setText(call.getNumber());
        recentCallsViewHolder.txtCallTime.setText(call.getMessageDateTime());
        // Every branch sets all three icons, so a recycled holder never keeps the previous row's
        // icon. Type 1 shows the incoming icon, 2 the outgoing icon, and any other value the
        // missed icon.
        if (call.getType() == 1) {
            recentCallsViewHolder.imgIncomingCall.setVisibility(0);
            recentCallsViewHolder.imgOutgoingCall.setVisibility(8);
            recentCallsViewHolder.imgMissedCall.setVisibility(8);
        } else if (call.getType() == 2) {
            recentCallsViewHolder.imgIncomingCall.setVisibility(8);
            recentCallsViewHolder.imgOutgoingCall.setVisibility(0);
            recentCallsViewHolder.imgMissedCall.setVisibility(8);
        } else {
            recentCallsViewHolder.imgIncomingCall.setVisibility(8);
            recentCallsViewHolder.imgOutgoingCall.setVisibility(8);
            recentCallsViewHolder.imgMissedCall.setVisibility(0);
        }
        recentCallsViewHolder.buttonCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context context = view.getContext();
                // A return of 0 means the CALL_PHONE permission is granted. Without it the tap
                // silently does nothing, and nothing asks the user for the permission.
                if (ActivityCompat.checkSelfPermission(RecentCallsAdapter.this.context, "android.permission.CALL_PHONE") != 0) {
                    return;
                }
                // The number is read from the list at tap time, using the index captured when the
                // row was bound.
                String number = RecentCallsAdapter.this.callList.get(position).getNumber();
                // Uri.encode keeps characters such as '#' and '*' in the number instead of letting
                // them be read as URI syntax.
                Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + Uri.encode(number)));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows instead of throwing.
        List<Call> list = this.callList;
        if (list != null) {
            return list.size();
        }
        return 0;
    }
}
