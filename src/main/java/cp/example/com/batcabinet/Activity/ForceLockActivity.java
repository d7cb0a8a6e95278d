/*
 * Lets a maintenance user force one cabinet cell to unlock, by typing or scanning the cabinet code
 * and typing the cell number. The confirm button parses the cell number and opens a confirmation
 * dialog. Only a positive answer in that dialog reaches OpenDoor. OpenDoor posts an
 * "AppUnlockUnit" JSON request to the application's server URL, carrying the session's user ID and
 * token. The asynchronous reply is turned into a toast on the UI thread. The scan button starts
 * CaptureActivity, and a scanned code comes back through onActivityResult into the cabinet code
 * field.
 */
package cp.example.com.batcabinet.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.zxing.client.android.CaptureActivity;

import cp.example.com.batcabinet.Application.MaintenanceApplication;
import cp.example.com.batcabinet.Data.ServerAnswer;
import cp.example.com.batcabinet.R;
import cp.example.com.batcabinet.Util.ServerReply;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ForceLockActivity extends AppCompatActivity {
    private EditText mCabinetCordEditText;
    private EditText mCellNumberEditText;
    private Button mCaptureButton;
    private Button mConfigButton;
    private CheckBox mContinuityCheckbox;

    private MaintenanceApplication mAppInstance;
    private boolean mContinuityFlag = false;
       /**
        * Last cell number parsed by the confirm button; it is only passed on after a successful
        * parse, so a failed parse never reaches the dialog.
        */
       private int doorNumber =0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call has to stay ahead
        // of the layout inflation.
        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_force_lock);
        // Keeps the activity open when the user touches outside its window, so a stray tap cannot
        // drop the typed values.
        setFinishOnTouchOutside(false);

        mAppInstance = (MaintenanceApplication)getApplication();
        TextView titlename = (TextView)findViewById(R.id.title_name);
        titlename.setText("强制解锁柜门");
        Button back_button = (Button)findViewById(R.id.title_back_button);
        back_button.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The shared title bar's settings and refresh buttons have no action on this screen, so
        // both are hidden.
        Button setbutton = (Button)findViewById(R.id.title_setbutton);
        setbutton.setVisibility(View.INVISIBLE);
        Button refresh_button = (Button)findViewById(R.id.title_refreshbutton);
        refresh_button.setVisibility(View.INVISIBLE);
        mCabinetCordEditText = (EditText)findViewById(R.id.edit_captain_code);
        mCellNumberEditText = (EditText)findViewById(R.id.edit_captain_number);
        mCaptureButton = (Button)findViewById(R.id.force_capture_btn);
        mCaptureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scanner reads the "title" and "type" extras, and its answer returns to
                // onActivityResult; request code 1 is not checked there.
                Intent debugintent = new Intent(ForceLockActivity.this, CaptureActivity.class);
                debugintent.putExtra("title","强制解锁柜门");
                debugintent.putExtra("type",0);
                startActivityForResult(debugintent, 1);
            }
        });
        mConfigButton = (Button)findViewById(R.id.force_lock_btn);
        mConfigButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Input is not trimmed. "12" gives 12, while "", " 12" or "1a" throw, show the
                    // invalid-number toast and return before any dialog.
                    doorNumber = Integer.parseInt(mCellNumberEditText.getText().toString());
                } catch (NumberFormatException e) {
                    Toast.makeText(ForceLockActivity.this, "编号无效", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The cabinet code is passed as typed; an empty code still reaches the dialog and
                // the request.
                configOpenDoorDialog(mCabinetCordEditText.getText().toString(),doorNumber);
            }
        });
    }

    // Result code 1 carries the scanned cabinet code
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The switch is on resultCode, not requestCode; any other result, including a cancelled
        // scan, leaves the field unchanged.
        switch (resultCode) {
            case 1:
                String mCodeStr = data.getStringExtra("cordString");
                // An empty scan result keeps whatever code the field already held.
                if (!"".equals(mCodeStr)) {
                    mCabinetCordEditText.setText(mCodeStr);
                }
                break;
        }
    }
        private void configOpenDoorDialog(String cabQr, int num){
        // Final copies let the anonymous click listener capture the arguments.
        final String mCabQr = cabQr;
        final int mNum = num;
        AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(this);
        normalDialog.setTitle("强制解锁");
        normalDialog.setMessage("你正在解锁----"+mCabQr+"柜子");
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        OpenDoor(mCabQr,mNum);
                    }
                });
        // The empty listener still closes the dialog, because AlertDialog dismisses itself on any
        // button click; nothing is sent.
        normalDialog.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        normalDialog.show();
    }
        /**
         * Builds {"Action":"AppUnlockUnit","Data":{"MobileId","Token","CabinetId","UnitNo"}} from
         * the application's session fields and posts it as UTF-8 JSON.
         */
        private void OpenDoor(String qr, int no){
            String url = mAppInstance.GetServerUrl();
            OkHttpClient mOkHttpClient = new OkHttpClient();
            FormBody formBody = new FormBody.Builder().build();
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("Action","AppUnlockUnit");
            JsonObject jsonElement = new JsonObject();
            jsonElement.addProperty("MobileId",mAppInstance.userID);
            jsonElement.addProperty("Token",mAppInstance.token);
            jsonElement.addProperty("CabinetId",qr);
            jsonElement.addProperty("UnitNo",no);
            jsonObject.add("Data",jsonElement);
            Gson gson = new Gson();
            String json = gson.toJson(jsonObject);
            final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            RequestBody body1 = RequestBody.create(JSON,json);
            RequestBody body2 = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"),json);
            Request request = new Request.Builder().url(url).post(body1).build();
            final Call call = mOkHttpClient.newCall(request);
            // enqueue returns at once and runs the callbacks on an OkHttp worker thread, so every
            // toast is posted back through runOnUiThread.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    ForceLockActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ForceLockActivity.this,"解锁命令发送失败",Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Status and body are read on the worker thread, because string() blocks on
                    // I/O and an OkHttp body can be consumed only once.
                    final boolean ok = response.isSuccessful();
                    final String str = response.body().string();
                    ForceLockActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A non-2xx status is treated like an unparsable reply: fres stays
                            // null and the generic failure toast is shown.
                            ServerAnswer fres = ok ? ServerReply.parse(str, ServerAnswer.class) : null;
                            if (fres == null) {
                                Toast.makeText(ForceLockActivity.this,"解锁命令发送失败",Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Only res == 1 counts as success; any other value shows the server's
                            // own msg text.
                            if (fres.getRes() == 1) {
                                Toast.makeText(ForceLockActivity.this,"解锁成功",Toast.LENGTH_SHORT).show();
                            } else {
                                String msg = fres.getMsg();
                                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            });
        }
}
