/*
 * Shows the full record of one battery, identified by the code passed in the "bat_qr" intent
 * extra, and sends maintenance commands for that battery to the server. Every server exchange has
 * the same shape: build a JSON object holding an "Action" name and a "Data" object with the user's
 * MobileId and Token, POST it asynchronously through OkHttp, read the body on the callback thread,
 * then parse it and update the UI inside runOnUiThread. Loading details fills batDataList, the two
 * alarm strings and the cell voltage array. assembleData then turns that shared state into list
 * rows and voltage labels. The enable/disable command reloads the details afterwards, while the
 * other commands only toast the server's message.
 */
package cp.example.com.batcabinet.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import cp.example.com.batcabinet.Adapter.BatItemAdapter;
import cp.example.com.batcabinet.Application.MaintenanceApplication;
import cp.example.com.batcabinet.Data.BatAlarmReportData;
import cp.example.com.batcabinet.Data.BatData;
import cp.example.com.batcabinet.Data.BatItemData;
import cp.example.com.batcabinet.Data.BatResponseData;
import cp.example.com.batcabinet.Data.ServerAnswer;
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

/**
 * Server replies are applied inside runOnUiThread, so the fields below are read and written on the
 * main thread, the same thread the click handlers run on.
 */
public class BatInforActivity extends AppCompatActivity {

    /**
     * Application object that supplies the server URL and the userID, token and areaId credentials
     * sent with each request.
     */
    private MaintenanceApplication mAppInstance;

    /**
     * Each command button is bound once in onCreate and always acts on batQr, the battery this
     * screen was opened for.
     */
    private Button mAlarmButton;
    private Button mEnableButton;
    private Button mBuzButton;
    private Button mSetCallingButton;
    private Button mCancelCallingButton;
    private Button mSetCallbackButton;

    /**
     * PageSize sent with the manual-fault search. The search walks pages of this size until it
     * finds an entry for batQr.
     */
    private int   BAT_ALARM_PAGE_SIZE = 300;
    /**
     * Cleared and then given one BatData on each successful detail load. assembleData and the row
     * click handler read only element 0.
     */
    private List<BatData> batDataList = new ArrayList<>();
    /**
     * Manual fault text. The detail load sets it from ManualFaultDesc, and the fault search can
     * overwrite it with ECDesc plus OtherErrDesc. assembleData shows it as the second-to-last row.
     */
    private String pepoleAlarm;
    /**
     * System-detected fault text from NonManualFaultDesc, shown as the last row.
     */
    private String sysAlarm;
    /**
     * Battery code from the "bat_qr" extra. It is the BatteryId for every request and the key
     * matched against fault search results.
     */
    private String batQr="";
    private ListView batListView;
    /**
     * Label/value rows handed to BatItemAdapter. assembleData rebuilds the list from scratch on
     * each call.
     */
    private List<BatItemData> batItemList = new ArrayList<>();

    /**
     * Slots 0 to 19 hold the twenty cell voltages from the server. Slot 20 holds the spread
     * between the highest and lowest non-zero cell, so the array must keep 21 slots.
     */
    private double[] batSigVoltage = new double[21];
    /**
     * 1-based PageIndex for the fault search. It is advanced while no match is found and reset to
     * 1 after each successful detail load.
     */
    private int batpageNumber = 1;

    /**
     * Indexed directly by the server's RentStatus, so only values 0 to 8 are accepted; any other
     * value throws ArrayIndexOutOfBoundsException. Index 0 maps to an empty label.
     */
    String[] BAT_STATE = {"", "注册", "备用", "出库", "调度", "待租", "已租", "疑似出租", "飞了"};
    /**
     * Row labels matched to the values in assembleData by position. The two lists both have 18
     * entries and must stay the same length and in the same order, or rows get mislabelled or the
     * loop indexes past this array.
     */
    String[] BAT_INFO_NAME = {"二维码", "租用状态", "站点名称/用户名/维护人名", "站点二维码/手机号/手机号",
            "通信状态", "开关状态", "运营状态", "电压", "类型", "剩余容量", "循环次数", "温度", "故障", "电流",
            "硬件版本", "软件版本", "人工故障", "系统检测故障"};

