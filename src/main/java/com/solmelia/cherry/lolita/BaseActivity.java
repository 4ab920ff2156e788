package com.solmelia.cherry.lolita;

import android.app.Activity;

/** The activity the game and gift screens extend. */
public class BaseActivity extends Activity {
}
