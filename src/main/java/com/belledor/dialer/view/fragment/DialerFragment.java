/*
 * Builds the dial-pad screen. onCreateView inflates the layout into the view field and then calls
 * init, which wires up everything else. init creates a DialerFragmentController bound to this
 * fragment and builds a ViewHolder that looks up every keypad view in the inflated layout. It then
 * blocks the soft keyboard on the number field and hides the animated layout, and only after that
 * asks the controller to prepare listeners. Other code reaches the looked-up views through
 * getmViewHolder, which returns null until init has run.
 */
package com.belledor.dialer.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.belledor.dialer.R;
import com.belledor.dialer.controllers.DialerFragmentController;
import com.belledor.dialer.controllers.RecentFragmentController;
import com.belledor.dialer.interaction.OnFragmentInteractionListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * A simple {@link Fragment} subclass.
 */
public class DialerFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Copied from the arguments in onCreate; both stay null when the fragment was created without
     * arguments.
     */
    private String mParam1;
    private String mParam2;

    /**
     * Reset to null in onDetach so no listener reference is kept once the fragment leaves its
     * host.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * Root of the inflated layout, assigned in onCreateView. The ViewHolder constructor reads it,
     * so it must be set before any holder is created.
     */
    private View view;

    /**
     * Returns null until init has built the holder, and a fresh holder after each onCreateView.
     */
    public ViewHolder getmViewHolder() {
        return mViewHolder;
    }

    private ViewHolder mViewHolder;
    private DialerFragmentController dialerFragmentController;
    private RecentFragmentController recentFragmentController;
    /*
    Constructor por defecto
     */
    public DialerFragment() {
    }

    /**
     * A non-static inner class, so its constructor can read the enclosing fragment's view field.
     * Each view is looked up once and kept in a final field for this holder's lifetime.
     */
    public class ViewHolder {
        private final EditText phoneNumber;
        private final ImageView button0;
        private final ImageView button1;
        private final ImageView button2;
        private final ImageView button3;
        private final ImageView button4;
        private final ImageView button5;
        private final ImageView button6;
        private final ImageView button7;
        private final ImageView button8;
        private final ImageView button9;
        private final ImageView buttonStar;
        private final ImageView buttonHash;
        private final ImageView buttonDelete;
        private final FloatingActionButton buttonCall;
        private final ConstraintLayout constraintLayoutAnimado;

        /**
         * Link views of the fragment
         */
        ViewHolder() {
            // Throws NullPointerException if view has not been inflated yet. findViewById yields
            // null for an id missing from the layout, and that null is stored as is.
            phoneNumber= view.findViewById(R.id.EditTextPhoneNumber);
            button0 = view.findViewById(R.id.Button0);
            button1 = view.findViewById(R.id.Button1);
            button2 = view.findViewById(R.id.Button2);
            button3 = view.findViewById(R.id.Button3);
            button4 = view.findViewById(R.id.Button4);
            button5 = view.findViewById(R.id.Button5);
            button6 = view.findViewById(R.id.Button6);
            button7 = view.findViewById(R.id.Button7);
            button8 = view.findViewById(R.id.Button8);
            button9 = view.findViewById(R.id.Button9);
            buttonStar = view.findViewById(R.id.ButtonStar);
            buttonHash = view.findViewById(R.id.ButtonHash);
            buttonDelete = view.findViewById(R.id.ButtonDelete);
            buttonCall = view.findViewById(R.id.ButtonCall);
            constraintLayoutAnimado = view.findViewById(R.id.ContraintLayoutText);


        }

        public EditText getPhoneNumber() {
            return phoneNumber;
        }

        public ImageView getButton0() {
            return button0;
        }

        public ImageView getButton1() {
            return button1;
        }

        public ImageView getButton2() {
            return button2;
        }

        public ImageView getButton3() {
            return button3;
        }

        public ImageView getButton4() {
            return button4;
        }

        public ImageView getButton5() {
            return button5;
        }

        public ImageView getButton6() {
            return button6;
        }

        public ImageView getButton7() {
            return button7;
        }

        public ImageView getButton8() {
            return button8;
        }

        public ImageView getButton9() {
            return button9;
        }

        public ImageView getButtonStar() {
            return buttonStar;
        }

        public ImageView getButtonHash() {
            return buttonHash;
        }

        public ImageView getButtonDelete() {
            return buttonDelete;
        }

        public FloatingActionButton getButtonCall() {
            return buttonCall;
        }


        public ConstraintLayout getConstraintLayoutAnimado() {
            return constraintLayoutAnimado;
        }
    }
    public void init(){
        // The controller receives this fragment before the holder exists, so it must not need the
        // holder until prepareListeners is called.
        dialerFragmentController = new DialerFragmentController(this);
        mViewHolder = new ViewHolder();
        mViewHolder.phoneNumber.setInputType(InputType.TYPE_NULL); // No virtual keyboard for the number field
        // GONE removes the layout from measurement entirely, so it takes no space until it is made
        // visible again.
        mViewHolder.constraintLayoutAnimado.setVisibility(View.GONE);
        // Called last so the holder and all its views already exist when listeners are prepared.
        dialerFragmentController.prepareListeners();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments returns null when no bundle was supplied, which would make the getString
        // calls throw.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_dialer, container, false);

        // Must run after view is assigned because the ViewHolder reads it. A new controller and
        // holder are built each time the view is recreated.
        init();

        return view;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

}
