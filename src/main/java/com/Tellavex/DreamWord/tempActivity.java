/*
 * Declares an empty Activity that adds no behavior beyond the platform class.
 */
package com.Tellavex.DreamWord;

import android.app.Activity;

public class tempActivity extends Activity {
}
