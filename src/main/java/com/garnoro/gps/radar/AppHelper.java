package com.garnoro.gps.radar;

import android.app.Application;

/**
 * Application subclass with no added behaviour of its own.
 */
public class AppHelper extends Application {

}
