/*
 * The AppCompatActivity base of the app's screens, with no behaviour of its own.
 */
package com.seldenor.home;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivityNew extends AppCompatActivity {
}
