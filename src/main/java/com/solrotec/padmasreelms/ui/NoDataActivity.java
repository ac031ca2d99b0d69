/*
 * Activity that shows the no-data layout with a back arrow. Its toolbar title comes from the
 * optional "toolbar" intent extra.
 */
package com.solrotec.padmasreelms.ui;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.solrotec.padmasreelms.R;

public class NoDataActivity extends AppCompatActivity {
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_data);

        toolbar = findViewById(R.id.toolbar);
        // Without the extra, the toolbar keeps the title set in the layout.
        if (getIntent().hasExtra("toolbar")) {
            toolbar.setTitle(getIntent().getStringExtra("toolbar"));
        }
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation arrow acts like the system back key.
                onBackPressed();
            }
        });
    }
}
