/*
 * Collects a user ID, password, server address and port, checks that each is non-empty, stores the
 * connection settings on the shared MaintenanceApplication object, and posts a JSON Login action
 * to the URL that object builds. The OkHttp callback hands the reply to the UI thread, parses it
 * with ServerReply and, when res is 1, copies the token, manager name, WH flag and area list into
 * the application object. showSelectAreaDialog then asks for one area. Confirming it optionally
 * saves the parameters, broadcasts START_CONNECT and closes the screen. The forget-password link
 * writes only the address and port before opening its own screen.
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import cp.example.com.batcabinet.Application.MaintenanceApplication;
import cp.example.com.batcabinet.Data.AreaInforData;
import cp.example.com.batcabinet.Data.LoginResponseData;
import cp.example.com.batcabinet.Data.ServerAnswer;
import cp.example.com.batcabinet.R;
import cp.example.com.batcabinet.Util.MD5;
import cp.example.com.batcabinet.Util.ServerReply;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class LoginActivity extends AppCompatActivity
{
    /**
     * Set from getApplication() in onCreate and null before that; every login result and setting
     * this screen produces is written here rather than kept in the activity.
     */
    private MaintenanceApplication mAppInstance; // 程序实例后面会用到
    // 界面控件
    private EditText mUserNameText;
    private EditText mUserPasswordEditText;
    private EditText mServerIP;
    private EditText mServerPort;
    private Button   mLoginButton;
    /**
     * Unlike the other controls this field is package-private rather than private.
     */
    CheckBox         remberCheckbox;
    /**
     * Starts true and changes only when the checkbox fires a change, taking the new checked state;
     * only the dialog's confirm button reads it, to decide whether SaveParameter runs.
     */
    private boolean mRemberFlag = true;
    /**
     * 开启活动 + 初始化对应控件
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call has to stay above
        // the next line.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);

        mAppInstance=(MaintenanceApplication)getApplication();
        //自定义标题栏 + 按钮功能
        TextView mTitleTextView = findViewById(R.id.title_name);
        mTitleTextView.setText("登录"); // 设置标题文字
        Button mTitleSetBtn=findViewById(R.id.title_setbutton);
        // INVISIBLE hides the settings button but keeps its space in the title bar layout, unlike
        // GONE.
        mTitleSetBtn.setVisibility(View.INVISIBLE);
        Button mTitleBackbBtn=findViewById(R.id.title_back_button); // 设置当点击标题栏返回时，结束当前活动，将结果设置为10
        mTitleBackbBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The caller that started this screen for a result receives code 10 on back, while
                // a completed login finishes without setting any result.
                setResult(10);
                finish();
            }
        });
        // 初始化控件
        mUserNameText = findViewById(R.id.edit_loginname);
        mUserPasswordEditText  = findViewById(R.id.edit_loginpassword);

        mServerIP              = findViewById(R.id.edit_ip);
        mServerPort            = findViewById(R.id.edit_port);
        TextView forgetText    =findViewById(R.id.forget_text);
        forgetText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                // Values are trimmed, so an address or port of only spaces counts as empty and is
                // rejected.
                String serverIP = mServerIP.getText().toString().trim();
                String serverPort = mServerPort.getText().toString().trim();
                if (serverIP.isEmpty()) // 判断IP地址是否为空
                {
                    Toast.makeText(LoginActivity.this, "请输入服务器地址", Toast.LENGTH_LONG).show();
                }
                else if (serverPort.isEmpty()) // 判断端口号是否为空
                {
                    Toast.makeText(LoginActivity.this, "请输入服务器端口", Toast.LENGTH_LONG).show();
                }
                else{
                    // Address and port are stored on the application object before the next
                    // activity starts, so they are already set when it runs; no user fields are
                    // needed for this path.
                    mAppInstance.port = serverPort;
                    mAppInstance.ip = serverIP;
                    Intent forgetPasswordIntent=new Intent(LoginActivity.this,ForgetPasswordActivity.class);
                    startActivity(forgetPasswordIntent);
                }
            }
        });
        remberCheckbox         = findViewById(R.id.rember_cb);
        remberCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(isChecked)
                {
                    mRemberFlag=true;
                }else{
                    mRemberFlag=false;
                }
            }
        });
        mLoginButton=findViewById(R.id.login_btn);
        mLoginButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Fields are checked in the order name, password, address, port, and only the
                // first empty one is reported; for example, an empty name and an empty port
                // produce just the name prompt.
                String useIDStr = mUserNameText.getText().toString().trim();
                String usepasswordStr = mUserPasswordEditText.getText().toString().trim();
                String serverIP = mServerIP.getText().toString().trim();
                String serverPort = mServerPort.getText().toString().trim();
                if(useIDStr.isEmpty())
                {
                    Toast.makeText(LoginActivity.this, "请输入用户名", Toast.LENGTH_LONG).show();
                }
                else if(usepasswordStr.isEmpty())
                {
                    Toast.makeText(LoginActivity.this, "请输入密码", Toast.LENGTH_LONG).show();
                }
                else if(serverIP.isEmpty())
                {
                    Toast.makeText(LoginActivity.this, "请输入服务器地址", Toast.LENGTH_LONG).show();
                }
                else if(serverPort.isEmpty())
                {
                    Toast.makeText(LoginActivity.this, "请输入服务器端口", Toast.LENGTH_LONG).show();
                }
                else
                {
                    // Only emptiness is checked here, so a malformed address or a non-numeric port
                    // still reaches login.
                    login(useIDStr,usepasswordStr,serverIP,serverPort);
                }
            }
        });
    }

    /**
     * Writes port, ip, userID and the PasswordHash result to the application object before calling
     * GetServerUrl, so the URL is built only after the new address and port are set; then sends
     * the request asynchronously and returns at once.
     */
    private void login(String name, String password, String ip, String port) {
        mAppInstance.port = port;
        mAppInstance.ip = ip;
        mAppInstance.userID = name;
        // The stored password is whatever PasswordHash returns, while the request body uses a
        // separate MD5.MD5 call on the same plain password.
        mAppInstance.userPassword = mAppInstance.PasswordHash(password);
        String url = mAppInstance.GetServerUrl();
        // A new client is created for every login attempt.
        OkHttpClient mOkHttpClient = new OkHttpClient();
        new FormBody.Builder().build();
        // 请求参数
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Action","Login");
        String md5=MD5.MD5(password);
        JsonObject jsonElement=new JsonObject();
        jsonElement.addProperty("MobileId",name);
        jsonElement.addProperty("LoginPwd",md5);
        // Coordinates are whatever mylongitude and mylatitude hold at the moment of the call.
        jsonElement.addProperty("Longitude",mAppInstance.mylongitude);
        jsonElement.addProperty("Latitude", mAppInstance.mylatitude);
        jsonObject.add("Data",jsonElement);
        Gson gson = new Gson();
        // 拼接json
        String json = gson.toJson(jsonObject);
        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        // This JSON body is the one attached to the POST request below.
        RequestBody body1 = RequestBody.create(JSON, json);
        RequestBody.create(
                MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"), json);
        final Request request = new Request.Builder().url(url).post(body1).build();
        final Call call = mOkHttpClient.newCall(request);
        // enqueue returns immediately and runs the callbacks on an OkHttp worker thread, which is
        // why each one posts its UI work through runOnUiThread.
        call.enqueue(new Callback()
        {
            @Override
            public void onFailure(final Call call, IOException e)
            {
                //  异常情况
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Toast.makeText(getApplicationContext(), "登录失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                // 解析登录结果，成功后保存登录信息并选择区域
                final String str = response.body().string();
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {

                        // The reply is parsed first into the small ServerAnswer to read res and
                        // msg; a null result is handled as a failed login.
                        ServerAnswer fres = ServerReply.parse(str, ServerAnswer.class);
                        if (fres == null) {
                            Toast.makeText(getApplicationContext(), "登录失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Only res equal to 1 counts as success; any other value shows the
                        // server's msg text.
                        if(fres.getRes() == 1)
                        {
                            Gson gson = new Gson();
                            // The same response text is parsed a second time into the full
                            // LoginResponseData to reach the token, name, flag and areas.
                            LoginResponseData res = gson.fromJson(str, LoginResponseData.class);
                            mAppInstance.loginStatus = true;
                            mAppInstance.token = res.getData().getToken();
                            mAppInstance.userName = res.getData().getManaName();
                            mAppInstance.isWHMana = res.getData().isWHMana();
                            // The list is cleared before refilling, so a repeated login replaces
                            // the areas instead of appending to them.
                            mAppInstance.areaList.clear();
                            Toast.makeText(getApplicationContext(), mAppInstance.token, Toast.LENGTH_SHORT).show();
                            // Each area is copied into a new AreaInforData that keeps only the id
                            // and name.
                            for (int i = 0; i < res.getData().getAreas().size(); i++)
                            {
                                AreaInforData area = new AreaInforData();
                                area.setAreaId(res.getData().getAreas().get(i).getAreaId());
                                area.setAreaName(res.getData().getAreas().get(i).getAreaName());
                                mAppInstance.areaList.add(area);
                            }
                            // The area dialog is opened only on the success path.
                            showSelectAreaDialog();
                        }
                        else
                            {
                            Toast.makeText(getApplicationContext(), fres.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * 显示区域单选框
     */
    private void showSelectAreaDialog()
    {
        // The name array grows by one slot per area, so its indices match areaList; with three
        // areas its length goes 0, 1, 2, 3.
        String arr[] = {};
        new ArrayList<>();
        for(int i=0;i<mAppInstance.areaList.size();i++)
        {
            // copyOf returns a new array one element longer, with the new last slot null until the
            // next line fills it.
            arr = Arrays.copyOf(arr, arr.length + 1);
            arr[arr.length-1] = mAppInstance.areaList.get(i).getAreaName();
        }
        // A login whose screen is closed, or a user with no areas, has no area to choose and stays
        // logged out.
        if (isFinishing() || mAppInstance.areaList.isEmpty()) {
            mAppInstance.loginStatus = false;
            Toast.makeText(getApplicationContext(), "登录失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // The default area is the first entry, matching the initially checked item 0, so pressing
        // confirm without tapping a row selects areaList[0].
        mAppInstance.areaId = mAppInstance.areaList.get(0).getAreaId();
        AlertDialog.Builder selectChoiceDialog = new AlertDialog.Builder(this); // 创建对话框
        //  设置对话框标题
        selectChoiceDialog.setTitle("请选择一个区域");
        // 设置单选按钮，并设置初始化值，以及点击事件
        selectChoiceDialog.setSingleChoiceItems(arr, 0, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // A negative which is not a row index, so it is skipped and the previous areaId is
                // kept.
                if (which != -1)
                {
                    // which indexes areaList directly, which works because arr was built in the
                    // same order.
                    mAppInstance.areaId = mAppInstance.areaList.get(which).getAreaId();
                }
            }
        });
        // 给列表设置确定按钮 和 对应的点击事件
        selectChoiceDialog.setPositiveButton("确定", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // 确定之后的其他操作
                Toast.makeText(LoginActivity.this, "你选择了"+mAppInstance.GetAreaName(mAppInstance.areaId), Toast.LENGTH_SHORT).show();
                // Parameters are saved only while the remember checkbox was last left checked, or
                // by default when it was never toggled.
                if(mRemberFlag)
                {
                    // 将登录的参数保存到本地
                    mAppInstance.SaveParameter();
                }
                // 通知主界面开始连接
                Intent message =new Intent();
                // The intent carries no extras; the chosen area exists only in
                // mAppInstance.areaId, which the confirm toast above also reads.
                message.setAction("START_CONNECT");
                sendBroadcast(message);
                // The screen closes right after the broadcast, and no result code is set on this
                // path.
                finish();
            }
        });
        // 显示对话框
        selectChoiceDialog.show();
    }
    /**
     * 发送登录请求，成功后选择区域
     */
    private void SendArea(String name, String password, String ip, String port)
    {
        // Performs the same steps as login: the same writes to the application object, the same
        // Login request body and the same response handling, ending in showSelectAreaDialog.
        mAppInstance.port = port;
        mAppInstance.ip = ip;
        mAppInstance.userID = name;
        mAppInstance.userPassword = mAppInstance.PasswordHash(password);
        String url = mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        new FormBody.Builder().build();
        // 请求参数
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Action","Login");
        String md5=MD5.MD5(password);
        JsonObject jsonElement=new JsonObject();
        jsonElement.addProperty("MobileId",name);
        jsonElement.addProperty("LoginPwd",md5);
        jsonElement.addProperty("Longitude",mAppInstance.mylongitude);
        jsonElement.addProperty("Latitude", mAppInstance.mylatitude);
        jsonObject.add("Data",jsonElement);
        Gson gson = new Gson();
        // 拼接json
        String json = gson.toJson(jsonObject);
        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body1 = RequestBody.create(JSON, json);
        RequestBody.create(
                MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"), json);
        final Request request = new Request.Builder().url(url).post(body1).build();
        final Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback()
        {
            @Override
            public void onFailure(final Call call, IOException e)
            {
                //  异常情况
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Toast.makeText(getApplicationContext(), "登录失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                // As in login, the body is read on the worker thread before switching to the UI
                // thread.
                final String str = response.body().string();
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        ServerAnswer fres = ServerReply.parse(str, ServerAnswer.class);
                        if (fres == null) {
                            Toast.makeText(getApplicationContext(), "登录失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // res equal to 1 means success here too; otherwise the server's msg is
                        // shown.
                        if(fres.getRes() == 1)
                        {
                            Gson gson = new Gson();
                            LoginResponseData res = gson.fromJson(str, LoginResponseData.class);
                            mAppInstance.loginStatus = true;
                            mAppInstance.token = res.getData().getToken();
                            mAppInstance.userName = res.getData().getManaName();
                            mAppInstance.isWHMana = res.getData().isWHMana();
                            mAppInstance.areaList.clear();
                            Toast.makeText(getApplicationContext(), mAppInstance.token, Toast.LENGTH_SHORT).show();
                            for (int i = 0; i < res.getData().getAreas().size(); i++)
                            {
                                AreaInforData area = new AreaInforData();
                                area.setAreaId(res.getData().getAreas().get(i).getAreaId());
                                area.setAreaName(res.getData().getAreas().get(i).getAreaName());
                                mAppInstance.areaList.add(area);
                            }

                            // As in login, the area dialog is reached only after areaList has been
                            // refilled.
                            showSelectAreaDialog();
                        }
                        else
                        {
                            Toast.makeText(getApplicationContext(), fres.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }
}
