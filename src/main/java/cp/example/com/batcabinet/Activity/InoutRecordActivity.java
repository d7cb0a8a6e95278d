/*
 * Records battery movements against a server by scanning QR codes: inbound, outbound to a phone
 * number, or dispatch, plus a fourth scan that only fills the phone field. Each of the four
 * buttons stores its action in pressType and opens CaptureActivity with the same request code, so
 * onActivityResult reads the scanned "cordString" and branches on pressType alone. The inbound,
 * outbound and dispatch paths each build a JSON envelope of an Action name and a Data object
 * holding the user id, token and battery code from MaintenanceApplication, and post it
 * asynchronously with OkHttp. Replies and network failures are moved onto the UI thread and shown
 * in a one-button dialog.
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

public class InoutRecordActivity extends AppCompatActivity {
    /**
     * Shared application object that supplies the server URL, user id, token, area id and the
     * isWHMana flag that gates inbound and outbound.
     */
    private MaintenanceApplication mAppInstance;
    private int batStatus=255;
    private String[] items = new String[]{"正常","故障"};
    private Button mMatainceButton;
    private Button mOutButton;
    private Button mInButton;
    private Button mScranButton;
    private EditText mPhoneText;
    /**
     * Records which button opened the scanner: 0 is inbound, 1 outbound, 2 dispatch and 3 phone
     * scan. It is written just before each launch and read when the result comes back, so the most
     * recent button press decides how a scan is used.
     */
    private int pressType;
    private String phone;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, because Android rejects
        // window features once content has been added.
        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_inout_record);
        mAppInstance = (MaintenanceApplication) getApplication();
        TextView title=(TextView)findViewById(R.id.title_name);
        title.setText("电池出入库登记");
        Button titleBackButton=(Button)findViewById(R.id.title_back_button);
        titleBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        Button titleSettingButton=(Button)findViewById(R.id.title_setbutton);
        titleSettingButton.setVisibility(View.INVISIBLE);
        mPhoneText=(EditText)findViewById(R.id.edit_mataince_phone);
        mInButton=(Button)findViewById(R.id.in_record_btn);
        mInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressType=0;
                // The scanner gets a title and a numeric type extra. All four buttons share
                // request code 1.
                Intent faultCorde=new Intent(InoutRecordActivity.this, CaptureActivity.class);
                faultCorde.putExtra("title","入库扫码");
                faultCorde.putExtra("type",5);
                startActivityForResult(faultCorde,1);
            }
        });
        mOutButton=(Button)findViewById(R.id.out_record_btn);
        mOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressType=1;
                Intent faultCorde=new Intent(InoutRecordActivity.this, CaptureActivity.class);
                faultCorde.putExtra("title","出库扫码");
                faultCorde.putExtra("type",7);
                startActivityForResult(faultCorde,1);
            }
        });
        mMatainceButton=(Button)findViewById(R.id.mataince_btn);
        mMatainceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressType=2;
                Intent faultCorde=new Intent(InoutRecordActivity.this, CaptureActivity.class);
                faultCorde.putExtra("title","调度扫码");
                faultCorde.putExtra("type",15);
                startActivityForResult(faultCorde,1);
            }
        });

        mScranButton=(Button)findViewById(R.id.mataince_phone_btn);
        mScranButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressType=3;
                Intent faultCorde=new Intent(InoutRecordActivity.this, CaptureActivity.class);
                faultCorde.putExtra("title","手机号扫码");
                faultCorde.putExtra("type",17);
                startActivityForResult(faultCorde,1);
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Only result code 1 is acted on. Backing out of the scanner returns RESULT_CANCELED (0),
        // which skips everything, including the read of data, which can then be null.
        if(resultCode==1){
            String mCodeStr=data.getStringExtra("cordString");
            // An empty scan is dropped. Comparing with "".equals avoids an exception when the
            // extra is absent.
            if(!"".equals(mCodeStr)) {
                switch (pressType){
                    case 0:
                        // Inbound needs the warehouse-manager flag. Without it only a
                        // no-permission toast appears and no request is sent.
                        if(mAppInstance.isWHMana){
                            BatLogIn(mCodeStr);
                        }else{
                            Toast toast=Toast.makeText(getApplicationContext(), "无权限操作", Toast.LENGTH_LONG);
                            toast.show();
                        }
                        break;
                    case 1:
                        // Outbound needs a phone number in the field, either typed or filled by
                        // the case 3 scan. The number is checked before permission, so an empty
                        // field prompts for it even for a user who would be refused.
                        String mPhone=mPhoneText.getText().toString();
                        if(mPhone.isEmpty()||mPhone==""){
                            Toast toast=Toast.makeText(getApplicationContext(), "请输入手机号码", Toast.LENGTH_LONG);
                            toast.show();
                        }else{
                            if(mAppInstance.isWHMana){
                                BatLogOut(mCodeStr, mPhone);
                            }else{
                                Toast toast=Toast.makeText(getApplicationContext(), "无权限操作", Toast.LENGTH_LONG);
                                toast.show();
                            }
                        }
                        break;
                    case 2:
                        // Dispatch is sent for any user; unlike cases 0 and 1, this branch does
                        // not consult isWHMana.
                        BatMataince(mCodeStr);
                        break;
                    case 3:
                        if(mCodeStr!="") {
                            // The scanned text becomes the phone number that later outbound scans
                            // read from the field.
                            mPhoneText.setText(mCodeStr);
                        }
                        break;
                    default:break;
                }
            }
        }
    }

    /**
     * Shows a modal dialog with a title, a message and one confirm button whose click only closes
     * it.
     */
    private void showNormalDialog(String Title,String content){
        if (isFinishing()) return; // a reply after the screen closed has no window to show in
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
        normalDialog.setTitle(Title);
        normalDialog.setMessage(content);
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        normalDialog.show();
    }
    /**
     * Posts the inbound request for one scanned battery. For qr "B1" the body is
     * {"Action":"ManaInboundBattery","Data":{"MobileId":...,"Token":...,"BatteryId":"B1","AreaId":...}},
     * sent with the JSON media type, and the outcome arrives later through the callback. A new
     * OkHttpClient is created for each call.
     */
    private void BatLogIn(String qr){
        String url=mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient=new OkHttpClient();
        FormBody formBody = new FormBody.Builder()
                .build();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Action", "ManaInboundBattery");
        JsonObject jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId", mAppInstance.userID);
        jsonElement.addProperty("Token", mAppInstance.token);
        jsonElement.addProperty("BatteryId", qr);
        jsonElement.addProperty("AreaId", mAppInstance.areaId);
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
        // enqueue returns at once and runs the callbacks on an OkHttp worker thread, which is why
        // each branch moves to the UI thread before it touches dialogs.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                InoutRecordActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A network failure reports the scanned code, so the user can tell which
                        // battery did not go through.
                        showNormalDialog("电池入库失败","电池二维码:"+qr);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here on the worker thread for two reasons: reading it is
                // blocking network I/O, which Android forbids on the main thread, and it can be
                // consumed only once.
                final String responseBody=response.body().string();
                InoutRecordActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ServerAnswer fres = ServerReply.parse(responseBody, ServerAnswer.class);
                        // A null parse result is reported the same way as a network failure.
                        if (fres == null) {
                            showNormalDialog("电池入库失败","电池二维码:"+qr);
                            return;
                        }
                        // Res 1 means success. Any other value shows the server's own message
                        // instead of the QR code.
                        if (fres.getRes() == 1) {
                            showNormalDialog("电池入库成功","电池二维码:"+qr);
                        }else {
                            showNormalDialog("电池入库失败",fres.getMsg());
                        }
                    }
                });
            }
        });
    }
    /**
     * Posts the outbound request. It has the same shape as BatLogIn, with Action
     * ManaOutboundBattery and an extra ToMobileId set to the phone number from the field.
     */
    private void BatLogOut(String qr,String phone){
        String url=mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient=new OkHttpClient();
        FormBody formBody = new FormBody.Builder()

                .build();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Action", "ManaOutboundBattery");
        JsonObject jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId", mAppInstance.userID);
        jsonElement.addProperty("Token", mAppInstance.token);
        jsonElement.addProperty("BatteryId", qr);
        // The phone text is sent as entered, with no format check here.
        jsonElement.addProperty("ToMobileId", phone);
        jsonElement.addProperty("AreaId", mAppInstance.areaId);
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
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                InoutRecordActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showNormalDialog("电池出库失败","电池二维码:"+qr);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the worker thread for the same reasons as in BatLogIn.
                final String responseBody=response.body().string();
                InoutRecordActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ServerAnswer fres = ServerReply.parse(responseBody, ServerAnswer.class);
                        if (fres == null) {
                            showNormalDialog("电池出库失败","电池二维码:"+qr);
                            return;
                        }
                        // Res 1 shows the success dialog; other values show the server message.
                        if (fres.getRes() == 1) {
                            showNormalDialog("电池出库成功","电池二维码:"+qr);
                        }else {
                            showNormalDialog("电池出库失败",fres.getMsg());
                        }
                    }
                });
            }
        });
    }
    /**
     * Posts the dispatch request. Its Data carries only MobileId, Token and BatteryId, with no
     * AreaId or ToMobileId.
     */
    private void BatMataince(String qr){
        String url=mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient=new OkHttpClient();
        FormBody formBody = new FormBody.Builder()

                .build();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Action", "ManaDispatchBattery");
        JsonObject jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId", mAppInstance.userID);
        jsonElement.addProperty("Token", mAppInstance.token);
        jsonElement.addProperty("BatteryId", qr);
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
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                InoutRecordActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showNormalDialog("电池调度失败","电池二维码:"+qr);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before switching threads, as in the other two requests.
                final String responseBody=response.body().string();
                InoutRecordActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ServerAnswer fres = ServerReply.parse(responseBody, ServerAnswer.class);
                        if (fres == null) {
                            showNormalDialog("电池调度失败","电池二维码:"+qr);
                            return;
                        }
                        // Res 1 gives the success dialog; otherwise the server message is shown.
                        if (fres.getRes() == 1) {
                            showNormalDialog("电池调度成功","电池二维码:"+qr);
                        }else {
                            showNormalDialog("电池调度失败",fres.getMsg());
                        }
                    }
                });
            }
        });
    }
}
