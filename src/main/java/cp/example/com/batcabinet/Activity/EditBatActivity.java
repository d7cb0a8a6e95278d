/*
 * A screen that only inflates the activity_edit_bike layout, with no title bar setup, listeners or
 * server calls of its own.
 */
package cp.example.com.batcabinet.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import cp.example.com.batcabinet.R;

public class EditBatActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_bike);
    }
}
