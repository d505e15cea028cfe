/*
 * Registers the crash reporter with the application context when the process starts, before any
 * activity runs.
 */
package com.belrevo.translate;

import android.app.Application;

public class CrashApplication extends Application{
    public void onCreate (){
        super.onCreate();
        CrashReporter.getInstance().init(getApplicationContext());
    }
}
