/*
 * Sends an unlock command for one unit of a battery cabinet. The cabinet code is typed or filled
 * from a CaptureActivity scan, and the unit number is typed. Pressing the force button parses the
 * unit number and calls OpenBat, which posts an AppUnlockBat JSON envelope with the user id,
 * token, cabinet code and unit number asynchronously through OkHttp. The outcome is shown as a
 * toast on the UI thread.
 */
package cp.example.com.batcabinet.Activity;

import android.content.Intent;
import android.os.Bundle;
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

public class LockBatActivity extends AppCompatActivity {
    private MaintenanceApplication mAppInstance;
    private Button mCaptureButton;
    private boolean mContinuityFlag=false;
    private CheckBox mContinuityCheckbox;
    private EditText mCabinetCordEditText;
    private EditText mCellNumberEditText;
    private Button mConfigButton;
    /**
     * Holds the last unit number that parsed. A failed parse leaves it unchanged, but the handler
     * returns before the value is used.
     */
    private int batNumber=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because Android rejects window features once
        // content is set.
        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_lock_bat);
        // When the screen is shown as a floating window, a touch outside it will not close it.
        setFinishOnTouchOutside(false);
        mAppInstance=(MaintenanceApplication)getApplication();

        TextView title=(TextView)findViewById(R.id.title_name);
        title.setText("解锁电池");
        Button titleBackButton=(Button)findViewById(R.id.title_back_button);
        titleBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        Button titleSettingButton=(Button)findViewById(R.id.title_setbutton);
        titleSettingButton.setVisibility(View.INVISIBLE);
        Button titleRefreshButton=(Button)findViewById(R.id.title_refreshbutton);
        titleRefreshButton.setVisibility(View.INVISIBLE);
        mCabinetCordEditText=(EditText)findViewById(R.id.edit_lock_bat_code);
        mCellNumberEditText=(EditText)findViewById(R.id.edit_lock_bat_number);
        mCaptureButton=(Button)findViewById(R.id.lock_bat_capture_btn);
        mCaptureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the scanner with a title and type 12; the result is handled in
                // onActivityResult.
                Intent debugintent=new Intent(LockBatActivity.this, CaptureActivity.class);
                debugintent.putExtra("title","解锁电池");
                debugintent.putExtra("type",12);
                startActivityForResult(debugintent,1);
            }
        });

        mConfigButton=(Button)findViewById(R.id.force_lock_bat_btn);
        mConfigButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The unit field must hold digits, e.g. "3"; other text only shows a prompt. The
                // cabinet code is sent as typed.
                try {
                    // parseInt also accepts a leading sign, so "-1" or "+2" gets through and is
                    // sent as -1 or 2. Surrounding spaces or an empty field throw and show the
                    // prompt.
                    batNumber = Integer.parseInt(mCellNumberEditText.getText().toString());
                } catch (NumberFormatException e) {
                    Toast.makeText(LockBatActivity.this, "编号无效", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The cabinet code may be empty or unscanned text; no check is made here.
                OpenBat(mCabinetCordEditText.getText().toString(),batNumber);
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Only result code 1 fills the field. A cancelled scan returns 0 and leaves the field as
        // it was.
        if(resultCode==1){
            String mCodeStr=data.getStringExtra("cordString");

            // An empty scan keeps whatever was typed, and "".equals copes with a missing extra.
            if(!"".equals(mCodeStr)) {
                mCabinetCordEditText.setText(mCodeStr);
            }
        }
    }

    /**
     * For cabinet "C9" and unit 3 the body is
     * {"Action":"AppUnlockBat","Data":{"MobileId":...,"Token":...,"CabinetId":"C9","UnitNo":3}},
     * posted as JSON to the application's server URL.
     */
    private void OpenBat(String qr,int no){
        String url=mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient=new OkHttpClient();

        FormBody formBody = new FormBody.Builder()
                .build();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Action", "AppUnlockBat");
        JsonObject jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId", mAppInstance.userID);
        jsonElement.addProperty("Token", mAppInstance.token);
        jsonElement.addProperty("CabinetId", qr);
        // UnitNo is added as a JSON number, not a string.
        jsonElement.addProperty("UnitNo", no);
        jsonObject.add("Data", jsonElement);
        Gson gson = new Gson();
        String json = gson.toJson(jsonObject);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body1 = RequestBody.create(JSON, json);
        RequestBody body = RequestBody.create(MediaType.parse(
                "application/x-www-form-urlencoded;charset=utf-8"), json);
        Request request = new Request.Builder()
                .url(url)
                .post(body1)
                .build();
        Call call=mOkHttpClient.newCall(request);
        // Callbacks run on an OkHttp worker thread, so each one moves to the UI thread before it
        // makes a toast.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LockBatActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast toast=Toast.makeText(LockBatActivity.this, "解锁命令发送失败", Toast.LENGTH_SHORT);
                        toast.show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the worker thread because reading it is blocking I/O that
                // the main thread may not do, and it can be read only once.
                final String responseBody=response.body().string();
                LockBatActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ServerAnswer fres = ServerReply.parse(responseBody, ServerAnswer.class);
                        // A null parse result gets the same toast as a failed send.
                        if (fres == null) {
                            Toast toast=Toast.makeText(LockBatActivity.this, "解锁命令发送失败", Toast.LENGTH_SHORT);
                            toast.show();
                            return;
                        }
                        // Res 1 means the unlock succeeded. Any other value shows the server's
                        // message text.
                        if (fres.getRes() == 1) {
                            Toast toast=Toast.makeText(LockBatActivity.this, "解锁成功", Toast.LENGTH_SHORT);
                            toast.show();
                        } else {
                            String msg = fres.getMsg();
                            Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    }
                });
            }
        });
    }
}
