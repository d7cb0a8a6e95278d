// Stand-in for the zxing Android scanner screen (not served): there is no camera, so it shows the
// caller's "title" extra and a text field for the code. OK returns result code 1 with the typed
// text in "cordString" and the caller's int "type" extra echoed back, then finishes.
package com.google.zxing.client.android;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CaptureActivity extends AppCompatActivity {

    private EditText codeEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        TextView titleText = new TextView(this);
        titleText.setText(getIntent().getStringExtra("title"));
        layout.addView(titleText);

        codeEdit = new EditText(this);
        codeEdit.setHint("请输入二维码内容");
        layout.addView(codeEdit);

        Button okButton = new Button(this);
        okButton.setText("确定");
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent result = new Intent();
                result.putExtra("cordString", codeEdit.getText().toString());
                if (getIntent().hasExtra("type")) {
                    result.putExtra("type", getIntent().getIntExtra("type", 0));
                }
                setResult(1, result);
                finish();
            }
        });
        layout.addView(okButton);

        setContentView(layout);
    }
}
