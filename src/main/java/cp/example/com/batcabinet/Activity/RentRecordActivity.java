/*
 * Looks up rental records for one cabinet, phone number or battery, and shows them as text rows in
 * a RecyclerView. A search is chosen from a popup menu and then entered in a dialog or taken from
 * a scan result. Each search sets mode and searchID, resets pageNumber and complete, and calls one
 * of three fetch methods. Each fetch method posts a JSON body to the server URL held by the
 * application object, then, on the UI thread, turns every returned record into one string in
 * dataList and notifies the adapter. Pull-to-refresh and scroll-to-end repeat the last search
 * through the same mode switch, and do nothing while mode is still 3. Cabinet searches page
 * through results with pageNumber and PAGE_SIZE; phone and battery searches finish in one
 * response.
 */
package cp.example.com.batcabinet.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.zxing.client.android.CaptureActivity;

import cp.example.com.batcabinet.Adapter.EndlessRecyclerOnScrollListener;
import cp.example.com.batcabinet.Adapter.RentRecordAdapter;
import cp.example.com.batcabinet.Application.MaintenanceApplication;
import cp.example.com.batcabinet.Data.EventListData;
import cp.example.com.batcabinet.Data.PhoneRentRecordData;
import cp.example.com.batcabinet.Data.ServerAnswer;
import cp.example.com.batcabinet.Data.StationRentRecordData;
import cp.example.com.batcabinet.R;
import cp.example.com.batcabinet.Util.ServerReply;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;


/**
 * All search state lives in fields that the menu, dialog, scan-result, refresh and load-more
 * callbacks share. Each of those callbacks runs on the UI thread, and the network replies are
 * moved back onto it before they touch these fields, so the fields are only read and changed from
 * one thread.
 */
public class RentRecordActivity extends AppCompatActivity {

    private List<EventListData> mRentRecordList = new ArrayList<>();
    /**
     * Built over dataList in onCreate. Its load state is set to 1 when load-more starts, to 2
     * after a cabinet page that has rows, and to 3 on each path where no further fetch will be
     * made.
     */
    private RentRecordAdapter rentRecordAdapter;
    /*
    RecycleView
     */
    private RecyclerView recyclerView;

    /*
    SwipeRefreshLayout
     */
    private SwipeRefreshLayout swipeRefreshLayout;



    /*
    RecycleView所需数据源
     */
    private List<String> dataList = new ArrayList<String>();

    /**
     * Shows the id that a fetch method was last called with. It is set before the request goes
     * out, so it changes even when that request then fails.
     */
    private TextView mIDText;

    /**
     * Supplies the server URL, userID, token and areaId that every request body carries.
     */
    private MaintenanceApplication mAppInstance;

    /**
     * 0 means cabinet, 1 phone and 2 battery, matching the switches in the refresh and load-more
     * listeners. The start value 3 matches no case, and both listeners test mode != 3, so nothing
     * is fetched until a search has set a mode.
     */
    private int mode = 3;

    /**
     * Sent as PageIndex by the cabinet request only. It starts at 1, is reset to 1 by every new
     * search and refresh, and goes up by one after a cabinet page that has rows. For example, a
     * search sends 1; if rows come back, the next load-more sends 2.
     */
    private int pageNumber = 1;
    /**
     * Sent as PageSize with each cabinet request; the phone and battery requests send no size.
     */
    private int PAGE_SIZE = 20;

    /**
     * Once true, load-more sets load state 3 and schedules no fetch. It is set after any phone or
     * battery success, after any reply whose res is not 1, and after an empty cabinet page. Each
     * new search and each refresh clears it.
     */
    private boolean complete = false;

    /**
     * Text of the last accepted search, from a dialog or a scan. Refresh and load-more resend it
     * through the mode switch.
     */
    private String searchID = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; called after it, the request
        // would fail.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_rent_record);

        // The cast throws ClassCastException if the application object is of any other class.
        mAppInstance = (MaintenanceApplication)getApplication();

        //复用自定义标题
        TextView mTitle = (TextView) findViewById(R.id.title_name);
        mTitle.setText("租赁记录");

        //设置标题返回按钮监听器
        Button mBack = (Button) findViewById(R.id.title_back_button);
        // The title bar's back button just finishes the activity, with no result set.
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //横屏
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Landscape is requested only when the current orientation is portrait; in any other
            // orientation the request is left as it is.
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        mIDText = (TextView) findViewById(R.id.record_id_tv);



