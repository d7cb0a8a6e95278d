/*
 * Looks up a user by the phone number typed into the edit field and lets the operator view and
 * change that user's battery voltage type and booster mode. GetUseInfo fetches the stored settings
 * and checks the matching radio buttons. The two radio listeners turn whichever buttons are
 * checked into batType and useMode, each 1 or 2, so a lookup also updates the values that will be
 * sent. The enable button sends both values as two independent requests, UseBatType and
 * UseBoosterType, each showing its own result. All three requests share a JSON envelope of Action
 * plus Data carrying the app's MobileId and Token, posted to the app's server URL.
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

import cp.example.com.batcabinet.Application.MaintenanceApplication;
import cp.example.com.batcabinet.Data.ServerAnswer;
import cp.example.com.batcabinet.Data.UserBatTypeData;
import cp.example.com.batcabinet.R;
import cp.example.com.batcabinet.Util.ServerReply;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class SetUsebatTypeActivity extends AppCompatActivity {

    /**
     * Its text is sent as UserMobile by all three requests; onActivityResult can also fill it from
     * a returned code string.
     */
    private EditText    mBatCodeEditText;
    private Button      mBatCaptureButton;
    private Button      mEnableButton;
    private RadioGroup radioGroup;
    private RadioGroup boosterradioGroup;
    private MaintenanceApplication mAppInstance;
    private int oper=1;
    /**
     * Voltage choice sent as Oper by UseBatType: 1 for the bat48 button, 2 for bat60; stays 1
     * until a button is checked.
     */
    private int batType=1;
    /**
     * Booster choice sent as Oper by UseBoosterType: 1 for usemode, 2 for unusemode; stays 1 until
     * a button is checked.
     */
    private int useMode=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView; the layout supplies its own title bar.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_setusebat_type);

        mAppInstance = (MaintenanceApplication) getApplication();

        TextView    mTitleTextView = (TextView)findViewById(R.id.title_name);
        mTitleTextView.setText("用户电池类型");

        Button mReturnButton = (Button)findViewById(R.id.title_back_button);
        mReturnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The settings and refresh buttons have no role here, so both are hidden but keep their
        // space.
        Button mSetButton = (Button)findViewById(R.id.title_setbutton);
        mSetButton.setVisibility(View.INVISIBLE);
        Button mRefreshButton =(Button)findViewById(R.id.title_refreshbutton);
        mRefreshButton.setVisibility(View.INVISIBLE);

        mBatCodeEditText = (EditText)findViewById(R.id.edit_use_phone);

        mBatCaptureButton = (Button)findViewById(R.id.use_phone_btn);

        mBatCaptureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The field text is sent as is, with no check for an empty or malformed number.
                GetUseInfo(mBatCodeEditText.getText().toString());
            }
        });

        mEnableButton = (Button)findViewById(R.id.edit_battype_btn);

        mEnableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Two separate requests leave back to back and their replies may arrive in either
                // order; one can succeed while the other fails, and each shows its own toast.
                UseBatType(mBatCodeEditText.getText().toString(),batType);
                UseBoosterType(mBatCodeEditText.getText().toString(), useMode);
            }
        });

        radioGroup = (RadioGroup)findViewById(R.id.radioGroup_battype);

        radioGroup.setOnCheckedChangeListener(radioGrouplisten);

        boosterradioGroup = (RadioGroup)findViewById(R.id.radioGroup_modetype);

        boosterradioGroup.setOnCheckedChangeListener(boosterradioGrouplisten);


    }



    /**
     * Reads the group's checked id instead of the checkedId argument; any other id, such as -1
     * when the check is cleared, leaves batType unchanged.
     */
    private RadioGroup.OnCheckedChangeListener radioGrouplisten = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (group.getCheckedRadioButtonId())
        {
            case R.id.radioButton_bat48:
                batType = 1;
                break;
            case R.id.radioButton_bat60:
                batType = 2;
                break;
        }
        }
    };

    /**
     * Same pattern as radioGrouplisten: only the two listed buttons change useMode, any other id
     * leaves it unchanged.
     */
    private RadioGroup.OnCheckedChangeListener boosterradioGrouplisten = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (group.getCheckedRadioButtonId())
            {
                case R.id.radioButton_usemode:
                    useMode = 1;
                    break;
                case R.id.radioButton_unusemode:
                    useMode = 2;
                    break;
            }
        }
    };



    /**
     * Only resultCode 1 is handled; it expects a "cordString" extra and copies it into the phone
     * field, while requestCode is not consulted.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case 1:
                String mCodeStr = data.getStringExtra("cordString");
                int nType = data.getIntExtra("type",0);

                if(mCodeStr!="")
                {
                    mBatCodeEditText.setText(mCodeStr);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Posts ManaOperUsrVoltage with the phone as UserMobile and the second argument as Oper; that
     * parameter hides the oper field, and the caller passes batType. The screen stays open after
     * any reply.
     */
    private void UseBatType(String phone,int oper){
        String url = mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormBody.Builder formBody = new FormBody.Builder();
        FormBody form = formBody.build();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Action", "ManaOperUsrVoltage");
        JsonObject  jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId",mAppInstance.userID);
        jsonElement.addProperty("Token",mAppInstance.token);
        jsonElement.addProperty("UserMobile",phone);
        jsonElement.addProperty("Oper",oper);
        jsonObject.add("Data",jsonElement);
        Gson    gson = new Gson();
        String  json = gson.toJson(jsonObject);

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body1 = RequestBody.create(JSON, json);
        RequestBody body2 = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"), json);
        // Only body1, JSON in UTF-8, is attached to the request.
        Request request = new Request.Builder().url(url).post(body1).build();
        Call call = mOkHttpClient.newCall(request);
        // The callback runs on an OkHttp background thread, so each toast is posted through
        // runOnUiThread.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                SetUsebatTypeActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(SetUsebatTypeActivity.this, "用户电池类型修改失败", Toast.LENGTH_SHORT).show();
                    }

                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read in full off the UI thread; the HTTP status is not checked here,
                // so an error page just fails to parse.
                final String responseText = response.body().string();
                SetUsebatTypeActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ServerAnswer fres = ServerReply.parse(responseText, ServerAnswer.class);
                        if (fres == null) {
                            Toast.makeText(SetUsebatTypeActivity.this, "用户电池类型修改失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Both branches show the server's message, so the toast text alone tells
                        // the operator whether the change was accepted.
                        if(fres.getRes()==1)
                        {
                            String  msg = fres.getMsg();
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                        else {
                            String msg = fres.getMsg();
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                });
            }
        });


    }

    /**
     * Same envelope and reply handling as UseBatType, with Action ManaOperUsrBooster and Oper
     * taken from useMode; its failure toast uses the same text as the voltage request.
     */
    private void UseBoosterType(String phone,int oper){
        String url = mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormBody.Builder formBody = new FormBody.Builder();
        FormBody form = formBody.build();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Action", "ManaOperUsrBooster");
        JsonObject  jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId",mAppInstance.userID);
        jsonElement.addProperty("Token",mAppInstance.token);
        jsonElement.addProperty("UserMobile",phone);
        jsonElement.addProperty("Oper",oper);
        jsonObject.add("Data",jsonElement);
        Gson    gson = new Gson();
        String  json = gson.toJson(jsonObject);

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body1 = RequestBody.create(JSON, json);
        RequestBody body2 = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"), json);
        // Only body1, JSON in UTF-8, is attached to the request.
        Request request = new Request.Builder().url(url).post(body1).build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                SetUsebatTypeActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(SetUsebatTypeActivity.this, "用户电池类型修改失败", Toast.LENGTH_SHORT).show();
                    }

                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read in full off the UI thread before the reply is parsed on it.
                final String responseText = response.body().string();
                SetUsebatTypeActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ServerAnswer fres = ServerReply.parse(responseText, ServerAnswer.class);
                        if (fres == null) {
                            Toast.makeText(SetUsebatTypeActivity.this, "用户电池类型修改失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(fres.getRes()==1)
                        {
                            String  msg = fres.getMsg();
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                        else {
                            String msg = fres.getMsg();
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                });
            }
        });


    }

    /**
     * Posts ManaGetUsrInfo for the typed phone and, on a readable answer with Res 1, checks the
     * radio buttons that match the user's stored booster flag and voltage. Unlike the two setters,
     * it rejects non-2xx HTTP statuses before parsing.
     */
    private void GetUseInfo(String phone){
        String url = mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormBody.Builder formBody = new FormBody.Builder();
        FormBody form = formBody.build();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Action", "ManaGetUsrInfo");
        JsonObject  jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId",mAppInstance.userID);
        jsonElement.addProperty("Token",mAppInstance.token);
        jsonElement.addProperty("UserMobile",phone);
        jsonObject.add("Data",jsonElement);
        Gson    gson = new Gson();
        String  json = gson.toJson(jsonObject);

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body1 = RequestBody.create(JSON, json);
        RequestBody body2 = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"), json);
        Request request = new Request.Builder().url(url).post(body1).build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                SetUsebatTypeActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(SetUsebatTypeActivity.this, "获取用户电池类型失败", Toast.LENGTH_SHORT).show();
                    }

                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // isSuccessful is true only for 2xx codes; the unread body is closed here so the
                // connection is released before returning.
                if (!response.isSuccessful()) {
                    response.body().close();
                    SetUsebatTypeActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(SetUsebatTypeActivity.this, "获取用户电池类型失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                    return;
                }
                final String responseText = response.body().string();
                SetUsebatTypeActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The reply is parsed as UserBatTypeData rather than ServerAnswer, since
                        // it carries a nested data part with the user's settings.
                        UserBatTypeData fres = ServerReply.parse(responseText, UserBatTypeData.class);
                        if (fres == null) {
                            Toast.makeText(SetUsebatTypeActivity.this, "获取用户电池类型失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(fres.getRes()==1)
                        {
                            // check() fires the group's listener when the selection changes, so
                            // this also sets useMode: a drawn booster gives 1, otherwise 2.
                            if(fres.getData().isDrawedBooster())
                            {
                                boosterradioGroup.check(R.id.radioButton_usemode);
                            }
                            else
                            {
                                boosterradioGroup.check(R.id.radioButton_unusemode);
                            }
                            // Voltage 1 checks bat48, giving batType 1; any other value checks
                            // bat60, so 2 and 3 both give batType 2.
                            if(fres.getData().getVoltage()==1) {
                                radioGroup.check(R.id.radioButton_bat48);
                            }
                            else {
                                radioGroup.check(R.id.radioButton_bat60);
                            }
                            // The server's message is shown on success as well, after the buttons
                            // are updated.
                            String  msg = fres.getMsg();
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                        else {
                            String msg = fres.getMsg();
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                });
            }
        });


    }


}
