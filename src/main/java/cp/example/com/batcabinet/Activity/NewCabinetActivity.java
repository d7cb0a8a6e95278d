/*
 * Shows the status of one unit of one cabinet: the unit number and cabinet code come from the
 * launching Intent, and onCreate sends two asynchronous JSON POSTs, one for the whole cabinet and
 * one for the unit's rent and return causes. The cabinet reply picks out this unit's board-card
 * record and the battery in this unit. If a battery is found, a second battery-detail request
 * follows, and its reply fills batDataList and the cell voltages. assembleData then turns both
 * data lists into name/value rows and rebinds the two ListViews through InitListView. Every OkHttp
 * callback moves its work to the main thread with runOnUiThread, so the shared lists, batQr and
 * the views are only changed there.
 */
package cp.example.com.batcabinet.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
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
import cp.example.com.batcabinet.Data.BoardcardData;
import cp.example.com.batcabinet.Data.CabinetResponse;
import cp.example.com.batcabinet.Data.UnitInvalidCauseData;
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
 * Holds its state in fields written by the network replies, so the order in which the replies
 * arrive decides what assembleData can show.
 */
public class NewCabinetActivity extends AppCompatActivity {

    /**
     * Source of the server URL, userID, token and areaId that every request sends.
     */
    private MaintenanceApplication mAppInstance;
    /**
     * Looked up again on every InitListView call instead of once in onCreate.
     */
    private ListView cabinetListView,batListView;
    private TextView returnErrorText,rentErrorText;            //异常信息
    private TextView pepoleAlarmText;     //人工上报故障信息
    private TextView sysErrorText;                 //系统检测故障信息

    /**
     * Indexed directly by the rent status in the battery reply, so that status must lie in 0..8;
     * index 0 gives an empty string.
     */
    String BAT_STATE[]={"","注册","备用","出库","调度", "待租","已租","疑似出租","飞了"};
    /**
     * Fifteen labels, matched by position to the fifteen values assembleData appends for the
     * battery, e.g. index 6 "电压" pairs with getBatVoltage().
     */
    String BAT_INFO_NAME[]={"二维码","租用状态","当前站点","通信状态","运营状态","开关状态","电压","类型","剩余容量","循环次数","温度","故障","电流","硬件版本","软件版本"};
    private List<BatItemData> cabinetItemList= new ArrayList<BatItemData>();
    private List<BatItemData> batItemList= new ArrayList<BatItemData>();
    /**
     * Slots 0..19 hold cells 1 to 20 from the battery reply; slot 20 holds the gap between the
     * highest and the lowest non-zero cell, computed in the same reply.
     */
    private double[] batSigVoltage=new double[21];//电池电芯电压
    /**
     * Falls back to 1 when the Intent has no "boardcard_no"; it is compared with UnitNo in the
     * cabinet reply and sent as UnitNo in the cause request.
     */
    private int boardcardNumber=1;                //单元号
    /**
     * Empty means no battery was found in this unit; the popup menu and the cabinet reply both
     * test for that.
     */
    private String batQr="";                        //电池二维码
    /**
     * Sent as CabinetId; it stays null if the Intent lacks "station_qr".
     */
    private String  stationQr="";
    /**
     * Cleared, then given one entry by each successful battery reply; assembleData reads only
     * index 0.
     */
    private List<BatData> batDataList=new ArrayList<BatData>();
    /**
     * Filled by the cabinet reply with every unit whose number matches; assembleData shows only
     * the first.
     */
    private List<BoardcardData> boardcardDataList=new ArrayList<BoardcardData>();
    /**
     * Page index for the fault-report search; it is a field, so it keeps its value between calls
     * and is raised by one for each page with no match.
     */
    private int batpageNumber=1;//搜索的页码
    private int batPAGE_SIZE=100;//每页显示条目

