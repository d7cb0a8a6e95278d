/*
 * Shows the unassigned work orders in a pull-to-refresh list and lets the user accept one, view
 * its faults, or, for battery orders, open its location or dial the renter. A load first pages
 * through cabinet orders and then battery orders. Each page is one JSON POST; after a successful
 * page, the reply handler on the UI thread appends rows to two parallel lists and asks for the
 * next page. Every reload clears both lists, resets the page counter and bumps loadGeneration, so
 * replies from an older chain are dropped. Accepting an order posts to the server and then starts
 * such a reload.
 */
package cp.example.com.batcabinet.Fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import cp.example.com.batcabinet.Activity.AlarmDetailActivity;
import cp.example.com.batcabinet.Activity.ErrorLocation;
import cp.example.com.batcabinet.Adapter.EndlessRecyclerOnScrollListener;
import cp.example.com.batcabinet.Adapter.LoadMoreAdapter;
import cp.example.com.batcabinet.Application.MaintenanceApplication;
import cp.example.com.batcabinet.Data.BatAlarmResponseData;
import cp.example.com.batcabinet.Data.EventCheckingData;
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

//未处理工单
public class EventUncheckFragment extends Fragment {
    private View view;
    private Activity mActivity; //上下文
    /**
     * Source of the server URL, user id, token, area id and alarm level for every request; set in
     * onCreateView, so no request may start before the view has been built.
     */
    private MaintenanceApplication mAppInstance;
    private RecyclerView recyclerView;
    /**
     * Parallel to dataList: entry i holds the record behind row i, and the adapter position passed
     * to the row button indexes this list, so both lists are always cleared and appended together.
     */
    private List<EventListData> mEventList= new ArrayList<EventListData>();//工单列表
    private LoadMoreAdapter loadMoreAdapter;
    /**
     * Row texts passed to LoadMoreAdapter at creation; the list is changed in place and never
     * reassigned, and each change is followed by notifyDataSetChanged so the adapter redraws.
     */
    private List<String> dataList = new ArrayList<>();
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * 1-based page index sent as PageIndex. One counter serves both chains: it advances after each
     * successful page, is reset to 1 when the cabinet chain hands over to the battery chain, and
     * is reset again on every reload.
     */
    private int pageNumber=1;
    /**
     * Rows requested per page, sent as PageSize. The paging code never compares the returned row
     * count with it; only a reply whose Res is not 1 ends a chain.
     */
    private int PAGE_SIZE=50;
    /**
     * Set false whenever a reload starts and true only when the battery chain gets a reply whose
     * Res is not 1, which is the end of a full cabinet-then-battery load.
     */
    private boolean complete=false;
    /**
     * Incremented whenever a reload starts. Replies from an earlier paging chain are ignored.
     */
    private int loadGeneration=0;

