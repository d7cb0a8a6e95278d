/*
 * Shows completed work orders in a RecyclerView fed by a string list, loading them through a chain
 * of paged POSTs that run one after another. A reload clears both lists and asks GetCompletedOrder
 * for page 1, then for each next page while Res is 1. The first other reply resets the page
 * counter and switches to GetCompletedBatteryOrder, whose first non-1 reply ends the chain.
 * Replies are handled on the UI thread, where each row goes into mEventList and dataList together,
 * so an adapter position indexes both. The shared loading flag keeps onResume and pull-to-refresh
 * from starting a second chain.
 */
package cp.example.com.batcabinet.Fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import cp.example.com.batcabinet.Activity.AlarmDetailActivity;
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
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Lists completed work orders, read only: cabinet orders first, then battery orders, loaded page
 * by page like EventCheckIngFragment. A row's button opens the order's details.
 */
public class EventFinshFragment extends Fragment {

    private View view;
    /**
     * Set in onAttach; the network callbacks use it for runOnUiThread and toasts, so it must be
     * set before any load starts.
     */
    private Activity mActivity;
    /**
     * Gives the server URL, user id and token for each request; set in onCreateView.
     */
    private MaintenanceApplication mAppInstance;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Built over dataList and told to redraw after each page; setLoadState gets 2 after a page and
     * 3 when the chain ends normally.
     */
    private LoadMoreAdapter loadMoreAdapter;
    private RecyclerView recyclerView;
    /**
     * Kept in step with dataList: index i in both lists is the same order.
     */
    private List<EventListData> mEventList = new ArrayList<EventListData>();
    /**
     * Row texts for the adapter; same order and length as mEventList.
     */
    private List<String> dataList = new ArrayList<>();
    /**
     * Sent as PageIndex. It starts at 1 and is reset to 1 when a stage ends, so the battery stage
     * also begins at page 1.
     */
    private int pageNumber = 1;
    /**
     * Rows asked for per page. A short page does not stop the chain; only a reply whose Res is not
     * 1 does. With 120 cabinet orders, pages 1, 2 and 3 bring 50, 50 and 20 rows, and requests go
     * on until a reply's Res is not 1.
     */
    private int PAGE_SIZE = 50;
    /**
     * True while a load chain runs; a reload then starts no second chain on the same page counter
     * and lists.
     */
    private boolean loading = false;