    /**
     * Eight labels, matched by position to the eight board-card values assembleData builds.
     */
    String BOARDCARD_INFO_NAME[]={"编号","温度","单元板状态","充电板状态","电池接入","门状态","电池通信","门锁状态"};
    /**
     * supportRequestWindowFeature has to run before setContentView, because Android rejects window
     * features once the content is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_new_cabinet);
        mAppInstance=(MaintenanceApplication)getApplication();
        Intent intent=getIntent();
        intent.getStringExtra("bat_qr");
        // The unit number must be read before the requests below, since both replies depend on it.
        boardcardNumber=intent.getIntExtra("boardcard_no",1);
        stationQr=intent.getStringExtra("station_qr");
        TextView title_text=(TextView)findViewById(R.id.title_name);
        title_text.setText("单元格信息");
        TextView station_text=(TextView)findViewById(R.id.cabinet_station_text);
        station_text.setText(stationQr);
        Button back_button=(Button)findViewById(R.id.title_back_button);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        Button set_button=(Button)findViewById(R.id.title_setbutton);
        set_button.setVisibility(View.VISIBLE);
        // Builds a new popup from the menu resource on each tap; only the battery-info item has an
        // action.
        set_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //创建PopupMenu对象
                 PopupMenu popup = new PopupMenu(NewCabinetActivity.this, v);
                //将R.menu.cabinet_popupmeun菜单资源加载到popup菜单中
                 popup.getMenuInflater().inflate(R.menu.cabinet_popupmeun, popup.getMenu());
                //为popup菜单的菜单项单击事件绑定事件监听器
                 popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem setitem) {
                        switch (setitem.getItemId()){
                            // batQr stays empty until the cabinet reply finds a battery in this
                            // unit, so a tap that comes before that reply, or on an empty unit,
                            // only shows the toast.
                            case R.id.batinfor_look:
                                //查看电池信息
                                if(batQr.equals(""))
                                {
                                    Toast.makeText(getApplicationContext(),"该格子没有电池",Toast.LENGTH_SHORT).show();
                                }
                                else
                                {
                                    Intent intent=new Intent(NewCabinetActivity.this,BatInforActivity.class);
                                    intent.putExtra("bat_qr",batQr);
                                    startActivity(intent);
                                }
                                break;
                            default:
                                break;
                        }
                        // Returns true for every item, marking the click as handled even when
                        // nothing was done.
                        return true;
                   }
                });
                popup.show(); //展示弹出菜单
            }
        });
        returnErrorText=(TextView)findViewById(R.id.return_error_text);
        rentErrorText=(TextView) findViewById(R.id.rent_error_text);
        pepoleAlarmText=(TextView)findViewById(R.id.people_error_text);
        sysErrorText=(TextView)findViewById(R.id.sys_error_text);
        // The two requests run at the same time and may finish in either order; the cause reply
        // only writes returnErrorText and rentErrorText, so it does not clash with the cabinet and
        // battery chain.
        getBatInformationForQR();
        GetReturnRentReason(stationQr,boardcardNumber);
    }
    /**
     * Rebuilds both row lists from the first entries of batDataList and boardcardDataList, shows
     * or hides the 21 voltage views, then rebinds the adapters. It runs either from the battery
     * reply or from the cabinet reply when the unit has no battery.
     */
    private void assembleData(){
        cabinetItemList.clear();
        batItemList.clear();
        // A non-empty batDataList means a battery reply has succeeded, so batSigVoltage holds that
        // battery's readings.
        if(batDataList.size()!=0) {
            List<String> batDataValue = new ArrayList<String>();
            batDataValue.add(batDataList.get(0).getId());
            batDataValue.add(batDataList.get(0).getState());
            batDataValue.add(batDataList.get(0).getStationName());
            // A true comStatus comes from isIsOffLine in the battery reply, so true is shown as
            // offline here.
            batDataValue.add(batDataList.get(0).getComStatus()==true?"离线":"正常");
            batDataValue.add(batDataList.get(0).getBusinessStatus()==true?"运营":"备用");
            batDataValue.add(batDataList.get(0).isOn()==true?"启用":"停用");
            batDataValue.add(batDataList.get(0).getBatVoltage());
            // MaterialType 1 is shown as 磷酸铁锂 and any other value as 三元.
            batDataValue.add(batDataList.get(0).getBatType()==1?"磷酸铁锂":"三元");
            batDataValue.add(String.valueOf(batDataList.get(0).getCapacity()));
            batDataValue.add(String.valueOf(batDataList.get(0).getUseCount()));
            batDataValue.add(String.valueOf(batDataList.get(0).getTemperature()));
            batDataValue.add(batDataList.get(0).getExceptionDesc());
            batDataValue.add(String.valueOf(batDataList.get(0).getCurrent()));
            batDataValue.add(String.valueOf(batDataList.get(0).getHardwareType()));
            batDataValue.add(String.valueOf(batDataList.get(0).getSoftVer()));
            // The loop is bounded by the number of values, 15, so BAT_INFO_NAME needs at least
            // that many labels.
            for (int i = 0; i < batDataValue.size(); i++) {
                BatItemData itemData = new BatItemData();
                itemData.setName(BAT_INFO_NAME[i]);
                itemData.setValue(batDataValue.get(i));
                batItemList.add(itemData);
            }
            //显示电压
            TextView voltageText1 = (TextView)findViewById(R.id.sig_Voltage1_text);
            voltageText1.setText(String.valueOf(batSigVoltage[0]));
            TextView voltageText2 = (TextView)findViewById(R.id.sig_Voltage2_text);
            voltageText2.setText(String.valueOf(batSigVoltage[1]));
            TextView voltageText3 = (TextView)findViewById(R.id.sig_Voltage3_text);
            voltageText3.setText(String.valueOf(batSigVoltage[2]));
            TextView voltageText4 = (TextView)findViewById(R.id.sig_Voltage4_text);
            voltageText4.setText(String.valueOf(batSigVoltage[3]));
            TextView voltageText5 = (TextView)findViewById(R.id.sig_Voltage5_text);
            voltageText5.setText(String.valueOf(batSigVoltage[4]));
            TextView voltageText6 = (TextView)findViewById(R.id.sig_Voltage6_text);
            voltageText6.setText(String.valueOf(batSigVoltage[5]));
            TextView voltageText7 = (TextView)findViewById(R.id.sig_Voltage7_text);
            voltageText7.setText(String.valueOf(batSigVoltage[6]));
            TextView voltageText8 = (TextView)findViewById(R.id.sig_Voltage8_text);
            voltageText8.setText(String.valueOf(batSigVoltage[7]));
            TextView voltageText9 = (TextView)findViewById(R.id.sig_Voltage9_text);
            voltageText9.setText(String.valueOf(batSigVoltage[8]));
            TextView voltageText10 = (TextView)findViewById(R.id.sig_Voltage10_text);
            voltageText10.setText(String.valueOf(batSigVoltage[9]));
            TextView voltageText11 = (TextView)findViewById(R.id.sig_Voltage11_text);
            voltageText11.setText(String.valueOf(batSigVoltage[10]));
            TextView voltageText12 = (TextView)findViewById(R.id.sig_Voltage12_text);
            voltageText12.setText(String.valueOf(batSigVoltage[11]));
            TextView voltageText13 = (TextView)findViewById(R.id.sig_Voltage13_text);
            voltageText13.setText(String.valueOf(batSigVoltage[12]));
            TextView voltageText14 = (TextView)findViewById(R.id.sig_Voltage14_text);
            voltageText14.setText(String.valueOf(batSigVoltage[13]));
            TextView voltageText15 = (TextView)findViewById(R.id.sig_Voltage15_text);
            voltageText15.setText(String.valueOf(batSigVoltage[14]));
            TextView voltageText16 = (TextView)findViewById(R.id.sig_Voltage16_text);
            voltageText16.setText(String.valueOf(batSigVoltage[15]));
            TextView voltageText17 = (TextView)findViewById(R.id.sig_Voltage17_text);
            voltageText17.setText(String.valueOf(batSigVoltage[16]));
            TextView voltageText18 = (TextView)findViewById(R.id.sig_Voltage18_text);
            voltageText18.setText(String.valueOf(batSigVoltage[17]));
            TextView voltageText19 = (TextView)findViewById(R.id.sig_Voltage19_text);
            voltageText19.setText(String.valueOf(batSigVoltage[18]));
            TextView voltageText20 = (TextView)findViewById(R.id.sig_Voltage20_text);
            voltageText20.setText(String.valueOf(batSigVoltage[19]));
            TextView voltageText21 = (TextView)findViewById(R.id.sig_Voltage21_text);
            voltageText21.setText(String.format("%.3f",batSigVoltage[20]));
        }
        else{
            //不显示电压
            TextView voltageText1 = (TextView)findViewById(R.id.sig_Voltage1_text);
            // INVISIBLE keeps the space the 21 voltage views take in the layout while hiding their
            // text.
            voltageText1.setVisibility(View.INVISIBLE);
            TextView voltageText2 = (TextView)findViewById(R.id.sig_Voltage2_text);
            voltageText2.setVisibility(View.INVISIBLE);
            TextView voltageText3 = (TextView)findViewById(R.id.sig_Voltage3_text);
            voltageText3.setVisibility(View.INVISIBLE);
            TextView voltageText4 = (TextView)findViewById(R.id.sig_Voltage4_text);
            voltageText4.setVisibility(View.INVISIBLE);
            TextView voltageText5 = (TextView)findViewById(R.id.sig_Voltage5_text);
            voltageText5.setVisibility(View.INVISIBLE);
            TextView voltageText6 = (TextView)findViewById(R.id.sig_Voltage6_text);
            voltageText6.setVisibility(View.INVISIBLE);
            TextView voltageText7 = (TextView)findViewById(R.id.sig_Voltage7_text);
            voltageText7.setVisibility(View.INVISIBLE);
            TextView voltageText8 = (TextView)findViewById(R.id.sig_Voltage8_text);
            voltageText8.setVisibility(View.INVISIBLE);
            TextView voltageText9 = (TextView)findViewById(R.id.sig_Voltage9_text);
            voltageText9.setVisibility(View.INVISIBLE);
            TextView voltageText10 = (TextView)findViewById(R.id.sig_Voltage10_text);
            voltageText10.setVisibility(View.INVISIBLE);
            TextView voltageText11 = (TextView)findViewById(R.id.sig_Voltage11_text);
            voltageText11.setVisibility(View.INVISIBLE);
            TextView voltageText12 = (TextView)findViewById(R.id.sig_Voltage12_text);
            voltageText12.setVisibility(View.INVISIBLE);
            TextView voltageText13 = (TextView)findViewById(R.id.sig_Voltage13_text);
            voltageText13.setVisibility(View.INVISIBLE);
            TextView voltageText14 = (TextView)findViewById(R.id.sig_Voltage14_text);
            voltageText14.setVisibility(View.INVISIBLE);
            TextView voltageText15 = (TextView)findViewById(R.id.sig_Voltage15_text);
            voltageText15.setVisibility(View.INVISIBLE);
            TextView voltageText16 = (TextView)findViewById(R.id.sig_Voltage16_text);
            voltageText16.setVisibility(View.INVISIBLE);
            TextView voltageText17 = (TextView)findViewById(R.id.sig_Voltage17_text);
            voltageText17.setVisibility(View.INVISIBLE);
            TextView voltageText18 = (TextView)findViewById(R.id.sig_Voltage18_text);
            voltageText18.setVisibility(View.INVISIBLE);
            TextView voltageText19 = (TextView)findViewById(R.id.sig_Voltage19_text);
            voltageText19.setVisibility(View.INVISIBLE);
            TextView voltageText20 = (TextView)findViewById(R.id.sig_Voltage20_text);
            voltageText20.setVisibility(View.INVISIBLE);
            TextView voltageText21 = (TextView)findViewById(R.id.sig_Voltage21_text);
            voltageText21.setVisibility(View.INVISIBLE);
        }
        // With no matching unit from the cabinet reply, cabinetItemList stays empty and the
        // cabinet list shows no rows.
        if(boardcardDataList.size()!=0){
            List<String> batDataValue=new ArrayList<String>();
            batDataValue.add(String.valueOf(boardcardDataList.get(0).getNo()));
            batDataValue.add(String.valueOf(boardcardDataList.get(0).getTempearture()));
            // Each boolean is turned into a Chinese label; for the door, true means closed (关闭),
            // and for battery access, true means connected (接入).
            batDataValue.add(boardcardDataList.get(0).getBoardcardStatus()==true?"正常":"故障");
            batDataValue.add(boardcardDataList.get(0).getChargebaordStatus()==true?"正常":"故障");
            batDataValue.add(boardcardDataList.get(0).getBatInset()==true?"接入":"脱离");
            batDataValue.add(boardcardDataList.get(0).getDoorStatus()==true?"关闭":"打开");
            batDataValue.add(boardcardDataList.get(0).getBatCom()==true?"正常":"故障");
            batDataValue.add(boardcardDataList.get(0).isLookStatus()==true?"正常":"故障");
            for (int i=0;i<batDataValue.size();i++){
                BatItemData itemData=new BatItemData();
                itemData.setName(BOARDCARD_INFO_NAME[i]);
                itemData.setValue(batDataValue.get(i));
                cabinetItemList.add(itemData);
            }
        }
        // Both lists were cleared and refilled above, so rebinding shows exactly the current rows.
        InitListView();
    }

