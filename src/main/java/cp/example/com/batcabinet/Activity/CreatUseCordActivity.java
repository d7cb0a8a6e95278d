/*
 * Shows the current user's personal QR code. onCreate sets up the title bar with a working back
 * button, then renders userID from the shared MaintenanceApplication into a 250 by 250 bitmap via
 * QRCodeUtil.createQRCodeBitmap and places it in the image view.
 */
package cp.example.com.batcabinet.Activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cp.example.com.batcabinet.Application.MaintenanceApplication;
import cp.example.com.batcabinet.R;
import cp.example.com.batcabinet.Util.QRCodeUtil;

public class CreatUseCordActivity extends AppCompatActivity {

    private MaintenanceApplication mAppInstance;
    private ImageView img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_creat_use_cord);
        TextView title_tv = (TextView) findViewById(R.id.title_name);
        title_tv.setText("个人二维码");
        Button title_set = (Button) findViewById(R.id.title_setbutton);
        // INVISIBLE hides the settings button but keeps its space in the title bar layout.
        title_set.setVisibility(View.INVISIBLE);
        Button title_back = (Button) findViewById(R.id.title_back_button);
        title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreatUseCordActivity.this.finish();
            }
        });
        mAppInstance = (MaintenanceApplication) getApplication();
        img = (ImageView)findViewById(R.id.mycord_img);
        // The bitmap is built once per onCreate, so a later change to userID appears only after
        // the activity is recreated.
        Bitmap mBitmap = QRCodeUtil.createQRCodeBitmap(mAppInstance.userID, 250, 250);
        img.setImageBitmap(mBitmap);
    }
}
