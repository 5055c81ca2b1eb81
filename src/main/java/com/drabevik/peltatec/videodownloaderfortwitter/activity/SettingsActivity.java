/*
 * Activity whose creation only forwards the saved state to the superclass, setting no content
 * view.
 */
package com.drabevik.peltatec.videodownloaderfortwitter.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public final class SettingsActivity extends AppCompatActivity {
    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }
}
