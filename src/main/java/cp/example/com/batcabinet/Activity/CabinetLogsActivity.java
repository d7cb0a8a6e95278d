/*
 * Shows a cabinet's door in/out logs as a scrollable table, one page at a time, for a cabinet QR
 * code typed by the user or passed in the launching intent. The search button checks the code and
 * opens a dialog for optional battery, rider name and phone filters. It then sets page 1 and calls
 * GetOpenDoorRecord, which posts a JSON query with OkHttp. The reply is parsed into the parallel
 * lists timeList and inoutLogList on the UI thread, and assembleData turns them into the panel
 * adapter's column, header and cell lists. Paging reuses the values captured at search time and
 * only works while isSearchFlag is set.
 */
package cp.example.com.batcabinet.Activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.kelin.scrollablepanel.library.ScrollablePanel;

import cp.example.com.batcabinet.Adapter.CabinetLogslViewAdapter;
import cp.example.com.batcabinet.Application.MaintenanceApplication;
import cp.example.com.batcabinet.Data.CabinetLogsContentData;
import cp.example.com.batcabinet.Data.CabinetLogsData;
import cp.example.com.batcabinet.Data.CabinetLogsInfoData;
import cp.example.com.batcabinet.Data.CabinetLogsTimeData;
import cp.example.com.batcabinet.Data.SearchCabinetLogsResponse;
import cp.example.com.batcabinet.R;
import cp.example.com.batcabinet.Util.DateTimePickDialog;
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

public class CabinetLogsActivity extends AppCompatActivity {

    private EditText mQREditText;
    private TextView mPageNumberText;
    private Button mFrontBtn;
    private Button mNextBtn;
    private Button mDelStartTimeBtn;
    private Button mDelStopTimeBtn;
    private EditText mStartTimeEditText;
    private EditText mStopTimeEditText;
    private Button mSelectStartTimeBtn;
    private Button mSelectStopTimeBtn;

    private TextView stationNameText;

    /**
     * Filled from the time fields only when the search button is pressed, so the paging buttons
     * keep sending the range captured then.
     */
    private String  startTimeStr = "";
    private String stopTimeStr = "";

    /**
     * Filter values read from the search dialog on confirm; blank fields are sent as empty strings
     * in the request.
     */
    private String batid = "";
    private String username = "";
    private String userphone = "";

    /**
     * Set from the intent extra in onCreate and from the QR field on each search click; paging
     * requests reuse it rather than rereading the field.
     */
    private String cabinetQR = "";
    /**
     * True only after a confirmed search. Editing the QR field, or clearing or picking a time,
     * sets it false so the paging buttons do nothing until a new search.
     */
    private boolean isSearchFlag = false;

    private MaintenanceApplication mAppInstance;

    private ScrollablePanel scrollablePanel;
    /**
     * One adapter instance for the activity's lifetime; assembleData replaces its lists rather
     * than creating a new adapter.
     */
    private CabinetLogslViewAdapter scrollablePanelAdapter = new CabinetLogslViewAdapter();

    /**
     * Column header labels; assembleData adds each row's 11 cells in this same order (unit number
     * first, rent error last), so changing one requires changing the other.
     */
    String[] BAT_INFO_NAME = new String[]{"格口号", "电池编号", "进出类型", "属主变化", "指令类型","门状态", "维护员","骑手姓名", "骑手手机","还异常","租异常"};

    //日志数据
    private List<String> timeList = new ArrayList<String>();
    /**
     * Header text copied from BAT_INFO_NAME by initData; it is never changed afterwards.
     */
    private List<String> inforList = new ArrayList<String>();
    /**
     * Kept parallel to timeList: index i of both lists describes the same log record, so they are
     * always cleared and filled together.
     */
    private List<CabinetLogsData> inoutLogList = new ArrayList<CabinetLogsData>();

    private String stationName = "";

