/*
 * Runs the forgotten-password flow against the application's server in two separate requests.
 * Tapping the code text sends the trimmed phone number as a "GetLossPasswordVerifyCode" request.
 * The reset button sends the phone number with the typed code as a "ResetPassword" request. Both
 * requests are posted as JSON with OkHttp's async enqueue. Their replies are parsed on the UI
 * thread and shown as toasts. The screen only closes after a successful reset; the code never
 * checks that a verification code was requested before the reset is sent.
 */
package cp.example.com.batcabinet.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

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

public class ForgetPasswordActivity extends AppCompatActivity {
    private EditText mUserIDEditText;
    private EditText mAuthCodeEditText;
    private TextView mAuthCodeText;
    private Button mForgetButton;

    private MaintenanceApplication mAppInstance;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView, because window features cannot be requested after
        // the content is set.
        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_forget_password);

        mAppInstance = (MaintenanceApplication)getApplication();
        TextView titlename = (TextView)findViewById(R.id.title_name);
        titlename.setText("忘记密码");
        Button back_button = (Button)findViewById(R.id.title_back_button);
        back_button.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The title bar's settings button has no use on this screen, so it is hidden.
        Button setbutton = (Button)findViewById(R.id.title_setbutton);
        setbutton.setVisibility(View.INVISIBLE);
        mUserIDEditText = (EditText)findViewById(R.id.edit_forget_id);
        mAuthCodeEditText = (EditText)findViewById(R.id.edit_forget_authcode);
        mAuthCodeText = (TextView)findViewById(R.id.text_authcode);
        // The plain text view acts as the "send code" trigger. After trimming, an empty phone
        // number only raises a toast and sends nothing.
        mAuthCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String idStr = mUserIDEditText.getText().toString().trim();
                if(idStr.isEmpty()){
                    Toast.makeText(ForgetPasswordActivity.this, "请输入手机号", Toast.LENGTH_LONG).show();
                }else{
                    acceptAuthcode(idStr);
                }
            }
        });
        mForgetButton = (Button)findViewById(R.id.forget_password_btn);
        mForgetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String idStr = mUserIDEditText.getText().toString().trim();
                String codeStr = mAuthCodeEditText.getText().toString().trim();
                // Checks run in order, so when both fields are empty only the phone-number prompt
                // appears. A whitespace-only value counts as empty because of the trim.
                if(idStr.isEmpty()){
                    Toast.makeText(ForgetPasswordActivity.this, "请输入手机号", Toast.LENGTH_LONG).show();
                }else if(codeStr.isEmpty()){
                    Toast.makeText(ForgetPasswordActivity.this, "请输入验证码", Toast.LENGTH_LONG).show();
                }else{
                    acceptNewPassword(idStr,codeStr);
                }
            }
        });
    }
    /**
     * Posts {"Action":"GetLossPasswordVerifyCode","Data":{"MobileId":id}} as UTF-8 JSON. Only the
     * phone number is sent, and no session token is attached.
     */
    private void acceptAuthcode(String id){
        String url = mAppInstance.GetServerUrl();
        Toast.makeText(getApplicationContext(), url, Toast.LENGTH_SHORT).show();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormBody formBody = new FormBody.Builder().build();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Action","GetLossPasswordVerifyCode");
        JsonObject jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId",id);
        jsonObject.add("Data",jsonElement);
        Gson gson = new Gson();
        String json = gson.toJson(jsonObject);
        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body1 = RequestBody.create(JSON,json);
        RequestBody body2 = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"),json);
        Request request = new Request.Builder().url(url).post(body1).build();
        final Call call = mOkHttpClient.newCall(request);
        // The callbacks run on an OkHttp worker thread, so each UI update is wrapped in
        // runOnUiThread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ForgetPasswordActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),"获取验证码失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The HTTP status is not checked here, unlike in the unlock request. An error
                // page's body is still handed to ServerReply.parse, and only a null result or a
                // res other than 1 is reported as failure.
                final String str = response.body().string();
                ForgetPasswordActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Parsing happens on the UI thread, after the body string has been read on
                        // the worker thread.
                        ServerAnswer fres = ServerReply.parse(str, ServerAnswer.class);
                        if (fres == null) {
                            Toast.makeText(getApplicationContext(),"获取验证码失败", Toast.LENGTH_SHORT).show();
                        } else if (fres.getRes() == 1) {
                            Toast.makeText(getApplicationContext(),"获取验证码成功",Toast.LENGTH_SHORT).show();
                        } else {
                            // For any other res, the server's msg text is shown as the toast.
                            String msg = fres.getMsg();
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }
    /**
     * Posts {"Action":"ResetPassword","Data":{"MobileId":id,"VerifyCode":authcode}}. No new
     * password is sent from this screen; the request carries only these two fields.
     */
    private void acceptNewPassword(String id,String authcode){
        String url = mAppInstance.GetServerUrl();
        Toast.makeText(getApplicationContext(), url, Toast.LENGTH_SHORT).show();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormBody formBody = new FormBody.Builder().build();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Action","ResetPassword");
        JsonObject jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId",id);
        jsonElement.addProperty("VerifyCode",authcode);
        jsonObject.add("Data",jsonElement);
        Gson gson = new Gson();
        String json = gson.toJson(jsonObject);
        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body1 = RequestBody.create(JSON,json);
        RequestBody body2 = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"),json);
        Request request = new Request.Builder().url(url).post(body1).build();
        final Call call = mOkHttpClient.newCall(request);
        // The same async pattern as acceptAuthcode: body read on the worker thread, parsing and
        // toasts on the UI thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ForgetPasswordActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),"获取新密码失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String str = response.body().string();
                ForgetPasswordActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null parse result falls into the failure toast, the same as a network
                        // failure in onFailure.
                        ServerAnswer fres = ServerReply.parse(str, ServerAnswer.class);
                        if (fres == null) {
                            Toast.makeText(getApplicationContext(),"获取新密码失败", Toast.LENGTH_SHORT).show();
                        } else if (fres.getRes() == 1) {
                            Toast.makeText(getApplicationContext(),"获取新密码成功",Toast.LENGTH_SHORT).show();
                            // finish is only reached on res == 1. A failure or a server message
                            // keeps the screen open, so the user can correct the code and retry.
                            finish();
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
