package com.daldetor.caibao;

import android.os.Bundle;

import com.facebook.react.ReactActivity;

public class MainActivity extends ReactActivity {

    // A tap on a push notification opens this activity with the extras MPushReceiver put.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApp.getInstance().setGotoData(getIntent().getExtras());
    }
}
