/*
 * Asks the operator to confirm a customer phone number, then posts an "UnlockAccount" request that
 * resets that customer's rental status on the server. A button click passes the text field's
 * contents to configDialog, whose confirm button calls ResetAccount. ResetAccount sends the
 * request asynchronously with the user ID and token held by the application object. Replies are
 * handled on the UI thread: a Res of 1 shows a toast and closes the screen, and any other result
 * shows a toast with the server message or a generic failure.
 */
package cp.example.com.batcabinet.Activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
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

public class ResetAccountActivity extends  AppCompatActivity{
    private EditText mUserPhoneEditText;
    private Button mConfigButton;
    private MaintenanceApplication mAppInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android only accepts a window feature request before content is set, so this must stay
        // ahead of setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_reset_account);
        // The application object supplies the server URL, userID and token, which are read each
        // time a request is built.
        mAppInstance = (MaintenanceApplication) getApplication();
        TextView textView = (TextView)findViewById(R.id.title_name);
        textView.setText("人工重置租赁状态");
        Button backButton = (Button) findViewById(R.id.title_back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Button settingButton = (Button)findViewById(R.id.title_setbutton);
        // The shared title bar's setting and refresh buttons have no role here; INVISIBLE hides
        // them but keeps their space in the layout.
        settingButton.setVisibility(View.INVISIBLE);

        Button refreshButton = (Button)findViewById(R.id.title_refreshbutton);
        refreshButton.setVisibility(View.INVISIBLE);
        mUserPhoneEditText = (EditText)findViewById(R.id.edit_reset_phone);
        mConfigButton = (Button)findViewById(R.id.resetaccount_btn);
        mConfigButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at click time and is not checked, so an empty field still
                // opens the dialog and would send an empty UserMobile.
                configDialog(mUserPhoneEditText.getText().toString());
            }
        });
    }

    /**
     * The number is final so the confirm listener can capture it; only the confirm button triggers
     * the request, and cancel just dismisses the dialog.
     */
    private void configDialog(final String number){
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
        normalDialog.setTitle("租赁状态重置");
        normalDialog.setMessage("你将要重置----" + number + "用户的租赁状态");
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                      ResetAccount(number);
                    }
                });
        normalDialog.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        normalDialog.show();
    }

    /**
     * The call is enqueued on OkHttp's worker thread, so both callbacks switch to runOnUiThread
     * before showing toasts or finishing the activity.
     */
    private void ResetAccount(String usephone){
        String url = mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        RequestBody requestBody = new FormBody.Builder().build();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Action", "UnlockAccount");
        JsonObject jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId",mAppInstance.userID);
        jsonElement.addProperty("Token",mAppInstance.token);
        jsonElement.addProperty("UserMobile",usephone);
        // The posted body has the shape
        // {"Action":"UnlockAccount","Data":{"MobileId":…,"Token":…,"UserMobile":usephone}}.
        jsonObject.add("Data", jsonElement);
        Gson gson = new Gson();
        String json = gson.toJson(jsonObject);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body1 = RequestBody.create(JSON,json);
        RequestBody body4 = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"), json);
        Request request = new Request.Builder()
                .url(url)
                .post(body1)
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(ResetAccountActivity.this,"操作失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here on the worker thread because string() does blocking I/O;
                // only the finished text is passed to the UI thread.
                final String str = response.body().string();
                runOnUiThread(new Runnable() {
                    public void run() {
                        ServerAnswer fres = ServerReply.parse(str, ServerAnswer.class);
                        if (fres == null) {
                            Toast.makeText(ResetAccountActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Only Res equal to 1 counts as success and closes the screen; any other
                        // value shows the server's Msg and keeps the screen open for another try.
                        if(fres.getRes() == 1) {
                            Toast.makeText(ResetAccountActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
                            ResetAccountActivity.this.finish();
                        }else{
                            String msg = fres.getMsg();
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }
}