    /**
     * Creates fresh adapters on each call; the adapters wrap the same list fields that
     * assembleData refills.
     */
    private void InitListView() {
        cabinetListView=(ListView)findViewById(R.id.cabinet_list_view);
        BatItemAdapter cabinetAdapter = new BatItemAdapter(NewCabinetActivity.this, cabinetItemList);
        cabinetListView.setAdapter(cabinetAdapter);
        batListView=(ListView)findViewById(R.id.bat_list_view);
        BatItemAdapter batAdapter = new BatItemAdapter(NewCabinetActivity.this,batItemList);
        batListView.setAdapter(batAdapter);
    }
    /**
     * Requests the whole cabinet by stationQr. Its reply decides whether the battery-detail
     * overload below is called or assembleData runs at once.
     */
    private void getBatInformationForQR() {
        String ServerUrl=mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient=new OkHttpClient();
        RequestBody formBody = new FormBody.Builder().build();
        JsonObject jsonObject=new JsonObject();
        // "Action" selects the server operation and "Data" carries the credentials and the
        // arguments; the other request methods use the same shape.
        jsonObject.addProperty("Action","GetCabinetInfo");
        JsonObject Jelement = new JsonObject();
        Jelement.addProperty("MobileId",mAppInstance.userID);
        Jelement.addProperty("Token",mAppInstance.token);
        Jelement.addProperty("CabinetId",stationQr);
        jsonObject.add("Data",Jelement);
        Gson gson=new Gson();
        String Json=gson.toJson(jsonObject);
        // Only the JSON body, body1, is posted.
        final MediaType JSON=MediaType.parse("application/json; charset=utf-8");
        RequestBody body1=RequestBody.create(JSON,Json);
        final MediaType text_type=MediaType.parse("application/x-www-form-urlencoded;charset=utf-8");
        RequestBody body2=FormBody.create(text_type,Json);
        final Request request=new Request.Builder()
                .url(ServerUrl)
                .post(body1)
                .build();
        Call call= mOkHttpClient.newCall(request);
        // enqueue returns at once and calls back on an OkHttp worker thread, never on the main
        // thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Toasts and views must be used from the main thread, so even the failure message
                // is posted there.
                NewCabinetActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),"搜索站点电池列表失败",Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String str;
                // The body is read on the worker thread because string() blocks on network I/O;
                // the text is then handed to the main thread.
                str=response.body().string();
                NewCabinetActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null result from parsing is handled as a failed search.
                        CabinetResponse res = ServerReply.parse(str, CabinetResponse.class);
                        if (res == null) {
                            Toast.makeText(getApplicationContext(),"搜索站点电池列表失败",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // A result of 1 means success; any other value shows the server's message.
                        if (res.getRes()==1){
                            Toast.makeText(getApplicationContext(),"搜索柜子格子成功",Toast.LENGTH_SHORT).show();
                            // Both lists are cleared first, so a repeated reply does not leave old
                            // units or an old battery in the view.
                            boardcardDataList.clear();
                            batDataList.clear();
                            // The loop runs up to UnitCnt rather than the size of the units list,
                            // so the server must send at least UnitCnt units.
                            int maxUint=res.getData().getUnitCnt();
                            for (int i=0;i<maxUint;i++) {
                                // Every unit with this number is appended; if the server repeats a
                                // number, only the first entry is displayed.
                                if (res.getData().getUnits().get(i).getUnitNo() == boardcardNumber) {
                                    BoardcardData boardcardData = new BoardcardData();
                                    boardcardData.setNo(boardcardNumber);
                                    boardcardData.setBatCom(res.getData().getUnits().get(i).isBatCommStatus());
                                    boardcardData.setBatInset(res.getData().getUnits().get(i).isBatteryInserted());
                                    boardcardData.setBoardcardStatus(res.getData().getUnits().get(i).isCommBoardStatus());
                                    boardcardData.setDoorStatus(res.getData().getUnits().get(i).isDoorClosed());
                                    boardcardData.setTempearture(res.getData().getUnits().get(i).getUnitTemperature());
                                    boardcardData.setChargebaordStatus(res.getData().getUnits().get(i).isChargerStatus());
                                    boardcardData.setLookStatus(res.getData().getUnits().get(i).isLockStatus());
                                    boardcardDataList.add(boardcardData);
                                }
                            }
                            // Reset before the scan, so a battery from an earlier reply does not
                            // stay in place when this unit is now empty.
                            batQr="";
                            // Each battery whose UnitNo matches starts its own detail request and
                            // overwrites batQr, so the last match is the one the popup opens.
                            for(int j=0;j<res.getData().getBatterys().size();j++){
                                if(res.getData().getBatterys().get(j).getUnitNo()==boardcardNumber){
                                    batQr=res.getData().getBatterys().get(j).getBatteryId();
                                    getBatInformationForQR(batQr);
                                }
                            }
                            // When no battery matched, the board-card rows are shown now and the
                            // voltage views are hidden; otherwise assembleData waits for the
                            // battery reply.
                            if(batQr.equals("")){
                                assembleData();
                            }
                        }else{
                            // On a non-1 result, neither data list is changed.
                            String msg=res.getMsg();
                            Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }
    //获取不可租用原因
    private void GetReturnRentReason(String qr,int unit){
        // Asks the server for the causes that block renting and returning this unit, and writes
        // them into two text views; nothing else in this activity depends on this reply.
        String ServerUrl=mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient=new OkHttpClient();
        RequestBody formBody = new FormBody.Builder().build();
        JsonObject jsonObject=new JsonObject();
        jsonObject.addProperty("Action","GetUnitInvalidCause");
        JsonObject Jelement = new JsonObject();
        Jelement.addProperty("MobileId",mAppInstance.userID);
        Jelement.addProperty("Token",mAppInstance.token);
        Jelement.addProperty("CabinetId",qr);
        // Sent as a number, unlike the cabinet code, which is a string.
        Jelement.addProperty("UnitNo",unit);
        jsonObject.add("Data",Jelement);
        Gson gson=new Gson();
        String Json=gson.toJson(jsonObject);
        final MediaType JSON=MediaType.parse("application/json; charset=utf-8");
        RequestBody body1=RequestBody.create(JSON,Json);
        final MediaType text_type=MediaType.parse("application/x-www-form-urlencoded;charset=utf-8");
        RequestBody body2=FormBody.create(text_type,Json);
        final Request request=new Request.Builder()
                .url(ServerUrl)
                .post(body1)
                .build();
        Call call= mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                NewCabinetActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(NewCabinetActivity.this,"获取不可租还原因失败",Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String str;
                str=response.body().string();
                NewCabinetActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null parse result is reported with the same message as a network
                        // failure.
                        UnitInvalidCauseData res = ServerReply.parse(str, UnitInvalidCauseData.class);
                        if (res == null) {
                            Toast.makeText(NewCabinetActivity.this,"获取不可租还原因失败",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // On success the causes are shown with fixed prefixes; on any other result
                        // the server message is shown and the text views keep their layout text.
                        if (res.getRes()==1){
                            //获取不可租还原因成功
                            Toast.makeText(NewCabinetActivity.this,"获取不可租还原因成功",Toast.LENGTH_SHORT).show();
                            //显示不可租还原因
                            returnErrorText.setText("不可归还原因："+res.getData().getDisableRevertCause());
                            rentErrorText.setText("不可出租原因："+res.getData().getDisableRentCause());
                        } else{
                            String msg=res.getMsg();
                            Toast.makeText(NewCabinetActivity.this.getApplicationContext(),msg,Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }
    //获取该站点电池人工上报故障信息
    private void getBatAlarmDataFromServer(){
        // Pages through the area's manual fault reports, looking for the report whose BatteryId
        // equals batQr, and writes its description into pepoleAlarmText. Each page with no match
        // starts another request for the next page.
        String ServerUrl=mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient=new OkHttpClient();
        RequestBody formBody = new FormBody.Builder().build();

        JsonObject jsonObject=new JsonObject();
        jsonObject.addProperty("Action","GetNonAssignedManualBatteryFaults");
        JsonObject Jelement = new JsonObject();
        Jelement.addProperty("MobileId",mAppInstance.userID);
        Jelement.addProperty("Token",mAppInstance.token);
        // The search covers the whole area, not just this cabinet, which is why paging may be
        // needed.
        Jelement.addProperty("AreaId",mAppInstance.areaId);
        // The page size and page index both come from fields, so repeated calls continue from the
        // last page reached.
        Jelement.addProperty("PageSize",batPAGE_SIZE);
        Jelement.addProperty("PageIndex",batpageNumber);
        jsonObject.add("Data",Jelement);
        Gson gson=new Gson();
        String Json=gson.toJson(jsonObject);
        final MediaType JSON=MediaType.parse("application/json; charset=utf-8");
        RequestBody body1=RequestBody.create(JSON,Json);
        final MediaType text_type=MediaType.parse("application/x-www-form-urlencoded;charset=utf-8");
        RequestBody body2=FormBody.create(text_type,Json);
        final Request request=new Request.Builder()
                .url(ServerUrl)
                .post(body1)
                .build();
        Call call= mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                NewCabinetActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),"搜索电池故障失败",Toast.LENGTH_SHORT).show();
                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String str;
                str= response.body().string();
                NewCabinetActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A reply that cannot be parsed ends the paging with a toast.
                        BatAlarmReportData res = ServerReply.parse(str, BatAlarmReportData.class);
                        if (res == null) {
                            Toast.makeText(getApplicationContext(),"搜索电池故障失败",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Compared with 1, the same success value the other replies use.
                        int a=1;
                        if (a==res.getRes()){
                            int i;
                            // A match ends the scan with break, which leaves i below the page size
                            // and so stops the paging.
                            for(i=0;i<res.getData().size();i++){
                                List<Integer> mIntegerList = new ArrayList<>();
                                if(batQr.equals(res.getData().get(i).getBatteryId())){
                                    String errorText="";
                                    // An extra description, when present, is joined after a dash,
                                    // e.g. ECDesc "X" and OtherErrDesc "Y" are shown as "X-Y".
                                    if(res.getData().get(i).getOtherErrDesc()!=null){
                                        errorText="-"+res.getData().get(i).getOtherErrDesc();
                                    }
                                    pepoleAlarmText.setText("人工上报故障："+res.getData().get(i).getECDesc()+errorText);
                                    break;
                                }
                            }
                            //本页未找到则继续搜索下一页
                            if(i==res.getData().size()) {
                                // Paging stops only on a match, a failed call, an unparseable
                                // reply or a result other than 1.
                                batpageNumber++;
                                getBatAlarmDataFromServer();
                            }
                        }
                    }
                });
            }
        });
    }
    /**
     * Fetches one battery by its code, copies the reply into a new BatData, fills the cell
     * voltages and the gap, then calls assembleData. It is only started from the cabinet reply, so
     * boardcardDataList is already filled when it runs.
     */
    private void getBatInformationForQR(String qr) {
        String ServerUrl=mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient=new OkHttpClient();
        RequestBody formBody = new FormBody.Builder().build();
        JsonObject jsonObject=new JsonObject();
        jsonObject.addProperty("Action","ManaGetBatteryByCode");
        JsonObject Jelement = new JsonObject();
        Jelement.addProperty("MobileId",mAppInstance.userID);
        Jelement.addProperty("Token",mAppInstance.token);
        Jelement.addProperty("BatteryId",qr);
        jsonObject.add("Data",Jelement);
        Gson gson=new Gson();
        String Json=gson.toJson(jsonObject);
        final MediaType JSON=MediaType.parse("application/json; charset=utf-8");
        RequestBody body1=RequestBody.create(JSON,Json);
        final MediaType text_type=MediaType.parse("application/x-www-form-urlencoded;charset=utf-8");
        RequestBody body2=FormBody.create(text_type,Json);
        final Request request=new Request.Builder()
                .url(ServerUrl)
                .post(body1)
                .build();
        Call call= mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                NewCabinetActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),"搜索电池信息失败",Toast.LENGTH_SHORT).show();
                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String str;
                str=response.body().string();
                NewCabinetActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // A null parse result leaves batDataList and the voltages as they were.
                        BatResponseData res = ServerReply.parse(str, BatResponseData.class);
                        if (res == null) {
                            Toast.makeText(getApplicationContext(),"搜索电池信息失败",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (res.getRes()==1){
                            Toast.makeText(getApplicationContext(),"搜索电池信息成功",Toast.LENGTH_SHORT).show();
                            //清表
                            batDataList.clear();
                            // At most one BatData is kept, because the list is cleared just before
                            // this one is added.
                            BatData batData=new BatData();
                            batData.setId(res.getData().getBatteryId());
                            batData.setStationQr(res.getData().getCabinetId());
                            // RentStatus is used as an index into BAT_STATE, so a value outside
                            // 0..8 would throw here.
                            batData.setState(BAT_STATE[res.getData().getRentStatus()]);
                            batData.setStationName(res.getData().getSiteName());
                            batData.setManaName(res.getData().getManaName());
                            batData.setMemberName(res.getData().getMemberName());
                            batData.setPCUsrName(res.getData().getPCUsrName());
                            batData.setMobileId(res.getData().getMobileId());
                            batData.setManaMobileId(res.getData().getManaMobileId());
                            batData.setUnit(res.getData().getUnitNo());
                            // isIsOffLine is stored as comStatus, so a true value is shown as 离线
                            // in assembleData.
                            batData.setComStatus(res.getData().isIsOffLine());
                            batData.setBusinessStatus(res.getData().isIsMonitored());
                            batData.setBatVoltage(String.valueOf(res.getData().getVoltage()));
                            // Stored as-is; assembleData shows type 1 as 磷酸铁锂 and any other value
                            // as 三元.
                            batData.setBatType(res.getData().getMaterialType()); //1磷酸铁锂，其他三元
                            batData.setCapacity(res.getData().getRelativeCapacityPer());
                            batData.setUseCount(res.getData().getCycleCnt());
                            batData.setTemperature(res.getData().getTemperature());
                            batData.setCurrent(res.getData().getCurCurrent());   //电流
                            batData.setAlarm(res.getData().isIsFault());
                            batData.setOn(res.getData().isOn());  //开关状态
                            batData.setExceptionDesc(res.getData().getExceptionDesc());   //所有故障信息
                            batData.setHardwareType(res.getData().getHardwareVer());  //硬件版本
                            batData.setSoftVer(res.getData().getSoftwareVer());  //软件版本
                            batDataList.add(batData);
                            //显示人工上报故障信息和系统检测到的故障
                            pepoleAlarmText.setText("人工上报故障："+res.getData().getManualFaultDesc());
                            sysErrorText.setText("系统检测故障："+res.getData().getNonManualFaultDesc());

                            // Only slots 0..19 come from the server; slot 20 is computed below.
                            batSigVoltage[0]=res.getData().getVoltage1();
                            batSigVoltage[1]=res.getData().getVoltage2();
                            batSigVoltage[2]=res.getData().getVoltage3();
                            batSigVoltage[3]=res.getData().getVoltage4();
                            batSigVoltage[4]=res.getData().getVoltage5();
                            batSigVoltage[5]=res.getData().getVoltage6();
                            batSigVoltage[6]=res.getData().getVoltage7();
                            batSigVoltage[7]=res.getData().getVoltage8();
                            batSigVoltage[8]=res.getData().getVoltage9();
                            batSigVoltage[9]=res.getData().getVoltage10();
                            batSigVoltage[10]=res.getData().getVoltage11();
                            batSigVoltage[11]=res.getData().getVoltage12();
                            batSigVoltage[12]=res.getData().getVoltage13();
                            batSigVoltage[13]=res.getData().getVoltage14();
                            batSigVoltage[14]=res.getData().getVoltage15();
                            batSigVoltage[15]=res.getData().getVoltage16();
                            batSigVoltage[16]=res.getData().getVoltage17();
                            batSigVoltage[17]=res.getData().getVoltage18();
                            batSigVoltage[18]=res.getData().getVoltage19();
                            batSigVoltage[19]=res.getData().getVoltage20();
                            //最大与最小（非零）电芯电压之差
                            double maxvoltage1=0;
                            double minvoltage2=0;
                            // The maximum is taken over all 20 cells. The minimum keeps the first
                            // value seen until it is non-zero, then takes only smaller non-zero
                            // values. E.g. cells 0, 3.40, 3.35, 0, 3.42 give a maximum of 3.42 and
                            // a minimum of 3.35, so a gap of 0.07. If every cell is 0, the gap is
                            // 0.
                            for(int p=0;p<20;p++){
                                if(batSigVoltage[p]>=maxvoltage1){
                                    maxvoltage1=batSigVoltage[p];
                                }
                                if(minvoltage2==0){
                                    minvoltage2=batSigVoltage[p];
                                }else{
                                    if((batSigVoltage[p]!=0)&&(batSigVoltage[p]<=minvoltage2)){
                                        minvoltage2=batSigVoltage[p];
                                    }
                                }
                            }
                            // Stored in the last slot, which assembleData prints with three
                            // decimals.
                            batSigVoltage[20]=maxvoltage1-minvoltage2;
                            // Called only after batDataList and all 21 voltage slots are set, so
                            // the battery rows and the voltages shown come from the same reply.
                            assembleData();
                        }else{
                            String msg=res.getMsg();
                            Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }
}
