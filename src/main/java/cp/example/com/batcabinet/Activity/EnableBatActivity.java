/*
 * Sends a battery enable or disable command for a battery code that is typed in or scanned. The
 * scan button opens CaptureActivity for a result, and onActivityResult copies a non-empty scanned
 * string into the code field. The radio group sets the oper field to 1 or 0. The enable button
 * passes the field's current text and oper to BatUse, which posts a ManaActiveBattery request with
 * the session's MobileId and Token and shows the server's reply on the UI thread.
 */
package cp.example.com.batcabinet.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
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

public class EnableBatActivity extends AppCompatActivity {
    private MaintenanceApplication mAppInstance;
    /**
     * The operation code sent as Oper: 1 for the enable radio button, 0 for disable. It starts at
     * 1, so sending before any radio change requests enabling.
     */
    private int oper = 1;
    private EditText mBatCodeEditText;
    private Button mBatCaptureButton;
    private Button mEnableButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_enable_bat);
        mAppInstance = (MaintenanceApplication) getApplication();
        TextView title_tv = (TextView) findViewById(R.id.title_name);
        title_tv.setText("启用电池");
        Button title_back = (Button) findViewById(R.id.title_back_button);
        title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                EnableBatActivity.this.finish();
            }
        });
        Button title_set = (Button) findViewById(R.id.title_setbutton);
        title_set.setVisibility(View.INVISIBLE);
        Button title_refresh = (Button) findViewById(R.id.title_refreshbutton);
        title_refresh.setVisibility(View.INVISIBLE);
        mBatCodeEditText = (EditText) findViewById(R.id.edit_enable_bat);
        mBatCaptureButton = (Button) findViewById(R.id.bat_capture_btn);
        mBatCaptureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 打开扫描界面扫描条形码或二维码
                Intent debugintent = new Intent(EnableBatActivity.this, CaptureActivity.class);
                debugintent.putExtra("title", "启用电池二维码");
                // The title and type 3 are extras passed to CaptureActivity. On return,
                // onActivityResult tells replies apart only by resultCode.
                debugintent.putExtra("type", 3);
                startActivityForResult(debugintent, 1);
            }
        });
        mEnableButton = (Button) findViewById(R.id.enable_bat_btn);
        mEnableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raw field text is sent as BatteryId without trimming. oper is read at click
                // time, so the latest radio choice applies.
                BatUse(mBatCodeEditText.getText().toString(), oper);
            }
        });
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup_bat);
        radioGroup.setOnCheckedChangeListener(radioGrouplisten);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The scanner reports a code with resultCode 1; any other result leaves the field as it
        // was.
        if (resultCode == 1) {
            //二维码返回来的结果
            String mCodeStr = data.getStringExtra("cordString");
            int type = data.getIntExtra("type", 0);
            // An empty scan result keeps whatever was typed before instead of clearing the field.
            if (!"".equals(mCodeStr)) {
                mBatCodeEditText.setText(mCodeStr);
            }
        }
    }


    private RadioGroup.OnCheckedChangeListener radioGrouplisten = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // The switch reads the group's currently checked id. An id matching neither button
            // leaves oper unchanged.
            switch (group.getCheckedRadioButtonId()) {
                case R.id.radioButton_batenable:
                    oper = 1;
                    break;
                case R.id.radioButton_batDisable:
                    oper = 0;
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * The oper parameter shadows the field; the caller passes the field's value, and this
     * parameter is what goes into the request.
     */
    private void BatUse(String qr, int oper) // 发送电池启用/停用指令
    {
        String url = mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        RequestBody requestBody = new FormBody.Builder()
                .build();
        JsonObject jsonObject = new JsonObject();
        // The request is shaped {Action: ManaActiveBattery, Data: {MobileId, Token, BatteryId,
        // Oper}}, with Oper written as a JSON number.
        jsonObject.addProperty("Action", "ManaActiveBattery");
        JsonObject jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId", mAppInstance.userID);
        jsonElement.addProperty("Token", mAppInstance.token);
        jsonElement.addProperty("BatteryId", qr);
        jsonElement.addProperty("Oper", oper);
        jsonObject.add("Data", jsonElement);
        // 第一步，创建一个Gson对象。
        Gson gson = new Gson();
        // 第二步，使用Gson对象的toJson方法。
        String jsonStr = gson.toJson(jsonObject);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, jsonStr);
        FormBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"), jsonStr);
        // 参数为json字符串，参数类型为MediaType.parse()
        final Request request = new Request.Builder()
                .url(url)
                .post(body)//传递请求体
                .build();
        Call call = mOkHttpClient.newCall(request);
        // The send is asynchronous and the button stays enabled, so each tap posts a separate
        // request.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(EnableBatActivity.this, "电池激活指令发送失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read on the OkHttp worker thread; only the resulting string is
                // handed to the UI runnable.
                final String responseText = response.body().string();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 第一步，创建一个Gson对象。
                        ServerAnswer fres = ServerReply.parse(responseText, ServerAnswer.class);
                        // An unparseable reply is reported with the same message used for a
                        // transport failure.
                        if (fres == null) {
                            Toast.makeText(getApplicationContext(), "电池激活指令发送失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Both outcomes show the server's Msg. Unlike the password screen, a
                        // refusal here leaves the session state untouched.
                        if (fres.getRes() == 1) {
                            String msgstr = fres.getMsg();
                            Toast.makeText(getApplicationContext(), msgstr, Toast.LENGTH_SHORT).show();
                        } else {
                            String msgstr = fres.getMsg();
                            Toast.makeText(getApplicationContext(), msgstr, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });

    }
}
