/*
 * Shows a paged table of battery log records for batteries outside cabinets, fetched from the
 * server. The search dialog supplies time ranges and two edit texts supply battery QR and store
 * name; confirming sets page 1 and calls GetStoreOutbatRecord, which posts a JSON request through
 * OkHttp. The response callback moves to the UI thread, refills outbatLogsList and storeNameList,
 * and then assembleData turns them into header, row-name and cell lists for the ScrollablePanel
 * adapter and refreshes the page label. Editing either text field sets the page back to 0 and
 * clears the search flag, which disables both page buttons until a new search is confirmed.
 */
package cp.example.com.batcabinet.Activity;

import android.os.Bundle;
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

import cp.example.com.batcabinet.Adapter.OutbatLogslViewAdapter;
import cp.example.com.batcabinet.Application.MaintenanceApplication;
import cp.example.com.batcabinet.Data.OutbatLogsContentData;
import cp.example.com.batcabinet.Data.OutbatLogsData;
import cp.example.com.batcabinet.Data.OutbatLogsInfoData;
import cp.example.com.batcabinet.Data.OutbatLogsStorenameData;
import cp.example.com.batcabinet.Data.OutbatlogsResponseData;
import cp.example.com.batcabinet.R;
import cp.example.com.batcabinet.Widget.StoreOutbatLogsDialog;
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

public class StoreOutbatLogsActivity extends AppCompatActivity {

    /**
     * Application object that supplies the server URL, userID and token sent with every request.
     */
    private MaintenanceApplication mAppInstance;

    private Button mFrontBtn;

    private Button mNextBtn;

    /**
     * The contents of these fields are read only when a search is confirmed, and any later edit
     * cancels paging.
     */
    private EditText mBatQREditText;
    private EditText mStoreNameEditText;

    /**
     * Search criteria are copied when a search is confirmed and resent unchanged with every page
     * request, so previous and next keep the same filters. They start empty.
     */
    private String batQR = "";
    private String storeName = "";
    private String inStartTimer = "";
    private String inStopTimer = "";
    private String outStartTimer = "";
    private String outStopTimer = "";

    /**
     * Label that mirrors pageNukmber. The failure paths parse it back into pageNukmber, so it must
     * only ever hold an integer.
     */
    private TextView mPageNumberText;
    private ScrollablePanel scrollablePanel;
    /**
     * A single adapter is created here and reused; assembleData pushes fresh lists into it on
     * every refresh.
     */
    private OutbatLogslViewAdapter scrollablePanelAdapter = new OutbatLogslViewAdapter();
    /**
     * Column headers. Their order must match the eight cells that assembleData adds for each
     * record.
     */
    String[] BAT_INFO_NAME = { "电池ID", "登记时间", "操作人", "电池来源", "脱手时间", "脱手类型"
            , "放入柜子", "回收人"};