    /**
     * Factory that stores param1 in the fragment arguments under the key "agrs1" before the
     * framework attaches the fragment.
     */
    public static EventUncheckFragment newInstance(String param1) {
        EventUncheckFragment fragment = new EventUncheckFragment();
        Bundle args = new Bundle();
        args.putString("agrs1",param1);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Keeps the host as an Activity for toasts, dialogs, intents and runOnUiThread in the network
     * callbacks; the cast assumes the fragment is always attached to an Activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity=(Activity)context;
    }
    /**
     * Builds the list, wires pull-to-refresh and the per-row button, and starts no request itself;
     * the first load comes from onResume, which runs after this view and the adapter exist.
     */
    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable  ViewGroup container, @Nullable final Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_eventuncheck, container,false);
        mAppInstance=(MaintenanceApplication)mActivity.getApplication();
        swipeRefreshLayout=(SwipeRefreshLayout)view.findViewById(R.id.eventuncheckswipe_refresh_layout);
        recyclerView = view.findViewById(R.id.eventunchecklist_view);
         loadMoreAdapter = new LoadMoreAdapter(dataList,true);
        //添加线性布局器
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setAdapter(loadMoreAdapter);
        //swipe监听刷新
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh resets the same state as GetUncheckData, minus its toast, then
                // restarts the cabinet chain at page 1.
                dataList.clear();
                mEventList.clear();
                loadMoreAdapter.notifyDataSetChanged();
                // Bumping the generation before the new request means a reply still in flight from
                // the previous chain sees a mismatch, so it neither appends rows nor requests its
                // next page.
                loadGeneration++;
                complete=false;
                pageNumber = 1;
                getCabinetDataFromServer();
                // The spinner is hidden after 1000 ms whether or not the pages have arrived,
                // because no reply handler stops it.
                swipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public  void run(){
                        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                            //仍在刷新就停止刷新
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                },1000);

            }
        });
        //加载更多监听
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
            }
        });
        // pos indexes mEventList. Rows of type 1 are cabinet orders, so they get the cabinet menu
        // with accept and details. Any other type is a battery order from getBatDataFromServer,
        // which sets type 2, and its menu also offers location and dialing.
        loadMoreAdapter.buttonSetOnclick(new LoadMoreAdapter.LoadMoreButtonInterface() {
            @Override
            public void onclick(View v, final int pos) {
                if(1==mEventList.get(pos).getType()) {
                    PopupMenu popup = new PopupMenu(mActivity, v);
                    popup.getMenuInflater().inflate(R.menu.eventuncheck_cabinet_popupmeun, popup.getMenu());
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem setitem) {
                            switch (setitem.getItemId()) {
                                case R.id.event_receivecabuncheck: {
                                    Toast.makeText(mActivity.getApplicationContext(), "接工单", Toast.LENGTH_SHORT).show();
                                    // The row's id, which is the cabinet id for type 1, and its
                                    // type decide which accept action acceptEvent posts.
                                    showacceptEventDialog( mEventList.get(pos).getId(),mEventList.get(pos).getType());
                                    break;
                                }
                                case R.id.event_lookcabuncheck:
                                    Toast.makeText(mActivity.getApplicationContext(), "查看详情", Toast.LENGTH_SHORT).show();
                                    showAlarmDeltail(pos);
                                    break;
                                default:
                                    break;
                            }
                            return true;
                        }
                    });
                    popup.show();
                }
                else{
                    PopupMenu popup = new PopupMenu(mActivity, v);
                    popup.getMenuInflater().inflate(R.menu.eventuncheck_bat_popupmeun, popup.getMenu());
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem setitem) {
                            switch (setitem.getItemId()) {
                                case R.id.event_receivebatuncheck: {
                                    Toast.makeText(mActivity.getApplicationContext(), "接工单", Toast.LENGTH_SHORT).show();
                                    showacceptEventDialog( mEventList.get(pos).getId(),mEventList.get(pos).getType());
                                    break;
                                }
                                case R.id.event_lookbatuncheck:
                                    Toast.makeText(mActivity.getApplicationContext(), "查看详情", Toast.LENGTH_SHORT).show();
                                    showAlarmDeltail(pos);
                                    break;
                                case R.id.event_batlocation:
                                {
                                    // Latitude 0 means no location. Cabinet rows always hold 0,
                                    // and a battery row holds 0 when its last fault item reported
                                    // latitude 0.
                                    if(mEventList.get(pos).getLa()!=0){
                                        Intent transmitintent = new Intent(mActivity, ErrorLocation.class);
                                        transmitintent.putExtra("la", mEventList.get(pos).getLa());
                                        transmitintent.putExtra("lo", mEventList.get(pos).getLo());
                                        startActivity(transmitintent);
                                        Toast.makeText(mActivity.getApplicationContext(), "跳转定位", Toast.LENGTH_SHORT).show();
                                    }
                                    else{
                                        Toast.makeText(mActivity.getApplicationContext(), "没有点位信息，请联系租赁人", Toast.LENGTH_SHORT).show();

                                    }
                                    break;
                                }
                                case R.id.event_phonerenter:{
                                    // The number comes from the first fault item, so the row needs
                                    // at least one item. getBatDataFromServer stores "" when the
                                    // server sends no MobileId, which is the case this check
                                    // catches.
                                    if(!mEventList.get(pos).getData().get(0).getRentPhone().equals(""))
                                    {
                                        // ACTION_DIAL only opens the dialer with the number filled
                                        // in and does not place the call.
                                        Intent intent = new Intent(Intent.ACTION_DIAL);
                                        Uri data = Uri.parse("tel:" + mEventList.get(pos).getData().get(0).getRentPhone());
                                        intent.setData(data);
                                        startActivity(intent);

                                    }
                                    else{
                                        Toast.makeText(mActivity.getApplicationContext(), "没有手机号码", Toast.LENGTH_SHORT).show();
                                    }
                                    break;
                                }
                                default:
                                    break;
                            }
                            return true;
                        }
                    });
                    popup.show();
                }
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }
    /**
     * Reloads from page 1 on every resume, so coming back from the detail, location or dialer
     * screens refreshes the list.
     */
    @Override
    public void onResume() {
        super.onResume();
        GetUncheckData();
    }
    //显示接工单对话框
    private void showacceptEventDialog(final String deviceid, final int type){
        // Only the positive button calls acceptEvent; cancel just closes the dialog. deviceid is
        // the row's id, which is the cabinet id or the battery id.
        final AlertDialog.Builder normalDialog = new AlertDialog.Builder(mActivity);
        normalDialog.setTitle("是否接该工单");
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                       acceptEvent(deviceid,type);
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
    //展示格子报警显示
    private void showAlarmDeltail(int pos)
    {
        // Builds one text line per fault item and passes them to AlarmDetailActivity as a String[]
        // under "data", together with name, title, id and type.
        List<String> alarmList=new ArrayList<>();
        String titleId;
        String name;
        String id;
        if(1==  mEventList.get(pos).getType()) {
             titleId="柜子二维码："+ mEventList.get(pos).getId();
             name = mEventList.get(pos).getSiteName();
             id= mEventList.get(pos).getId();
            for (int j = 0; j <  mEventList.get(pos).getData().size(); j++) {
                String conntent;
                // Unit number 0 marks a fault on the cabinet itself; otherwise the unit is named,
                // so unitNo 3 with description X gives "3号格子:X".
                if ( mEventList.get(pos).getData().get(j).getUnitNo() == 0) {
                    conntent = "柜子:" +  mEventList.get(pos).getData().get(j).getFaultDesc();
                } else {
                    conntent = mEventList.get(pos).getData().get(j).getUnitNo() + "号格子:" + mEventList.get(pos).getData().get(j).getFaultDesc();
                }
                alarmList.add(conntent);
            }
        }
        else{
            titleId="电池ID："+   mEventList.get(pos).getId();
            // The renter name comes from the first item, which getBatDataFromServer fills with
            // "维护人员" when the server sends no member name.
            name = "租赁姓名："+   mEventList.get(pos).getData().get(0).getRentName();
            id=   mEventList.get(pos).getId();
            for(int i=0;i<   mEventList.get(pos).getData().size();i++)
            {
                String conntent= mEventList.get(pos).getData().get(i).getFaultDesc();
                alarmList.add(conntent);
            }
        }
        Intent intent=new Intent(mActivity, AlarmDetailActivity.class);
        Bundle bundle=new Bundle();
        bundle.putString("name",name);
        bundle.putString("title",titleId);
        bundle.putString("id",id);
        bundle.putInt("type", mEventList.get(pos).getType());
        // The list is copied into an array because the extra is stored with putSerializable, and a
        // String[] is Serializable.
        int number=alarmList.size();
        String []mString=new String[number];
        for(int i=0;i<number;i++)
        {
            mString[i]=alarmList.get(i);
        }
        bundle.putSerializable("data",mString);
        intent.putExtras(bundle);
        startActivity(intent);
    }
    //获取新工单(接工单)
    private void acceptEvent(String id,int type){
        // Posts AcceptOrder for type 1 or AcceptBatteryOrder otherwise, with the user id, token
        // and device id in Data; a new OkHttpClient is built on each call.
        String url = mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient=new OkHttpClient();
        FormBody build = new FormBody.Builder().build();
        com.google.gson.JsonObject jsonObject=new JsonObject();
        if(1==type) {
            jsonObject.addProperty("Action", "AcceptOrder");
        }
        else{
            jsonObject.addProperty("Action", "AcceptBatteryOrder");
        }

        com.google.gson.JsonObject jsonElement=new JsonObject();
        jsonElement.addProperty("MobileId",mAppInstance.userID);
        jsonElement.addProperty("Token",mAppInstance.token);
        jsonElement.addProperty("DeviceId",id);
        jsonObject.add("Data",jsonElement);
        final Gson gson=new Gson();
        String json = gson.toJson(jsonObject);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody postBody = RequestBody.create(JSON, json);
        RequestBody body = FormBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"),json);
        Request request=new Request.Builder().url(url).post(postBody).build();
        Call call=mOkHttpClient.newCall(request);
        // OkHttp runs these callbacks off the main thread, so every toast and list change is
        // posted back with runOnUiThread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A network failure only shows a toast; the list is not reloaded.
                        Toast.makeText(mActivity.getApplicationContext(),"接单失败",Toast.LENGTH_SHORT).show();
                    }
                });

            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here on the background thread, since string() does blocking I/O
                // and consumes the body, and only the resulting text is handed to the UI thread.
                final String responseText = response.body().string();
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Success is read from the single character at index 7: for a reply
                        // beginning {"Res":1 that character is the 1. Replies shorter than 8
                        // characters count as failure.
                        if(responseText.length()>=8 && responseText.substring(7,8).equals("1")) {
                            Toast.makeText(mActivity.getApplicationContext(), "接单成功", Toast.LENGTH_SHORT).show();
                        }
                        else{
                            // The message is cut between the key names: indexOf("Msg")+6 skips
                            // Msg":" and indexOf("Data")-3 drops ",", so "Msg":"busy","Data"
                            // yields busy. A reply without both keys shows 接单失败.
                            int msgStart = responseText.indexOf("Msg")+6;
                            int msgEnd = responseText.indexOf("Data")-3;
                            String msg = (responseText.indexOf("Msg")>=0 && msgEnd>=msgStart) ? responseText.substring(msgStart, msgEnd) : "接单失败";
                            Toast.makeText(mActivity.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                        // Whether or not the server accepted, the list reloads from page 1 under a
                        // new generation, so it shows what the server now lists as unassigned.
                        dataList.clear();
                        mEventList.clear();
                        loadMoreAdapter.notifyDataSetChanged();
                        loadGeneration++;
                        complete=false;
                        pageNumber = 1;
                        getCabinetDataFromServer();
                    }
                });
            }
        });
    }
    /**
     * Requests one page of unassigned cabinet orders for the user's area; the alarm-level toast
     * appears again on every page of the chain.
     */
    private void getCabinetDataFromServer(){
        Toast.makeText(mActivity.getApplicationContext(),"待处理故障等级"+String.valueOf(mAppInstance.alarmType),Toast.LENGTH_SHORT).show();
        String url = mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient=new OkHttpClient();
        FormBody build = new FormBody.Builder().build();
        com.google.gson.JsonObject jsonObject=new JsonObject();
        jsonObject.addProperty("Action","GetNonAssignedOrder");
        // Captures the generation when the request is sent. The reply handler compares it on the
        // UI thread, where every increment also happens, so a stale reply is dropped before it
        // touches the lists.
        final int generation=loadGeneration;
        com.google.gson.JsonObject jsonElement=new JsonObject();
        jsonElement.addProperty("MobileId",mAppInstance.userID);
        jsonElement.addProperty("Token",mAppInstance.token);
        jsonElement.addProperty("PageSize",PAGE_SIZE);
        jsonElement.addProperty("PageIndex",pageNumber);
        jsonElement.addProperty("AreaId", mAppInstance.areaId);
        jsonObject.add("Data",jsonElement);
        final Gson gson=new Gson();
        String json = gson.toJson(jsonObject);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody postBody = RequestBody.create(JSON, json);
        RequestBody body = FormBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"),json);
        Request request=new Request.Builder().url(url).post(postBody).build();
        Call call=mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mActivity.getApplicationContext(),"搜索工单信息失败",Toast.LENGTH_SHORT).show();
                    }
                });

            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String responseText = response.body().string();
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If a refresh bumps loadGeneration from 3 to 4 while page 2 of generation
                        // 3 is in flight, that reply returns here, and because it never asks for
                        // page 3 the old chain ends.
                        if(generation!=loadGeneration) {
                            return;
                        }
                        EventCheckingData res = ServerReply.parse(responseText, EventCheckingData.class);
                        // A null parse result shows a toast and ends the load: the battery chain
                        // never starts and complete stays false.
                        if (res == null) {
                            Toast.makeText(mActivity.getApplicationContext(),"搜索工单信息失败",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(1==res.getRes())
                        {
                            // Each order becomes one EventListData of type 1 with zero coordinates
                            // plus one DataBean per fault. The inner loop runs getFaultCnt times
                            // and reads that many OrderItems, so the item list must hold at least
                            // that count.
                            for (int i = 0; i <  res.getData().size(); i++) {
                                List<EventListData.DataBean> listDataBean=new ArrayList<>();;
                                EventListData data=new EventListData();
                                data.setId(res.getData().get(i).getCabinetId());
                                data.setSiteName(res.getData().get(i).getSiteName());
                                data.setLo(0);
                                data.setLa(0);
                                data.setType(1);
                                data.setOrderid(res.getData().get(i).getOrderId());
                                for(int j=0;j<res.getData().get(i).getFaultCnt();j++)
                                {
                                    EventListData.DataBean dataBean=new EventListData.DataBean();
                                    dataBean.setDFId(res.getData().get(i).getOrderItems().get(j).getDFId());
                                    dataBean.setReportDt(res.getData().get(i).getOrderItems().get(j).getReportDt());
                                    dataBean.setCabinetId(res.getData().get(i).getOrderItems().get(j).getCabinetId());
                                    dataBean.setUnitNo(res.getData().get(i).getOrderItems().get(j).getUnitNo());
                                    dataBean.setFaultDesc(res.getData().get(i).getOrderItems().get(j).getFaultDesc());
                                    // A missing battery id is stored as "" so later reads of the
                                    // field get a non-null string.
                                    if(res.getData().get(i).getOrderItems().get(j).getBatteryId()==null) {
                                        dataBean.setBatteryId("");
                                    }
                                    else{
                                        dataBean.setBatteryId(res.getData().get(i).getOrderItems().get(j).getBatteryId());

                                    }
                                    listDataBean.add(dataBean);
                                }
                                // The row text uses the first fault's report time cut to its first
                                // 19 characters, so each order needs at least one fault item whose
                                // report time is at least 19 characters long.
                                String content= res.getData().get(i).getSiteName()
                                        +"-"+ res.getData().get(i).getCabinetId()+"柜子发生故障"+"\n"+"产生时间："+listDataBean.get(0).getReportDt().substring(0,19);
                                data.setContent(content);
                                data.setData(listDataBean);
                                dataList.add(content);
                                mEventList.add(data);
                            }
                            // Load state 2 is set after every appended page; state 3 is set only
                            // when the battery chain ends.
                            loadMoreAdapter.setLoadState(2);
                            loadMoreAdapter.notifyDataSetChanged();
                            // The next page is requested at once, so paging continues while Res is
                            // 1, whatever the number of rows on the page.
                            pageNumber++;
                            getCabinetDataFromServer();
                        }
                        else{
                            // Any Res other than 1 ends the cabinet chain; the counter is reset so
                            // the battery chain starts at page 1 under the same generation.
                            pageNumber=1;
                            getBatDataFromServer();
                        }

                    }
                });
            }
        });
    }
    /**
     * Same paging scheme as the cabinet chain, but for battery orders and without AreaId; its
     * final reply marks the whole load complete.
     */
    private void getBatDataFromServer()
    {
        String url = mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient=new OkHttpClient();
        FormBody build = new FormBody.Builder().build();
        com.google.gson.JsonObject jsonObject=new JsonObject();
        jsonObject.addProperty("Action","GetNonAssignedBatteryOrder");
        // The generation is captured here as in the cabinet chain, so a refresh during the battery
        // pages also stops this chain.
        final int generation=loadGeneration;
        com.google.gson.JsonObject jsonElement=new JsonObject();
        jsonElement.addProperty("MobileId",mAppInstance.userID);
        jsonElement.addProperty("Token",mAppInstance.token);
        jsonElement.addProperty("PageSize",PAGE_SIZE);
        jsonElement.addProperty("PageIndex",pageNumber);
        jsonObject.add("Data",jsonElement);
        final Gson gson=new Gson();
        String json = gson.toJson(jsonObject);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody postBody = RequestBody.create(JSON, json);
        RequestBody body = FormBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"),json);
        Request request=new Request.Builder().url(url).post(postBody).build();
        Call call=mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mActivity.getApplicationContext(),"搜索工单信息失败",Toast.LENGTH_SHORT).show();
                    }
                });

            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String responseText = response.body().string();
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(generation!=loadGeneration) {
                            return;
                        }
                        BatAlarmResponseData res = ServerReply.parse(responseText, BatAlarmResponseData.class);
                        if (res == null) {
                            Toast.makeText(mActivity.getApplicationContext(),"搜索工单信息失败",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(1==res.getRes()) {

                            for (int i = 0; i < res.getData().size(); i++) {
                                List<EventListData.DataBean> listDataBean=new ArrayList<>();;
                                EventListData data=new EventListData();
                                // The row id is the battery id, which acceptEvent later sends as
                                // DeviceId and showAlarmDeltail shows in the title.
                                data.setId(res.getData().get(i).getBatteryId());
                                data.setOrderid(res.getData().get(i).getOrderId());
                                data.setType(2);
                                // The content stored on the record has no time line; the row text
                                // built after the loop appends the first fault's report time.
                                String content="电池-"+res.getData().get(i).getBatteryId()+"发生故障";
                                data.setContent(content);
                                for(int j=0;j<res.getData().get(i).getFaultCnt();j++)
                                {
                                    EventListData.DataBean dataBean=new EventListData.DataBean();
                                    dataBean.setDFId(res.getData().get(i).getOrderItems().get(j).getDFId());
                                    dataBean.setReportDt(res.getData().get(i).getOrderItems().get(j).getReportDt());
                                    dataBean.setBatteryId(res.getData().get(i).getOrderItems().get(j).getBatteryId());
                                    // Defaults for a missing member name or MobileId let
                                    // showAlarmDeltail and the dial item read these fields without
                                    // null checks.
                                    if(res.getData().get(i).getOrderItems().get(j).getMemberName()!=null) {
                                        dataBean.setRentName(res.getData().get(i).getOrderItems().get(j).getMemberName());
                                    }
                                    else{
                                        dataBean.setRentName("维护人员");

                                    }
                                    if(res.getData().get(i).getOrderItems().get(j).getMobileId()!=null) {
                                        dataBean.setRentPhone(res.getData().get(i).getOrderItems().get(j).getMobileId());
                                    }
                                    else{
                                        dataBean.setRentPhone("");

                                    }
                                    dataBean.setFaultDesc(res.getData().get(i).getOrderItems().get(j).getFaultDesc());
                                    // The coordinates are overwritten for each item, so the last
                                    // item decides: items with latitude 30.5 and then 0 leave the
                                    // row at 0,0, and the location item then reports that no
                                    // location exists.
                                    if(res.getData().get(i).getOrderItems().get(j).getLatitude()==0) {
                                        data.setLa(0);
                                        data.setLo(0);
                                    }
                                    else{
                                        data.setLa(res.getData().get(i).getOrderItems().get(j).getLatitude());
                                        data.setLo(res.getData().get(i).getOrderItems().get(j).getLongitude());
                                    }
                                    listDataBean.add(dataBean);
                                }
                                // As in the cabinet chain, this needs at least one fault item and
                                // a report time of at least 19 characters.
                                content="电池-"+res.getData().get(i).getBatteryId()+"发生故障"+"\n"+"产生时间："+listDataBean.get(0).getReportDt().substring(0,19);
                                data.setData(listDataBean);
                                dataList.add(content);
                                mEventList.add(data);
                            }
                            loadMoreAdapter.setLoadState(2);
                            loadMoreAdapter.notifyDataSetChanged();
                            pageNumber++;
                            getBatDataFromServer();

                        }
                        else{
                            // A Res other than 1 ends the whole load: complete is set, the
                            // server's Msg is shown and the adapter gets load state 3.
                            complete=true;
                            Toast.makeText(mActivity.getApplicationContext(),res.getMsg(),Toast.LENGTH_SHORT).show();
                            loadMoreAdapter.setLoadState(3);

                        }

                    }
                });
            }
        });

    }
    private void getCabinetUncheckDataFromServer(){}
    private  void getBatUncheckDataFromServer(){}
    //获取未处理的工单：先取柜子工单，再取电池工单
    public void GetUncheckData()
    {
        // Public entry point that resets both lists, bumps the generation and starts the cabinet
        // chain. It uses loadMoreAdapter and mAppInstance, so it needs onCreateView to have run
        // first.
        Toast.makeText(mActivity.getApplicationContext(),"待处理故障等级"+String.valueOf(mAppInstance.alarmType),Toast.LENGTH_SHORT).show();

        mEventList.clear();
        dataList.clear();
        loadMoreAdapter.notifyDataSetChanged();
        // The bump invalidates any chain still running from an earlier resume, refresh or accept,
        // so two chains never append to the same lists.
        loadGeneration++;
        pageNumber=1;
        complete=false;
        getCabinetDataFromServer();
    }
}
