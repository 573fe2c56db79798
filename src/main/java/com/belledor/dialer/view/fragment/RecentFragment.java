/*
 * Shows the recent-calls screen. onCreateView inflates the layout, links its views, and builds an
 * empty call list, a RecentCallsAdapter over that list and a linear layout manager. It then
 * creates a RecentFragmentController that receives this fragment and sets up its listeners. Each
 * onResume asks the controller to refresh its data, so the data is reloaded every time the screen
 * comes back to the foreground. Public getters expose the list, adapter, layout manager, recycler
 * view and empty-state layout.
 */
package com.belledor.dialer.view.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belledor.dialer.R;
import com.belledor.dialer.adapters.RecentCallsAdapter;
import com.belledor.dialer.controllers.RecentFragmentController;
import com.belledor.dialer.interaction.OnFragmentInteractionListener;
import com.belledor.dialer.model.Call;
import com.belledor.dialer.util.FontCache;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */

public class RecentFragment extends Fragment {


    private RecentCallsAdapter recentCallsAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * The instance handed to the adapter's constructor; it is replaced by a new empty list each
     * time the view is created.
     */
    private List<Call> callList;

    //Views
    private ConstraintLayout noCallsRecentCL;
    private TextView noCallsRecentTxt;
    private RecyclerView callsRV;

    //Controller
    private RecentFragmentController recentFragmentController;

    private OnFragmentInteractionListener mListener;

    public RecentFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recent, container, false);

        // Views, list and adapter are created first, so they already exist when initController
        // constructs the controller.
        initLinkViews(view);
        initController();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume always follows onCreateView, so the controller exists here; this also runs on
        // the first display, not only on returns.
        recentFragmentController.refreshData();
    }

    public RecyclerView getCallsRV() {
        return callsRV;
    }

    public RecentCallsAdapter getRecentCallsAdapter() {
        return recentCallsAdapter;
    }

    public LinearLayoutManager getLayoutManager() {
        return layoutManager;
    }

    public List<Call> getCallList() {
        return callList;
    }

    public ConstraintLayout getNoCallsRecentCL() {
        return noCallsRecentCL;
    }

    /**
     * Forwards the uri only when a listener is set; otherwise the press is ignored.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach so the fragment keeps no listener reference after leaving its host.
        mListener = null;
    }

    private void initLinkViews(final View view){
        callsRV = view.findViewById(R.id.callsRV);
        noCallsRecentCL = view.findViewById(R.id.noCallsRecentCL);
        noCallsRecentTxt = view.findViewById(R.id.noCallsRecentTxt);
        // The typeface comes from the font asset at this path, loaded through FontCache with the
        // current context.
        noCallsRecentTxt.setTypeface(FontCache.get("fonts/Roboto-Regular.ttf", getContext()));
        callList = new ArrayList<>();
        // The adapter is only built here and is not attached to callsRV in this method.
        recentCallsAdapter = new RecentCallsAdapter(getContext(), callList);
        layoutManager = new LinearLayoutManager(getContext());
    }

    private void initController(){
        recentFragmentController = new RecentFragmentController(getContext(), this);
        recentFragmentController.initListeners();
    }

}
