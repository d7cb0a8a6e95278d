/*
 * A manual battery-swap screen for a renter. The operator fills in a new (hire) battery code, an
 * old (return) battery code and the user's phone number, either by typing, by launching the QR
 * scanner, or by picking from a fuzzy-search result list. Each network method wraps its fields in
 * a {"Action", "Data"} JSON envelope carrying the application's MobileId and Token. It posts the
 * envelope to the application's server URL with OkHttp `enqueue`, reads the reply body on the
 * callback thread, and hands the work back to the UI thread through `runOnUiThread` before
 * touching any view. The fields `mode` and `choice` are shared between the search buttons and the
 * QR selection dialog. A dispatch reply of -2 leads to a confirmation dialog that resends the
 * request with AppConfirmed set to true.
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
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.zxing.client.android.CaptureActivity;

import cp.example.com.batcabinet.Application.MaintenanceApplication;
import cp.example.com.batcabinet.Data.BatcordSearchData;
import cp.example.com.batcabinet.Data.ServerAnswer;
import cp.example.com.batcabinet.Data.UserBatTypeData;
import cp.example.com.batcabinet.R;
import cp.example.com.batcabinet.Util.ServerReply;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class RentStopActivity extends AppCompatActivity {

    /**
     * Sent as the AppConfirmed value of the bind request. The dispatch button resets it to false,
     * and nothing shown here sets it to true.
     */
    private boolean bindbatFlag=false;
    /**
     * Decides which field receives a code picked in SelectQrDialog: 2 means the return field,
     * anything else the hire field. The search buttons set it before sending the request, and the
     * dialog's OK handler reads it at click time.
     */
    private int mode = 1 ;
    private EditText mHireCodeEditText;
    private EditText mReturnCodeEditText;
    private EditText mUserPhoneEditText;
    private Button mConfigButton;      //确认按钮
    private Button mBindBatteryButton;

    private Button mUserNameButton;
    private TextView mUserNameText;

    private Button mHireCaptureButton;  //扫描二维码放入新电池按钮
    private Button mReturnCaptureButton;  //扫描二维码放入旧电池按钮

    private Button mHireSearchButton;
    private Button mReturnSearchButton;
    private Button mHireDispatchButton;

    private MaintenanceApplication mAppInstance;
    /**
     * Index of the item currently checked in SelectQrDialog. It is -1 only until the first dialog
     * is built, which resets it to 0.
     */
    private int choice = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be removed before setContentView. The layout supplies its own
        // title bar, whose name, back, set and refresh views are wired up just below.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_rent_stop);
        mAppInstance = (MaintenanceApplication)getApplication();
        TextView titleNameText = (TextView)findViewById(R.id.title_name);
        titleNameText.setText("人工更换租赁电池");
        Button backButton = (Button)findViewById(R.id.title_back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The shared title bar's set and refresh buttons have no role on this screen, so they are
        // hidden but still take up their space.
        Button setButton = (Button)findViewById(R.id.title_setbutton);
        setButton.setVisibility(View.INVISIBLE);

        Button refreshButton = (Button)findViewById(R.id.title_refreshbutton);
        refreshButton.setVisibility(View.INVISIBLE);

        //创建对应的Edittext对象
        mHireCodeEditText = (EditText)findViewById(R.id.edit_hire_code);
        mReturnCodeEditText = (EditText)findViewById(R.id.edit_return_code);
        mUserPhoneEditText = (EditText)findViewById(R.id.edit_user_phone);

        mUserNameText = (TextView)findViewById(R.id.user_name_text);

        mHireCaptureButton = (Button)findViewById(R.id.hire_capture_btn);
        mHireCaptureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both scanner buttons use request code 1. Only the "type" extra (1 for the new
                // battery, 2 for the old one) tells the results apart in onActivityResult.
                Intent debugintent = new Intent(RentStopActivity.this,
                        CaptureActivity.class);
                debugintent.putExtra("title","新电池二维码");
                debugintent.putExtra("type",1);
                startActivityForResult(debugintent,1);
            }
        });

        mReturnCaptureButton = (Button)findViewById(R.id.return_capture_btn);
        mReturnCaptureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent debugintent = new Intent(RentStopActivity.this,
                        CaptureActivity.class);
                debugintent.putExtra("title","旧电池二维码");
                debugintent.putExtra("type",2);
                startActivityForResult(debugintent,1);
            }
        });

        mConfigButton = (Button)findViewById(R.id.rent_stop_btn);
        mConfigButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 // getText().toString() yields a string, so only the length checks matter here.
                 // The request is refused only when both the return code and the phone are empty,
                 // so the hire code may be blank. For example, an empty return code with a filled
                 // phone still goes through.
                 String returnCode = mReturnCodeEditText.getText().toString();
                 String hireCode = mHireCodeEditText.getText().toString();
                 String usePhone = mUserPhoneEditText.getText().toString();

                 if(((returnCode == null) || (returnCode.length() == 0))&&((usePhone == null)||(usePhone.length() == 0))){
                        Toast.makeText(RentStopActivity.this, "数据不能为空",Toast.LENGTH_SHORT).show();
                        return ;
                 }

                 // Reaches the server even with a blank hire code. The server's reply decides the
                 // outcome, and its message is shown on failure.
                 ArtificialRent(returnCode,hireCode,usePhone);

            }
        });

        mBindBatteryButton = (Button)findViewById(R.id.bind_battery_btn);
        mBindBatteryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads both fields at click time with no client-side check, so empty strings can
                // be sent as BatteryId or UserMobileId.
                BindBattery(bindbatFlag,mHireCodeEditText.getText().toString(),mUserPhoneEditText.getText().toString());
            }
        });

        mReturnSearchButton = (Button)findViewById(R.id.return_search_btn);
        mReturnSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String searchCode = mReturnCodeEditText.getText().toString();
                if((searchCode == null) || (searchCode.length() == 0)){
                    Toast.makeText(RentStopActivity.this, "数据不能为空",Toast.LENGTH_SHORT).show();
                    return ;
                }
                // Set before the asynchronous search so that the code the user selects from the
                // results lands in the return field rather than the hire field.
                mode = 2 ;
                SearchBatcord(searchCode);
            }
        });

        mHireSearchButton = (Button)findViewById(R.id.hire_search_btn);
        mHireSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String searchCode = mHireCodeEditText.getText().toString();
                if((searchCode == null) || (searchCode.length() == 0)){
                    Toast.makeText(RentStopActivity.this, "数据不能为空",Toast.LENGTH_SHORT).show();
                    return ;
                }
                // Points the selection dialog back at the hire field. It is needed because an
                // earlier return search may have left mode at 2.
                mode = 1 ;
                SearchBatcord(searchCode);
            }
        });

        mHireDispatchButton = (Button)findViewById(R.id.hire_dispatch_btn);
        mHireDispatchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String searchCode = mHireCodeEditText.getText().toString();
                if((searchCode == null) || (searchCode.length() == 0)){
                    Toast.makeText(RentStopActivity.this, "数据不能为空",Toast.LENGTH_SHORT).show();
                    return ;
                }
                mode = 1 ;
                // The first dispatch attempt is always unconfirmed. Only a -2 reply, via
                // showConfigBindDialog, sends a second request with AppConfirmed true.
                bindbatFlag = false;
                DispathcBat(false,searchCode);
            }
        });

        mUserNameButton = (Button)findViewById(R.id.user_name_btn);
        mUserNameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears any earlier name first, so a rejected number or a failed lookup never
                // leaves a previous user's name on screen.
                mUserNameText.setText("");
                String userPhone = mUserPhoneEditText.getText().toString();
                // Only the length is checked. Any 11-character text, digits or not, is sent to
                // GetUseInfo, while a 10- or 12-character entry is rejected locally.
                if(userPhone.length() != 11){
                    Toast.makeText(RentStopActivity.this,  "手机号码错误",
                            Toast.LENGTH_SHORT).show();
                }else{
                    GetUseInfo(userPhone);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent data){
        // Acts only when the scanner returns result code 1, whatever the request code. Other
        // results, including a cancel, leave both fields unchanged.
        if(resultCode==1){
            String mCodeStr=data.getStringExtra("cordString");
            int type = data.getIntExtra("type",0);

            // An empty scan result is ignored so that it does not wipe a code already in the
            // field.
            if(!"".equals(mCodeStr)){
                // Type 1 fills the hire field. Any other value, including the default 0 when the
                // extra is absent, fills the return field.
                if(1 == type) {
                    mHireCodeEditText.setText(mCodeStr);
                } else {
                    mReturnCodeEditText.setText(mCodeStr);
                }
            }
        }
    }

    private void showNormalDialog(String title,String content){
        // Network replies arrive asynchronously and may come after the user has left the screen.
        // This check avoids building a dialog for an activity that is closing.
        if (isFinishing()) return;
        final AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(RentStopActivity.this);
        normalDialog.setTitle(title);
        normalDialog.setMessage(content);
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        // 显示
        normalDialog.show();
    }

    private void SelectQrDialog(List<String> searchqr){
        if (isFinishing()) return;
        // An empty result list still produces a dialog, with no items. Its OK handler then returns
        // early.
        final String[] items=searchqr.toArray(new String[searchqr.size()]);
        // Matches the default checked index 0 passed to setSingleChoiceItems, so pressing OK
        // without tapping picks the first code. With items [A, B, C], tapping C sets choice to 2
        // and OK writes C.
        choice = 0 ;
        final AlertDialog.Builder singleChoiceDialog =
                new AlertDialog.Builder(RentStopActivity.this);
        singleChoiceDialog.setTitle("电池二维码");
        // 第二个参数是默认选项，此处设置为0
        singleChoiceDialog.setSingleChoiceItems(items, 0,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        choice = which ;
                    }
                });
        singleChoiceDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Prevents items[choice] from indexing an empty array, since choice is 0
                        // even when nothing is listed.
                        if(items.length == 0) {
                            return;
                        }
                        // mode is read when OK is pressed, so a search started from the other
                        // button while this dialog is open changes the target field.
                        if( 2 == mode) {
                            mReturnCodeEditText.setText(items[choice]);
                        }else{
                            mHireCodeEditText.setText(items[choice]);
                        }
                    }
                });
        singleChoiceDialog.setNegativeButton("取消",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        singleChoiceDialog.show();
    }

    /**
     * Confirms a forced dispatch after the server returns -2. The server's message becomes the
     * title, and OK resends the same QR code with AppConfirmed true.
     */
    private void showConfigBindDialog(String msg,final String batqr){
        if (isFinishing()) return;
        AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(RentStopActivity.this);
        normalDialog.setTitle(msg);
        normalDialog.setMessage("是否强制改为调度状态");
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DispathcBat(true,batqr);
                    }
                });
        normalDialog.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        // 显示
        normalDialog.show();
    }

    /**
     * Posts ManaChangeBattery with the old battery (the return field), the new battery (the hire
     * field) and the user's phone. A reply with res 1 shows a success toast and closes the screen.
     * Any other res shows the server's message, and a network failure or unparseable reply shows a
     * generic failure toast.
     */
    private void ArtificialRent(String returnQr,String rentQr,String usephone){
        String url = mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        new FormBody.Builder().build();

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Action","ManaChangeBattery");

        // Each request puts the caller's MobileId and Token in "Data" next to its own fields. The
        // outer object only names the action.
        JsonObject jsonElement= new JsonObject();
        jsonElement.addProperty("MobileId",mAppInstance.userID);
        jsonElement.addProperty("Token",mAppInstance.token);
        jsonElement.addProperty("OldBatteryId",returnQr);
        jsonElement.addProperty("NewBatteryId",rentQr);
        jsonElement.addProperty("UserMobileId",usephone);
        jsonObject.add("Data", jsonElement);
        Gson gson = new Gson();
        String json = gson.toJson(jsonObject);

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        // The JSON text is posted as an application/json body. Only body1 is attached to the
        // request.
        final RequestBody body1 = RequestBody.create(JSON, json);
        FormBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"), json);

        Request request = new Request.Builder().url(url).post(body1).build();
        Call call = mOkHttpClient.newCall(request);
        // enqueue returns at once and runs the callbacks on an OkHttp background thread. That is
        // why every branch below goes through runOnUiThread before showing toasts or dialogs.
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(RentStopActivity.this,"操作失败",Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here, off the main thread, because string() does blocking I/O
                // and can be read only once. The resulting text is then captured by the UI
                // runnable.
                final String  responseText = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                       // A null result from ServerReply.parse is handled the same way as a network
                       // failure.
                       ServerAnswer fres = ServerReply.parse(responseText, ServerAnswer.class);
                       if(fres == null) {
                           Toast.makeText(RentStopActivity.this,"操作失败",Toast.LENGTH_SHORT).show();
                           return;
                       }
                       if(fres.getRes()==1) {

                           Toast.makeText(RentStopActivity.this,"操作成功",Toast.LENGTH_SHORT).show();
                           // Closes the screen after a successful swap, so the entered codes are
                           // discarded.
                           finish();

                       }else{

                            String msg=fres.getMsg();
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                       }
                    }
                });

            }
        });

    }

    /**
     * Posts ManaBindBatteryToUser for the hire battery and the user's phone, with configflag as
     * AppConfirmed. res 1 shows success and closes the screen, -2 is handled without any message,
     * and other codes show the server's message.
     */
    private void BindBattery(final boolean configflag, String rentQr, String usephone){
        String url = mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        new FormBody.Builder().build();

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Action","ManaBindBatteryToUser");

        JsonObject jsonElement= new JsonObject();
        jsonElement.addProperty("MobileId",mAppInstance.userID);
        jsonElement.addProperty("Token",mAppInstance.token);
        jsonElement.addProperty("AppConfirmed",configflag);
        jsonElement.addProperty("BatteryId",rentQr);
        jsonElement.addProperty("UserMobileId",usephone);
        jsonObject.add("Data", jsonElement);
        Gson gson = new Gson();
        String json = gson.toJson(jsonObject);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        final RequestBody body1 = RequestBody.create(JSON, json);
        FormBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"), json);

        Request request = new Request.Builder().url(url).post(body1).build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(RentStopActivity.this,"操作失败",Toast.LENGTH_SHORT).show();
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String  responseText = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ServerAnswer fres = ServerReply.parse(responseText, ServerAnswer.class);
                        if (fres == null) {
                            Toast.makeText(RentStopActivity.this,"操作失败",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(fres.getRes()==1) {

                            Toast.makeText(RentStopActivity.this,"操作成功",Toast.LENGTH_SHORT).show();
                            finish();

                        }else if(fres.getRes()==-2){
                            // -2 结果不提示
                        } else{

                            String msg= fres.getMsg();
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });

            }
        });

    }



    /**
     * Posts FuzzySearchBatteryIds with the partial code typed by the user. On res 1 the matching
     * IDs are listed in SelectQrDialog. Any other res shows a fixed "battery not found" toast
     * instead of the server's message.
     */
    private void SearchBatcord(String searchqr){
        String url = mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        new FormBody.Builder().build();

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Action","FuzzySearchBatteryIds");

        JsonObject jsonElement= new JsonObject();
        jsonElement.addProperty("MobileId",mAppInstance.userID);
        jsonElement.addProperty("Token",mAppInstance.token);
        jsonElement.addProperty("SearchBatId",searchqr);
        jsonObject.add("Data", jsonElement);
        Gson gson = new Gson();
        String json = gson.toJson(jsonObject);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        final RequestBody body1 = RequestBody.create(JSON, json);
        FormBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"), json);

        Request request = new Request.Builder().url(url).post(body1).build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(RentStopActivity.this,"操作失败",Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String  responseText = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                       // The reply is parsed twice: first as ServerAnswer to read res, then, only
                       // on success, as BatcordSearchData to get the list of IDs.
                       Gson fgson = new Gson();
                       ServerAnswer fres = ServerReply.parse(responseText, ServerAnswer.class);
                       if (fres == null) {
                           Toast.makeText(RentStopActivity.this,"操作失败",Toast.LENGTH_SHORT).show();
                           return;
                       }
                       if(fres.getRes()==1) {

                         BatcordSearchData res = fgson.fromJson(responseText, BatcordSearchData.class);
                         List<String> qrList = new ArrayList<String>();
                         // Copies the returned IDs in server order, and that order becomes the
                         // order of the dialog items.
                         for(int i=0; i<res.getData().size(); i++){
                            qrList.add(res.getData().get(i));
                         }
                         SelectQrDialog(qrList);

                       }else{

                        Toast.makeText(getApplicationContext(), "没有找到相应的电池", Toast.LENGTH_SHORT).show();
                       }

                    }
                });

            }
        });



    }

    /**
     * Posts ManaDeforceBattery for one battery. flag and dispatchqr are final so that the
     * callbacks can use them in their dialog texts and in a possible confirmed retry.
     */
    private void DispathcBat(final boolean flag,final String dispatchqr){
        String url = mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        new FormBody.Builder().build();

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Action","ManaDeforceBattery");

        JsonObject jsonElement= new JsonObject();
        jsonElement.addProperty("MobileId",mAppInstance.userID);
        jsonElement.addProperty("Token",mAppInstance.token);
        jsonElement.addProperty("BatteryId",dispatchqr);
        jsonElement.addProperty("AppConfirmed",flag);
        jsonObject.add("Data", jsonElement);
        Gson gson = new Gson();
        String json = gson.toJson(jsonObject);

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        final RequestBody body1 = RequestBody.create(JSON, json);
        FormBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"), json);

        Request request = new Request.Builder().url(url).post(body1).build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A network failure is reported in a dialog rather than a toast, naming
                        // the QR code that could not be dispatched.
                        showNormalDialog("电池调度失败", "电池二维码:" + dispatchqr);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String  responseText = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                       ServerAnswer fres = ServerReply.parse(responseText, ServerAnswer.class);
                       if (fres == null) {
                           showNormalDialog("电池调度失败", "电池二维码:" + dispatchqr);
                           return;
                       }
                       if(fres.getRes()==1) {

                            // A successful dispatch keeps the screen open, unlike a successful
                            // swap or bind.
                            showNormalDialog("电池调度成功", "电池二维码:" + dispatchqr);

                       }else if(fres.getRes() == -2){
                           // This starts the confirmation flow. The confirmed retry comes back
                           // through this same handler, so another -2 reply would show the dialog
                           // again.
                           showConfigBindDialog(fres.getMsg(),dispatchqr);
                       }else{
                           // Failure with any other res shows the server's message, so the QR code
                           // is not repeated here.
                           showNormalDialog("电池调度失败", fres.getMsg());
                       }

                    }
                });

            }
        });



    }

    /**
     * Posts ManaGetUsrInfo for the given phone and parses the reply as UserBatTypeData. On res 1
     * the member name is shown next to the phone field. Otherwise the server's message, or a fixed
     * failure toast, is shown.
     */
    private void GetUseInfo(String phone){
        String url = mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        new FormBody.Builder().build();

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Action","ManaGetUsrInfo");

        JsonObject jsonElement= new JsonObject();
        jsonElement.addProperty("MobileId",mAppInstance.userID);
        jsonElement.addProperty("Token",mAppInstance.token);
        jsonElement.addProperty("UserMobile",phone);

        jsonObject.add("Data", jsonElement);
        Gson gson = new Gson();
        String json = gson.toJson(jsonObject);

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        final RequestBody body1 = RequestBody.create(JSON, json);
        FormBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"), json);

        Request request = new Request.Builder().url(url).post(body1).build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(RentStopActivity.this,"获取用户电池类型失败",Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String  responseText = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UserBatTypeData fres = ServerReply.parse(responseText, UserBatTypeData.class);
                        if (fres == null) {
                            Toast.makeText(RentStopActivity.this,"获取用户电池类型失败",Toast.LENGTH_SHORT).show();
                            return;
                        }
                       if(fres.getRes()==1) {

                           // Fills the label that the user-name button cleared just before calling
                           // this method.
                           mUserNameText.setText(fres.getData().getMemberName());

                       }else{

                            String msg= fres.getMsg();
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                       }

                    }
                });

            }
        });



    }

}
