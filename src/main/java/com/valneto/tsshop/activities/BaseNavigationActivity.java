package com.valneto.tsshop.activities;

import android.support.v7.app.AppCompatActivity;

/**
 * The base of the app's navigation screen, A_MainActivity.
 */
public class BaseNavigationActivity extends AppCompatActivity {
}
