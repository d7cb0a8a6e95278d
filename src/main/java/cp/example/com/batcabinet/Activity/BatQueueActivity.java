/*
 * Shows the units of one battery cabinet whose id arrives as the "station_qr" extra.
 * getCabinetFromServer posts GetCabinetInfo and, on the UI thread, merges per-unit status from
 * Units with per-battery data from Batterys into one drawerData per unit slot in mDrawerList.
 * assembleData then builds a new layout manager and adapter over that list. Adapter callbacks open
 * NewCabinetActivity, an unlock dialog that leads to OpenDoor (AppUnlockUnit), or FaultActivity,
 * each converting the 0-based list position into a 1-based unit number. The title bar's refresh
 * button repeats the fetch, and a popup menu moves to station, cabinet or map screens.
 */
package cp.example.com.batcabinet.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import cp.example.com.batcabinet.Adapter.CabinetBatDrawerAdapter;
import cp.example.com.batcabinet.Application.MaintenanceApplication;
import cp.example.com.batcabinet.Data.CabinetResponse;
import cp.example.com.batcabinet.Data.ServerAnswer;
import cp.example.com.batcabinet.Data.drawerData;
import cp.example.com.batcabinet.MainActivity;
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

public class BatQueueActivity extends AppCompatActivity {
    /**
     * The default is overwritten in onCreate by the "station_name" extra, which is null when the
     * starting Intent lacks it.
     */
    private String stationName = "示例站点";
    /**
     * The cabinet id is sent in every request from this screen and forwarded to every screen
     * opened from it.
     */
    private String cabinetQr = "";
    private GridView drawerGridView;
    /**
     * Index i holds unit number i+1; the list is shared with whichever adapter assembleData last
     * created.
     */
    private List<drawerData> mDrawerList = new ArrayList<>();
    /**
     * Stays null until the first successful load, and is replaced by a new adapter on every later
     * success.
     */
    private CabinetBatDrawerAdapter cabinetbatAdapter;
    private String lat,lng;
    private MaintenanceApplication mAppInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_bat_queue);
        mAppInstance = (MaintenanceApplication)getApplication();
        Intent intent =getIntent();
        cabinetQr=intent.getStringExtra("station_qr");
        stationName = intent.getStringExtra("station_name");
        TextView teitlename = (TextView)findViewById(R.id.title_name);
        teitlename.setText("站点电池列表");
        Button titlebackbutton = (Button)findViewById(R.id.title_back_button);
        titlebackbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final TextView stationnameTextView = (TextView)findViewById(R.id.statio_name_text);
        // The header shows the cabinet id rather than stationName; its colour is set later from
        // the cabinet's active flag.
        stationnameTextView.setText(cabinetQr);
        // The first load runs here; the refresh button below repeats the same request for the same
        // cabinet.
        getCabinetFromServer(cabinetQr);
        Button refreshBtn = (Button) findViewById(R.id.title_refreshbutton);
        refreshBtn.setVisibility(View.VISIBLE);
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCabinetFromServer(cabinetQr);
            }
        });
        Button settingbutton = (Button)findViewById(R.id.title_setbutton);
        settingbutton.setVisibility(View.VISIBLE);
        settingbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(BatQueueActivity.this,v);
                popup.getMenuInflater().inflate(R.menu.batqueue_popupmeun, popup.getMenu());
                //绑定菜单项的点击事件
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem setitem) {
                        Intent mStationIntent;
                        switch (setitem.getItemId()) {
                            case R.id.station_look:
                                mStationIntent = new Intent(BatQueueActivity.this, StationControlActivity.class);
                                mStationIntent.putExtra("station_name", stationName);
                                startActivity(mStationIntent);
                                break;
                            case R.id.cabinet_look:
                                mStationIntent = new Intent(BatQueueActivity.this, CabinetActivity.class);
                                mStationIntent.putExtra("station_qr", cabinetQr);
                                // An empty list, before any successful load, sends an empty
                                // battery id; otherwise unit 1's battery id is sent, which is
                                // itself empty when that unit has no battery.
                                mStationIntent.putExtra("bat_qr", mDrawerList.isEmpty() ? "" : mDrawerList.get(0).getQr());
                                startActivity(mStationIntent);
                                break;
                            case R.id.station_search_map:
                                Intent mapintent = new Intent();
                                mapintent.setClass(BatQueueActivity.this, MainActivity.class);
                                // With CLEAR_TOP, an existing MainActivity in the task has
                                // everything above it removed instead of a new copy being stacked,
                                // and finish closes this screen as well.
                                mapintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                mapintent.putExtra("station_name", stationName);
                                startActivity(mapintent);
                                finish();
                                break;
                            default:
                                break;
                        }
                        // Returning true marks the click as handled for every menu item, including
                        // ids not matched above.
                        return true;
                    }
                });
                popup.show();
            }
        });

    }
    private void initCabinetlistRecyclerView() {
        RecyclerView recyclerView;
        //初始化获取RecyclerView
        recyclerView = (RecyclerView) findViewById(R.id.drawer_Gridview);
        // Exactly 12 units give a two-column grid; any other count, such as 8 or 16, gives a
        // single column.
        if (mDrawerList.size()==12)
        {
            //2列布局
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
        }else
        {
            //1列布局
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
        }
        //设置适配器
        cabinetbatAdapter = new CabinetBatDrawerAdapter(this, mDrawerList);
        cabinetbatAdapter.setOnItemClickListener(new CabinetBatDrawerAdapter.OnRecyclerViewItemClickListener(){
            @Override
            public void onItemClick(View view, int position) {
                drawerData data = mDrawerList.get(position);
                Toast.makeText(view.getContext(), "点击条目上的按钮" + position, Toast.LENGTH_SHORT).show();
                Intent batcontrolIntent =new Intent(BatQueueActivity.this,NewCabinetActivity.class);
                batcontrolIntent.putExtra("bat_qr",mDrawerList.get(position).getQr());
                // position+1 turns the 0-based list position into the unit number, so position 0
                // is unit 1.
                batcontrolIntent.putExtra("boardcard_no",position+1);
                batcontrolIntent.putExtra("station_qr",cabinetQr);
                startActivity(batcontrolIntent);
            }

        });
        cabinetbatAdapter.lockbuttonSetOnclick(new CabinetBatDrawerAdapter.LockButtonInterface() {
            @Override
            public void onclick(View view, int position) {
                Toast.makeText(view.getContext(), "开锁按钮按下" + position, Toast.LENGTH_SHORT).show();
                // The button only opens a confirmation dialog; the unlock request is sent only if
                // the user confirms.
                showOpenDoorDialog(cabinetQr,position+1);
            }
        });
        cabinetbatAdapter.alarmbuttonSetOnclick(new CabinetBatDrawerAdapter.AlarmButtonInterface() {
            @Override
            public void onclick(View view, int position) {
                Toast.makeText(view.getContext(), "故障按钮按下" + position, Toast.LENGTH_SHORT).show();
                Intent alarmIntent = new Intent(BatQueueActivity.this,FaultActivity.class);
                alarmIntent.putExtra("boardcard_no",position+1);
                alarmIntent.putExtra("qr",cabinetQr);
                alarmIntent.putExtra("bat_no",mDrawerList.get(position).getQr());
                alarmIntent.putExtra("sel",1);
                startActivity(alarmIntent);
            }
        });
        recyclerView.setAdapter(cabinetbatAdapter);
    }
    /**
     * Called only after mDrawerList has been fully rebuilt, because the layout choice depends on
     * its final size.
     */
    private  void assembleData(){
        //初始化RecyclerView布局
        initCabinetlistRecyclerView();
    }
    /**
     * Asks for confirmation before an unlock; the positive button sends OpenDoor with the given
     * cabinet id and unit number, and the negative button only closes the dialog.
     */
    private void showOpenDoorDialog(final String qr, final int possition){
        AlertDialog.Builder searchDialogDialog =new AlertDialog.Builder(this);
        searchDialogDialog.setTitle("强制解锁");
        searchDialogDialog.setMessage("你正在解锁----"+stationName+"站点");
        searchDialogDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface searchDialogDialog, int which){
                OpenDoor(qr,possition);
            }
        });
        searchDialogDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface searchDialogDialog, int which) {

            }
        });
        searchDialogDialog.show();
    }
    /******************************app主动发送开锁命令***********************************************/
    private void OpenDoor( String qr, int no) {
        String url = mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        RequestBody formBody = new FormBody.Builder().build();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Action","AppUnlockUnit");
        JsonObject jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId",mAppInstance.userID);
        jsonElement.addProperty("Token",mAppInstance.token);
        jsonElement.addProperty("CabinetId",qr);
        jsonElement.addProperty("UnitNo",no);
        jsonObject.add("Data",jsonElement);
        Gson gson = new Gson();
        String json = gson.toJson(jsonObject);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body1 = RequestBody.create(JSON, json);
        RequestBody body2 = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"), json);
        final Request request = new Request.Builder()
                .url(url)//请求接口。如果需要传参拼接到接口后面。
                .post(body1)//传递请求体
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //请求失败的方法
                BatQueueActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(BatQueueActivity.this, "解锁命令发送失败", Toast.LENGTH_SHORT).show();

                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String str = response.body().string();
                // The HTTP status is read on the worker thread together with the body, so a
                // non-2xx reply is treated as a failure without being parsed.
                final boolean ok = response.isSuccessful();
                BatQueueActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ServerAnswer fres = ok ? ServerReply.parse(str, ServerAnswer.class) : null;
                        if (fres == null) {
                            Toast.makeText(BatQueueActivity.this, "解锁命令发送失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Res 1 means the command was accepted; other values show the server's
                        // Msg.
                        if (fres.getRes()==1){
                            Toast.makeText(BatQueueActivity.this, "解锁指令发送成功", Toast.LENGTH_SHORT).show();
                        }else {
                            String msg = fres.getMsg();
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        }

                    }
                });
            }
        });

    }

    /**
     * Loads the cabinet's units and batteries and rebuilds the list; each call replaces the whole
     * list on success and empties it on a non-1 result.
     */
    private void getCabinetFromServer(String qr) {
        String url = mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        RequestBody formBody = new FormBody.Builder().build();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Action","GetCabinetInfo");
        JsonObject jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId",mAppInstance.userID);
        jsonElement.addProperty("Token",mAppInstance.token);
        jsonElement.addProperty("CabinetId",qr);
        jsonObject.add("Data",jsonElement);
        Gson gson = new Gson();
        String json = gson.toJson(jsonObject);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body1 = RequestBody.create(JSON, json);
        RequestBody body2 = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"), json);
        final Request request = new Request.Builder()
                .url(url)//请求接口。如果需要传参拼接到接口后面。
                .post(body1)//传递请求体
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //请求失败的方法
                BatQueueActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "搜索站点电池列表失败", Toast.LENGTH_SHORT).show();

                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String str = response.body().string();
                BatQueueActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Unlike OpenDoor, the HTTP status is not checked here, so any body is
                        // parsed and only a null result counts as failure.
                        CabinetResponse res = ServerReply.parse(str, CabinetResponse.class);
                        if (res == null) {
                            Toast.makeText(getApplicationContext(), "搜索站点电池列表失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (res.getRes() == 1) {
                            Toast.makeText(getApplicationContext(), "搜索站点电池列表成功", Toast.LENGTH_SHORT).show();
                            // An active cabinet shows its id in black; an inactive one shows it in
                            // red.
                            if (res.getData().isIsActived()==true)
                            {
                                TextView stationnameTextView = (TextView)findViewById(R.id.statio_name_text);
                                stationnameTextView.setTextColor(Color.BLACK);
                            }
                            else
                            {
                                TextView stationnameTextView = (TextView)findViewById(R.id.statio_name_text);
                                stationnameTextView.setTextColor(Color.RED);
                            }
                            mDrawerList.clear();
                            // UnitCnt sets how many slots are built, and the inner loop below
                            // reads Units entries 0 to UnitCnt-1, so Units is expected to hold at
                            // least UnitCnt entries.
                            int maxUint = res.getData().getUnitCnt();
                            for (int i =0;i<maxUint;i++ ) {
                                // These defaults remain for a slot with no matching unit or
                                // battery: "0V", capacity 0, empty id, door and lock flags true
                                // and every other flag false.
                                String voltage = "0V";
                                int capacity = 0;
                                int tempearture = 0;
                                boolean commBoard = false,alaType1 = false,alaType2 = false,alaType3=false,doorstatic = true,interface1status = false,lockstatic = true,canRent = false,canRevert = false;
                                String qr ="";
                                double Chargecurrent = 0.0;
                                for (int j =0;j<maxUint;j++ ) {
                                    // UnitNo is 1-based, so UnitNo 3 fills slot i = 2; every entry
                                    // is scanned, so if two entries share a UnitNo, the later one
                                    // wins.
                                    if (res.getData().getUnits().get(j).getUnitNo() - 1 == i) {
                                        doorstatic = res.getData().getUnits().get(j).isDoorClosed();
                                        commBoard = res.getData().getUnits().get(j).isCommBoardStatus();
                                        interface1status = res.getData().getUnits().get(j).isBatteryInserted();
                                        tempearture = res.getData().getUnits().get(j).getUnitTemperature();
                                        alaType2 = res.getData().getUnits().get(j).isChargerStatus();
                                        lockstatic = res.getData().getUnits().get(j).isLockStatus();
                                        Chargecurrent = res.getData().getUnits().get(j).getChargeCurrent();
                                        canRent = res.getData().getUnits().get(j).isCanRent();//是否可租用
                                        canRevert = res.getData().getUnits().get(j).isCanRevert();//是否可回收
                                    }
                                }
                                // Batterys may hold fewer entries than there are units; a slot
                                // with no battery whose UnitNo matches keeps the defaults above.
                                for (int j =0;j<res.getData().getBatterys().size();j++ ) {
                                    if (res.getData().getBatterys().get(j).getUnitNo() - 1 == i) {
                                        // The label joins the battery's voltage type and its
                                        // measured voltage with a slash, in the form type/voltage.
                                        voltage = res.getData().getBatterys().get(j).getBatVoltageType() + "/" + res.getData().getBatterys().get(j).getVoltage();
                                        capacity = res.getData().getBatterys().get(j).getRelativeCapacityPer();
                                        alaType1 = false;
                                        alaType3 = res.getData().getBatterys().get(j).isIsFault();
                                        qr = res.getData().getBatterys().get(j).getBatteryId();
                                    }
                                }
                                // The flags are passed in the order the drawerData constructor
                                // takes them: the battery fault flag alaType3 comes before
                                // alaType1, which is always false.
                                drawerData drawerdata = new drawerData(voltage,capacity,commBoard,alaType3,alaType1,doorstatic,qr,interface1status,tempearture,alaType2,lockstatic,Chargecurrent,canRent,canRevert);
                                mDrawerList.add(drawerdata);
                            }
                            // The view is rebuilt from the finished list instead of notifying the
                            // old adapter, so the column count follows the new unit count.
                            assembleData();

                        } else {
                            // The data is cleared and the current adapter notified. The view is
                            // rebound only on the success path, through assembleData.
                            mDrawerList.clear();
                            // The adapter is null when no load has succeeded yet, in which case
                            // there is nothing to notify.
                            if (cabinetbatAdapter != null) {
                                cabinetbatAdapter.notifyDataSetChanged();
                            }
                            // The server's message for a non-1 result is shown as a toast.
                            String msg = res.getMsg();
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }
}
