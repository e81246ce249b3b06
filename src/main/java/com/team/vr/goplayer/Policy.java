/*
 * Shows the policy_text string in a padded TextView inside a ScrollView built in code, so long
 * text scrolls without a layout file.
 */
package com.team.vr.goplayer;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Shows the app's privacy policy.
 */
public class Policy extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView policyText = new TextView(this);
        // These are raw pixels, not dp, so the margin looks narrower on denser screens.
        policyText.setPadding(32, 32, 32, 32);
        policyText.setText(R.string.policy_text);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(policyText);
        setContentView(scrollView);
    }
}
