/*
 * Shows the fault list of one battery cabinet and lets the user accept those faults as a work
 * order. onCreate reads the station name, QR id and accept flag from the launching intent, binds
 * the list view to alarmList, and then calls GetCabAlarm. That method posts a GetCabinetFaults
 * request, and its reply rebuilds mEventList and alarmList on the UI thread. The accept button
 * opens its confirmation dialog only after that reply has filled mEventList. Confirming calls
 * acceptEvent, which posts AcceptOrder and reads the reply's Res and Msg through parseReply and
 * replyField.
 */
package cp.example.com.batcabinet.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import cp.example.com.batcabinet.Application.MaintenanceApplication;
import cp.example.com.batcabinet.Data.CabAlarmResponseData;
import cp.example.com.batcabinet.Data.EventListData;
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

public class StationAlarmActivity extends AppCompatActivity {
    private String stationName;
    /**
     * Holds the station_qr extra. It is shown in the content text view, sent as CabinetId when
     * faults are fetched, and sent as DeviceId when the order is accepted.
     */
    private String id;
    /**
     * Controls only whether the accept button is visible. It defaults to true when the launching
     * intent has no station_accept extra.
     */
    private  boolean accept;

    private Button mAccpectButton;
    private Button mInforButton;

    private ListView listView;

    private MaintenanceApplication mAppInstance;

    private TextView titleTextViex;
    private TextView connentTextViex;

    /**
     * Display strings for the list view, one per entry of mEventList and in the same order. The
     * adapter reads this list directly.
     */
    private List<String> alarmList=new ArrayList<>();

