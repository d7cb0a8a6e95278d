/*
 * Shows one cabinet unit and the batteries seated in it as two scrollable grids, and lets the user
 * act on each battery from a popup menu. onCreate reads the cabinet id, unit number and battery QR
 * from the starting Intent, wires both panel adapters, loads the column headers through initData,
 * then calls getBatInformationForQR. That request posts a GetCabinetInfo JSON body with OkHttp.
 * Its callback moves to the UI thread, refills the shared lists qrList, batDataList, boardNo and
 * boardcardDataList with only the entries whose unit number equals boardcardNumber, and calls
 * assembleData to rebuild both adapters. Menu actions read the same lists by row position and
 * either open another screen or post a locate or enable/disable request through BatLocation and
 * BatUse.
 */
package cp.example.com.batcabinet.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.kelin.scrollablepanel.library.ScrollablePanel;

import cp.example.com.batcabinet.Adapter.BatControlViewPageAdapter;
import cp.example.com.batcabinet.Adapter.BoardcardViewAdapter;
import cp.example.com.batcabinet.Application.MaintenanceApplication;
import cp.example.com.batcabinet.Data.BatContentData;
import cp.example.com.batcabinet.Data.BatData;
import cp.example.com.batcabinet.Data.BatInfoData;
import cp.example.com.batcabinet.Data.BatQrData;
import cp.example.com.batcabinet.Data.BoardcardContentData;
import cp.example.com.batcabinet.Data.BoardcardData;
import cp.example.com.batcabinet.Data.BoardcardInfoData;
import cp.example.com.batcabinet.Data.BoardcardNOData;
import cp.example.com.batcabinet.Data.CabinetResponse;
import cp.example.com.batcabinet.Data.ServerAnswer;
import cp.example.com.batcabinet.R;
import cp.example.com.batcabinet.Util.ServerReply;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class CabinetActivity extends AppCompatActivity {
    /**
     * Battery grid adapter: row headers come from qrList, column headers from inforList and cells
     * from batDataList, all pushed in by assembleData.
     */
    final BatControlViewPageAdapter scrollablePanelAdapter = new BatControlViewPageAdapter();
    /**
     * Unit grid adapter, fed by assembleData from boardNo, boardcardinforList and
     * boardcardDataList in the same way.
     */
    final BoardcardViewAdapter boardcardPanelAdapter = new BoardcardViewAdapter();

    /**
     * Labels picked by using the server's rent status number directly as the index; index 0 is an
     * empty label, so status 1 selects the first named label.
     */
    String[] BAT_STATE = {"", "注册", "备用","出库","调度","待租","已租","疑似出租","飞了"};
    /**
     * Column headers of the battery grid; there are 13, and their order must match the order in
     * which assembleData adds the 13 cells of each battery row.
     */
    String[] BAT_INFO_NAME = {"租用状态","当前站点","通信状态","运营状态","电压","类型","剩余容量","循环次数","温度","故障","电流","硬件版本","软件版本"};
    /**
     * Battery ids, one per battery row; entry i belongs to batDataList entry i because both are
     * appended in the same loop step of the response handler.
     */
    private List<String> qrList;
    /**
     * Working copy of BAT_INFO_NAME that initData refills and assembleData turns into column
     * headers.
     */
    private List<String> inforList;
    private List<BatData> batDataList;
    /**
     * Source of the server URL, user id and token sent with every request in this screen.
     */
    private MaintenanceApplication mAppInstance;


    /**
     * Column headers of the unit grid; the seven names match the seven cells that assembleData
     * builds for each unit, in the same order.
     */
    String[] BOARDCARD_INFO_NAME = {"温度","单元板状态","充电板状态","电池接入","门状态","电池通信","门锁状态"};
    /**
     * Row labels of the unit grid; each matching unit in the response adds boardcardNumber as
     * text, so every label in one load is the same number.
     */
    private List<String> boardNo;
    private List<BoardcardData> boardcardDataList;
    private List<String> boardcardinforList;

    private ScrollablePanel batscrollablePanel;
    private ScrollablePanel boardcardscrollablePanel;

    private int selectStationQr = -1;
    private boolean isBat = true;

    /**
     * Unit number that filters both the unit list and the battery list of the cabinet response;
     * the Intent default below is 1 when the extra is absent.
     */
    private int boardcardNumber = 1;

    private String batQr="";
    /**
     * Cabinet id from the Intent; shown in the header text and sent as CabinetId in the info
     * request.
     */
    private String stationQr="";


    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The no-title request must come before setContentView, since window features cannot be
        // requested once content has been set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_cabinet);
        mAppInstance = (MaintenanceApplication)this.getApplication();

        qrList = new ArrayList<>();
        inforList = new ArrayList<>();
        batDataList = new ArrayList<>();

        boardNo = new ArrayList<>();

        boardcardDataList = new ArrayList<>();

        boardcardinforList = new ArrayList<>();

        Intent intent = getIntent();
        // This QR is only used further down to decide whether the battery grid starts visible; the
        // battery rows themselves come from the server response.
        String str = intent.getStringExtra("bat_qr");
        boardcardNumber = intent.getIntExtra("boardcard_no",1);
        stationQr = intent.getStringExtra("station_qr");

        TextView titlename = (TextView) findViewById(R.id.title_name);
        titlename.setText("单元格信息");

        TextView tv = (TextView) findViewById(R.id.cabinet_station_text);
        tv.setText(stationQr);

        Button title_button = (Button) findViewById(R.id.title_back_button);
        title_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Button title_set_button = (Button) findViewById(R.id.title_setbutton);
        title_set_button.setVisibility(View.INVISIBLE);


        batscrollablePanel = (ScrollablePanel) findViewById(R.id.cabinet_bat_scrollable_panel);
        // The adapter is attached before any data exists; assembleData attaches it again each time
        // its lists are replaced.
        batscrollablePanel.setPanelAdapter(scrollablePanelAdapter);

        // Clicks on a battery row header open an action menu; the position is shifted down by one
        // to index qrList and batDataList, which are kept in the same order.
        scrollablePanelAdapter.setOnControlQrViewItemClick(new BatControlViewPageAdapter.ControlQrViewItemClick() {
            @Override
            public void onControlQrViewItemClick(View view, final int position) {
                PopupMenu popup = new PopupMenu(CabinetActivity.this, view);

                popup.getMenuInflater().inflate(R.menu.bataction_popupmeun, popup.getMenu());

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem setitem) {
                        switch (setitem.getItemId()){
                            case R.id.bataction_station:
                                // The station screen opens only when the battery reports a
                                // non-empty site name, and that name is handed over as the
                                // station_name extra.
                                if(!batDataList.get(position-1).getStationName().equals("")) {
                                    Toast.makeText(CabinetActivity.this, "查看站点信息" + batDataList.get(position-1).getStationName(), Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(CabinetActivity.this, StationControlActivity.class);
                                    intent.putExtra("station_name",batDataList.get(position-1).getStationName());
                                    startActivity(intent);
                                }
                                else{
                                    Toast.makeText(CabinetActivity.this, "该电池不在站点内", Toast.LENGTH_SHORT).show();
                                }
                                break;

                            case R.id.bataction_location:

                                // An empty battery id means the row has no battery to locate, so
                                // only a toast is shown and no request is sent.
                                if(qrList.get(position-1).equals("")){
                                    Toast.makeText(CabinetActivity.this, "没有电池信息", Toast.LENGTH_SHORT).show();
                                }
                                else {
                                    Toast.makeText(CabinetActivity.this, "电池定位" + qrList.get(position - 1), Toast.LENGTH_SHORT).show();
                                    BatLocation(qrList.get(position - 1));
                                }
                                break;

                            case R.id.bataction_use:
                                // Same empty-id guard as location; a valid id goes to a
                                // confirmation dialog rather than straight to a request.
                                if(qrList.get(position-1).equals("")){
                                    Toast.makeText(CabinetActivity.this, "没有电池信息", Toast.LENGTH_SHORT).show();
                                }
                                else {
                                    Toast.makeText(CabinetActivity.this, "电池开启" + qrList.get(position - 1), Toast.LENGTH_SHORT).show();
                                    showBatEnableDialog(qrList.get(position - 1));
                                }
                                break;

                            case R.id.bataction_communication:
                                if(qrList.get(position-1).equals("")){
                                    Toast.makeText(CabinetActivity.this, "没有电池信息", Toast.LENGTH_SHORT).show();
                                }
                                else {
                                    Toast.makeText(CabinetActivity.this, "上行与应答" + qrList.get(position - 1), Toast.LENGTH_SHORT).show();
                                }
                                break;

                            default:
                                break;
                        }

                        // Returning true marks every menu click as handled, including ids that
                        // fall through to the default branch.
                        return true;
                    }
                });
                popup.show();
            }
        });


        boardcardscrollablePanel = (ScrollablePanel) findViewById(R.id.cabinet_board_scrollable_panel);
        boardcardscrollablePanel.setPanelAdapter(boardcardPanelAdapter);

        boardcardPanelAdapter.setOnControlQrViewItemClick(new BatControlViewPageAdapter.ControlQrViewItemClick() {
            @Override
            public void onControlQrViewItemClick(View view, int position) {

            }
        });
        // Loading headers first lets both grids show their column names with no data rows while
        // the request below is in flight.
        initData();

        // A missing or empty battery QR hides the battery grid; the request below still runs and
        // fills both grids, only this visibility depends on the extra.
        if(str==null||str.equals("")){
            batscrollablePanel.setVisibility(View.INVISIBLE);
        }
        getBatInformationForQR();

    }

    /**
     * Clearing before adding keeps the header lists from holding duplicate names if this runs more
     * than once; with the data lists empty, assembleData then produces header-only grids.
     */
    private void initData(){
        qrList.clear();
        inforList.clear();
        batDataList.clear();
        for(int i=0;i<BAT_INFO_NAME.length;i++){
            inforList.add(BAT_INFO_NAME[i]);
        }

        boardNo.clear();
        boardcardDataList.clear();
        boardcardinforList.clear();

        for(int i=0;i<BOARDCARD_INFO_NAME.length;i++){
            boardcardinforList.add(BOARDCARD_INFO_NAME[i]);
        }

        assembleData();
    }

    /**
     * Empties the row data lists but leaves the column header lists as they are, so a later
     * assembleData would show headers with no rows.
     */
    private void clearData(){
        qrList.clear();
        batDataList.clear();

        boardNo.clear();
        boardcardDataList.clear();
    }

    /**
     * Builds fresh wrapper lists from the current contents of the activity's lists on every call
     * and hands them to the adapters, so calling it after any list change brings both grids up to
     * date.
     */
    private void assembleData(){
        List<BatQrData> batQrList = new ArrayList<>();
        for (int i = 0; i < qrList.size();i++){
            BatQrData batQr = new BatQrData();
            batQr.setBatQr(qrList.get(i));
            batQrList.add(batQr);
        }
        scrollablePanelAdapter.setcontrolQrList(batQrList);

        List<BatInfoData> batInfoList = new ArrayList<>();
        for(int i =0;i<inforList.size();i++){
            BatInfoData batInfo = new BatInfoData();
            batInfo.setBikeInfor(inforList.get(i));
            batInfoList.add(batInfo);
        }
        scrollablePanelAdapter.setcontrolInfoList(batInfoList);

        List<List<BatContentData>> batContentList = new ArrayList<>();
        // Each battery becomes one row of 13 cells whose order follows BAT_INFO_NAME; adding,
        // removing or reordering a cell here needs the same change in that array.
        for(int i=0;i<batDataList.size();i++) {
            List<BatContentData> contentList = new ArrayList<>();
            BatContentData batContent = new BatContentData();
            //租用状态
            batContent.setContent(batDataList.get(i).getState());
            contentList.add(batContent);

            //当前站点
            BatContentData batContent1 = new BatContentData();
            batContent1.setContent(batDataList.get(i).getStationName());
            contentList.add(batContent1);


            //通信状态
            BatContentData batContent2 = new BatContentData();
            // The stored flag is the server's offline flag, so true shows the offline label and
            // false the normal label.
            batContent2.setContent(batDataList.get(i).getComStatus()?"离线":"正常");
            contentList.add(batContent2);

            //运营状态
            BatContentData batContent3 = new BatContentData();
            // The stored flag comes from the server's monitored flag; true shows the operating
            // label, false the standby label.
            batContent3.setContent(batDataList.get(i).getBusinessStatus()?"运营":"备用");
            contentList.add(batContent3);

            //电压
            BatContentData batContent4 = new BatContentData();
            // Numeric fields are shown as their plain string value, e.g. a voltage type of 48
            // shows as "48" with no unit.
            batContent4.setContent(String.valueOf(batDataList.get(i).getBatVoltage()));
            contentList.add(batContent4);

            //电池类型
            BatContentData batContent5 = new BatContentData();
            // Only material type 1 shows the first chemistry label; any other value, including 0,
            // shows the second.
            batContent5.setContent(batDataList.get(i).getBatType()==1?"磷酸铁锂":"三元");
            contentList.add(batContent5);

            //剩余容量
            BatContentData batContent6 = new BatContentData();
            batContent6.setContent(String.valueOf(batDataList.get(i).getCapacity()));
            contentList.add(batContent6);

            //循环次数
            BatContentData batContent7 = new BatContentData();
            batContent7.setContent(String.valueOf(batDataList.get(i).getUseCount()));
            contentList.add(batContent7);

            //温度
            BatContentData batContent8 = new BatContentData();
            batContent8.setContent(String.valueOf(batDataList.get(i).getTemperature()));
            contentList.add(batContent8);

            //实时故障
            BatContentData batContent9 = new BatContentData();
            // True alarm shows the fault label, false the normal label.
            batContent9.setContent(batDataList.get(i).getAlarm()?"故障":"正常");
            contentList.add(batContent9);

            //实时电流
            BatContentData batContent10 = new BatContentData();
            batContent10.setContent(String.valueOf(batDataList.get(i).getCurrent()));
            contentList.add(batContent10);

            //硬件版本
            BatContentData batContent11 = new BatContentData();
            batContent11.setContent(String.valueOf(batDataList.get(i).getHardwareType()));
            contentList.add(batContent11);

            //软件版本
            BatContentData batContent12 = new BatContentData();
            batContent12.setContent(String.valueOf(batDataList.get(i).getSoftVer()));
            contentList.add(batContent12);
            batContentList.add(contentList);
        }
        scrollablePanelAdapter.setcontrolContentList(batContentList);
        // Attaching the adapter again after its lists changed is how the battery panel is
        // refreshed here.
        batscrollablePanel.setPanelAdapter(scrollablePanelAdapter);

        //板卡列表
        List<BoardcardNOData> boardNoList = new ArrayList<>();
        for (int i = 0; i < boardNo.size();i++){
            BoardcardNOData no = new BoardcardNOData();
            no.setNo(boardNo.get(i));
            boardNoList.add(no);
        }
        boardcardPanelAdapter.setcontrolQrList(boardNoList);

        List<BoardcardInfoData> boardcardInfoList = new ArrayList<>();
        for(int i =0;i<boardcardinforList.size();i++){
            BoardcardInfoData boardcardInfo = new BoardcardInfoData();
            boardcardInfo.setBoardcardInfor(boardcardinforList.get(i));
            boardcardInfoList.add(boardcardInfo);
        }
        boardcardPanelAdapter.setcontrolInfoList(boardcardInfoList);

        List<List<BoardcardContentData>> baordcarddataList = new ArrayList<>();
        // Each unit becomes one row of seven cells in BOARDCARD_INFO_NAME order; the temperature
        // cell is plain text and the rest map a flag to one of two labels.
        for(int i = 0;i<boardcardDataList.size();i++) {
            List<BoardcardContentData> baordcarddata = new ArrayList<>();

            //温度
            BoardcardContentData boardcardContent = new BoardcardContentData();
            boardcardContent.setContent(String.valueOf(boardcardDataList.get(i).getTempearture()));
            baordcarddata.add(boardcardContent);

            //单元板状态
            BoardcardContentData batContent1 = new BoardcardContentData();
            batContent1.setContent(boardcardDataList.get(i).getBoardcardStatus()?"正常":"故障");
            baordcarddata.add(batContent1);

            //充电板状态
            BoardcardContentData batContent2 = new BoardcardContentData();
            batContent2.setContent(boardcardDataList.get(i).getChargebaordStatus()?"正常":"故障");
            baordcarddata.add(batContent2);

            //电池接入状态
            BoardcardContentData batContent3 = new BoardcardContentData();
            // True means a battery is inserted in the unit, false that it is out.
            batContent3.setContent(boardcardDataList.get(i).getBatInset()?"接入":"脱离");
            baordcarddata.add(batContent3);

            //门状态
            BoardcardContentData batContent4 = new BoardcardContentData();
            // True is shown as door closed, false as door open, matching the server's isDoorClosed
            // flag.
            batContent4.setContent(boardcardDataList.get(i).getDoorStatus()?"关闭":"打开");
            baordcarddata.add(batContent4);

            //电池通信状态
            BoardcardContentData batContent5 = new BoardcardContentData();
            batContent5.setContent(boardcardDataList.get(i).getBatCom()?"正常":"故障");
            baordcarddata.add(batContent5);

            //门锁状态
            BoardcardContentData batContent6 = new BoardcardContentData();
            batContent6.setContent(boardcardDataList.get(i).isLookStatus()?"正常":"故障");
            baordcarddata.add(batContent6);
            baordcarddataList.add(baordcarddata);
        }
        boardcardPanelAdapter.setcontrolContentList(baordcarddataList);
        // Same refresh step as the battery panel, applied to the unit panel.
        boardcardscrollablePanel.setPanelAdapter(boardcardPanelAdapter);
    }

    /**
     * Asks whether to enable or disable the given battery; the positive button sends Oper 1, the
     * negative button Oper 0, and the neutral button sends nothing.
     */
    private void showBatEnableDialog(final String qr){
        AlertDialog.Builder searchDialogDialog = new AlertDialog.Builder(CabinetActivity.this);
        searchDialogDialog.setTitle("使能/禁用电池");
        searchDialogDialog.setPositiveButton("使能",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BatUse(qr,1);

            }
        });
        searchDialogDialog.setNeutralButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        searchDialogDialog.setNegativeButton("停用",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BatUse(qr,0);

            }
        });
        searchDialogDialog.show();
    }

    private void getBoardcardInformationForQR(String qr,String no){
    }



    /**
     * Fetches the whole cabinet and keeps only the unit and batteries whose unit number equals
     * boardcardNumber, then redraws both grids.
     */
    private void getBatInformationForQR(){
        final String url = mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient = new OkHttpClient();

        final FormBody formBody = new FormBody.Builder()
                .build();

        // The posted body has the shape
        // {"Action":"GetCabinetInfo","Data":{"MobileId":...,"Token":...,"CabinetId":...}}.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Action","GetCabinetInfo");
        JsonObject jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId",mAppInstance.userID);
        jsonElement.addProperty("Token",mAppInstance.token);
        jsonElement.addProperty("CabinetId",stationQr);
        jsonObject.add("Data",jsonElement);
        Gson gson = new Gson();
        final String json = gson.toJson(jsonObject);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        // This JSON-typed body is the one posted to the server URL below.
        RequestBody body1 = RequestBody.create(JSON,json);
        RequestBody body = FormBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"), json);

        Request request = new Request.Builder()
                .url(url)
                .post(body1)
                .build();


        Call call = mOkHttpClient.newCall(request);
        // enqueue runs the call on an OkHttp worker thread, so both callbacks switch to the UI
        // thread before touching toasts, lists or adapters.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),"搜索站点电池列表失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the worker thread; it can be read only once, and parsing and
                // list changes wait for the UI thread so the lists are never changed while a grid
                // reads them.
                final String str = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null parse result is treated the same as a network failure.
                        final CabinetResponse res = ServerReply.parse(str, CabinetResponse.class);
                        if(res==null){
                            Toast.makeText(getApplicationContext(),"搜索站点电池列表失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(res.getRes()==1){
                              Toast.makeText(getApplicationContext(),"搜索柜子格子成功", Toast.LENGTH_SHORT).show();
                            // All four data lists are emptied before refilling, so a second
                            // response replaces the rows instead of appending to them.
                            boardNo.clear();
                            boardcardDataList.clear();
                            qrList.clear();
                            batDataList.clear();

                            // keep only the unit and batteries belonging to the selected board card
                            int maxUint = res.getData().getUnitCnt();
                            // Walks the first UnitCnt entries of the unit list; each entry whose
                            // UnitNo equals boardcardNumber adds one row, e.g. with
                            // boardcardNumber 3 and units numbered 1 to 6, only unit 3 adds a row
                            // labelled "3".
                            for(int i =0; i< maxUint; i++) {
                                if(res.getData().getUnits().get(i).getUnitNo() == boardcardNumber) {
                                    boardNo.add(String.valueOf(boardcardNumber));
                                    BoardcardData boardcardData = new BoardcardData();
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
                            // Walks the full battery list; a battery is kept only when its UnitNo
                            // equals boardcardNumber, and its id and details are added in the same
                            // step so qrList and batDataList stay aligned.
                            for(int j = 0;j<res.getData().getBatterys().size();j++){
                                if(res.getData().getBatterys().get(j).getUnitNo() == boardcardNumber) {
                                    qrList.add(res.getData().getBatterys().get(j).getBatteryId());
                                    BatData batData = new BatData();
                                    batData.setStationQr(res.getData().getBatterys().get(j).getCabinetId());
                                    // The rent status picks the label by index, e.g. status 5
                                    // selects the sixth entry of BAT_STATE.
                                    batData.setState(BAT_STATE[res.getData().getBatterys().get(j).getRentStatus()]);
                                    batData.setStationName(res.getData().getBatterys().get(j).getSiteName());
                                    batData.setComStatus(res.getData().getBatterys().get(j).isIsOffLine());
                                    batData.setBusinessStatus(res.getData().getBatterys().get(j).isIsMonitored());
                                    batData.setBatVoltage(res.getData().getBatterys().get(j).getBatVoltageType());
                                    batData.setBatType(res.getData().getBatterys().get(j).getMaterialType());
                                    batData.setCapacity(res.getData().getBatterys().get(j).getRelativeCapacityPer());
                                    batData.setUseCount(res.getData().getBatterys().get(j).getCycleCnt());
                                    batData.setTemperature(res.getData().getBatterys().get(j).getTemperature());
                                    batData.setCurrent(res.getData().getBatterys().get(j).getCurCurrent());
                                    batData.setAlarm(res.getData().getBatterys().get(j).isIsFault());
                                    batData.setHardwareType(res.getData().getBatterys().get(j).getHardwareVer());
                                    batData.setSoftVer(res.getData().getBatterys().get(j).getSoftwareVer());
                                    batDataList.add(batData);
                                }
                            }

                            // Rebuilds both adapters from the refilled lists.
                            assembleData();
                        }
                        else{
                            // Any res other than 1 shows the server's own message.
                            String msg = res.getMsg();
                            Toast.makeText(getApplicationContext(),msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });

            }
        });
    }

    /**
     * Posts a ManaLocateBattery request for the given battery id; on res 1 it opens the follow
     * screen with the id as the qr extra, otherwise it shows the server message.
     */
    private void BatLocation(final String qr){
        final String url = mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient = new OkHttpClient();

        final FormBody formBody = new FormBody.Builder()
                .build();

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Action","ManaLocateBattery");
        JsonObject jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId",mAppInstance.userID);
        jsonElement.addProperty("Token",mAppInstance.token);
        jsonElement.addProperty("BatteryId",qr);
        jsonObject.add("Data",jsonElement);
        Gson gson = new Gson();
        final String json = gson.toJson(jsonObject);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body1 = RequestBody.create(JSON,json);
        RequestBody body = FormBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"), json);

        Request request = new Request.Builder()
                .url(url)
                .post(body1)
                .build();


        Call call = mOkHttpClient.newCall(request);
        // Callbacks arrive off the main thread, so each one switches to the UI thread before
        // showing a toast or starting an activity.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(CabinetActivity.this,"电池跟踪指令发送失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String str = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final ServerAnswer fres = ServerReply.parse(str, ServerAnswer.class);
                        if(fres==null){
                            Toast.makeText(CabinetActivity.this,"电池跟踪指令发送失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The follow screen opens only after the server accepts the locate
                        // command, not when the menu item is tapped.
                        if(fres.getRes()==1){
                            Intent transmitintent = new Intent(CabinetActivity.this,BatFollowActivity.class);
                            transmitintent.putExtra("qr",qr);
                            startActivity(transmitintent);
                        }
                        else{
                            String msg = fres.getMsg();
                            Toast.makeText(getApplicationContext(),msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * Posts a ManaActiveBattery request where oper 1 enables and 0 disables the battery, as chosen
     * in showBatEnableDialog.
     */
    private void BatUse(final String qr,final int oper){
        final String url = mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient = new OkHttpClient();

        final FormBody formBody = new FormBody.Builder()
                .build();

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Action","ManaActiveBattery");
        JsonObject jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId",mAppInstance.userID);
        jsonElement.addProperty("Token",mAppInstance.token);
        jsonElement.addProperty("BatteryId",qr);
        // Oper carries the dialog choice unchanged, 1 for enable or 0 for disable.
        jsonElement.addProperty("Oper",oper);
        jsonObject.add("Data",jsonElement);
        Gson gson = new Gson();
        final String json = gson.toJson(jsonObject);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body1 = RequestBody.create(JSON,json);
        RequestBody body = FormBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"), json);

        Request request = new Request.Builder()
                .url(url)
                .post(body1)
                .build();


        Call call = mOkHttpClient.newCall(request);
        // As with the other requests, both callbacks hop to the UI thread before showing anything.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(CabinetActivity.this,"电池激活指令发送失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String str = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final ServerAnswer fres = ServerReply.parse(str, ServerAnswer.class);
                        if(fres==null){
                            Toast.makeText(CabinetActivity.this,"电池激活指令发送失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Success gives no feedback here; only a res other than 1 shows the
                        // server's message.
                        if(fres.getRes()!=1){
                            String msg = fres.getMsg();
                            Toast.makeText(getApplicationContext(),msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    private void AnalysisData(CabinetResponse next, String qr){

    }


}