    /**
     * Page requested from the server, sent as PageIndex. 0 means no search has run, or the first
     * page came back empty, and the paging buttons ignore clicks. A search starts it at 1, paging
     * moves it before the request, and failure paths move it back.
     */
    private int pageNukmber = 0;
    /**
     * Page number of the data currently shown in the table.
     */
    private int shownPageNumber = 0;
    /**
     * Sent as PageSize, the most records asked for in one page.
     */
    private int PAGE_SIZE = 30;//一页大小

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call has to stay above
        // it.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE); //去掉标题栏
        setContentView(R.layout.activity_cabinet_logs);

        mAppInstance = (MaintenanceApplication)getApplication();
        TextView textview = (TextView)findViewById(R.id.title_name);
        textview.setText("进出日志");
        Button backbutton = (Button)findViewById(R.id.title_back_button);
        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ((Button)findViewById(R.id.title_setbutton)).setBackgroundResource(R.mipmap.search_gray);
        ((Button)findViewById(R.id.title_setbutton)).setText("");
        ((Button)findViewById(R.id.title_setbutton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read into the field even if the check below rejects it. With isSearchFlag
                // already false the paging buttons stay inert.
                cabinetQR = mQREditText.getText().toString().trim();


                startTimeStr = mStartTimeEditText.getText().toString().trim();
                stopTimeStr = mStopTimeEditText.getText().toString().trim();

                // The code must be exactly 8 characters: a 7- or 9-character entry only shows the
                // toast and no dialog opens.
                if (cabinetQR.isEmpty() || cabinetQR.length() != 8) {
                    Toast.makeText(CabinetLogsActivity.this, "请输入二维码", Toast.LENGTH_SHORT).show();
                }else {

                    AlertDialog.Builder builder =new AlertDialog.Builder(CabinetLogsActivity.this);
                    // Inflated with no parent because the dialog supplies the container. Its
                    // fields are read only when the confirm button is pressed.
                    View dialogView=getLayoutInflater().inflate(R.layout.cabinetlog_search_dialog,null);
                    builder.setView(dialogView).setTitle("搜索条件(不填写表示默认全部)").setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            EditText ideditText = (EditText)dialogView.findViewById(R.id.search_batid_editText);
                            EditText nameeditText = (EditText)dialogView.findViewById(R.id.search_name_editText);
                            EditText phoneditText = (EditText)dialogView.findViewById(R.id.search_phone_editText);
                            batid = ideditText.getText().toString();
                            username = nameeditText.getText().toString();
                            userphone = phoneditText.getText().toString();


                            // Cleared before the request so the previous cabinet's station is not
                            // shown while the new query runs.
                            stationName = "";
                            stationNameText.setText(stationName);

                            // A new search always restarts at page 1 and empties both row lists.
                            // If the reply has no rows, the table is redrawn empty rather than
                            // keeping the old cabinet's rows.
                            pageNukmber = 1;
                            inoutLogList.clear();
                            timeList.clear();
                            isSearchFlag = true;

                            // Passes the QR and times captured at the moment the search button was
                            // clicked.
                            GetOpenDoorRecord(cabinetQR, startTimeStr,stopTimeStr);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });

                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();

                }

            }
        });

        // The watcher is added before the field is filled from the intent below, so that setText
        // also runs afterTextChanged and resets the page state.
        mQREditText = (EditText)findViewById(R.id.edit_cabinet_id_logs);
        mQREditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Any change to the QR text ends paging, so the next/previous buttons never page
                // through a cabinet other than the one searched.
                pageNukmber = 0;
                isSearchFlag = false;

            }
        });


        // Pre-fills the QR field from the launching intent's "cabinet_qr" extra; cabinetQR keeps
        // this value until the search button reads the field.
        cabinetQR = getIntent().getStringExtra("cabinet_qr");

        if (cabinetQR.isEmpty()) {
            mQREditText.setText("");
        } else {
            mQREditText.setText(cabinetQR);
        }

        // Starts with no search, so both paging buttons do nothing until a search is confirmed.
        pageNukmber = 0;
        //当前页数
        mPageNumberText = (TextView)findViewById(R.id.page_number_logstext);
        mPageNumberText.setText(String.valueOf(pageNukmber));

        //前一页
        mFrontBtn = (Button)findViewById(R.id.frontpage_logsbtn);
        mFrontBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (cabinetQR.isEmpty()) {
                    Toast.makeText(CabinetLogsActivity.this, "请输入二维码", Toast.LENGTH_SHORT).show();
                } else if (isSearchFlag) {
                    // Page 0, left after a first search with no rows, blocks paging here as well
                    // as before any search.
                    if (pageNukmber > 0){

                        // Never goes below 1: from page 3 this asks for page 2, while on page 1 it
                        // asks for page 1 again.
                        if (pageNukmber > 1) {
                            pageNukmber = pageNukmber - 1;
                        }
                        else {
                            pageNukmber = 1;
                        }

                        GetOpenDoorRecord(cabinetQR, startTimeStr,stopTimeStr);
                    }

                }


            }
        });
        //后一页
        mNextBtn = (Button)findViewById(R.id.nextpage_logsbtn);
        mNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (cabinetQR.isEmpty()) {
                    Toast.makeText(CabinetLogsActivity.this, "请输入二维码", Toast.LENGTH_SHORT).show();
                } else if (isSearchFlag) {
                    if (pageNukmber > 0){

                        // Advanced before the request. If that page comes back empty the response
                        // handler steps it back, so from page 4 an empty page 5 leaves page 4
                        // shown.
                        pageNukmber = pageNukmber + 1;
                        GetOpenDoorRecord(cabinetQR, startTimeStr,stopTimeStr);
                    }

                }

            }
        });
        //删除开始时间按钮
        mDelStartTimeBtn = (Button)findViewById(R.id.delstarttimelogs_btn);
        mDelStartTimeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStartTimeEditText.setText("");
                // Clearing the field ends paging so the next request waits for a search that reads
                // the new field contents.
                isSearchFlag = false;
            }
        });
        //删除截至时间按钮
        mDelStopTimeBtn = (Button)findViewById(R.id.delstoptime_logsbtn);
        mDelStopTimeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStopTimeEditText.setText("");
                isSearchFlag = false;
            }
        });

        stationNameText = (TextView) findViewById(R.id.station_name_logs_edit);
        stationName = "";
        stationNameText.setText(stationName);


        //开始时间栏
        mStartTimeEditText = (EditText)findViewById(R.id.edit_starttimelogs);
        mStartTimeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The delete button is shown only while the field has text, and it hides again
                // when the field is emptied.
                if (s.length() == 0) {
                    mDelStartTimeBtn.setVisibility(View.GONE);
                } else {
                    mDelStartTimeBtn.setVisibility(View.VISIBLE);
                }
            }
        });
        //截至时间栏
        mStopTimeEditText = (EditText)findViewById(R.id.edit_stoptimelogs);
        mStopTimeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (s.length() == 0) {
                    mDelStopTimeBtn.setVisibility(View.GONE);
                } else {
                    mDelStopTimeBtn.setVisibility(View.VISIBLE);
                }
            }
        });

        //开始时间按钮
        mSelectStartTimeBtn = (Button)findViewById(R.id.starttimelogs_btn);
        mSelectStartTimeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //弹出选择时间框
                DateTimePickDialog dateTimePicKDialog = new DateTimePickDialog(
                        CabinetLogsActivity.this, "");
                // The start-time field is handed to the picker. isSearchFlag is cleared when the
                // picker opens, whether or not a time is then chosen.
                dateTimePicKDialog.dateTimePicKDialog(mStartTimeEditText);

                isSearchFlag = false;
            }
        });
        //截至时间按钮
        mSelectStopTimeBtn = (Button)findViewById(R.id.stoptimelogs_btn);
        mSelectStopTimeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //弹出选择时间框
                DateTimePickDialog dateTimePicKDialog = new DateTimePickDialog(
                        CabinetLogsActivity.this, "");
                dateTimePicKDialog.dateTimePicKDialog(mStopTimeEditText);

                isSearchFlag = false;
            }
        });



        scrollablePanel = (ScrollablePanel) findViewById(R.id.batinoutlist_recyclerview);
        // Attaches the shared adapter; assembleData attaches it again after each data change.
        scrollablePanel.setPanelAdapter(scrollablePanelAdapter);



        // Cell clicks in the time column are received here but do nothing.
        scrollablePanelAdapter.setOnControlTimeViewItemClick(new CabinetLogslViewAdapter.ControlTimeViewItemClick() {

            @Override
            public void onControlTimeViewItemClick(View view, int position) {

            }
        });



        // Must stay after every findViewById above, because assembleData writes to
        // mPageNumberText, stationNameText and scrollablePanel.
        initData();


    }

    /**
     * 初始化表头并清空日志数据
     */
    private void initData() {

        // Clears the rows as well as the header before rebuilding, so the first draw shows headers
        // with no rows.
        timeList.clear();


        inforList.clear();
        inoutLogList.clear();

        for (int i =0;i < BAT_INFO_NAME.length ; i++) {
            inforList.add(BAT_INFO_NAME[i]);
        }


        assembleData();

    }


    private void clearData() {
        //日志数据
        timeList.clear();



        inoutLogList.clear();



        assembleData();
    }

    /**
     * 组装数据
     */
    private void assembleData() {



        //时间列
        List<CabinetLogsTimeData> batQrList = new ArrayList<>();
        // Builds the time column, one cell per row, in the same order as inoutLogList.
        for (int i = 0; i < timeList.size(); i++) {
            CabinetLogsTimeData batQr = new CabinetLogsTimeData();
            batQr.setTime(timeList.get(i));
            batQrList.add(batQr);
        }
        scrollablePanelAdapter.setcontrolTimesList(batQrList);

        //表头
        List<CabinetLogsInfoData> batInfoList = new ArrayList<>();
        // Builds the header row from inforList, one cell per column label.
        for (int i = 0; i < inforList.size(); i++) {
            CabinetLogsInfoData batInfo = new CabinetLogsInfoData();
            batInfo.setCabinetLogsInfor(inforList.get(i));



            batInfoList.add(batInfo);
        }
        scrollablePanelAdapter.setcontrolInfoList(batInfoList);


        //进出日志列表
        List<List<CabinetLogsContentData>> batContentList = new ArrayList<>();
        // Each row gets exactly 11 cells, in the column order of BAT_INFO_NAME.
        for (int i = 0; i < inoutLogList.size(); i++) {
            List<CabinetLogsContentData> contentList = new ArrayList<>();

            CabinetLogsContentData cabinetContent = new CabinetLogsContentData();
            // The unit number is stored as a number and turned into text for its cell.
            cabinetContent.setContent(String.valueOf(inoutLogList.get(i).getNumber()));

            contentList.add(cabinetContent);

            CabinetLogsContentData cabinetContent1 = new CabinetLogsContentData();
            cabinetContent1.setContent(inoutLogList.get(i).getBatQr());
            contentList.add(cabinetContent1);


            CabinetLogsContentData cabinetContent2 = new CabinetLogsContentData();
            cabinetContent2.setContent(inoutLogList.get(i).getInoutType());
            contentList.add(cabinetContent2);


            CabinetLogsContentData cabinetContent3 = new CabinetLogsContentData();
            cabinetContent3.setContent(inoutLogList.get(i).getOwnerChangeType());
            contentList.add(cabinetContent3);


            CabinetLogsContentData cabinetContent4 = new CabinetLogsContentData();
            cabinetContent4.setContent(inoutLogList.get(i).getOrderType());
            contentList.add(cabinetContent4);

            CabinetLogsContentData cabinetContent5 = new CabinetLogsContentData();
            cabinetContent5.setContent(inoutLogList.get(i).getDoorStatus());
            contentList.add(cabinetContent5);


            CabinetLogsContentData cabinetContent6 = new CabinetLogsContentData();
            cabinetContent6.setContent(inoutLogList.get(i).getMaintainceName());
            contentList.add(cabinetContent6);

            CabinetLogsContentData cabinetContent7 = new CabinetLogsContentData();
            cabinetContent7.setContent(inoutLogList.get(i).getRentName());
            contentList.add(cabinetContent7);


            CabinetLogsContentData cabinetContent8 = new CabinetLogsContentData();
            cabinetContent8.setContent(inoutLogList.get(i).getRentPhone());
            contentList.add(cabinetContent8);

            CabinetLogsContentData cabinetContent9 = new CabinetLogsContentData();
            cabinetContent9.setContent(inoutLogList.get(i).getReturnError());
            contentList.add(cabinetContent9);

            CabinetLogsContentData cabinetContent10 = new CabinetLogsContentData();
            cabinetContent10.setContent(inoutLogList.get(i).getRentError());
            contentList.add(cabinetContent10);





            batContentList.add(contentList);
        }
        scrollablePanelAdapter.setcontrolContentList(batContentList);





        // Re-attaching the adapter is the step here that makes the panel pick up the lists just
        // replaced.
        scrollablePanel.setPanelAdapter(scrollablePanelAdapter);
        mPageNumberText.setText(String.valueOf(pageNukmber));
        // Records the page now on screen. Request failures restore pageNukmber to this value so
        // later paging starts from the visible page.
        shownPageNumber = pageNukmber;
        stationNameText.setText(stationName);
    }

    /**
     * 向服务器获取进出日志
     *
     * @param qr            二维码
     * @param startTime     开始时间
     * @param stopTime      截至时间
     */
    private  void GetOpenDoorRecord(String qr, String startTime, String stopTime) {
        // A new OkHttpClient is built on every call; the target URL comes from the application
        // object.
        String url = mAppInstance.GetServerUrl();//服务器地址

        OkHttpClient mOkHttpClient = new OkHttpClient();

        RequestBody requestBody = new FormBody.Builder()
                .build();

        // The body is a JSON object {"Action": "GetManaCabOperLogs", "Data": {...}}, with the
        // query fields and the user's id and token nested under Data.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Action","GetManaCabOperLogs");

        JsonObject jsonElement = new JsonObject();

        // Empty start or stop times are sent as empty strings, not left out.
        jsonElement.addProperty("BegDt",startTime);
        jsonElement.addProperty("EndDt",stopTime);
        jsonElement.addProperty("CabinetId",qr);//二维码
        jsonElement.addProperty("PageSize",PAGE_SIZE);//每页最多数量
        jsonElement.addProperty("MobileId",mAppInstance.userID);//操作员id
        jsonElement.addProperty("BatteryId",batid);
        jsonElement.addProperty("RiderMobile",userphone);
        jsonElement.addProperty("RiderName",username);
        // The current pageNukmber, already set to 1 by a search or moved by a paging button before
        // this call.
        jsonElement.addProperty("PageIndex",pageNukmber);//页数
        jsonElement.addProperty("Token",mAppInstance.token);//token码
        jsonObject.add("Data",jsonElement);

        Gson gson = new Gson();
        String json = gson.toJson(jsonObject);

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        // This JSON body is the one posted below, with the application/json content type.
        RequestBody body = RequestBody.create(JSON, json);

        MediaType FORM_CONTENT_TYPE= MediaType.parse("application/x-www-form-urlencoded;charset=utf-8");
        FormBody.create(FORM_CONTENT_TYPE, json);

        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        Call call = mOkHttpClient.newCall(request);
        // enqueue returns at once; both callbacks run on an OkHttp worker thread, so every UI and
        // field change inside them is posted to the main thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure( Call call, IOException e) {
                // onFailure also runs off the main thread, so the toast is posted to the UI
                // thread. The page number goes back to the page still shown; the lists and table
                // are left as they were.
                CabinetLogsActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pageNukmber = shownPageNumber;
                        Toast.makeText(CabinetLogsActivity.this, "查询柜子进出记录失败", Toast.LENGTH_SHORT).show();
                    }
                });

            }
            @Override
            public void onResponse( Call call,  Response response) throws IOException {
                // The body is read here on the worker thread, because reading it does network I/O;
                // only the finished string and status flag are passed to the UI thread.
                final String str = response.body().string();
                final boolean isHttpOk = response.isSuccessful();

                CabinetLogsActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A non-2xx status skips parsing and takes the same path as an unparsable
                        // reply: the page number is restored and the table is left unchanged.
                        SearchCabinetLogsResponse fres = isHttpOk
                                ? ServerReply.parse(str, SearchCabinetLogsResponse.class) : null;
                        if (fres == null) {
                            pageNukmber = shownPageNumber;
                            Toast.makeText(CabinetLogsActivity.this, "查询柜子进出记录失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // A Res value of 1 marks success; any other value shows the server's
                        // message instead.
                        if(fres.getRes()==1){
                            //成功



                            if(fres.getData().size() > 0) {
                                // The lists are cleared only when the new page has rows, so an
                                // empty page keeps the rows already on screen.
                                inoutLogList.clear();
                                timeList.clear();
                                for(int i =0;i<fres.getData().size();i++) {
                                    CabinetLogsData data = new CabinetLogsData();

                                    // Every null text field becomes an empty string, so no table
                                    // cell is set to null.
                                    if (fres.getData().get(i).getIOCataDesc() != null) {
                                        data.setInoutType(fres.getData().get(i).getIOCataDesc());
                                    }else {
                                        data.setInoutType("");
                                    }
                                    if (fres.getData().get(i).getCmdDesc() != null) {
                                        data.setOrderType(fres.getData().get(i).getCmdDesc());
                                    } else {
                                        data.setOrderType("");
                                    }


                                    if (fres.getData().get(i).getMemberName() != null) {
                                        data.setRentName(fres.getData().get(i).getMemberName());
                                    } else {
                                        data.setRentName("");
                                    }
                                    if (fres.getData().get(i).getManaName() != null) {
                                        data.setMaintainceName(fres.getData().get(i).getManaName());
                                    } else {
                                        data.setMaintainceName("");
                                    }
                                    if (fres.getData().get(i).getBatteryId() != null) {
                                        data.setBatQr(fres.getData().get(i).getBatteryId());
                                    } else {
                                        data.setBatQr("");
                                    }
                                    if (fres.getData().get(i).getMobileId() != null) {
                                        data.setRentPhone(fres.getData().get(i).getMobileId());
                                    } else {
                                        data.setRentPhone("");
                                    }

                                    if (fres.getData().get(i).getBattOwnerChgDesc() != null) {
                                        data.setOwnerChangeType(fres.getData().get(i).getBattOwnerChgDesc());
                                    } else {
                                        data.setOwnerChangeType("");
                                    }


                                    // A closed door is shown as 关 and any other state as 开.
                                    data.setDoorStatus(fres.getData().get(i).isDoorClosed() ? "关":"开");
                                    data.setNumber(fres.getData().get(i).getUnitNo());
                                    if (fres.getData().get(i).getRentExpDesc() != null) {
                                        data.setRentError(fres.getData().get(i).getRentExpDesc());
                                    } else {
                                        data.setRentError("");
                                    }
                                    if (fres.getData().get(i).getRevertExpDesc() != null) {
                                        data.setReturnError(fres.getData().get(i).getRevertExpDesc());
                                    } else {
                                        data.setReturnError("");
                                    }
                                    // Keeps the first 19 characters of the record's time for the
                                    // time column, added at the same index as the record in
                                    // inoutLogList.
                                    timeList.add(fres.getData().get(i).getOccurDt().substring(0,19));
                                    inoutLogList.add(data);
                                }
                                // The station label is taken from the first record of the page.
                                stationName = fres.getData().get(0).getSiteName();


                            }else {
                                //查询到历史0条

                                pageNukmber = pageNukmber - 1;

                                // The page number, moved before the request, was just stepped back
                                // one. Paging from 3 to an empty 4 returns to 3 with its rows
                                // still shown. On a new search, 1 becomes 0, which leaves an empty
                                // table and turns paging off.
                                Toast.makeText(CabinetLogsActivity.this, "没有柜子开门记录", Toast.LENGTH_SHORT).show();
                            }
                        }
                        else {
                            //失败
                            Toast.makeText(CabinetLogsActivity.this.getApplicationContext(),fres.getMsg(), Toast.LENGTH_SHORT).show();
                        }


                        // Runs for every parsed reply (rows, no rows, or a non-1 result),
                        // redrawing the table and updating the page number and station label.
                        assembleData();


                    }
                });

            }
        });

    }
}
