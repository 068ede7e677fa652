package com.garnoro.gps.radar;

import android.app.Application;

import com.appizona.yehiahd.fastsave.FastSave;

/**
 * Application subclass that readies FastSave, which both screens read from their first resume.
 */
public class AppHelper extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        FastSave.init(this);
    }
}