    /**
     * One EventListData per fault returned by the server, each wrapping exactly one DataBean. It
     * is filled only by a successful GetCabAlarm reply, and its size gates the accept button.
     */
    private List<EventListData> mEventList=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this call has
        // to stay above the next line.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_station_alarm);
        mAppInstance=(MaintenanceApplication) getApplication();
        ((TextView)findViewById(R.id.title_name)).setText("故障详情");
        ((Button) findViewById(R.id.title_back_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((Button) findViewById(R.id.title_setbutton)).setVisibility(View.INVISIBLE);
        ((Button) findViewById(R.id.title_refreshbutton)).setVisibility(View.INVISIBLE);
        Intent intent = getIntent();
        stationName = intent.getStringExtra("station_name");
        id = intent.getStringExtra("station_qr");
        accept = intent.getBooleanExtra("station_accept",true);
        listView=(ListView)findViewById(R.id.stationalarm_list);
        // The adapter starts over the still-empty alarmList. It is replaced once the fault reply
        // arrives.
        ArrayAdapter adapter = new ArrayAdapter<String>(StationAlarmActivity.this, R.layout.alarmlist_item, alarmList);

        listView.setAdapter(adapter);
        titleTextViex=(TextView)findViewById(R.id.stationalarm_title);
        titleTextViex.setText(stationName);
        connentTextViex=(TextView)findViewById(R.id.stationalarm_cont);
        connentTextViex.setText(id);
        mAccpectButton=(Button)findViewById(R.id.accept_alarm_btn);
        if(accept)
        {
            mAccpectButton.setVisibility(View.VISIBLE);
        }
        else
        {
            mAccpectButton.setVisibility(View.INVISIBLE);
        }
        mAccpectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Until a fault fetch succeeds with at least one entry, tapping the button does
                // nothing.
                if(mEventList.size()>0)
                showacceptEventDialog(id);
            }
        });
        mInforButton=(Button)findViewById(R.id.capbat_infor_btn);
        mInforButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Forwards the same station_qr and station_name extras so the battery queue screen
                // opens for this cabinet.
                Intent cabinforIntent= new Intent(StationAlarmActivity.this, BatQueueActivity.class);
                cabinforIntent.putExtra("station_qr",id);
                cabinforIntent.putExtra("station_name",stationName);
                startActivity(cabinforIntent);

            }
        });
        // The fetch starts last, so the list view and both lists already exist when the
        // asynchronous reply is handled.
        GetCabAlarm(id);
    }
    /**
     * Confirming calls acceptEvent with the given device id. Cancelling does nothing beyond
     * closing the dialog.
     */
    private void showacceptEventDialog(final String deviceid) {
        AlertDialog.Builder normalDialog =new AlertDialog.Builder(StationAlarmActivity.this);
        normalDialog.setTitle("是否接该工单");
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        acceptEvent(deviceid);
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
     * Builds {"Action":"AcceptOrder","Data":{MobileId, Token, DeviceId}} from the application's
     * user id and token. It posts this as JSON to the server URL on a new OkHttpClient and returns
     * before the reply arrives.
     */
    private void acceptEvent(String id)
    {
        final String url = mAppInstance.GetServerUrl();
        final OkHttpClient mOkHttpClient = new OkHttpClient();
        RequestBody fbody = new FormBody.Builder()
                .build();

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Action","AcceptOrder");

        JsonObject jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId", mAppInstance.userID);
        jsonElement.addProperty("Token",mAppInstance.token);
        jsonElement.addProperty("DeviceId",id);

        jsonObject.add("Data",jsonElement);
        Gson gson = new Gson();
        final String json = gson.toJson(jsonObject);
        MediaType MEDIA_TYPE_MARKDOWN = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(MEDIA_TYPE_MARKDOWN,json);
        RequestBody _body=  RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"),json);

        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        Call call = mOkHttpClient.newCall(request);
        // OkHttp runs these callbacks on a background thread, so every toast is posted back with
        // runOnUiThread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                StationAlarmActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),"接单失败", Toast.LENGTH_SHORT).show();
                    }
                });

            }
            @Override
            public void onResponse(Call call,Response response)throws IOException {
                // The body is read in full on the background thread, and only the resulting string
                // crosses to the UI thread.
                final String responseText = response.body().string();

                StationAlarmActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Success is taken from the Res field of the parsed reply. A reply that
                        // is not a JSON object, or whose Res is not 1, is treated as failure.
                        JsonObject reply = parseReply(responseText);
                        // replyField returns getAsString of the value, so a Res sent as the number
                        // 1 or as the string "1" both count as success.
                        if("1".equals(replyField(reply, "Res")))
                        {
                            Toast.makeText(StationAlarmActivity.this, "接单成功", Toast.LENGTH_SHORT).show();

                        }
                        else
                        {
                            // Shows the Msg field of the reply, or a generic text when it has none.
                            String msg=replyField(reply, "Msg");
                            if(msg==null) msg="接单失败";
                            Toast.makeText(StationAlarmActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });

    }
    /**
     * Gson reports malformed text, or JSON that is not an object, by throwing a RuntimeException.
     * That exception is turned into null here, so callers see a single failure value.
     */
    private static JsonObject parseReply(String text) {
        try {
            return new Gson().fromJson(text, JsonObject.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Returns null when the reply is null, lacks the key, or holds an object, array or JSON null
     * there. For {"Res":0,"Msg":"busy"}, the key Msg gives "busy" and Res gives "0".
     */
    private static String replyField(JsonObject reply, String key) {
        if (reply == null || !reply.has(key) || !reply.get(key).isJsonPrimitive()) return null;
        return reply.get(key).getAsString();
    }

    /**
     * Uses the same request envelope as acceptEvent, but with Action GetCabinetFaults and the
     * cabinet id passed as CabinetId.
     */
    private void GetCabAlarm(String qr)
    {
        final String url = mAppInstance.GetServerUrl();
        final OkHttpClient mOkHttpClient = new OkHttpClient();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Action","GetCabinetFaults");

        JsonObject jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId", mAppInstance.userID);
        jsonElement.addProperty("Token",mAppInstance.token);
        jsonElement.addProperty("CabinetId",qr);

        jsonObject.add("Data",jsonElement);
        Gson gson = new Gson();
        final String json = gson.toJson(jsonObject);

        MediaType MEDIA_TYPE_MARKDOWN = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(MEDIA_TYPE_MARKDOWN,json);
        RequestBody _body=  RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"),json);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                StationAlarmActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(StationAlarmActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                    }
                });

            }
            @Override
            public void onResponse(Call call,Response response)throws IOException {
                final String responseText = response.body().string();

                StationAlarmActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null parse result is shown as a failure toast and returns early,
                        // leaving both lists and the list view as they were.
                        CabAlarmResponseData res = ServerReply.parse(responseText, CabAlarmResponseData.class);
                        if(res==null)
                        {
                            Toast.makeText(StationAlarmActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(res.getRes()==1)
                        {
                            // Both lists are cleared first, so repeated fetches replace the
                            // previous faults instead of appending to them.
                            alarmList.clear();
                            mEventList.clear();

                            Toast.makeText(StationAlarmActivity.this, "获取成功", Toast.LENGTH_SHORT).show();
                            // Each fault becomes its own EventListData holding one DataBean. That
                            // is why the labelling loop below always reads getData().get(0).
                            for (int i=0;i<res.getData().size();i++)
                            {
                                List<EventListData.DataBean> listDataBean=new ArrayList<>();
                                EventListData data=new EventListData();
                                data.setId(res.getData().get(i).getCabinetId());
                                EventListData.DataBean dataBean=new EventListData.DataBean();
                                dataBean.setDFId(res.getData().get(i).getErrTypeId());
                                dataBean.setReportDt(res.getData().get(i).getReportDtStr());
                                dataBean.setCabinetId(res.getData().get(i).getCabinetId());
                                dataBean.setUnitNo(res.getData().get(i).getUnitNo());
                                dataBean.setFaultDesc(res.getData().get(i).getDesc());
                                // A missing battery id is stored as an empty string, so the
                                // equals("") check below never dereferences null.
                                if(res.getData().get(i).getBatteryId()==null){
                                    dataBean.setBatteryId("");
                                }
                                else {
                                    dataBean.setBatteryId(res.getData().get(i).getBatteryId());
                                }
                                listDataBean.add(dataBean);
                                data.setData(listDataBean);
                                mEventList.add(data);
                            }

                            if(mEventList.size()>0) {
                                for (int i = 0; i < mEventList.size(); i++) {
                                    String conntent;
                                    // A UnitNo of 0 marks a fault of the cabinet itself. Otherwise
                                    // an empty battery id gives a cell-only label. Example: UnitNo
                                    // 3, battery "B12", description "X" gives "3号格子电池:B12X",
                                    // followed by a newline and the report time.
                                    if(mEventList.get(i).getData().get(0).getUnitNo()==0)
                                    {
                                        conntent=  "柜子:"+mEventList.get(i).getData().get(0).getFaultDesc();
                                    }
                                    else if(mEventList.get(i).getData().get(0).getBatteryId().equals(""))
                                    {
                                        conntent= mEventList.get(i).getData().get(0).getUnitNo()+ "号格子:"+mEventList.get(i).getData().get(0).getFaultDesc();
                                    }
                                    else {
                                        conntent= mEventList.get(i).getData().get(0).getUnitNo()+ "号格子电池:" + mEventList.get(i).getData().get(0).getBatteryId() + mEventList.get(i).getData().get(0).getFaultDesc();
                                    }
                                    conntent+=("\n故障发生时间:"+mEventList.get(i).getData().get(0).getReportDt());
                                    alarmList.add(conntent);
                                }
                            }

                            // A new adapter over the refilled alarmList is set, rather than the
                            // first one being notified.
                            ArrayAdapter adapter = new ArrayAdapter<String>(StationAlarmActivity.this, R.layout.alarmlist_item, alarmList);
                            listView.setAdapter(adapter);

                        }
                        else {
                            String msg=res.getMsg();
                            Toast.makeText(getApplicationContext(),msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }
}