    /**
     * Binds the title bar and command buttons, then starts the first detail load. The screen stays
     * empty until that reply arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; the framework rejects window feature requests once
        // content has been set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_bat_infor);
        mAppInstance = (MaintenanceApplication) getApplication();

        Intent intent = getIntent();
        // Null if the caller left out the extra. The value is used unchanged for every later
        // request.
        batQr = intent.getStringExtra("bat_qr");

        TextView titleView = (TextView) findViewById(R.id.title_name);
        titleView.setText("电池详情");

        // The back button in the title bar just closes this screen.
        Button button = (Button) findViewById(R.id.title_back_button);
        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        // The shared title layout has both a settings and a refresh button; this screen hides
        // settings and shows refresh.
        button = (Button) findViewById(R.id.title_setbutton);
        button.setVisibility(View.INVISIBLE);
        button = (Button) findViewById(R.id.title_refreshbutton);
        button.setVisibility(View.VISIBLE);
        // Refresh repeats the detail load, which also recomputes the voltage spread and rebuilds
        // the list.
        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                getBatInformationForQR(batQr);
            }
        });


        // Opens the fault report screen for this battery.
        mAlarmButton = (Button) findViewById(R.id.bat_alarm_btn);
        mAlarmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the battery code as "bat_no" with zero/empty values for the board and
                // cabinet fields, plus "sel" 3, which FaultActivity reads to pick its mode.
                Intent repairIntent = new Intent(BatInforActivity.this, FaultActivity.class);
                repairIntent.putExtra("boardcard_no", 0);
                repairIntent.putExtra("qr", "");
                repairIntent.putExtra("bat_no", batQr);
                repairIntent.putExtra("sel", 3);
                startActivity(repairIntent);
            }
        });
        // Enable/disable goes through a confirmation dialog instead of sending directly.
        mEnableButton = (Button) findViewById(R.id.bat_enable_btn);
        mEnableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBatEnableDialog(batQr);
            }
        });
        // Sends the OpenBatteryAlert command at once, with no confirmation.
        mBuzButton = (Button) findViewById(R.id.bat_buzz_btn);
        mBuzButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BatSetBuz(batQr);
            }
        });
        // Sets the recall-pending marker at once, with no confirmation.
        mSetCallingButton = (Button) findViewById(R.id.bat_setcalling_btn);
        mSetCallingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BatSetRecalling(batQr);
            }
        });
        // Clears the recall-pending marker at once, with no confirmation.
        mCancelCallingButton = (Button) findViewById(R.id.bat_cancelcalling_btn);
        mCancelCallingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BatCancelRecalling(batQr);
            }
        });
        // Marks the battery as actually recalled, with no confirmation.
        mSetCallbackButton = (Button) findViewById(R.id.bat_setcallback_btn);
        mSetCallbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BatSetRecalled(batQr);

            }
        });

        // Initial load. Its reply drives assembleData, which creates the list and fills the
        // voltage labels.
        getBatInformationForQR(batQr);
    }

    /**
     * Three-button dialog: positive sends Oper 1, negative sends Oper 0, and the neutral button
     * only dismisses.
     */
    private void showBatEnableDialog(final String qr) {
        AlertDialog.Builder searchDialogDialog = new AlertDialog.Builder(this);
        searchDialogDialog.setTitle("使能/禁用电池");
        // Oper 1 is the enable request of ManaActiveBattery.
        searchDialogDialog.setPositiveButton("使能", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                BatUse(qr, 1);
            }
        });
        // An empty listener just closes the dialog without a request.
        searchDialogDialog.setNeutralButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // Oper 0 is the disable request of ManaActiveBattery.
        searchDialogDialog.setNegativeButton("停用", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                BatUse(qr, 0);
            }
        });
        searchDialogDialog.show();
    }

    /**
     * Converts the first BatData plus the alarm strings into the 18 label/value rows, writes the
     * 21 voltage labels, and then rebuilds the list view. It can be called again after any
     * refresh.
     */
    private void assembleData() {
        // Clearing first keeps repeated refreshes from piling up duplicate rows.
        batItemList.clear();
        // With no loaded battery the list stays empty, but the voltage labels below are still
        // written from whatever batSigVoltage holds.
        if(batDataList.size() != 0) {
            List<String> batDataValue = new ArrayList<>();
            batDataValue.add(batDataList.get(0).getId());
            batDataValue.add(batDataList.get(0).getState());
            // The third row shows the first non-null, non-empty name among station, member,
            // maintainer and PC user, in that order. If none is set it shows an empty string, so
            // the row count stays 18.
            if (batDataList.get(0).getStationName() != null && !batDataList.get(0).getStationName().equals("")) {
                batDataValue.add(batDataList.get(0).getStationName());
            } else if (batDataList.get(0).getMemberName() != null && !batDataList.get(0).getMemberName().equals("")) {
                batDataValue.add(batDataList.get(0).getMemberName());
            } else if (batDataList.get(0).getManaName() != null && !batDataList.get(0).getManaName().equals("")) {
                batDataValue.add(batDataList.get(0).getManaName());
            } else if (batDataList.get(0).getPCUsrName() != null && !batDataList.get(0).getPCUsrName().equals("")) {
                batDataValue.add(batDataList.get(0).getPCUsrName());
            } else {
                batDataValue.add("");
            }

            // The fourth row prefers the cabinet code joined to the unit number, for example "C01"
            // and unit 3 give "C01-3". Otherwise it shows the member's phone, then the
            // maintainer's phone, then empty.
            if (batDataList.get(0).getStationQr() != null && !batDataList.get(0).getStationQr().equals("")) {
                batDataValue.add(batDataList.get(0).getStationQr() + "-" + String.valueOf(batDataList.get(0).getUnit()));
            } else if (batDataList.get(0).getMobileId() != null && !batDataList.get(0).getMobileId().equals("")) {
                batDataValue.add(batDataList.get(0).getMobileId());
            } else if (batDataList.get(0).getManaMobileId() != null && !batDataList.get(0).getManaMobileId().equals("")) {
                batDataValue.add(batDataList.get(0).getManaMobileId());
            } else {
                batDataValue.add("");
            }
            // comStatus is filled from the server's IsOffLine flag, so true selects the offline
            // label.
            batDataValue.add(batDataList.get(0).getComStatus() ? "离线" : "正常");
            batDataValue.add(batDataList.get(0).isOn() ? "启用" : "停用");
            batDataValue.add(batDataList.get(0).getBusinessStatus() ? "运营" : "备用");
            batDataValue.add(batDataList.get(0).getBatVoltage());
            // MaterialType 0 selects the first chemistry label; any other value selects the
            // second.
            batDataValue.add(batDataList.get(0).getBatType() == 0 ? "磷酸铁锂" : "三元");
            batDataValue.add(String.valueOf(batDataList.get(0).getCapacity()));
            batDataValue.add(String.valueOf(batDataList.get(0).getUseCount()));
            batDataValue.add(String.valueOf(batDataList.get(0).getTemperature()));
            batDataValue.add(batDataList.get(0).getExceptionDesc());
            batDataValue.add(String.valueOf(batDataList.get(0).getCurrent()));
            batDataValue.add(String.valueOf(batDataList.get(0).getHardwareType()));
            batDataValue.add(String.valueOf(batDataList.get(0).getSoftVer()));
            // Both alarm strings can still be null if the server omitted them; they are passed to
            // the adapter as they are.
            batDataValue.add(pepoleAlarm);
            batDataValue.add(sysAlarm);

            // Names are taken by the same index as values, which is why the two lists must match
            // in length and order.
            for (int i = 0; i < batDataValue.size(); i++) {
                BatItemData itemData = new BatItemData();
                itemData.setName(BAT_INFO_NAME[i]);
                itemData.setValue(batDataValue.get(i));
                batItemList.add(itemData);
            }
        }

        ((TextView)findViewById(R.id.Sig_Voltage1_text)).setText(String.valueOf(batSigVoltage[0]));
        ((TextView)findViewById(R.id.Sig_Voltage2_text)).setText(String.valueOf(batSigVoltage[1]));
        ((TextView)findViewById(R.id.Sig_Voltage3_text)).setText(String.valueOf(batSigVoltage[2]));
        ((TextView)findViewById(R.id.Sig_Voltage4_text)).setText(String.valueOf(batSigVoltage[3]));
        ((TextView)findViewById(R.id.Sig_Voltage5_text)).setText(String.valueOf(batSigVoltage[4]));
        ((TextView)findViewById(R.id.Sig_Voltage6_text)).setText(String.valueOf(batSigVoltage[5]));
        ((TextView)findViewById(R.id.Sig_Voltage7_text)).setText(String.valueOf(batSigVoltage[6]));
        ((TextView)findViewById(R.id.Sig_Voltage8_text)).setText(String.valueOf(batSigVoltage[7]));
        ((TextView)findViewById(R.id.Sig_Voltage9_text)).setText(String.valueOf(batSigVoltage[8]));
        ((TextView)findViewById(R.id.Sig_Voltage10_text)).setText(String.valueOf(batSigVoltage[9]));
        ((TextView)findViewById(R.id.Sig_Voltage11_text)).setText(String.valueOf(batSigVoltage[10]));
        ((TextView)findViewById(R.id.Sig_Voltage12_text)).setText(String.valueOf(batSigVoltage[11]));
        ((TextView)findViewById(R.id.Sig_Voltage13_text)).setText(String.valueOf(batSigVoltage[12]));
        ((TextView)findViewById(R.id.Sig_Voltage14_text)).setText(String.valueOf(batSigVoltage[13]));
        ((TextView)findViewById(R.id.Sig_Voltage15_text)).setText(String.valueOf(batSigVoltage[14]));
        ((TextView)findViewById(R.id.Sig_Voltage16_text)).setText(String.valueOf(batSigVoltage[15]));
        ((TextView)findViewById(R.id.Sig_Voltage17_text)).setText(String.valueOf(batSigVoltage[16]));
        ((TextView)findViewById(R.id.Sig_Voltage18_text)).setText(String.valueOf(batSigVoltage[17]));
        ((TextView)findViewById(R.id.Sig_Voltage19_text)).setText(String.valueOf(batSigVoltage[18]));
        ((TextView)findViewById(R.id.Sig_Voltage20_text)).setText(String.valueOf(batSigVoltage[19]));
        ((TextView)findViewById(R.id.Sig_Voltage21_text)).setText(String.format("%.3f", batSigVoltage[20]));

        // A new adapter and click listener are installed on each call, replacing the previous
        // ones.
        InitListView();
    }

    /**
     * Attaches the current batItemList to the list view and handles taps on the contact row.
     */
    private void InitListView() {
        batListView = (ListView) findViewById(R.id.batinfor_list_view);

        // The adapter gets the live batItemList, which assembleData refills before each call here.
        BatItemAdapter adapter = new BatItemAdapter(BatInforActivity.this, batItemList);
        batListView.setAdapter(adapter);
        batListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 3 is the fourth row, the phone/cabinet row. Rows only exist after a
                // successful load, so batDataList.get(0) is populated whenever a tap arrives.
                if (3 == position) {
                    // Dialling uses the member's phone first, then the maintainer's phone. This
                    // holds even when the row itself displays the cabinet code.
                    if (batDataList.get(0).getMobileId() != null && !batDataList.get(0).getMobileId().equals("")) {
                        phoneCallDialog(batDataList.get(0).getMobileId());
                    } else if (batDataList.get(0).getManaMobileId() != null && !batDataList.get(0).getManaMobileId().equals("")) {
                        phoneCallDialog(batDataList.get(0).getManaMobileId());
                    } else {
                        Toast.makeText(getApplicationContext(), "没有联系人电话", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Asks for confirmation before placing a call to the given number; the parameter holds a phone
     * number despite its name.
     */
    private void phoneCallDialog(final String qr) {
        AlertDialog.Builder searchDialogDialog = new AlertDialog.Builder(this);
        searchDialogDialog.setTitle("是否拨打电话");
        searchDialogDialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                // ACTION_CALL dials immediately rather than opening the dialer, which requires the
                // CALL_PHONE permission to be granted.
                intent.setAction("android.intent.action.CALL");
                intent.setData(Uri.parse("tel:"+qr));
                startActivity(intent);
            }
        });
        searchDialogDialog.setNegativeButton("否", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        searchDialogDialog.show();
    }

    /**
     * Searches the area's unassigned manual battery faults, page by page, for the entry whose
     * BatteryId equals batQr. When found, it replaces pepoleAlarm and redraws. The loop ends only
     * when a match is found, the server returns a result other than 1, or the request or parse
     * fails.
     */
    private void getBatAlarmDataFromServer() {
        String url = mAppInstance.GetServerUrl();
        // Each call builds its own OkHttpClient, so requests share no connection pool or settings.
        OkHttpClient mOkHttpClient = new OkHttpClient();

        (new FormBody.Builder()).build();

        // Request shape:
        // {"Action":"GetNonAssignedManualBatteryFaults","Data":{MobileId,Token,AreaId,PageSize,PageIndex}},
        // where PageIndex comes from batpageNumber.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Action","GetNonAssignedManualBatteryFaults");
        JsonObject jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId",mAppInstance.userID);
        jsonElement.addProperty("Token",mAppInstance.token);
        jsonElement.addProperty("AreaId",mAppInstance.areaId);
        // With a page size of 300, the third call of a search sends PageIndex 3.
        jsonElement.addProperty("PageSize",BAT_ALARM_PAGE_SIZE);
        jsonElement.addProperty("PageIndex",batpageNumber);
        jsonObject.add("Data",jsonElement);

        Gson gson = new Gson();
        String json = gson.toJson(jsonObject);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON,json);
        FormBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"),json);

        final Request request = new Request.Builder().url(url).post(body).build();
        final okhttp3.Call call = mOkHttpClient.newCall(request);
        // Callbacks run on an OkHttp worker thread, so every UI change below is posted with
        // runOnUiThread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "搜索电池故障失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read here on the worker thread; only the resulting string is
                // captured by the UI runnable.
                final String str = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null parse result is treated the same as a network failure.
                        BatAlarmReportData res = ServerReply.parse(str, BatAlarmReportData.class);
                        if (res == null) {
                            Toast.makeText(getApplicationContext(), "搜索电池故障失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Any result other than 1 keeps the earlier alarm text and redraws with
                        // it.
                        if (1 == res.getRes()) {
                            int i = 0;
                            for (i = 0; i < res.getData().size(); i++) {
                                List<String> faultid = new ArrayList<>();
                                // Entries for other batteries are skipped; the first entry
                                // matching batQr ends the scan.
                                if(!batQr.equals(res.getData().get(i).getBatteryId())) {
                                    continue;
                                }
                                String errorDesc = "";
                                // OtherErrDesc is appended after a dash only when present. For
                                // example, "X" plus "Y" becomes "X-Y", while a null OtherErrDesc
                                // leaves just "X".
                                if(res.getData().get(i).getOtherErrDesc() != null) {
                                    errorDesc = "-" + res.getData().get(i).getOtherErrDesc();
                                }

                                // This overwrites the ManualFaultDesc value set by the detail
                                // load.
                                pepoleAlarm = res.getData().get(i).getECDesc() + errorDesc;
                                break;
                            }

                            // no fault for this battery on this page: fetch the next page
                            if(i == res.getData().size()) {
                                // i equals the page size only when the loop ran to the end without
                                // break, which includes an empty page, where both are 0.
                                batpageNumber++;
                                getBatAlarmDataFromServer();
                            } else {
                                // A match was found, so the rows are rebuilt with the new
                                // pepoleAlarm.
                                assembleData();
                            }
                        } else {
                            // Non-success reply: the rows are redrawn with the values already
                            // held.
                            assembleData();
                        }
                    }
                });
            }
        });
    }

    /**
     * Fetches the battery record by code, copies it into one BatData, stores both alarm strings
     * and the twenty cell voltages, derives the spread, and redraws. On a reply other than 1 it
     * only toasts the server's message and leaves the current display as it is.
     */
    private void getBatInformationForQR(String qr) {
        String url = mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient = new OkHttpClient();

        (new FormBody.Builder()).build();

        JsonObject jsonObject = new JsonObject();
        // Request shape: {"Action":"ManaGetBatteryByCode","Data":{MobileId,Token,BatteryId}}.
        jsonObject.addProperty("Action","ManaGetBatteryByCode");
        JsonObject jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId",mAppInstance.userID);
        jsonElement.addProperty("Token",mAppInstance.token);
        jsonElement.addProperty("BatteryId",qr);
        jsonObject.add("Data",jsonElement);

        Gson gson = new Gson();
        String json = gson.toJson(jsonObject);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON,json);
        FormBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"),json);

        final Request request = new Request.Builder().url(url).post(body).build();
        final okhttp3.Call call = mOkHttpClient.newCall(request);
        // Failure and unparseable replies both show the same toast and leave the screen unchanged.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "搜索电池信息失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read once on the worker thread, and the string is handed to the UI
                // runnable.
                final String str = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // res.getData() is used below without a null check, so a success reply is
                        // expected to carry a data object.
                        BatResponseData res = ServerReply.parse(str, BatResponseData.class);
                        if (res == null) {
                            Toast.makeText(getApplicationContext(), "搜索电池信息失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The success toast appears before the fields are copied, so it shows even
                        // if copying fails later.
                        if(1 == res.getRes()) {
                            Toast.makeText(getApplicationContext(), "搜索电池信息成功", Toast.LENGTH_SHORT).show();

                            // Clearing before adding keeps batDataList at one element across
                            // refreshes.
                            batDataList.clear();
                            BatData batData = new BatData();
                            batData.setId(res.getData().getBatteryId());
                            batData.setStationQr(res.getData().getCabinetId());
                            // RentStatus is turned into a label here through BAT_STATE; values
                            // outside 0 to 8 throw ArrayIndexOutOfBoundsException.
                            batData.setState(BAT_STATE[res.getData().getRentStatus()]);
                            batData.setStationName(res.getData().getSiteName());
                            batData.setManaName(res.getData().getManaName());
                            batData.setMemberName(res.getData().getMemberName());
                            batData.setPCUsrName(res.getData().getPCUsrName());
                            batData.setMobileId(res.getData().getMobileId());
                            batData.setManaMobileId(res.getData().getManaMobileId());
                            batData.setUnit(res.getData().getUnitNo());
                            // IsOffLine is stored as comStatus; assembleData reads true as
                            // offline.
                            batData.setComStatus(res.getData().isIsOffLine());
                            batData.setBusinessStatus(res.getData().isIsMonitored());
                            // Voltage is stored as text because assembleData adds it to the rows
                            // as a string.
                            batData.setBatVoltage(String.valueOf(res.getData().getVoltage()));
                            batData.setBatType(res.getData().getMaterialType());
                            batData.setCapacity(res.getData().getRelativeCapacityPer());
                            batData.setUseCount(res.getData().getCycleCnt());
                            batData.setTemperature(res.getData().getTemperature());
                            batData.setCurrent(res.getData().getCurCurrent());
                            batData.setAlarm(res.getData().isIsFault());
                            batData.setOn(res.getData().isOn());
                            batData.setExceptionDesc(res.getData().getExceptionDesc());
                            batData.setHardwareType(res.getData().getHardwareVer());
                            batData.setSoftVer(res.getData().getSoftwareVer());
                            batDataList.add(batData);

                            // Both alarm strings are replaced on each successful load, even when
                            // the server sends null.
                            pepoleAlarm = res.getData().getManualFaultDesc();
                            sysAlarm = res.getData().getNonManualFaultDesc();
                            // Cells 1 to 20 fill slots 0 to 19; slot 20 is computed below.
                            batSigVoltage[0] = res.getData().getVoltage1();
                            batSigVoltage[1] = res.getData().getVoltage2();
                            batSigVoltage[2] = res.getData().getVoltage3();
                            batSigVoltage[3] = res.getData().getVoltage4();
                            batSigVoltage[4] = res.getData().getVoltage5();
                            batSigVoltage[5] = res.getData().getVoltage6();
                            batSigVoltage[6] = res.getData().getVoltage7();
                            batSigVoltage[7] = res.getData().getVoltage8();
                            batSigVoltage[8] = res.getData().getVoltage9();
                            batSigVoltage[9] = res.getData().getVoltage10();
                            batSigVoltage[10] = res.getData().getVoltage11();
                            batSigVoltage[11] = res.getData().getVoltage12();
                            batSigVoltage[12] = res.getData().getVoltage13();
                            batSigVoltage[13] = res.getData().getVoltage14();
                            batSigVoltage[14] = res.getData().getVoltage15();
                            batSigVoltage[15] = res.getData().getVoltage16();
                            batSigVoltage[16] = res.getData().getVoltage17();
                            batSigVoltage[17] = res.getData().getVoltage18();
                            batSigVoltage[18] = res.getData().getVoltage19();
                            batSigVoltage[19] = res.getData().getVoltage20();
                            // spread between highest and lowest non-zero cell voltage
                            double maxVoltage = 0;
                            // max starts at 0, so any reading at or above it takes over. min stays
                            // at 0 until the first cell is copied in, and after that only non-zero
                            // readings at or below it replace it.
                            double minVoltage = 0;
                            // Example with cells 0, 3.2, 3.5, 0, 3.1 and the rest 0: max becomes
                            // 3.5. min stays 0 at the first cell, takes 3.2, skips 3.5 and the
                            // zero, then takes 3.1. The spread is 0.4, shown as "0.400".
                            for(int i=0; i<20; i++) {
                                // >= lets equal readings replace max, with the same value as the
                                // result.
                                if(batSigVoltage[i] >= maxVoltage) {
                                    maxVoltage = batSigVoltage[i];
                                }
                                // A leading zero keeps min at 0 until a non-zero cell arrives, so
                                // leading empty cells do not count as the minimum.
                                if (minVoltage == 0) {
                                    minVoltage = batSigVoltage[i];
                                } else {
                                    // Once min is non-zero, zero readings are ignored, so empty
                                    // trailing cells never pull the minimum down.
                                    if(batSigVoltage[i] != 0 && batSigVoltage[i] <= minVoltage) {
                                        minVoltage = batSigVoltage[i];
                                    }
                                }
                            }
                            // If every cell is 0, both bounds stay 0 and the spread is 0.
                            batSigVoltage[20] = maxVoltage - minVoltage;

                            // Redraws with the fresh data; the fault search is not started from
                            // here.
                            assembleData();
                            // Resets paging so the next fault search starts from the first page.
                            batpageNumber = 1;
                        } else {
                            // The server's own message explains the non-success reply.
                            String msg = res.getMsg();
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * Recomputes slot 20 from the cell voltages already stored, using the same max/min rules as
     * the detail load, and then redraws. The qr argument is not read.
     */
    private void getBatVoltageForQR(String qr) {
        double maxVoltage = 0;
        double minVoltage = 0;
        for(int i=0; i<20; i++) {
            if(batSigVoltage[i] >= maxVoltage) {
                maxVoltage = batSigVoltage[i];
            }
            if (minVoltage == 0) {
                minVoltage = batSigVoltage[i];
            } else {
               if(batSigVoltage[i] != 0 && batSigVoltage[i] <= minVoltage) {
                    minVoltage = batSigVoltage[i];
               }
            }
        }
        batSigVoltage[20] = maxVoltage - minVoltage;

        assembleData();
    }

    /**
     * Sends ManaActiveBattery with Oper 1 to enable or Oper 0 to disable. On success it reloads
     * the details so the on/off row reflects the change.
     */
    private void BatUse(String qr, int oper) {//电池启用停用
        String url = mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient = new OkHttpClient();

        (new FormBody.Builder()).build();

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Action","ManaActiveBattery");
        JsonObject jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId",mAppInstance.userID);
        jsonElement.addProperty("Token",mAppInstance.token);
        jsonElement.addProperty("BatteryId", qr);
        // Oper is always 0 or 1, as chosen in showBatEnableDialog.
        jsonElement.addProperty("Oper", oper);
        jsonObject.add("Data",jsonElement);

        Gson gson = new Gson();
        String json = gson.toJson(jsonObject);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON,json);
        FormBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"),json);

        final Request request = new Request.Builder().url(url).post(body).build();
        final okhttp3.Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "电池激活指令发送失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String str = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null parse result shows the send-failure toast and skips the reload.
                        ServerAnswer fres = ServerReply.parse(str, ServerAnswer.class);
                        if (fres == null) {
                            Toast.makeText(getApplicationContext(), "电池激活指令发送失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The reload is only started here. The server's message toast shows first,
                        // and the success toast of the reload follows when its reply arrives.
                        if(1 == fres.getRes()) {
                            getBatInformationForQR(batQr);
                            String msg = fres.getMsg();
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        } else {
                            String msg = fres.getMsg();
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * Sends SetRecallMarker for this battery. The server's message is toasted whatever the result,
     * and nothing on screen is reloaded.
     */
    private void BatSetRecalling(String qr) {//设置电池待召回标记
        String url = mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient = new OkHttpClient();

        (new FormBody.Builder()).build();

        JsonObject jsonObject = new JsonObject();
        // Request shape: {"Action":"SetRecallMarker","Data":{MobileId,Token,BatteryId}}.
        jsonObject.addProperty("Action","SetRecallMarker");
        JsonObject jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId",mAppInstance.userID);
        jsonElement.addProperty("Token",mAppInstance.token);
        jsonElement.addProperty("BatteryId", qr);
        jsonObject.add("Data",jsonElement);

        Gson gson = new Gson();
        String json = gson.toJson(jsonObject);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON,json);
        FormBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"),json);

        final Request request = new Request.Builder().url(url).post(body).build();
        final okhttp3.Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(BatInforActivity.this, "设置电池待召回标记指令发送失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String str = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ServerAnswer fres = ServerReply.parse(str, ServerAnswer.class);
                        if (fres == null) {
                            Toast.makeText(BatInforActivity.this, "设置电池待召回标记指令发送失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Both branches show the server's message; the result code only decides
                        // nothing else here.
                        if(1 == fres.getRes()) {
                            String msg = fres.getMsg();
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        } else {
                            String msg = fres.getMsg();
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * Sends OpenBatteryAlert for this battery. Like the recall commands, it toasts the server's
     * message and reloads nothing.
     */
    private void BatSetBuz(String qr) {//打开电池报警
        String url = mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient = new OkHttpClient();

        (new FormBody.Builder()).build();

        JsonObject jsonObject = new JsonObject();
        // Request shape: {"Action":"OpenBatteryAlert","Data":{MobileId,Token,BatteryId}}.
        jsonObject.addProperty("Action","OpenBatteryAlert");
        JsonObject jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId",mAppInstance.userID);
        jsonElement.addProperty("Token",mAppInstance.token);
        jsonElement.addProperty("BatteryId", qr);
        jsonObject.add("Data",jsonElement);

        Gson gson = new Gson();
        String json = gson.toJson(jsonObject);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON,json);
        FormBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"),json);

        final Request request = new Request.Builder().url(url).post(body).build();
        final okhttp3.Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(BatInforActivity.this, "设置电池重启指令发送失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String str = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ServerAnswer fres = ServerReply.parse(str, ServerAnswer.class);
                        if (fres == null) {
                            Toast.makeText(BatInforActivity.this, "设置电池重启指令发送失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(1 == fres.getRes()) {
                            String msg = fres.getMsg();
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        } else {
                            String msg = fres.getMsg();
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * Sends CancelRecall for this battery, toasts the server's message, and reloads nothing.
     */
    private void BatCancelRecalling(String qr) {//取消电池待召回标记
        String url = mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient = new OkHttpClient();

        (new FormBody.Builder()).build();

        JsonObject jsonObject = new JsonObject();
        // Request shape: {"Action":"CancelRecall","Data":{MobileId,Token,BatteryId}}.
        jsonObject.addProperty("Action","CancelRecall");
        JsonObject jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId",mAppInstance.userID);
        jsonElement.addProperty("Token",mAppInstance.token);
        jsonElement.addProperty("BatteryId", qr);
        jsonObject.add("Data",jsonElement);

        Gson gson = new Gson();
        String json = gson.toJson(jsonObject);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON,json);
        FormBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"),json);

        final Request request = new Request.Builder().url(url).post(body).build();
        final okhttp3.Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(BatInforActivity.this, "取消电池待召回标记指令发送失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String str = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ServerAnswer fres = ServerReply.parse(str, ServerAnswer.class);
                        if (fres == null) {
                            Toast.makeText(BatInforActivity.this, "取消电池待召回标记指令发送失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(1 == fres.getRes()) {
                            String msg = fres.getMsg();
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        } else {
                            String msg = fres.getMsg();
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * Sends FactRecallBattery for this battery, toasts the server's message, and reloads nothing.
     * Refresh must be pressed to see any state change.
     */
    private void BatSetRecalled(String qr) {//设置电池已召回标记
        String url = mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient = new OkHttpClient();

        (new FormBody.Builder()).build();

        JsonObject jsonObject = new JsonObject();
        // Request shape: {"Action":"FactRecallBattery","Data":{MobileId,Token,BatteryId}}.
        jsonObject.addProperty("Action","FactRecallBattery");
        JsonObject jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId",mAppInstance.userID);
        jsonElement.addProperty("Token",mAppInstance.token);
        jsonElement.addProperty("BatteryId", qr);
        jsonObject.add("Data",jsonElement);

        Gson gson = new Gson();
        String json = gson.toJson(jsonObject);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON,json);
        FormBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"),json);

        final Request request = new Request.Builder().url(url).post(body).build();
        final okhttp3.Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(BatInforActivity.this, "设置电池已召回标记指令发送失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String str = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ServerAnswer fres = ServerReply.parse(str, ServerAnswer.class);
                        if (fres == null) {
                            Toast.makeText(BatInforActivity.this, "设置电池已召回标记指令发送失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Success and failure are shown the same way, through the server's message
                        // text.
                        if(1 == fres.getRes()) {
                            String msg = fres.getMsg();
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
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
