/*
 * Call screen that inflates its layout, looks up its buttons and text views and hands itself to
 * CallActController. The controller attaches the listeners and is told of each resume and pause.
 * The views are reachable only through the getters, so the controller reads and updates them
 * without holding its own references. After setup the activity asks the controller to hide the
 * navigation bar and to allow the screen over the lock screen.
 */
package com.belledor.dialer.view.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.belledor.dialer.R;
import com.belledor.dialer.controllers.CallActController;

public class CallActivity extends AppCompatActivity {

    private ImageView buttonHangup;
    private ImageView buttonAnswer;
    private TextView textDisplayName;
    private TextView textStatus;
    private TextView textDuration;
    private CallActController callActController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call);

        // setContentView runs first so that the lookups find the views. The views are also looked
        // up before the controller is built, so its getters return the inflated widgets rather
        // than null when initListeners runs.
        init();
        initListener();

        callActController.hideBottomNavigationBar();
        callActController.setShowWhenLocked();
    }

    @Override
    protected void onResume() {
        super.onResume();
        callActController.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        callActController.onPause();
    }

    public ImageView getButtonHangup() {
        return buttonHangup;
    }

    public ImageView getButtonAnswer() {
        return buttonAnswer;
    }

    public TextView getTextDisplayName() {
        return textDisplayName;
    }

    public TextView getTextStatus() {
        return textStatus;
    }

    public TextView getTextDuration() {
        return textDuration;
    }

    private void init() {
        buttonHangup = findViewById(R.id.buttonHangup);
        buttonAnswer = findViewById(R.id.buttonAnswer);
        textDisplayName = findViewById(R.id.textDisplayName);
        textStatus = findViewById(R.id.textStatus);
        textDuration = findViewById(R.id.textDuration);
    }

    private void initListener() {
        callActController = new CallActController(this);
        callActController.initListeners();
    }
}
