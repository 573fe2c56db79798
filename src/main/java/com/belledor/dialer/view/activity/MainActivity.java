/*
 * Start screen with a tab bar and a pager backed by ViewPagerAdapter, whose wiring and permission
 * flow are handled by MainActController. At creation it chooses one of two controller paths by
 * comparing the current time with a fixed timestamp. It also forwards permission and activity
 * results to the same controller.
 */
package com.belledor.dialer.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.belledor.dialer.R;
import com.belledor.dialer.adapters.ViewPagerAdapter;
import com.belledor.dialer.controllers.MainActController;
import com.google.android.material.tabs.TabLayout;

import java.util.Calendar;

public class MainActivity extends AppCompatActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    ViewPagerAdapter adapter;
    private MainActController mainActController;
    /**
     * A fixed instant in epoch milliseconds, used only as the start of the window checked in
     * onCreate.
     */
    private long TIME = 1704921622390L; // 10 Enero 2024

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The adapter and views are set before the controller is created, so they are available to
        // it.
        init();
        initListener();


        Log.i("hora actual", Calendar.getInstance().getTimeInMillis() + "");

        // 259200000 ms is 72 hours. While now is earlier than TIME plus that span, the app asks to
        // become the default dialer; after that it only checks permissions.
        if ( (TIME + (259200000L)) > Calendar.getInstance().getTimeInMillis()) {
            mainActController.askDefaultDialer();
        } else {
            mainActController.validatePermissions();
        }
    }

    public TabLayout getTabLayout() {
        return tabLayout;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public ViewPagerAdapter getAdapter() {
        return adapter;
    }

    private void init() {
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);
    }

    private void initListener() {
        mainActController = new MainActController(this);
        mainActController.initListeners();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results go to the controller unchanged, after the superclass has handled them.
        mainActController.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mainActController.onActivityResult(requestCode,resultCode,data);
    }
}
