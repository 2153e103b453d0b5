/*
 * Shows a static screen inflated from the activity_aboutus layout, with no further logic.
 */
package com.galvenix.dealalerts.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.galvenix.dealalerts.R;

public class AboutusActivity extends AppCompatActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);
    }
}
