/*
 * Shows the batteries currently out on rent as a paged, scrollable table, and lets the operator
 * call a renter by tapping a row. Each page is fetched with a "manarentings" POST that carries the
 * page index, page size and area. The reply fills two parallel lists: terminal IDs for the row
 * headers and RetData rows. assembleData turns these lists, plus the fixed column titles, into the
 * adapter's header and cell lists. pageNumber is moved before each fetch and corrected afterwards:
 * on failure it is restored from the label, and on an empty page it is moved back one. The label
 * is only updated after a successful reply.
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
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.kelin.scrollablepanel.library.ScrollablePanel;

import cp.example.com.batcabinet.Adapter.RetBikeViewPageAdapter;
import cp.example.com.batcabinet.Application.MaintenanceApplication;
import cp.example.com.batcabinet.Data.BatInfoData;
import cp.example.com.batcabinet.Data.BatQrData;
import cp.example.com.batcabinet.Data.RetContentData;
import cp.example.com.batcabinet.Data.RetData;
import cp.example.com.batcabinet.Data.RetResponse;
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

public class RetBatActivity extends AppCompatActivity {
    /**
     * A single adapter instance is reused for the life of the screen; each redraw gives it new
     * lists and attaches it to the panel again.
     */
    final RetBikeViewPageAdapter scrollablePanelAdapter = new RetBikeViewPageAdapter();
    /**
     * Column titles; their order must match the four cells that assembleData puts in each row
     * (station, name, card/phone, time).
     */
    String[] RET_INFO_NAME = {"租车站点", "租车人名", "卡号/手机", "租车时间"};
    private MaintenanceApplication mAppInstance;
    private ScrollablePanel scrollablePanel;
    /**
     * Row headers, holding one terminal ID per rental; index i always belongs to retDataList's
     * entry i.
     */
    private List<String> qrList = new ArrayList<>();
    /**
     * Column header texts, copied from RET_INFO_NAME by initData.
     */
    private List<String> inforList = new ArrayList<>();
    /**
     * One entry per table row; the click handler indexes it by the row position minus the header
     * row.
     */
    private List<RetData> retDataList = new ArrayList<>();
    private Button mFrontBtn, mNextBtn;
    private TextView mPageNumberText;
    /**
     * A 1-based page index that is sent as PageIndex; it can run ahead of the label while a
     * request is in flight.
     */
    private int pageNumber = 1;
    /**
     * The number of rows requested per page, sent as PageSize.
     */
    private int PAGE_SIZE = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ret_bike);
        mAppInstance = (MaintenanceApplication) getApplication();
        Button settingButton = (Button) findViewById(R.id.title_setbutton);
        settingButton.setVisibility(View.INVISIBLE);
        TextView textView = (TextView) findViewById(R.id.title_name);
        textView.setText("在租电池");
        Button backButton = (Button) findViewById(R.id.title_back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mPageNumberText = (TextView) findViewById(R.id.ret_bike_contentnumber_text);
        mPageNumberText.setText(String.valueOf(pageNumber));
        mFrontBtn = (Button) findViewById(R.id.ret_bike_frontstation_btn);
        mFrontBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because pageNumber never drops below 1, on page 1 this reloads page 1 instead of
                // moving back.
                if(pageNumber > 0){
                    if(pageNumber > 1) {
                        pageNumber = pageNumber - 1;
                    }
                    getBikeInformationForQR();
                }
            }
        });
        mNextBtn = (Button) findViewById(R.id.ret_bike_nextstation_btn);
        mNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // The page is advanced before the fetch; for example, going from page 3 requests
              // page 4, and an empty reply moves pageNumber back to 3.
              pageNumber = pageNumber + 1;
              getBikeInformationForQR();
            }
        });
        scrollablePanel = (ScrollablePanel) findViewById(R.id.ret_bike_scrollable_panel);
        scrollablePanel.setPanelAdapter(scrollablePanelAdapter);
        scrollablePanelAdapter.setOnRetContentViewItemClick(new RetBikeViewPageAdapter.RetContentViewItemClick() {
            @Override
            public void onRetContentViewItemClick(View view, int position) {
                // position counts the header row, so the data index is one less
                final String phone = retDataList.get(position-1).getUsePhone();
                // An empty phone string still passes this check and opens the call dialog.
                if(phone != null) {
                    showCallPhoneDialog(phone);
                }
            }
        });
        // The column titles are drawn before the first fetch, so the table header shows while the
        // request is pending.
        initData();
        getBikeInformationForQR();
    }

    /**
     * Resets all three lists and reloads the column titles, leaving an empty table with headers
     * only.
     */
    private void initData(){
        qrList.clear();
        inforList.clear();
        retDataList.clear();
        for (int i = 0; i < RET_INFO_NAME.length; i++) {
            inforList.add(RET_INFO_NAME[i]);
        }
        assembleData();
    }

    /**
     * Empties the row headers and rows but keeps the column titles, then redraws.
     */
    private void clearData(){
        qrList.clear();
        retDataList.clear();
        assembleData();
    }

    /**
     * Rebuilds the adapter's row headers, column headers and cell grid from the current lists;
     * each row gets exactly four cells, in column order.
     */
    private void assembleData() {
        List<BatQrData> bikeQrList = new ArrayList<>();
        for (int i = 0; i < qrList.size(); i++) {
            BatQrData bikeQr = new BatQrData();
            bikeQr.setBatQr(qrList.get(i));
            bikeQrList.add(bikeQr);
        }

        scrollablePanelAdapter.setcontrolQrList(bikeQrList);
        List<BatInfoData> bikeInfoList = new ArrayList<>();
        for (int i = 0; i < inforList.size(); i++) {
            BatInfoData bikeInfo = new BatInfoData();
            bikeInfo.setBikeInfor(inforList.get(i));
            bikeInfoList.add(bikeInfo);
        }
        scrollablePanelAdapter.setcontrolInfoList(bikeInfoList);

        List<List<RetContentData>> retContentList = new ArrayList<>();
        for(int i = 0; i < retDataList.size();i++){
            List<RetContentData> contentList = new ArrayList<>();
            RetContentData retContent = new RetContentData();
            // String.valueOf turns a Java null into "null", so both a null and the literal text
            // "null" show as a blank cell.
            if (String.valueOf(retDataList.get(i).getStationName()).equals("null")){
                retContent.setContent("");
            }else{
                retContent.setContent(String.valueOf(retDataList.get(i).getStationName()));
            }
            contentList.add(retContent);
            RetContentData retContent1 = new RetContentData();
            retContent1.setContent(retDataList.get(i).getUseName());
            contentList.add(retContent1);
            RetContentData retContent2 = new RetContentData();
            retContent2.setContent(retDataList.get(i).getUsePhone());
            contentList.add(retContent2);
            RetContentData retContent3 = new RetContentData();
            retContent3.setContent(retDataList.get(i).getBegTime());
            contentList.add(retContent3);
            retContentList.add(contentList);
        }
        scrollablePanelAdapter.setcontrolContentList(retContentList);
        // Setting the adapter again makes the panel redraw from the lists just passed in.
        scrollablePanel.setPanelAdapter(scrollablePanelAdapter);
    }

    private void showCallPhoneDialog(final String phone){
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
        normalDialog.setTitle("是否拨打电话?");
        normalDialog.setMessage(phone);
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        // ACTION_CALL places the call directly without opening the dialer, and
                        // Android requires the CALL_PHONE permission for it.
                        intent.setAction(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + phone));
                        startActivity(intent);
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
     * Posts the paging request for pageNumber and, on a non-empty reply, replaces the shown rows
     * with the new page.
     */
    private void getBikeInformationForQR() {
        String url = mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        RequestBody requestBody = new FormBody.Builder().build();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Action", "manarentings");
        JsonObject jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId",mAppInstance.userID);
        jsonElement.addProperty("Token",mAppInstance.token);
        jsonElement.addProperty("PageSize", PAGE_SIZE);
        jsonElement.addProperty("PageIndex",pageNumber);
        jsonElement.addProperty("AreaId",mAppInstance.areaId);
        jsonObject.add("Data", jsonElement);
        Gson gson = new Gson();
        String json = gson.toJson(jsonObject);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body1 = RequestBody.create(JSON,json);
        RequestBody body4 = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"), json);
        Request request = new Request.Builder()
                .url(url)
                .post(body1)
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        // Return to the page still shown on the label.
                        pageNumber = Integer.parseInt(mPageNumberText.getText().toString());
                        Toast.makeText(getApplicationContext(), "搜索车载信息失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String str = response.body().string();
                runOnUiThread(new Runnable() {
                    public void run() {
                        ServerAnswer fres = ServerReply.parse(str, ServerAnswer.class);
                        if (fres == null) {
                            // A reply that cannot be parsed is handled like a network failure.
                            pageNumber = Integer.parseInt(mPageNumberText.getText().toString());
                            Toast.makeText(getApplicationContext(), "搜索车载信息失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(fres.getRes() == 1) {
                            Gson gson = new Gson();
                            // The same text is parsed a second time as RetResponse to get at the
                            // typed list of rentals.
                            RetResponse res = gson.fromJson(str, RetResponse.class);
                            // Only a non-empty page replaces the table, so the rows of the last
                            // good page stay visible past the end.
                            if (res.getData().size() > 0) {
                                qrList.clear();
                                retDataList.clear();
                                for (int i = 0; i < res.getData().size(); i++) {
                                    String frontStationName = "";
                                    String begTime = "";
                                    String useName = "";
                                    String usePhone = "";
                                    // Fields whose text is "null" are left as empty strings
                                    // instead.
                                    if(!"null".equals(res.getData().get(i).getZCSiteName())){
                                        frontStationName = res.getData().get(i).getZCSiteName();
                                    }
                                    if(!"null".equals(res.getData().get(i).getBorrowDt())) {
                                        // This keeps the first 19 characters of the borrow time,
                                        // so that value must be at least 19 characters long.
                                        begTime = res.getData().get(i).getBorrowDt().substring(0,19);
                                    }
                                    if(!"null".equals(res.getData().get(i).getMemberName())) {
                                        useName = res.getData().get(i).getMemberName();
                                    }
                                    if(!"null".equals(res.getData().get(i).getMobileId())) {
                                        usePhone = res.getData().get(i).getMobileId();
                                    }

                                    RetData retData = new RetData();
                                    retData.setBegTime(begTime);
                                    retData.setStationName(frontStationName);
                                    retData.setUseName(useName);
                                    retData.setUsePhone(usePhone);
                                    retDataList.add(retData);
                                    // Adding the terminal ID in the same loop keeps qrList and
                                    // retDataList aligned row for row.
                                    qrList.add(res.getData().get(i).getTerminalId());
                                }
                                assembleData();
                            } else {
                                Toast.makeText(getApplicationContext(), "没有更多的站点信息", Toast.LENGTH_SHORT).show();
                                // This undoes the advance made by the next button, and it stops at
                                // page 1.
                                if (pageNumber > 1) {
                                    pageNumber = pageNumber - 1;
                                }
                            }
                            // The label is updated only after a Res of 1, so it always shows the
                            // last page the server answered.
                            mPageNumberText.setText(String.valueOf(pageNumber));
                        }else{
                            // For any other Res only the server message is shown, and the table
                            // and label stay unchanged.
                            String msg = fres.getMsg();
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }
}
