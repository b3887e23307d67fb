/*
 * Hands the Application to KyzhSdk.init when the process starts, before any Activity such as
 * GameActivity is created.
 */
package com.tellerel.example;

import android.app.Application;

import com.tellerel.sdk2.init.KyzhSdk;

/**
 * The example game's Application: the SDK is initialised here, as a game does.
 */
public class GameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        KyzhSdk.init(this);
    }
}
