/*
 * Empty AppCompatActivity subclass extended by SettingsActivity and SingleFragmentActivity.
 */
package com.ixdetor.ile.controller;

import android.support.v7.app.AppCompatActivity;

public class IxdetorActivity extends AppCompatActivity {
}
