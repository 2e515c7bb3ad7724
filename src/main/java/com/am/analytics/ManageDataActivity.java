package com.am.analytics;

import android.app.Activity;
import android.app.ActivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * The app's "Manage space" screen: one button that clears the app's data, as the system's button
 * would. The view is built in code, so that no layout shifts R's ids.
 */
public class ManageDataActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button clearButton = new Button(this);
        // A literal rather than a string resource, as the class comment requires.
        clearButton.setText("Clear data");
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).clearApplicationUserData();
            }
        });
        setContentView(clearButton);
    }
}
