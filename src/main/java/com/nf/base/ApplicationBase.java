package com.nf.base;

import android.app.Application;

/**
 * The application base of the shell; BaseApplication builds on it.
 */
public class ApplicationBase extends Application {
}
