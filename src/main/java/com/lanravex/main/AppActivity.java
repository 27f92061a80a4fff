package com.lanravex.main;

import android.os.Bundle;

import com.lanravex.base.ProjectManager;
import com.lanravex.base.sdk.BaseActivity;

/**
 * The game's activity (action sytx.game.MAIN, started by the splash): it sets the program going with the
 * game's Sdk before the base activity needs it.
 */
public class AppActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate, so ProjectManager holds this activity and Sdk before
        // the base activity needs them.
        ProjectManager.onCreate(this, Sdk.class);
        super.onCreate(savedInstanceState);
    }
}