    /**
     * Factory that stores param1 in the arguments under the key agrs1 and returns the new
     * fragment.
     */
    public static EventFinshFragment newInstance(String param1) {
        EventFinshFragment fragment = new EventFinshFragment();
        Bundle args = new Bundle();
        args.putString("agrs1", param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast assumes the host context is an Activity.
        mActivity = (Activity) context;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The list of orders in progress serves here as well.
        view = inflater.inflate(R.layout.fragment_eventchecking, container, false);
        mAppInstance = (MaintenanceApplication) mActivity.getApplication();

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.eventcheckingswipe_refresh_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.eventchecklisting_view);
        // Given the same dataList that the loaders fill and clear.
        loadMoreAdapter = new LoadMoreAdapter(dataList, true);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setAdapter(loadMoreAdapter);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Starts a reload, which does nothing if a chain is already running.
                GetFinishData();
                // The spinner is hidden after one second whatever the load's state, because the
                // loaders never stop it themselves.
                swipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                }, 1000);
            }
        });
        loadMoreAdapter.buttonSetOnclick(new LoadMoreAdapter.LoadMoreButtonInterface() {
            @Override
            public void onclick(View view, int position) {
                // position is the adapter row, used as an index into mEventList.
                showAlarmDeltail(position);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the screen reloads from the start, so the list is rebuilt rather than
        // kept.
        GetFinishData();
    }

    /**
     * Same extras as EventCheckIngFragment sends to AlarmDetailActivity.
     */
    private void showAlarmDeltail(int pos) {
        String name;
        String title;
        List<String> alarmList = new ArrayList<>();
        // Reading by position relies on mEventList and dataList staying in step.
        EventListData event = mEventList.get(pos);
        // Type 1 rows are cabinet orders: the title shows the cabinet code and each fault is
        // labelled by unit. A fault with UnitNo 0 becomes 柜子: plus its text, and one with UnitNo 3
        // becomes 3号格子: plus its text.
        if (1 == event.getType()) {
            title = "柜子二维码：" + event.getId();
            name = event.getSiteName();
            for (int i = 0; i < event.getData().size(); i++) {
                if (event.getData().get(i).getUnitNo() == 0) {
                    alarmList.add("柜子:" + event.getData().get(i).getFaultDesc());
                } else {
                    alarmList.add(event.getData().get(i).getUnitNo() + "号格子:" + event.getData().get(i).getFaultDesc());
                }
            }
        } else {
            // Any other type is treated as a battery order; the name comes from the first fault's
            // RentName, so getData() must hold at least one entry here.
            title = "电池ID：" + event.getId();
            name = "租赁姓名：" + event.getData().get(0).getRentName();
            for (int i = 0; i < event.getData().size(); i++) {
                alarmList.add(event.getData().get(i).getFaultDesc());
            }
        }
        Intent intent = new Intent(mActivity, AlarmDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putString("title", title);
        bundle.putString("id", event.getId());
        bundle.putInt("type", event.getType());
        // The fault texts go as a String array, which the Bundle stores as a Serializable.
        bundle.putSerializable("data", alarmList.toArray(new String[alarmList.size()]));
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Posts {"Action": action, "Data": {MobileId, Token, PageSize, PageIndex}} for page pageNumber.
     */
    private void sendPageRequest(String action, Callback callback) {
        String url = mAppInstance.GetServerUrl();
        // A new client per request; enqueue runs the callback on an OkHttp background thread, not
        // the UI thread.
        OkHttpClient mOkHttpClient = new OkHttpClient();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Action", action);
        JsonObject jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId", mAppInstance.userID);
        jsonElement.addProperty("Token", mAppInstance.token);
        jsonElement.addProperty("PageSize", PAGE_SIZE);
        // Read when the request is built, so the page sent is the counter's value at that moment.
        jsonElement.addProperty("PageIndex", pageNumber);
        jsonObject.add("Data", jsonElement);
        Gson gson = new Gson();
        String json = gson.toJson(jsonObject);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body1 = RequestBody.create(JSON, json);
        Request request = new Request.Builder()
                .url(url)
                .post(body1)
                .build();
        mOkHttpClient.newCall(request).enqueue(callback);
    }

    /**
     * Ends the chain after a network or parse failure. On the UI thread it clears loading so the
     * next reload can start, then shows a toast. Rows already added stay, and pageNumber keeps its
     * value until the next reload resets it.
     */
    private void showLoadFailed() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loading = false;
                Toast.makeText(mActivity.getApplicationContext(), "搜索工单信息失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * First stage: cabinet orders, page after page while Res is 1, then the battery stage.
     */
    private void getCabinetDataFromServer() {
        sendPageRequest("GetCompletedOrder", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showLoadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the OkHttp thread; parsing and all list changes move to the
                // UI thread.
                final String responseText = response.body().string();
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        EventCheckingData res = ServerReply.parse(responseText, EventCheckingData.class);
                        // A null result from ServerReply.parse is handled as a failed load.
                        if (res == null) {
                            showLoadFailed();
                            return;
                        }
                        // Res 1 means a page arrived: its rows are appended and the next page is
                        // requested at once.
                        if (1 == res.getRes()) {
                            for (int i = 0; i < res.getData().size(); i++) {
                                EventCheckingData.DataBean order = res.getData().get(i);
                                List<EventListData.DataBean> listDataBean = new ArrayList<EventListData.DataBean>();
                                EventListData data = new EventListData();
                                data.setId(order.getCabinetId());
                                data.setSiteName(order.getSiteName());
                                data.setOrderid(order.getOrderId());
                                data.setType(1);
                                // substring(0, 19) needs AcceptDt to be at least 19 characters
                                // long; it keeps the leading part of the time text.
                                String content = order.getSiteName() + "-" + order.getCabinetId() + "柜子发生故障\n接单时间：" + order.getAcceptDt().substring(0, 19);
                                data.setContent(content);
                                // FaultCnt sets how many OrderItems are copied, so OrderItems
                                // needs at least FaultCnt entries; only unit number and
                                // description are kept.
                                for (int j = 0; j < order.getFaultCnt(); j++) {
                                    EventListData.DataBean dataBean = new EventListData.DataBean();
                                    dataBean.setUnitNo(order.getOrderItems().get(j).getUnitNo());
                                    dataBean.setFaultDesc(order.getOrderItems().get(j).getFaultDesc());
                                    listDataBean.add(dataBean);
                                }
                                data.setData(listDataBean);
                                // Both lists get the row in the same step, keeping their indices
                                // aligned.
                                dataList.add(content);
                                mEventList.add(data);
                            }
                            loadMoreAdapter.setLoadState(2);
                            loadMoreAdapter.notifyDataSetChanged();
                            pageNumber++;
                            // The next request goes out only after this page has been applied, so
                            // pages are handled in order and never overlap.
                            getCabinetDataFromServer();
                        } else {
                            // Any Res other than 1 ends the cabinet stage without a message; the
                            // counter is reset so the battery stage starts at page 1.
                            pageNumber = 1;
                            getBatDataFromServer();
                        }
                    }
                });
            }
        });
    }

    /**
     * Second stage: battery orders, page after page while Res is 1; the first other reply ends the
     * load and its Msg is shown.
     */
    private void getBatDataFromServer() {
        sendPageRequest("GetCompletedBatteryOrder", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showLoadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String responseText = response.body().string();
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BatAlarmResponseData res = ServerReply.parse(responseText, BatAlarmResponseData.class);
                        if (res == null) {
                            showLoadFailed();
                            return;
                        }
                        // Same page loop as the cabinet stage, now building type 2 rows.
                        if (1 == res.getRes()) {
                            for (int i = 0; i < res.getData().size(); i++) {
                                BatAlarmResponseData.DataBean order = res.getData().get(i);
                                List<EventListData.DataBean> listDataBean = new ArrayList<EventListData.DataBean>();
                                EventListData data = new EventListData();
                                data.setId(order.getBatteryId());
                                data.setOrderid(order.getOrderId());
                                data.setType(2);
                                // Battery rows have no site name; the text starts with the battery
                                // id and uses the same 19-character cut of AcceptDt.
                                String content = "电池-" + order.getBatteryId() + "发生故障\n接单时间：" + order.getAcceptDt().substring(0, 19);
                                data.setContent(content);
                                for (int j = 0; j < order.getFaultCnt(); j++) {
                                    EventListData.DataBean dataBean = new EventListData.DataBean();
                                    // Items without a member name get the fixed label 维护人员, so
                                    // RentName is never null on a battery fault and the detail
                                    // screen always has a name.
                                    if (order.getOrderItems().get(j).getMemberName() != null) {
                                        dataBean.setRentName(order.getOrderItems().get(j).getMemberName());
                                    } else {
                                        dataBean.setRentName("维护人员");
                                    }
                                    dataBean.setFaultDesc(order.getOrderItems().get(j).getFaultDesc());
                                    listDataBean.add(dataBean);
                                }
                                data.setData(listDataBean);
                                dataList.add(content);
                                mEventList.add(data);
                            }
                            loadMoreAdapter.setLoadState(2);
                            loadMoreAdapter.notifyDataSetChanged();
                            pageNumber++;
                            getBatDataFromServer();
                        } else {
                            // The first non-1 reply ends the whole chain: the counter resets,
                            // loading clears so the next reload may run, the server's Msg is shown
                            // and the adapter gets state 3.
                            pageNumber = 1;
                            loading = false;
                            Toast.makeText(mActivity.getApplicationContext(), res.getMsg(), Toast.LENGTH_SHORT).show();
                            loadMoreAdapter.setLoadState(3);
                        }
                    }
                });
            }
        });
    }

    /**
     * Reloads from cabinet page 1 into emptied lists, unless a load is still running.
     */
    public void GetFinishData() {
        // A running chain is left alone. The call is dropped, not queued, so a refresh during a
        // load only shows what that chain brings.
        if (loading) {
            return;
        }
        loading = true;
        // Both lists are emptied and the adapter redrawn before the first request, so old rows do
        // not stay in front of new ones.
        mEventList.clear();
        dataList.clear();
        loadMoreAdapter.notifyDataSetChanged();
        pageNumber = 1;
        getCabinetDataFromServer();
    }
}
