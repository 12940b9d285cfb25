/*
 * Displays a static project screen from its layout; its only behavior is a back button whose click
 * finishes the activity.
 */
package com.pelverix.body;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class UserProjectActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ido_user_project);
        Button back = (Button) findViewById(R.id.ido_user_project_back);
        back.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                UserProjectActivity.this.finish();
            }
        });
    }
}
