/*
 * Application subclass with no added behavior, so the framework defaults apply.
 */
package com.dalsatia;

import android.app.Application;

public class App extends Application {
}