    /**
     * Header texts, filled once from BAT_INFO_NAME by initData.
     */
    private List<String> inforList = new ArrayList<>();
    /**
     * Row names (store names), one per record, kept at the same index as outbatLogsList.
     */
    private List<OutbatLogsStorenameData> storeNameList = new ArrayList<>();
    private List<OutbatLogsData> outbatLogsList = new ArrayList<>();
    /**
     * Current page sent as PageIndex. 0 means no search is active, and searches start at 1.
     */
    private int pageNukmber = 0;
    /**
     * Number of rows asked for per page.
     */
    private int PAGE_SIZE = 30;
    /**
     * Set only by a confirmed search and cleared by any text edit. Both page buttons check it
     * first.
     */
    private boolean isSearchFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title bar must be removed before setContentView, because Android rejects window
        // feature requests after content has been set.
        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_store_outbat_logs);

        mAppInstance = (MaintenanceApplication) getApplication();

        TextView txtView = (TextView)findViewById(R.id.title_name);
        txtView.setText("柜外电池日志");

        Button btnReturn = (Button)findViewById(R.id.title_back_button);
        btnReturn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }
        );

        Button setButton = (Button)findViewById(R.id.title_setbutton);
        setButton.setBackgroundResource(R.mipmap.search_gray);
        setButton.setText("");
        // The search button opens the criteria dialog and wires its two buttons.
        setButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StoreOutbatLogsDialog dialog = new StoreOutbatLogsDialog(StoreOutbatLogsActivity.this);
                dialog.setOnClickBottomListener(new StoreOutbatLogsDialog.onClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        dialog.dismiss();
                    }
                    @Override
                    public void onNegtiveClick() {
                        // Only the negative button runs the search; the positive button just
                        // closes the dialog.
                        dialog.dismiss();

                        // Snapshot of the text fields and the dialog's time ranges, which every
                        // later page request reuses.
                        batQR = mBatQREditText.getText().toString();
                        storeName = mStoreNameEditText.getText().toString();
                        inStartTimer = dialog.getInStartTimer();
                        inStopTimer = dialog.getInStopTimer();
                        outStartTimer = dialog.getOutStartTimer();
                        outStopTimer = dialog.getOutStoptTimer();

                        // A confirmed search always restarts at page 1.
                        isSearchFlag = true;
                        pageNukmber = 1;
                        GetStoreOutbatRecord();
                    }
                });

                dialog.show();
            }
        });

        getIntent();

        mBatQREditText = (EditText)findViewById(R.id.edit_outbat_id_logs);
        mBatQREditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit makes the shown results stale, so paging is disabled until the search
                // is run again.
                pageNukmber = 0;
                isSearchFlag = false;
            }
        });

        mStoreNameEditText = (EditText)findViewById(R.id.store_name_logs_edit);
        mStoreNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                pageNukmber = 0;
                isSearchFlag = false;
            }
        });

        // Page 0 shows that nothing has been searched yet.
        pageNukmber = 0;
        mPageNumberText = (TextView)findViewById(R.id.page_number_outbatlogstext);
        mPageNumberText.setText(String.valueOf(pageNukmber));

        mFrontBtn = (Button)findViewById(R.id.frontpage_outbatlogsbtn);
        mFrontBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works only during an active search. Page 3 becomes 2, while page 1 stays at 1
                // and simply refetches page 1.
                if (isSearchFlag && pageNukmber > 0) {
                    if (pageNukmber > 1) {
                        pageNukmber = pageNukmber - 1;
                    } else {
                        pageNukmber = 1;
                    }

                    GetStoreOutbatRecord();
                }
            }
        });

        mNextBtn = (Button)findViewById(R.id.nextpage_outbatlogsbtn);
        mNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no upper limit here. If page 5 comes back empty, the response handler
                // steps back to 4 and the page 4 rows stay on screen.
                if (isSearchFlag && pageNukmber > 0) {
                    pageNukmber = pageNukmber + 1;
                    GetStoreOutbatRecord();
                }
            }
        });

        // The panel is bound to the adapter before initData, so the first assembleData call can
        // draw the empty table.
        scrollablePanel = (ScrollablePanel)findViewById(R.id.outbatlogs_list_recyclerview);
        scrollablePanel.setPanelAdapter(scrollablePanelAdapter);

        initData();
    }

    /**
     * Clears all data, loads the column headers and draws an empty table with page label 0.
     */
    private void initData() {
        storeNameList.clear();
        inforList.clear();
        outbatLogsList.clear();
        for (int i = 0; i < BAT_INFO_NAME.length; i ++) {
            inforList.add(BAT_INFO_NAME[i]);
        }

        assembleData();
    }

    /**
     * Rebuilds the adapter's three inputs from the current lists: row names, one header entry per
     * column, and one list of cells per record.
     */
    private void assembleData() {
        scrollablePanelAdapter.setcontrolStorenameList(storeNameList);

        List<OutbatLogsInfoData> storeInfoList = new ArrayList<>();
        for (int i = 0; i < inforList.size(); i ++) {
            OutbatLogsInfoData info = new OutbatLogsInfoData();
            info.setInfor(inforList.get(i));
            storeInfoList.add(info);
        }

        scrollablePanelAdapter.setcontrolInfoList(storeInfoList);

        // Each record becomes eight cells, in the same order as BAT_INFO_NAME, so the cells line
        // up under their headers.
        List<List<OutbatLogsContentData>> storeContentList = new ArrayList<>();

        for (int i = 0; i < outbatLogsList.size(); i ++) {
            List<OutbatLogsContentData> contentList = new ArrayList<>();

            OutbatLogsContentData cabinetContent = new OutbatLogsContentData();
            cabinetContent.setContent(outbatLogsList.get(i).getBatQr());
            contentList.add(cabinetContent);

            OutbatLogsContentData cabinetContent1 = new OutbatLogsContentData();
            cabinetContent1.setContent(outbatLogsList.get(i).getInTimer());
            contentList.add(cabinetContent1);

            OutbatLogsContentData cabinetContent2 = new OutbatLogsContentData();
            cabinetContent2.setContent(outbatLogsList.get(i).getInMem());
            contentList.add(cabinetContent2);

            OutbatLogsContentData cabinetContent3 = new OutbatLogsContentData();
            cabinetContent3.setContent(outbatLogsList.get(i).getBatorderType());
            contentList.add(cabinetContent3);

            OutbatLogsContentData cabinetContent4 = new OutbatLogsContentData();
            cabinetContent4.setContent(outbatLogsList.get(i).getOutTimer());
            contentList.add(cabinetContent4);

            OutbatLogsContentData cabinetContent5 = new OutbatLogsContentData();
            cabinetContent5.setContent(outbatLogsList.get(i).getOutType());
            contentList.add(cabinetContent5);

            OutbatLogsContentData cabinetContent6 = new OutbatLogsContentData();
            cabinetContent6.setContent(outbatLogsList.get(i).getCabQr());
            contentList.add(cabinetContent6);

            OutbatLogsContentData cabinetContent7 = new OutbatLogsContentData();
            cabinetContent7.setContent(outbatLogsList.get(i).getOutMem());
            contentList.add(cabinetContent7);

            storeContentList.add(contentList);
        }

        scrollablePanelAdapter.setcontrolContentList(storeContentList);
        // Setting the adapter again makes the panel redraw with the new lists.
        scrollablePanel.setPanelAdapter(scrollablePanelAdapter);

        // Keeps the label equal to pageNukmber, which the failure paths rely on when they restore
        // the page.
        mPageNumberText.setText(String.valueOf(pageNukmber));
    }

    /**
     * Sends one page request. The payload is an object with Action and a nested Data object
     * holding every filter, the user ID, page size, page index and token.
     */
    private void GetStoreOutbatRecord() {
        String url = mAppInstance.GetServerUrl();

        // A new client is built for each request.
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormBody formBody = new FormBody.Builder().build();

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Action", "GetPagerUGOutCabBatteryLogs");
        JsonObject jsonElement = new JsonObject();
        jsonElement.addProperty("GrpName", storeName);
        jsonElement.addProperty("BatteryId", batQR);
        jsonElement.addProperty("AcceptBegDt", inStartTimer);
        jsonElement.addProperty("AcceptEndDt", inStopTimer);
        jsonElement.addProperty("BreakBegDt", outStartTimer);
        jsonElement.addProperty("BreakEndDt", outStopTimer);
        jsonElement.addProperty("MobileId", mAppInstance.userID);
        jsonElement.addProperty("PageSize", PAGE_SIZE);
        jsonElement.addProperty("PageIndex", pageNukmber);
        jsonElement.addProperty("Token", mAppInstance.token);
        jsonObject.add("Data", jsonElement);

        Gson gson = new Gson();
        String json = gson.toJson(jsonObject);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        // The request is posted with a JSON body.
        RequestBody requestBody = RequestBody.create(JSON, json);
        RequestBody smsgrequestBody = FormBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8")
                , json);
        final Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        Call call = mOkHttpClient.newCall(request);

        // enqueue runs the call on a background thread, so both callbacks post to the UI thread
        // before touching views or the shared lists.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure the page number is restored and the rows already shown stay
                // unchanged.
                StoreOutbatLogsActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Return to the page still shown on the label.
                        pageNukmber = Integer.parseInt(mPageNumberText.getText().toString());
                        Toast.makeText(StoreOutbatLogsActivity.this
                                , "查询门店柜外电池记录失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the background thread, and only the resulting string is
                // handed to the UI thread.
                final String responseBody = response.body().string();
                StoreOutbatLogsActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null parse result is handled like a network failure: the page is
                        // restored from the label and the rows are kept.
                        OutbatlogsResponseData fres = ServerReply.parse(responseBody, OutbatlogsResponseData.class);
                        if (fres == null) {
                            pageNukmber = Integer.parseInt(mPageNumberText.getText().toString());
                            Toast.makeText(StoreOutbatLogsActivity.this
                                    , "查询门店柜外电池记录失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // A result code of 1 means success. Any other code shows the server's
                        // message and leaves the rows and page unchanged.
                        if (fres.getRes() == 1) {
                            if (fres.getData().size() > 0) {
                                // The lists are cleared only when new rows arrive, which is why an
                                // empty page leaves the previous rows visible.
                                outbatLogsList.clear();
                                storeNameList.clear();
                                for (int i = 0; i < fres.getData().size(); i ++) {
                                    OutbatLogsData data = new OutbatLogsData();
                                    OutbatLogsStorenameData stroeNmae = new OutbatLogsStorenameData();
                                    // Every null field is replaced with an empty string, so each
                                    // of the eight cells always gets text.
                                    if (fres.getData().get(i).getGrpName() != null) {
                                        stroeNmae.setStoreName(fres.getData().get(i).getGrpName());
                                    } else {
                                        stroeNmae.setStoreName("");
                                    }

                                    storeNameList.add(stroeNmae);

                                    if (fres.getData().get(i).getBatteryId() != null) {
                                        data.setBatQr(fres.getData().get(i).getBatteryId());
                                    } else {
                                        data.setBatQr("");
                                    }

                                    if (fres.getData().get(i).getAcceptDt() != null) {
                                        // Only the first 19 characters of the timestamp are kept,
                                        // and anything after them is dropped from the table.
                                        data.setInTimer(fres.getData().get(i).getAcceptDt().substring(0, 19));
                                    } else {
                                        data.setInTimer("");
                                    }

                                    if (fres.getData().get(i).getAccepter() != null) {
                                        data.setInMem(fres.getData().get(i).getAccepter());
                                    } else {
                                        data.setInMem("");
                                    }

                                    if (fres.getData().get(i).getFrmCataDesc() != null) {
                                        data.setBatorderType(fres.getData().get(i).getFrmCataDesc());
                                    } else {
                                        data.setBatorderType("");
                                    }

                                    if (fres.getData().get(i).getBreakDt() != null) {
                                        // The break time is cut to 19 characters in the same way
                                        // as the accept time.
                                        data.setOutTimer(fres.getData().get(i).getBreakDt().substring(0,19));
                                    } else {
                                        data.setOutTimer("");
                                    }

                                    if (fres.getData().get(i).getBreakCataDesc() != null) {
                                        data.setOutType(fres.getData().get(i).getBreakCataDesc());
                                    } else {
                                        data.setOutType("");
                                    }

                                    if (fres.getData().get(i).getToCabUnit() != null) {
                                        data.setCabQr(fres.getData().get(i).getToCabUnit());
                                    } else {
                                        data.setCabQr("");
                                    }

                                    if (fres.getData().get(i).getToManaName() != null) {
                                        // This value is cast to String before it is stored as the
                                        // recycler's name.
                                        data.setOutMem((String) fres.getData().get(i).getToManaName());
                                    } else {
                                        data.setOutMem("");
                                    }

                                    outbatLogsList.add(data);
                                }
                            } else {
                                // No records on this page: step back to the previous page number
                                pageNukmber = pageNukmber - 1;
                                // The previous page's rows stay in the table. If page 1 comes back
                                // empty, the page number drops to 0, the table is emptied, and both
                                // page buttons then stay inactive until a new search.
                                if (pageNukmber == 0) {
                                    outbatLogsList.clear();
                                    storeNameList.clear();
                                }
                                Toast.makeText(StoreOutbatLogsActivity.this
                                        , "没有柜子开门记录", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(StoreOutbatLogsActivity.this.getApplicationContext()
                                    , fres.getMsg(), Toast.LENGTH_SHORT).show();
                        }

                        // This runs for every readable response, whether it succeeded, came back
                        // empty or failed, so the page label always matches pageNukmber.
                        assembleData();
                    }
                });
            }
        });
    }
}
