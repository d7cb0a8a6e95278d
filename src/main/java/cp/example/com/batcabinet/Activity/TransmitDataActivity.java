/*
 * Lets a user look up a device's uplink and reply log by QR code, with an optional start and stop
 * time and a command filter, and shows the results a page at a time in a list. The search button
 * resets paging to page 1 and calls getDataRecord, which posts a JSON query and fills the list
 * from the asynchronous reply on the UI thread. The previous and next buttons move pageNukmber and
 * record the move in pageStep, so a failed request can undo it. Editing the QR code, opening a
 * time picker or changing the command sets pageNukmber to 0, and the paging buttons do nothing
 * until a new search. Command names and their numeric codes are matched by index between dataList
 * and array.
 */
package cp.example.com.batcabinet.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import cp.example.com.batcabinet.Adapter.OrderListAdapter;
import cp.example.com.batcabinet.Application.MaintenanceApplication;
import cp.example.com.batcabinet.Data.DataTransmitResponse;
import cp.example.com.batcabinet.Data.OrderData;
import cp.example.com.batcabinet.Data.ServerAnswer;
import cp.example.com.batcabinet.R;
import cp.example.com.batcabinet.Util.DateTimePickDialog;
import cp.example.com.batcabinet.Util.ServerReply;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class TransmitDataActivity extends AppCompatActivity {
    private MaintenanceApplication mAppInstance;
    private EditText mQREditText;
    private EditText mStartTimeEditText;
    private EditText mStopTimeEditText;
    private Button mSelectStartTimeBtn;
    private Button mSelectStopTimeBtn;
    private Button mDelStartTimeBtn;
    private Button mDelStopTimeBtn;
    /**
     * Read from the time fields before each request and sent as BegTime and EndTime; an empty
     * field sends an empty string.
     */
    String startTimeStr = "";
    String stopTimeStr = "";
    int orderNmae = 0;
    String deviceQR = "";
    int orderType = 0;
    private Spinner orderSpinner;
    /**
     * Position of the spinner choice, used to index cmdList.
     */
    private int selectOrderNO = 0;
    /**
     * Name of the chosen command; the default first entry maps to code 0 in getIntCmd.
     */
    private String selectOrdCmd="全部";//指令类型
    /**
     * Sent as PageIndex and counted from 1. A value of 0 means no search since the last change to
     * the QR code, times or command, and both paging buttons then skip the request.
     */
    private int pageNukmber = 0;//页码
    private int ORDER_PAGE_SIZE = 30;
    /**
     * Code sent as Command, derived from selectOrdCmd through getIntCmd.
     */
    private int cmd = 0;
    /**
     * Sent as TermType; it is taken from the launching intent's "type" extra and defaults to 1.
     */
    private int type = 1;
    /**
     * Holds -1, 0 or +1. Example: on page 3, next sets the page to 4 and the step to 1; if that
     * request fails, the page is set back to 4 - 1 = 3.
     */
    private int pageStep = 0;//上次翻页的步长

    /**
     * Ends up as the same list object as dataList, because getOrderData returns that field rather
     * than a new list.
     */
    private  List<String> cmdList;
    private RecyclerView mOrderRecyclerView;
    /**
     * The adapter holds this list, so it is changed in place and followed by notifyDataSetChanged
     * rather than replaced.
     */
    private List<OrderData> orderList;
    private OrderListAdapter orderlistAdapter;
    private TextView mPageNumberText;
    private Button mFrontBtn;
    private Button mNextBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features have to be requested before setContentView, so this call must stay
        // first.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_transmit_data);

        // The application object supplies the server URL, user id and token for every request.
        mAppInstance = (MaintenanceApplication) getApplication();
        TextView title = (TextView)findViewById(R.id.title_name);
        title.setText("上行与应答");

        Button titleBackBtn = (Button)findViewById(R.id.title_back_button);
        titleBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        Button searchBtn = (Button)findViewById(R.id.title_setbutton);
        searchBtn.setBackgroundResource(R.mipmap.search_gray);
        searchBtn.setText("");

        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The trimmed text is kept in deviceQR, and the paging buttons check that saved
                // value rather than the current box text.
                deviceQR=mQREditText.getText().toString().trim();
                if(deviceQR.isEmpty()){
                    Toast.makeText(TransmitDataActivity.this,"请输入二维码",Toast.LENGTH_SHORT).show();
                }else{
                    startTimeStr = mStartTimeEditText.getText().toString().trim();
                    stopTimeStr = mStopTimeEditText.getText().toString().trim();
                    // Clears the old rows at once so results for a previous filter are not shown
                    // while the new request is pending.
                    orderList.clear();
                    orderlistAdapter.notifyDataSetChanged();
                    // Starting at page 1 also marks a search as done, which enables the paging
                    // buttons.
                    pageNukmber=1;
                    pageStep=0;
                    // Recomputes the code from the spinner name so the request matches the current
                    // selection.
                    cmd=getIntCmd(selectOrdCmd);
                    startTimeStr = mStartTimeEditText.getText().toString().trim();
                    stopTimeStr = mStopTimeEditText.getText().toString().trim();
                    getDataRecord(deviceQR,startTimeStr,stopTimeStr);
                }




            }
        });

        Intent intent = getIntent();
        // Prefills the QR code from the caller. The box is set from this value below, and the
        // search button reads it back again.
        deviceQR = intent.getStringExtra("qr");
        type = intent.getIntExtra("type",1);

        mPageNumberText = (TextView)findViewById(R.id.page_number_text);
        mFrontBtn = (Button)findViewById(R.id.frontpage_btn);
        mFrontBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(deviceQR.isEmpty()){
                    Toast.makeText(TransmitDataActivity.this,"请输入二维码",Toast.LENGTH_SHORT).show();
                }else{
                    // Paging works only after a search. On page 1 the page stays 1 with step 0, so
                    // the request reloads page 1 and a failure leaves it unchanged.
                    if(pageNukmber>0){
                        if(pageNukmber>1){
                            pageNukmber--;
                            pageStep=-1;
                        }else{
                            pageNukmber=1;
                            pageStep=0;
                        }
                        startTimeStr = mStartTimeEditText.getText().toString().trim();
                        stopTimeStr = mStopTimeEditText.getText().toString().trim();

                        getDataRecord(deviceQR,startTimeStr,stopTimeStr);
                    }
                }



            }
        });
        mNextBtn = (Button)findViewById(R.id.nextpage_btn);
        mNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(deviceQR.isEmpty()){
                    Toast.makeText(TransmitDataActivity.this,"请输入二维码",Toast.LENGTH_SHORT).show();
                }else{
                    // No upper limit is known here. If the server returns an empty page, the reply
                    // handler steps the page back by one.
                    if(pageNukmber>0){

                        pageNukmber++;
                        pageStep=1;

                        startTimeStr = mStartTimeEditText.getText().toString().trim();
                        stopTimeStr = mStopTimeEditText.getText().toString().trim();
                        getDataRecord(deviceQR,startTimeStr,stopTimeStr);
                    }
                }


            }
        });

        // The clear buttons only empty their fields; the watchers below then hide the buttons.
        mDelStartTimeBtn =(Button)findViewById(R.id.delstarttime_btn);
        mDelStartTimeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mStartTimeEditText.setText("");
            }
        });
        mDelStopTimeBtn=(Button)findViewById(R.id.delstoptime_btn);
        mDelStopTimeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mStopTimeEditText.setText("");
            }
        });
        mQREditText = (EditText)findViewById(R.id.edit_machineid);
        mQREditText.setText(deviceQR);
        mQREditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any edit to the QR code sets the page to 0, so paging waits for a new search.
                pageNukmber=0;
            }
        });


        mStartTimeEditText = (EditText)findViewById(R.id.edit_starttime);
        mStartTimeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear button is shown only while the field has text.
                if(editable.length()==0){
                    mDelStartTimeBtn.setVisibility(View.GONE);
                }else{
                    mDelStartTimeBtn.setVisibility(View.VISIBLE);
                }
            }
        });

        mStopTimeEditText = (EditText)findViewById(R.id.edit_stoptime);
        mStopTimeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(editable.length()==0){
                    mDelStopTimeBtn.setVisibility(View.GONE);
                }else{
                    mDelStopTimeBtn.setVisibility(View.VISIBLE);
                }

                // Shows the current stop time text as a toast on every change, including when the
                // field is cleared.
                Toast.makeText(TransmitDataActivity.this,mStopTimeEditText.getText().toString(),Toast.LENGTH_SHORT).show();
            }
        });

        mSelectStartTimeBtn = (Button)findViewById(R.id.starttime_btn);
        mSelectStartTimeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DateTimePickDialog dateTimePicKDialog = new DateTimePickDialog(
                        TransmitDataActivity.this,"");
                // The picker gets the edit text it writes into, and the page is reset as soon as
                // the picker is opened, before any time is chosen.
                dateTimePicKDialog.dateTimePicKDialog(mStartTimeEditText);
                pageNukmber=0;
            }
        });
        mSelectStopTimeBtn = (Button)findViewById(R.id.stoptime_btn);
        mSelectStopTimeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DateTimePickDialog dateTimePicKDialog = new DateTimePickDialog(
                        TransmitDataActivity.this, "");
                dateTimePicKDialog.dateTimePicKDialog(mStopTimeEditText);
                pageNukmber=0;
            }
        });


        // Each call clears and refills the same dataList, so repeated calls leave one copy of the
        // 37 names.
        getOrderData();

        cmdList=new ArrayList<>();
        cmdList.clear();
        cmdList=getOrderData();
        orderSpinner = (Spinner)findViewById(R.id.order_spinner);

        // Must exist before the adapter is built and before any search click, because both use it.
        orderList = new ArrayList<>();
        orderList.clear();


        // The spinner shows the same dataList instance that the code lookups use, so positions
        // match names and codes.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(TransmitDataActivity.this,android.R.layout.simple_spinner_item,getOrderData());
        orderSpinner.setAdapter(adapter);

        orderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                // Android also reports the spinner's initial selection, so this runs at start with
                // position 0 and sets cmd to 0 and the page to 0.
                selectOrderNO=position;

                Toast.makeText(TransmitDataActivity.this,cmdList.get(selectOrderNO),Toast.LENGTH_SHORT).show();
                selectOrdCmd=cmdList.get(selectOrderNO);
                // A new command requires a new search before paging works again.
                pageNukmber=0;
                cmd=getIntCmd(selectOrdCmd);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // A vertical linear list bound to orderList through OrderListAdapter.
        mOrderRecyclerView=(RecyclerView) findViewById(R.id.orderlist_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mOrderRecyclerView.setLayoutManager(layoutManager);
        orderlistAdapter = new OrderListAdapter(this,orderList);
        mOrderRecyclerView.setAdapter(orderlistAdapter);

    }

    List<String> dataList =new ArrayList<>();
    /**
     * Fills dataList with 37 names in a fixed order. Position i must match array[i], so inserting
     * or moving an entry here means changing array the same way.
     */
    private List<String> getOrderData() {


        dataList.clear();
        dataList.add("全部");
        dataList.add("单元格内电池序列号");
        dataList.add("单元格内电池通信与接入");
        dataList.add("单元格内电池信息");
        dataList.add("单元格内电池组电压");
        dataList.add("单元格内电池及板子故障");
        dataList.add("单元格充电状态");
        dataList.add("中控火灾及消防供电");
        dataList.add("单元格通信状态");
        dataList.add("单元格解锁状态");
        dataList.add("单元格心跳");
        dataList.add("中控电量");
        dataList.add("中控实时电流");
        dataList.add("中控复位及版本");
        dataList.add("中控SIM卡号");
        dataList.add("中控查询租还状态");
        dataList.add("中控查询归还序列号");
        dataList.add("中控查询开灯");
        dataList.add("中控升级");
        dataList.add("中控结束还");
        dataList.add("中控结束租");
        dataList.add("中控新电池进入");
        dataList.add("中控应答服务器");
        dataList.add("中控能开的下个单元格");
        dataList.add("中控查询风扇开关温度");
        dataList.add("单元格电池锁状态");
        dataList.add("中控市电状态");
        dataList.add("单元格主动关闭充电");
        dataList.add("电池获取地址");
        dataList.add("电池心跳");
        dataList.add("电池定位");
        dataList.add("电池版本");
        dataList.add("电池信息");
        dataList.add("电池组电压");
        dataList.add("电池故障");
        dataList.add("电池升级");
        dataList.add("电池应答");

        return dataList;
    }

    private void updataOrderData(){}
    /**
     * Reads pageNukmber, cmd, type and the credentials from fields at the moment of the call. The
     * result arrives asynchronously and only changes orderList, the page fields and the page
     * label.
     */
    private void getDataRecord(String qr,String bgTime,String endTime){

        String url = mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormBody.Builder formBuilder1 = new FormBody.Builder();
        RequestBody formBody1 = formBuilder1.build();

        JsonObject jsonObject = new JsonObject();

        // The request is a JSON object with Action naming the server operation and Data carrying
        // the query fields.
        jsonObject.addProperty("Action", "ManaGetUplinklogsByQrcode");

        JsonObject jsonElement = new JsonObject();

        jsonElement.addProperty("MobileId",mAppInstance.userID);
        jsonElement.addProperty("Token",mAppInstance.token);
        jsonElement.addProperty("QRCode",qr);
        jsonElement.addProperty("BegTime",bgTime);
        jsonElement.addProperty("EndTime",endTime);
        // Each page holds up to 30 rows, with PageIndex selecting which page is returned.
        jsonElement.addProperty("PageSize",ORDER_PAGE_SIZE);
        jsonElement.addProperty("PageIndex",pageNukmber);
        jsonElement.addProperty("Command",cmd);
        jsonElement.addProperty("TermType",type);

        jsonObject.add("Data",jsonElement);
        // 新建一个Gson 对象
        Gson gson = new Gson();
        // Gson 将jsonObject 对象转化成json格式字符串
        String json = gson.toJson(jsonObject);

        // The Gson string is posted as the request body with a UTF-8 JSON content type.
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");

        RequestBody body1 = RequestBody.create(JSON, json);
        RequestBody body2 = FormBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"),json);

        //发起网络请求，以json提交数据
        Request request = new Request.Builder()
                .url(url)
                .post(body1)
                .build();


        // enqueue runs the request off the main thread, so both callbacks post their UI work
        // through runOnUiThread.
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //相当于将一个任务交给主线程，让主线程在使用的时候自动执行
                TransmitDataActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(TransmitDataActivity.this,"搜索上行与应答失败",Toast.LENGTH_SHORT).show();
                        // Undoes the last page move while keeping the page at 1 or above. Example:
                        // after previous from 3 to 2 (step -1), 2 - (-1) = 3 restores page 3. On
                        // page 1 with step 0 the page stays 1. On page 0 nothing changes.
                        if(pageNukmber>0 && pageNukmber-pageStep>=1){
                            pageNukmber-=pageStep;
                        }
                        mPageNumberText.setText(String.valueOf(pageNukmber));
                    }
                });
            }

            @Override
            public void onResponse(Call call,Response response) throws IOException {
                //有回调才执行
                final boolean ok = response.isSuccessful();
                // The body is read here on the callback thread, before posting, so the UI runnable
                // only works with the finished string.
                final String str = response.body().string();



                //请求返回在后台进程当中，不能直接操作ui的显示
                TransmitDataActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //创建Gson对象
                        //使用fgson直接将str转化成ServerAnswer bean类
                        ServerAnswer fres = ok ? ServerReply.parse(str, ServerAnswer.class) : null;
                        if (fres == null) {
                            Toast.makeText(TransmitDataActivity.this,"搜索上行与应答失败",Toast.LENGTH_SHORT).show();
                            if(pageNukmber>0 && pageNukmber-pageStep>=1){
                                pageNukmber-=pageStep;
                            }
                            mPageNumberText.setText(String.valueOf(pageNukmber));
                            return;
                        }
                        // Res equal to 1 means success; the same body is then parsed a second time
                        // as DataTransmitResponse to get the rows.
                        if (fres.getRes() == 1) {
                            Gson gson = new Gson();
                            DataTransmitResponse res =
                                    gson.fromJson(str, DataTransmitResponse.class);
                            //数据对象中是否包含数据信息
                            if(res.getData().size()>0) {
                                // The list is replaced only when the page has rows, so an empty
                                // page leaves the previous rows on screen.
                                orderList.clear();
                                Toast.makeText(TransmitDataActivity.this,"搜索上行与应答成功",Toast.LENGTH_SHORT).show();
                                for(int i=0;i<res.getData().size();i++){
                                    OrderData orderData = new OrderData();
                                    // Keeps the first 19 characters of ReceiveDt, so each returned
                                    // time string must be at least that long.
                                    orderData.setReceiveTime(res.getData().get(i).getReceiveDt().substring(0,19));
                                    // A code missing from array is shown as an empty command name.
                                    orderData.setCmd(getChineseCmd(res.getData().get(i).getCmd()));
                                    orderData.setReceiveData(res.getData().get(i).getCmdContent());
                                    orderList.add(orderData);
                                }
                                orderlistAdapter.notifyDataSetChanged();

                            }else{
                                // An empty page steps back one page no matter how the user
                                // arrived. Example: next from 3 to 4 returns no rows, so the page
                                // goes back to 3. Page 1 stays 1.
                                if(pageNukmber>1){
                                    pageNukmber--;
                                }
                                Toast.makeText(TransmitDataActivity.this, "没有更多的数据", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            //使用fres的方法，获取服务器返回的信息
                            String msg = fres.getMsg();
                            // Shows the server's message and steps back one page, but leaves the
                            // list as it was.
                            Toast.makeText(TransmitDataActivity.this.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                            if(pageNukmber>1){
                                pageNukmber--;
                            }
                        }
                        // The label shows the page after any rollback above.
                        mPageNumberText.setText(String.valueOf(pageNukmber));
                    }
                });

            }
        });
    }
    /**
     * The 37 codes match the 37 names in getOrderData by position. For example, position 11 pairs
     * code 29 with "中控电量", and position 0 pairs code 0 with "全部".
     */
    int[] array = {0,1,2,3,4,5,6,7,8,9,10,29,14,164,166,226,211,
                                    215,11,31,30,216,79,34,228,28,227,37,
            81,83,85,87,89,91,93,95,80};
    // 按下标对应：array 中的指令码与 dataList 中的名称一一对应
    private  String getChineseCmd(int cmd){
        // Codes are looked up in dataList, so getOrderData must have filled it first, as onCreate
        // does.
        String changeCmd="";

        // A linear search that stops at the first match, e.g. code 29 is found at position 11 and
        // returns dataList.get(11).
        for(int i=0;i<array.length;i++){
            if(cmd==array[i]){
                changeCmd=dataList.get(i);
                break;
            }
        }

        return changeCmd;
    }

    private int getIntCmd(String cmd){
        // A name that is not in the list gives 0, the same code as "全部".
        int changeCmd=0;

        // Finds the name's position and returns the code at that position, e.g. "单元格心跳" at
        // position 10 returns array[10] = 10.
        for(int i=0;i<dataList.size();i++){
            if(cmd.equals(dataList.get(i))){
                changeCmd=array[i];
                break;
            }
        }

        return changeCmd;
    }

    /**
     * Parses both strings with the pattern below and compares the millisecond values. It returns 1
     * if the end is earlier than the start, 2 if they are equal, 3 if the end is later, and 0 if
     * either string fails to parse.
     */
    public static int getTimeCompareSize(String startTime, String endTime){
        int i = 0;
        SimpleDateFormat dfs = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒");
        try {
            Date begin=dfs.parse(startTime);
            Date end = dfs.parse(endTime);

            if(end.getTime()<begin.getTime()){
                // 结束时间小于开始时间
                i = 1;
            } else if(end.getTime()==begin.getTime()){
                // 结束时间等于开始时间
                i = 2;
            } else if(end.getTime()>begin.getTime()){
                // 结束时间大于开始时间
                i = 3;
            }

        } catch (ParseException e) {
            // On a parse failure the trace is printed and i keeps its starting value of 0, so
            // callers must treat 0 as "not comparable".
            e.printStackTrace();
        }
        return i;
    }
}
