/*
 * Shows the privacy_policy string in a TextView built in code, padded 32 pixels on each side and
 * set as the whole content view.
 */
package com.myapp.mehandi_design_offline.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.myapp.mehandi_design_offline.R;

/**
 * Shows the privacy policy.
 */
public class Privacy extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setPadding(32, 32, 32, 32);
        textView.setText(R.string.privacy_policy);
        setContentView(textView);
    }
}
