/*
 * Lets a signed-in user change their password. In onCreate, the change button's handler checks the
 * three inputs in a fixed order and calls changePassword only when every check passes.
 * changePassword posts a JSON ModifyPassword request carrying the session token, the user id and
 * the new password as returned by MD5.MD5. The reply is handled on the UI thread. The shared
 * MaintenanceApplication supplies the session values for the request and receives the outcome: a
 * new stored password on success, or cleared login state when the server refuses.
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
import cp.example.com.batcabinet.Util.MD5;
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

// 修改密码页面
public class ChangePasswordActivity extends AppCompatActivity {
    /**
     * Replaced by the application's stored userPassword as soon as onCreate runs.
     */
    private String oldPassword = "123456";
    private EditText mOldPasswordEditText, mNewPasswordEditText, mConfigPasswordNameText;
    private Button mChangeButton;
    private MaintenanceApplication mAppInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_change_password);
        TextView title_tv = (TextView) findViewById(R.id.title_name);
        title_tv.setText("修改密码");
        Button title_set = (Button) findViewById(R.id.title_setbutton);
        title_set.setVisibility(View.INVISIBLE);
        Button title_back = (Button) findViewById(R.id.title_back_button);
        title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The application object holds the session shared across screens: token, userID,
        // userPassword and loginStatus, persisted with SaveParameter.
        mAppInstance = (MaintenanceApplication) getApplication();
        oldPassword = mAppInstance.userPassword;
        mOldPasswordEditText = (EditText) findViewById(R.id.edit_old_password);
        mNewPasswordEditText = (EditText) findViewById(R.id.edit_new_password);
        mConfigPasswordNameText = (EditText) findViewById(R.id.edit_config_password);
        mChangeButton = (Button) findViewById(R.id.change_password_btn);
        mChangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three inputs are trimmed, so an entry made only of spaces counts as empty,
                // and leading or trailing spaces never become part of a password.
                String oldpasswordStr = mOldPasswordEditText.getText().toString().trim();
                String newpasswordStr = mNewPasswordEditText.getText().toString().trim();
                String configpasswordStr = mConfigPasswordNameText.getText().toString().trim();
                // Only the first failing check shows a message. For example, a wrong old password
                // together with an empty new password reports only the wrong old password.
                if (oldpasswordStr.isEmpty()) {
                    Toast.makeText(ChangePasswordActivity.this, "请输入原始密码", Toast.LENGTH_LONG).show();
                }
                // 判断原始密码是否正确
                else if (!mAppInstance.PasswordHash(oldpasswordStr).equals(mAppInstance.userPassword)) {
                    Toast.makeText(ChangePasswordActivity.this, "原始密码输入错误", Toast.LENGTH_LONG).show();
                }
                // 密码为空
                else if (newpasswordStr.isEmpty()) {
                    Toast.makeText(ChangePasswordActivity.this, "请输入新密码", Toast.LENGTH_LONG).show();
                } else if (configpasswordStr.isEmpty()) {
                    Toast.makeText(ChangePasswordActivity.this, "请输入确认密码", Toast.LENGTH_LONG).show();
                }
                // 密码不一致
                else if (!configpasswordStr.equals(newpasswordStr)) {
                    Toast.makeText(ChangePasswordActivity.this, "两次密码输入不一致", Toast.LENGTH_LONG).show();
                } else {
                    // Reached only when the old password matches and both new entries are
                    // non-empty and equal after trimming; the trimmed new password is what gets
                    // sent.
                    changePassword(newpasswordStr);
                }

            }
        });
    }

    private void changePassword(final String newpassword) // 修改密码
    {
        // The server receives the MD5.MD5 result, while the success branch stores the PasswordHash
        // result locally; both are computed from the same plain text.
        String NewPassword = MD5.MD5(newpassword);
        String url = mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        RequestBody requestBody = new FormBody.Builder()
                .build();
        // The request is shaped {Action: ModifyPassword, Data: {Token, MobileId, NewPassword}},
        // serialised by Gson and posted as UTF-8 application/json.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Action", "ModifyPassword");
        JsonObject jsonElement = new JsonObject();

        jsonElement.addProperty("Token", mAppInstance.token);
        jsonElement.addProperty("MobileId", mAppInstance.userID);
        jsonElement.addProperty("NewPassword", NewPassword);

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
        // enqueue returns at once and runs the call on an OkHttp worker thread. Both callbacks
        // switch to the UI thread with runOnUiThread before showing toasts or touching the
        // activity.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "修改失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read here on the worker thread, keeping network reads off the main
                // thread. Only the finished string is captured by the UI runnable.
                final String responseText = response.body().string();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // 第一步，创建一个Gson对象。
                        ServerAnswer fres = ServerReply.parse(responseText, ServerAnswer.class);
                        // An unparseable reply is reported with the same failure message as a
                        // transport error.
                        if (fres == null) {
                            Toast.makeText(getApplicationContext(), "修改失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // A Res of 1 means success. The new password's PasswordHash value replaces
                        // the stored one and is saved before the screen closes, so the next local
                        // old-password check uses the new value.
                        if (fres.getRes() == 1) {
                            Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
                            mAppInstance.userPassword = mAppInstance.PasswordHash(newpassword);
                            mAppInstance.SaveParameter();
                            ChangePasswordActivity.this.finish();
                        } else {
                            // Any other Res shows the server's Msg, then sets loginStatus to
                            // false, empties userID and saves that state. The screen itself stays
                            // open.
                            String errstr = fres.getMsg();
                            Toast.makeText(getApplicationContext(), errstr, Toast.LENGTH_SHORT).show();
                            mAppInstance.loginStatus = false;
                            mAppInstance.userID = "";
                            mAppInstance.SaveParameter();
                        }
                    }
                });
            }
        });

    }
}