        /*
        设置搜索按钮
         */
        final Button setbutton = (Button) findViewById(R.id.title_setbutton);
        // A new PopupMenu is inflated on every click. Each of its three items opens the matching
        // search dialog.
        setbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(RentRecordActivity.this, v);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.rentrecord_popupmeun, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem setitem) {
                        // Each case shows a short toast naming the record kind and opens a dialog.
                        // mode and searchID stay unchanged until that dialog is confirmed or a
                        // scan returns.
                        switch (setitem.getItemId()) {
                            case R.id.stationrent_record:
                                Toast.makeText(RentRecordActivity.this, "柜子租赁记录", Toast.LENGTH_SHORT).show();
                                showStationQrDialog();
                                break;
                            case R.id.phonerent_record:
                                Toast.makeText(RentRecordActivity.this, "手机号租赁记录", Toast.LENGTH_SHORT).show();
                                showPhoneDialog();
                                break;
                            case R.id.batrent_record:
                                Toast.makeText(RentRecordActivity.this, "电池租赁记录", Toast.LENGTH_SHORT).show();
                                showBatQrDialog();
                                break;
                            default:
                                break;
                        }
                        // Returning true marks every click as handled, including an id that
                        // matches no case.
                        return true;
                    }
                });
                popup.show();
            }
        });

        /*
        初始化SwipeRefreshLayout
         */
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.rentrecord_refresh_layout);

        /*
        初始化RecycleView
         */
        recyclerView = (RecyclerView) findViewById(R.id.rentrecordlist_view);

        /*
        初始化数据
         */
        dataList.clear();
        // Paging starts fresh on each creation of the activity, before any search has been made.
        pageNumber = 1;
        complete = false;

        /*
        初始化LinearLayoutManager
         */
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        /*
        初始化适配器
         */
        rentRecordAdapter = new RentRecordAdapter(dataList, true);

        /*
        RecycleView加载适配器
         */
        recyclerView.setAdapter(rentRecordAdapter);


        // Refresh repeats the last search from page 1 instead of fetching anything new.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //下拉刷新的回调
                //加载数据
                if(mode != 3)
                {
                    // The clear and reset match what a new search does, so page 1 of the same id
                    // is loaded into an empty list.
                    dataList.clear();
                    mRentRecordList.clear();
                    complete = false;
                    pageNumber = 1;
                    // Dispatches on mode with the stored searchID; mode is never 3 inside this
                    // block.
                    switch (mode)
                    {
                        case 0:
                            getStationRentRecordFromServer(searchID);
                            break;
                        case 1:
                            getPhoneRentRecordFromServer(searchID);
                            break;
                        case 2:
                            getBatRentRecordFromServer(searchID);
                            break;
                    }

                    //延迟执行1000ms
                    swipeRefreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The spinner is turned off 1000 ms after the pull, whether or not the
                            // response has come back; none of the fetch callbacks stop it. The
                            // null check guards the field in case it has been cleared by the time
                            // the runnable runs.
                            if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }
                    }, 1000);
                }
            }
        });

        /*
        RecycleView添加滑动事件的监听器
         */
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                if(mode != 3) {
                    // Load state 1 is set before complete is tested, so on a finished list it is
                    // set and then at once replaced by 3.
                    rentRecordAdapter.setLoadState(1);
                    if (!complete) {
                        //延迟1000ms创建子线程
                        final Timer loadTimer = new Timer();
                        // java.util.Timer runs the task on its own background thread after 1000
                        // ms. A new Timer is made on each load-more call.
                        loadTimer.schedule(new TimerTask() { //延迟启动线程
                            @Override
                            public void run() {
                                // Cancelling inside the one-shot task lets this timer's thread end
                                // instead of waiting for more tasks.
                                loadTimer.cancel();
                                // The fetch methods set TextView text and change dataList, which
                                // the adapter reads, so they are moved back onto the UI thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // mode and searchID are read when the task runs, not when
                                        // it was scheduled. A search made during the 1000 ms delay
                                        // therefore decides what is fetched.
                                        switch (mode){
                                            case 0:
                                                getStationRentRecordFromServer(searchID);
                                                break;
                                            case 1:
                                                getPhoneRentRecordFromServer(searchID);
                                                break;
                                            case 2:
                                                getBatRentRecordFromServer(searchID);
                                                break;

                                        }
                                    }
                                });
                            }
                        }, 1000); // milliseconds
                    } else {
                        rentRecordAdapter.setLoadState(3);
                    }
                }
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode 1 is handled, and requestCode is not checked. Both the cabinet and
        // battery dialogs start the scanner with request code 6, and the two are told apart here
        // by the "type" extra instead.
        if (resultCode == 1) {
            /*
            解析二维码信息
             */
            String mCodeStr = data.getStringExtra("cordString");
            // A missing type gives 0, which matches neither branch, so nothing is fetched.
            int type = data.getIntExtra("type", 0);
            // An empty scanned string is ignored and leaves the current search and rows as they
            // are.
            if (!"".equals(mCodeStr)) {
                if (21 == type)   //21代表查询站点租赁记录
                {
                    // Same state reset as confirming the cabinet dialog, so a scanned cabinet code
                    // behaves like a typed one.
                    mode = 0;
                    searchID = mCodeStr;
                    dataList.clear();
                    mRentRecordList.clear();
                    complete = false;
                    pageNumber = 1;
                    getStationRentRecordFromServer(searchID);

                } else if (22 == type)  //22代表电池查找
                {
                    // A battery scan sets mode 2 and then runs the same reset-and-fetch steps as
                    // the typed battery search.
                    mode = 2;
                    searchID = mCodeStr;
                    dataList.clear();
                    mRentRecordList.clear();
                    complete = false;
                    pageNumber = 1;
                    getBatRentRecordFromServer(searchID);
                }
            }
        }
    }


    /*
    显示输入二维码的对话框
     */
    private void showStationQrDialog() {

        // The dialog's only input is a bare EditText, added to the dialog through setView.
        final EditText editText = new EditText(this);
        AlertDialog.Builder searchDialogDialog = new AlertDialog.Builder(this);
        searchDialogDialog.setTitle("输入需要搜索的柜子二维码").setView(editText);


        searchDialogDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String searchStr = editText.getText().toString();
                // Only an empty entry is rejected; text made only of spaces is accepted and sent
                // as it is.
                if (searchStr != null && (!searchStr.equals(""))) {
                    // State is set before the fetch because getStationRentRecordFromServer reads
                    // pageNumber while it builds the request body, so it must already be 1.
                    mode = 0;
                    dataList.clear();
                    mRentRecordList.clear();
                    pageNumber = 1;
                    searchID = searchStr;
                    complete = false;
                    getStationRentRecordFromServer(searchStr);

                }
                else{
                    Toast.makeText(RentRecordActivity.this, "二维码不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });
        searchDialogDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // The scanner is tagged with type 21. onActivityResult reads that tag back to decide on a
        // cabinet search.
        searchDialogDialog.setNeutralButton("扫码", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent faultCorde = new Intent(RentRecordActivity.this, CaptureActivity.class);
                faultCorde.putExtra("title", "站点查找");
                faultCorde.putExtra("type", 21);
                startActivityForResult(faultCorde, 6);
            }
        });

        searchDialogDialog.show();
    }


    /**
     * Same flow as the cabinet dialog, but a confirmed entry sets mode 2 and a scan is tagged with
     * type 22, which onActivityResult maps back to a battery search.
     */
    private void showBatQrDialog() {

        final EditText editText = new EditText(this);
        AlertDialog.Builder searchDialogDialog = new AlertDialog.Builder(this);
        searchDialogDialog.setTitle("输入需要搜索的电池二维码").setView(editText);


        searchDialogDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String searchStr = editText.getText().toString();
                if (searchStr != null && (!searchStr.equals(""))) {
                    // pageNumber is reset even though the battery request sends no page field. It
                    // keeps the state the same as after any other new search.
                    mode = 2;
                    dataList.clear();
                    pageNumber = 1;
                    searchID = searchStr;
                    complete = false;
                    getBatRentRecordFromServer(searchStr);

                }
                else{
                    Toast.makeText(RentRecordActivity.this, "二维码不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });
        searchDialogDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        searchDialogDialog.setNeutralButton("扫码", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent faultCorde = new Intent(RentRecordActivity.this, CaptureActivity.class);
                faultCorde.putExtra("title", "站点查找");
                faultCorde.putExtra("type", 22);
                startActivityForResult(faultCorde, 6);
            }
        });

        searchDialogDialog.show();
    }

    /**
     * Phone numbers can only be typed: this dialog has no scan button, so no scan result ever
     * leads to mode 1.
     */
    private void showPhoneDialog() {

        final EditText editText = new EditText(this);
        AlertDialog.Builder searchDialogDialog = new AlertDialog.Builder(this);
        searchDialogDialog.setTitle("输入需要搜索的手机号码").setView(editText);


        searchDialogDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String searchStr = editText.getText().toString();
                if (searchStr != null && (!searchStr.equals(""))) {
                    // A confirmed number sets mode 1, so later refresh and load-more calls repeat
                    // this phone search.
                    mode = 1;
                    dataList.clear();
                    pageNumber = 1;
                    searchID = searchStr;
                    complete = false;
                    getPhoneRentRecordFromServer(searchStr);

                }
                else{
                    // An empty entry shows its own phone-specific toast and leaves the current
                    // search unchanged.
                    Toast.makeText(RentRecordActivity.this, "手机不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });
        searchDialogDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        searchDialogDialog.show();
    }




    /*
    电池租赁记录
     */
    private void getBatRentRecordFromServer(String id) {
        // Sends GetTop20RentLogs with BatteryId set to the searched id. The id label is updated
        // before the request is sent.
        mIDText.setText(id);
        // Rows are cleared before the request is sent, so earlier results disappear from the list
        // once the adapter is next notified, and on success they are replaced by this reply alone.
        dataList.clear();

        String url = mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        RequestBody formBody = new FormBody.Builder().build();
        JsonObject jsonObject = new JsonObject();
        // The body has the form {"Action": ..., "Data": {...}}. MobileId carries the logged-in
        // userID rather than the searched value, and BatteryId carries the search.
        jsonObject.addProperty("Action", "GetTop20RentLogs");
        JsonObject jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId", mAppInstance.userID);
        jsonElement.addProperty("Token", mAppInstance.token);
        jsonElement.addProperty("BatteryId", id);
        jsonElement.addProperty("AreaId", mAppInstance.areaId);
        jsonObject.add("Data", jsonElement);

        Gson gson = new Gson();
        String json = gson.toJson(jsonObject);

        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        // The body that is actually posted is the JSON string with a JSON media type.
        RequestBody body1 = RequestBody.create(JSON, json);
        FormBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"), json);

        final Request request = new Request.Builder()
                .url(url)
                .post(body1)
                .build();
        Call call = mOkHttpClient.newCall(request);
        // enqueue returns at once; OkHttp calls back on one of its own threads, which is why both
        // callbacks hand their work to runOnUiThread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "搜索租赁记录失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read to a String on the background thread, since string() blocks on
                // I/O and can be read only once; the finished String is then passed to the UI
                // thread.
                final String str = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The reply is parsed twice: first into ServerAnswer for res and msg, and
                        // then, only when res is 1, in full as PhoneRentRecordData.
                        ServerAnswer fres = ServerReply.parse(str, ServerAnswer.class);
                        // When ServerReply.parse yields null, only a toast is shown; complete and
                        // the load state are not touched.
                        if (fres == null) {
                            Toast.makeText(getApplicationContext(), "搜索租赁记录失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(fres.getRes() == 1){
                            Gson gson = new Gson();
                            // Battery replies use the same PhoneRentRecordData class as phone
                            // replies, since both come from GetTop20RentLogs.
                            PhoneRentRecordData res =gson.fromJson(str, PhoneRentRecordData.class);
                            if (res.getData().size() > 0) {
                                for(int i = 0; i < res.getData().size(); i++)
                                {
                                    String userName = "";
                                    String userPhone = "";
                                    String borrowCab = "";
                                    String borrowDt = "";
                                    String borrorMataince = "";
                                    String returnCab = "";
                                    String returnDt = "";
                                    String returnMataince = "";

                                    // Each field starts as an empty string and is replaced only
                                    // when the reply has a value, so missing fields show as blank
                                    // instead of the text "null".
                                    if(res.getData().get(i).getMemberName() != null)
                                    {
                                        userName = res.getData().get(i).getMemberName();
                                    }
                                    if(res.getData().get(i).getMobileId() != null)
                                    {
                                        userPhone = res.getData().get(i).getMobileId();
                                    }

                                    if(res.getData().get(i).getRentCabUnit() != null)
                                    {
                                        borrowCab = res.getData().get(i).getRentCabUnit();
                                    }
                                    if(res.getData().get(i).getRentDt() != null)
                                    {
                                        // The rent time is cut to its first 19 characters before
                                        // it is shown.
                                        borrowDt = res.getData().get(i).getRentDt().substring(0, 19);
                                    }
                                    if(res.getData().get(i).getRentManaName() != null)
                                    {
                                        borrorMataince = res.getData().get(i).getRentManaName();
                                    }

                                    if(res.getData().get(i).getRevertCabUnit() != null)
                                    {
                                        returnCab = res.getData().get(i).getRevertCabUnit();
                                    }
                                    if(res.getData().get(i).getRevertDt() != null)
                                    {
                                        returnDt = res.getData().get(i).getRevertDt().substring(0, 19);
                                    }
                                    if(res.getData().get(i).getRevertManaName() != null)
                                    {
                                        returnMataince = res.getData().get(i).getRevertManaName();
                                    }

                                    // Each record becomes one string. The newline followed by
                                    // spaces starts a second line that holds the return time,
                                    // cabinet and the name shown after "维护人".
                                    String content = "姓名:" + userName + " 手机号:" + userPhone + "  租时间:" + borrowDt + "  租柜子:" + borrowCab + "  维护人:" + borrorMataince + "\n                                        " +
                                            "  还时间:" + returnDt + "   还柜子" + returnCab +"  维护人:" + returnMataince;

                                    dataList.add(content);

                                }
                            }

                            // Both battery and phone queries use GetTop20RentLogs, which sends
                            // no page fields. One successful response is the whole result, so
                            // complete is set here to keep load-more from asking again. The
                            // adapter is notified even when the list comes back empty.
                            complete = true;
                            rentRecordAdapter.setLoadState(3);
                            rentRecordAdapter.notifyDataSetChanged();

                        }else{
                            // When res is not 1, the server's msg is toasted and complete is set,
                            // so load-more stops asking until a new search or refresh.
                            String msg = fres.getMsg();
                            Toast.makeText(getApplicationContext(), msg ,Toast.LENGTH_SHORT).show();
                            complete = true;
                            rentRecordAdapter.setLoadState(3);
                        }
                    }
                });
            }
        });
    }



    /*
    手机租赁记录
     */
    private void getPhoneRentRecordFromServer(String id) {
        // Same request and reply handling as the battery search. It sends UserMobile instead of
        // BatteryId, and each row starts with the battery id instead of the member's name and
        // phone.
        mIDText.setText(id);
        // Clearing here, before the request, means the reply's rows replace the earlier results
        // instead of adding to them.
        dataList.clear();

        String url = mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        RequestBody formBody = new FormBody.Builder().build();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Action", "GetTop20RentLogs");
        JsonObject jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId", mAppInstance.userID);
        jsonElement.addProperty("Token", mAppInstance.token);
        // The searched phone number goes in UserMobile, while MobileId still carries the logged-in
        // userID.
        jsonElement.addProperty("UserMobile", id);
        jsonElement.addProperty("AreaId", mAppInstance.areaId);
        jsonObject.add("Data", jsonElement);

        Gson gson = new Gson();
        String json = gson.toJson(jsonObject);

        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body1 = RequestBody.create(JSON, json);
        FormBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"), json);

        final Request request = new Request.Builder()
                .url(url)
                .post(body1)
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "搜索租赁记录失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // As in the battery search, the body is read off the UI thread, and only the
                // parsing and the list updates run on it.
                final String str = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ServerAnswer fres = ServerReply.parse(str, ServerAnswer.class);
                        if (fres == null) {
                            Toast.makeText(getApplicationContext(), "搜索租赁记录失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(fres.getRes() == 1) {
                            Gson gson = new Gson();
                            PhoneRentRecordData res = gson.fromJson(str, PhoneRentRecordData.class);
                            if (res.getData().size() > 0) {
                                for (int i = 0; i < res.getData().size(); i++) {
                                    String batCord = "";
                                    String borrowCab = "";
                                    String borrowDt = "";
                                    String borrorMataince = "";
                                    String returnCab = "";
                                    String returnDt = "";
                                    String returnMataince = "";

                                    // The battery id leads the row because the phone number is
                                    // already the search key.
                                    if (res.getData().get(i).getBatteryId() != null) {
                                        batCord = res.getData().get(i).getBatteryId();
                                    }

                                    if (res.getData().get(i).getRentCabUnit() != null) {
                                        borrowCab = res.getData().get(i).getRentCabUnit();
                                    }
                                    if (res.getData().get(i).getRentDt() != null) {
                                        // The rent time, and the return time below, are cut to
                                        // their first 19 characters.
                                        borrowDt = res.getData().get(i).getRentDt().substring(0, 19);
                                    }
                                    if (res.getData().get(i).getRentManaName() != null) {
                                        borrorMataince = res.getData().get(i).getRentManaName();
                                    }

                                    if (res.getData().get(i).getRevertCabUnit() != null) {
                                        returnCab = res.getData().get(i).getRevertCabUnit();
                                    }
                                    if (res.getData().get(i).getRevertDt() != null) {
                                        returnDt = res.getData().get(i).getRevertDt().substring(0, 19);
                                    }
                                    if (res.getData().get(i).getRevertManaName() != null) {
                                        returnMataince = res.getData().get(i).getRevertManaName();
                                    }

                                    // The second line, after the newline and padding spaces, holds
                                    // the return details.
                                    String content = "租电池ID:" + batCord +  "  租时间:" + borrowDt + "  租柜子:" + borrowCab + "  维护人:" + borrorMataince + "\n                                    " +
                                             "还时间:" + returnDt + "   还柜子" + returnCab + "  维护人:" + returnMataince;

                                    dataList.add(content);

                                }
                            }

                            // A successful reply always ends the search here, whether or not it
                            // had rows.
                            complete = true;
                            rentRecordAdapter.setLoadState(3);
                            rentRecordAdapter.notifyDataSetChanged();
                        }else{
                            // Same error path as the battery search: the server's message is
                            // toasted and no further page is requested.
                            String msg = fres.getMsg();
                            Toast.makeText(getApplicationContext(), msg ,Toast.LENGTH_SHORT).show();
                            complete = true;
                            rentRecordAdapter.setLoadState(3);
                        }
                    }
                });
            }
        });
    }
    /*
    站点租赁记录
     */
    private void getStationRentRecordFromServer(String id) {
        // Unlike the phone and battery searches, this one does not clear dataList before sending.
        // Earlier rows stay on screen until a page with rows replaces them.
        mIDText.setText(id);

        String url = mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        RequestBody formBody = new FormBody.Builder().build();
        JsonObject jsonObject = new JsonObject();
        // GetCabinetOperLogs sends CabinetId together with paging fields, the only one of the
        // three requests that pages.
        jsonObject.addProperty("Action", "GetCabinetOperLogs");
        JsonObject jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId", mAppInstance.userID);
        jsonElement.addProperty("Token", mAppInstance.token);
        jsonElement.addProperty("CabinetId", id);
        jsonElement.addProperty("AreaId", mAppInstance.areaId);
        // OperBegDt and OperEndDt are both sent as empty strings.
        jsonElement.addProperty("OperBegDt", "");
        jsonElement.addProperty("OperEndDt", "");
        // pageNumber is read while the body is built, and it is only increased when a reply with
        // rows arrives. Two requests sent before the first reply therefore carry the same
        // PageIndex.
        jsonElement.addProperty("PageIndex", pageNumber);
        jsonElement.addProperty("PageSize", PAGE_SIZE);
        jsonObject.add("Data", jsonElement);

        Gson gson = new Gson();
        String json = gson.toJson(jsonObject);

        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body1 = RequestBody.create(JSON, json);
        FormBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"), json);

        final Request request = new Request.Builder()
                .url(url)
                .post(body1)
                .build();
        Call call = mOkHttpClient.newCall(request);
        // Replies are handled like the other two searches, through enqueue and then runOnUiThread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "搜索租赁记录失败", Toast.LENGTH_SHORT).show();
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
                            Toast.makeText(getApplicationContext(), "搜索租赁记录失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(fres.getRes() == 1) {
                            Gson gson = new Gson();
                            // Successful cabinet replies are parsed as StationRentRecordData,
                            // whose records hold operation, rent and return fields.
                            StationRentRecordData res = gson.fromJson(str, StationRentRecordData.class);
                            if (res.getData().size() > 0) {
                                // Clearing only after rows are confirmed is what lets an empty
                                // page leave the current rows showing.
                                dataList.clear();
                                for (int i = 0; i < res.getData().size(); i++) {
                                    String name = "";
                                    String phone = "";
                                    String borrowbatCord = "";
                                    String borrowCab = "";
                                    String borrowResult = "";
                                    String data = "";
                                    String action = "";
                                    String returnbatCord = "";
                                    String returnCab = "";
                                    String returnResult = "";


                                    // Member name and phone default to blank when missing, like
                                    // the other fields.
                                    if (res.getData().get(i).getMemberName() != null) {
                                        name = res.getData().get(i).getMemberName();
                                    }
                                    if (res.getData().get(i).getMobileId() != null) {
                                        phone = res.getData().get(i).getMobileId();
                                    }

                                    if (res.getData().get(i).getOperDt() != null) {
                                        // The operation time is cut to its first 19 characters.
                                        data = res.getData().get(i).getOperDt().substring(0, 19);
                                    }
                                    if (res.getData().get(i).getCmdDesc() != null) {
                                        action = res.getData().get(i).getCmdDesc();
                                    }

                                    String borrowReason  = "";
                                    String returnReason  = "";

                                    // The rent reason, and the return reason below, default to "无"
                                    // instead of a blank when missing. They are the only fields
                                    // here that show text when the value is absent.
                                    if(res.getData().get(i).getRentExpDesc() != null)
                                    {
                                        borrowReason = res.getData().get(i).getRentExpDesc();
                                    }
                                    else{
                                        borrowReason = "无";
                                    }
                                    if (res.getData().get(i).getRentBatteryId() != null) {
                                        borrowbatCord = res.getData().get(i).getRentBatteryId();
                                    }

                                    if (res.getData().get(i).getRentUnitStr() != null) {
                                        borrowCab = res.getData().get(i).getRentUnitStr();
                                    }
                                    if (res.getData().get(i).getRentStatusDesc() != null) {
                                        borrowResult = res.getData().get(i).getRentStatusDesc();
                                    }

                                    if (res.getData().get(i).getRevertBatteryId() != null) {
                                        returnbatCord = res.getData().get(i).getRevertBatteryId();
                                    }

                                    if (res.getData().get(i).getRevertUnitStr() != null) {
                                        returnCab = res.getData().get(i).getRevertUnitStr();
                                    }
                                    if (res.getData().get(i).getRevertStatusDesc() != null) {
                                        returnResult = res.getData().get(i).getRevertStatusDesc();
                                    }

                                    if(res.getData().get(i).getRevertExpDesc() != null)
                                    {
                                        returnReason = res.getData().get(i).getRevertExpDesc();
                                    }
                                    else{
                                        returnReason = "无";
                                    }


                                    // Each record becomes two lines. The first holds name, phone,
                                    // operation time and command; the second holds the return
                                    // cell, battery, result and reason, followed by the rent cell,
                                    // battery, result and reason.
                                    String content = "姓名:" + name + "  手机号:" + phone  + "  操作时间:" + data + "  操作指令:" + action + "\n" +
                                            "" + "还格子号:" + returnCab + "  电池ID:" + returnbatCord +" 结果:" + returnResult + " 原因:" + returnReason+
                                            "  租格子号:" + borrowCab +"  电池ID:" + borrowbatCord +" 结果:" + borrowResult + " 原因:" + borrowReason;

                                    dataList.add(content);
                                }

                                // Only a page with rows moves to the next index. For example, page
                                // 1 with rows makes pageNumber 2; if page 2 is empty, complete
                                // becomes true and pageNumber stays 2. A page shorter than
                                // PAGE_SIZE does not end the search, so only an empty page does.
                                pageNumber ++;
                                // Load state 2 is set only here, after a cabinet page that brought
                                // rows.
                                rentRecordAdapter.setLoadState(2);
                                rentRecordAdapter.notifyDataSetChanged();
                                // A page that brings rows replaces the rows on screen instead of
                                // adding to them; an empty page leaves them. The view jumps back
                                // to the first row so the new page is read from its start.
                                recyclerView.scrollToPosition(0); //滑动到首部
                            }
                            else{
                                // An empty page ends paging: complete stops further load-more
                                // fetches, and the rows from the last page stay on screen.
                                complete = true;
                                rentRecordAdapter.setLoadState(3);
                            }
                        }else{
                            String msg = fres.getMsg();
                            Toast.makeText(getApplicationContext(), msg ,Toast.LENGTH_SHORT).show();
                            // A reply whose res is not 1 also ends paging, after its message is
                            // shown.
                            complete = true;
                            rentRecordAdapter.setLoadState(3);
                        }
                    }
                });
            }
        });
    }


}
