/*
 * Shows the signed-in maintainer's open work orders for cabinets and batteries as a list, and lets
 * them act on each order through a popup menu. Loading is a chain of asynchronous POST requests.
 * Cabinet orders are fetched page by page until the server stops answering with Res 1, then
 * battery orders are fetched the same way. Each page is appended to two parallel lists, display
 * strings and order records, which share indexes. Every reload, from onResume or a swipe, clears
 * both lists, resets paging and bumps a generation counter so that replies from an earlier chain
 * are dropped; menu actions open detail, checkout, dialer or map screens, or ask the server to
 * abandon an order and remove its row on success.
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
import cp.example.com.batcabinet.Activity.SelectEventCheckActivity;
import cp.example.com.batcabinet.Adapter.EndlessRecyclerOnScrollListener;
import cp.example.com.batcabinet.Adapter.LoadMoreAdapter;
import cp.example.com.batcabinet.Application.MaintenanceApplication;
import cp.example.com.batcabinet.Data.BatAlarmResponseData;
import cp.example.com.batcabinet.Data.EventCheckingData;
import cp.example.com.batcabinet.Data.EventListData;
import cp.example.com.batcabinet.Data.OrderAlarmData;
import cp.example.com.batcabinet.Data.ServerAnswer;
import cp.example.com.batcabinet.R;
import cp.example.com.batcabinet.Util.ServerReply;

import java.io.IOException;
import java.io.Serializable;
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
 * The fragment owns the two parallel lists and the paging state. mActivity (set in onAttach) and
 * mAppInstance (set in onCreateView) must both exist before any request is built, because each
 * request reads the server URL, userID and token from the application object.
 */
public class EventCheckIngFragment extends Fragment {


    private View view;
    /**
     * Assigned in onAttach. Used as the context for intents, dialogs and popups, and to post
     * network results back to the main thread.
     */
    private Activity mActivity;
    /**
     * Supplies GetServerUrl, userID and token for every request. It is assigned in onCreateView,
     * so a request started before the view exists would find it null.
     */
    private MaintenanceApplication mAppInstance;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LoadMoreAdapter loadMoreAdapter;
    private RecyclerView recyclerView;
    /**
     * Holds one order record per row, at the same index as that row's text in dataList. Click
     * positions index straight into this list, so every add or remove must change both lists at
     * the same index.
     */
    private List<EventListData> mEventList=new ArrayList<EventListData>();
    /**
     * Row text handed to the adapter. It grows and shrinks in step with mEventList.
     */
    private List<String> dataList = new ArrayList<>();
    /**
     * The 1-based PageIndex for the next request. The cabinet and battery phases share it; it goes
     * back to 1 when the cabinet phase hands over, when the battery phase ends and when a reload
     * starts.
     */
    private int pageNumber=1;
    /**
     * Sent as PageSize with every page request of both phases.
     */
    private int PAGE_SIZE=50;
    /**
     * Cleared when a load starts and set once the battery phase has ended.
     */
    private boolean complete=false;
    /**
     * Bumped on each reload. Replies that belong to an earlier load are dropped.
     */
    private int loadGeneration=0;
    /**
     * Builds the fragment with one string stored in its arguments under the key spelled agrs1.
     */
    public static EventCheckIngFragment newInstance(String param1) {
        EventCheckIngFragment fragment = new EventCheckIngFragment();
        Bundle args = new Bundle();
        args.putString("agrs1", param1);
        fragment.setArguments(args);
        return fragment;
    }
   @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context is cast to Activity, so attaching to a context that is not an Activity
        // throws ClassCastException.
        mActivity=(Activity) context;

    }
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_eventchecking, container,false);
        // The application object is cast to MaintenanceApplication; every later request reads its
        // URL and credentials from it.
        mAppInstance = (MaintenanceApplication)mActivity.getApplication();

        swipeRefreshLayout=(SwipeRefreshLayout) view.findViewById(R.id.eventcheckingswipe_refresh_layout);
        recyclerView=(RecyclerView) view.findViewById(R.id.eventchecklisting_view);
        // The adapter receives dataList. The fragment then changes dataList directly and calls a
        // notify method on the adapter after each change.
        loadMoreAdapter=new LoadMoreAdapter(dataList,true);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setAdapter(loadMoreAdapter);
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Performs the same reset as GetCheckingData: it clears both lists, goes back
                    // to page 1 and bumps loadGeneration so that replies still in flight from the
                    // previous chain are ignored, then restarts with cabinet orders.
                    EventCheckIngFragment.this.dataList.clear();
                    EventCheckIngFragment.this.mEventList.clear();
                    loadMoreAdapter.notifyDataSetChanged();
                    pageNumber=1;
                    complete=false;
                    loadGeneration++;
                    getCabinetDataFromServer();
                    // Hides the spinner after 1000 ms whatever the state of the load, since
                    // nothing in the loading chain calls setRefreshing. The null and isRefreshing
                    // checks make a late run harmless.
                    swipeRefreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(swipeRefreshLayout!=null)
                            {
                                if(swipeRefreshLayout.isRefreshing())
                                {
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            }
                        }
                    },1000);

                }
            });

        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
            }
        });

        // Row clicks arrive here with the adapter position, which is used directly as an index
        // into mEventList and dataList.
        loadMoreAdapter.buttonSetOnclick(new LoadMoreAdapter.LoadMoreButtonInterface() {
            @Override
            public void onclick(View view, int position) {
                // Type 1 marks a cabinet order and type 2 a battery order, as set by the two fetch
                // methods. The type chooses which menu is inflated and therefore which actions are
                // offered.
                if(1==mEventList.get(position).getType()){

                    PopupMenu popup = new PopupMenu(EventCheckIngFragment.this.mActivity, view);

                    /** Adding menu items to the popumenu */
                    popup.getMenuInflater().inflate(R.menu.eventchecking_cabinet_popupmeun, popup.getMenu());

                    /** Defining menu item click listener for the popup menu */
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                        public boolean onMenuItemClick(MenuItem setitem) {
                            switch (setitem.getItemId()) {
                                case R.id.event_cabcancheck:
                                    Toast.makeText(EventCheckIngFragment.this.mActivity.getApplicationContext(),"站点柜子工单结账",Toast.LENGTH_SHORT).show();
                                    // The checkout screen receives the order id, the device id and
                                    // a Serializable list of alarms, one per fault item, each
                                    // carrying its DFId.
                                    Intent completeBatintent = new Intent(EventCheckIngFragment.this.mActivity, SelectEventCheckActivity.class);
                                    completeBatintent.putExtra("OrderId",mEventList.get(position).getOrderid());
                                    completeBatintent.putExtra("DeviceId",mEventList.get(position).getId());
                                    List<OrderAlarmData> alarmLsit=new ArrayList<OrderAlarmData>();
                                    for(int i=0;i<mEventList.get(position).getData().size();i++){
                                        OrderAlarmData alarmData=new OrderAlarmData();
                                        String alarmConent;
                                        if(1==mEventList.get(position).getType()){
                                              int cabNo=mEventList.get(position).getData().get(i).getUnitNo();
                                              // Unit number 0 gets a cabinet-level prefix, while
                                              // any other number is written before a slot label.
                                              // For example, unitNo 3 with fault text X gives
                                              // "3号格子：X".
                                              if(cabNo==0) {
                                                  alarmConent = "中控柜子：" + mEventList.get(position).getData().get(i).getFaultDesc();
                                              }
                                              else {
                                                  alarmConent = cabNo + "号格子：" + mEventList.get(position).getData().get(i).getFaultDesc();
                                              }
                                              alarmData.setConnent(alarmConent);
                                        }else {
                                            alarmData.setConnent(mEventList.get(position).getData().get(i).getFaultDesc());
                                        }
                                        alarmData.setId(mEventList.get(position).getData().get(i).getDFId());
                                        alarmLsit.add(alarmData);
                                    }
                                    // The ArrayList is put as a Serializable extra, so
                                    // OrderAlarmData has to be serializable for the intent to be
                                    // written when the activity starts.
                                    completeBatintent.putExtra("AlarmList", (Serializable)alarmLsit);
                                    startActivity(completeBatintent);
                                    break;
                                case R.id.event_cabgiveupcheck:
                                    Toast.makeText(EventCheckIngFragment.this.mActivity.getApplicationContext(),"放弃工单",Toast.LENGTH_SHORT).show();
                                    // Abandoning asks for confirmation first; the request is sent
                                    // only from the dialog's positive button.
                                    showababdoneEventDialog(position);
                                    break;
                                case R.id.event_cablookchecking:
                                    Toast.makeText(EventCheckIngFragment.this.mActivity.getApplicationContext(),"查看详情",Toast.LENGTH_SHORT).show();
                                    showAlarmDeltail(position);
                                    break;
                                default:
                                    break;
                            }
                            return true;
                        }
                    });

                    popup.show(); /** showing popup menu */



                }else {
                    // Battery orders get their own menu, which adds phone and location actions to
                    // checkout, abandon and detail.
                    PopupMenu popup = new PopupMenu(EventCheckIngFragment.this.mActivity, view);

                    /** Adding menu items to the popumenu */
                    popup.getMenuInflater().inflate(R.menu.eventchecking_bat_popupmeun, popup.getMenu());

                    /** Defining menu item click listener for the popup menu */
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                        public boolean onMenuItemClick(MenuItem setitem) {
                            switch (setitem.getItemId()) {
                                case R.id.event_batcancheck:
                                    Toast.makeText(EventCheckIngFragment.this.mActivity.getApplicationContext(),"电池工单结账",Toast.LENGTH_SHORT).show();
                                    Intent completeCapintent = new Intent(EventCheckIngFragment.this.mActivity, SelectEventCheckActivity.class);
                                    completeCapintent.putExtra("OrderId",mEventList.get(position).getOrderid());
                                    completeCapintent.putExtra("DeviceId",mEventList.get(position).getId());
                                    // Battery alarms keep the fault text as it is, without the
                                    // unit prefix that cabinet alarms get.
                                    List<OrderAlarmData> alarmLsit=new ArrayList<OrderAlarmData>();
                                    for(int i=0;i<mEventList.get(position).getData().size();i++){
                                        OrderAlarmData alarmData=new OrderAlarmData();
                                        alarmData.setConnent(mEventList.get(position).getData().get(i).getFaultDesc());
                                        alarmData.setId(mEventList.get(position).getData().get(i).getDFId());
                                        alarmLsit.add(alarmData);
                                    }
                                    completeCapintent.putExtra("AlarmList", (Serializable) alarmLsit);
                                    startActivity(completeCapintent);

                                    break;
                                case R.id.event_batgiveupcheck:
                                    Toast.makeText(EventCheckIngFragment.this.mActivity.getApplicationContext(),"放弃工单",Toast.LENGTH_SHORT).show();
                                    showababdoneEventDialog(position);
                                    break;
                                case R.id.event_batlookchecking:
                                    Toast.makeText(EventCheckIngFragment.this.mActivity.getApplicationContext(),"查看详情",Toast.LENGTH_SHORT).show();
                                    showAlarmDeltail(position);
                                    break;
                                case R.id.event_batphonechecking:
                                    // Only the first fault item's phone is read, so the record
                                    // needs at least one fault item. The battery fetch stores an
                                    // empty string when the server sent no MobileId, so this test
                                    // covers both missing and empty numbers.
                                    if(!mEventList.get(position).getData().get(0).getRentPhone().equals("")){
                                        // ACTION_DIAL opens the dialer with the tel: number filled
                                        // in and leaves placing the call to the user.
                                        Intent intent = new Intent(Intent.ACTION_DIAL);
                                        Uri data = Uri.parse("tel:" + mEventList.get(position).getData().get(0).getRentPhone());
                                        intent.setData(data);
                                        startActivity(intent);
                                    }else {
                                        Toast.makeText(EventCheckIngFragment.this.mActivity.getApplicationContext(),"没有手机号码",Toast.LENGTH_SHORT).show();
                                       }
                                    break;
                                case R.id.event_batlocationchecking:
                                    // Latitude 0 is the marker the fetch methods write for "no
                                    // location". Cabinet records always carry 0; battery records
                                    // carry the coordinates of their last fault item.
                                    if(mEventList.get(position).getLa()!=0){
                                        // ErrorLocation receives the coordinates as the la and lo
                                        // extras.
                                        Intent transmitintent = new Intent(EventCheckIngFragment.this.mActivity, ErrorLocation.class);
                                        transmitintent.putExtra("la",mEventList.get(position).getLa());
                                        transmitintent.putExtra("lo",mEventList.get(position).getLo() );
                                        startActivity(transmitintent);
                                        Toast.makeText(EventCheckIngFragment.this.mActivity.getApplicationContext(),"跳转定位",Toast.LENGTH_SHORT).show();

                                    }else {
                                        Toast.makeText(EventCheckIngFragment.this.mActivity.getApplicationContext(),"没有点位信息，请联系租赁人",Toast.LENGTH_SHORT).show();

                                    }
                                    break;
                                default:
                                    break;
                            }
                            return true;
                        }
                    });

                    popup.show(); /** showing popup menu */


            }
            }
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Triggers a full reload every time the fragment resumes, for instance after the checkout
        // or detail activity it started finishes, so the list reflects the server's current open
        // orders.
        GetCheckingData();


    }
    /**
     * Builds the extras for the alarm detail screen: a title with the device id, a name line, the
     * id, the type, and the alarm texts as a String array. The name line is the site name for
     * cabinets and the first fault item's renter name for batteries.
     */
    private void showAlarmDeltail(int pos){
        String name;
        String id;
        String title;
        List<String> alarmList=new ArrayList<>();
        if(1==mEventList.get(pos).getType()){
            title="柜子二维码："+mEventList.get(pos).getId();
            name=mEventList.get(pos).getSiteName();
            id=mEventList.get(pos).getId();
            for(int i=0;i<mEventList.get(pos).getData().size();i++){
                String conntent;
                // Applies the same unit-number rule as the checkout path, but the labels here use
                // a shorter cabinet label and an ASCII colon, so detail and checkout texts differ
                // slightly.
                if(mEventList.get(pos).getData().get(i).getUnitNo()==0) {
                    conntent = "柜子:" + mEventList.get(pos).getData().get(i).getFaultDesc();
                }else{
                    conntent=mEventList.get(pos).getData().get(i).getUnitNo()+"号格子:"+mEventList.get(pos).getData().get(i).getFaultDesc();
                }
                alarmList.add(conntent);
            }
        }else {
            title="电池ID："+mEventList.get(pos).getId();
            // Reads the first fault item, whose RentName falls back to a fixed placeholder when
            // the server sent no MemberName.
            name="租赁姓名："+mEventList.get(pos).getData().get(0).getRentName();
            id=mEventList.get(pos).getId();
            for(int i=0;i<mEventList.get(pos).getData().size();i++){
                String conntent=mEventList.get(pos).getData().get(i).getFaultDesc();
                alarmList.add(conntent);
            }
        }
        Intent intent=new Intent(mActivity, AlarmDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putString("title", title);
        bundle.putString("id",id);
        bundle.putInt("type",mEventList.get(pos).getType());
        // The texts are copied into a String[] because the bundle entry "data" is put as a
        // Serializable array.
        int number = alarmList.size();
        String[] mString = new String[number];
        for(int i= 0; i<number; i++) {
            mString[i] = alarmList.get(i);
        }
        bundle.putSerializable("data", mString);
        intent.putExtras(bundle);
        startActivity(intent);
    }
    /**
     * position is captured when the menu was opened; abandonedEvent reads the record at that index
     * once the user confirms.
     */
    private void showababdoneEventDialog(final int position){
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(mActivity);
        normalDialog.setTitle("是否放弃该工单");
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        abandonedEvent(position);
                    }
                });
        // The negative button adds nothing beyond the dialog's own dismissal.
        normalDialog.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        // 显示
        normalDialog.show();
    }
    /**
     * Posts an OperOrder action with Oper 2, using the record's id as OrderId. When the server
     * answers Res 1, it removes that row from both lists.
     */
    private void compLeteEvent(int possition){

        String url = mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormBody.Builder formBody = new FormBody.Builder();
        FormBody form = formBody.build();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Action","OperOrder");
        JsonObject jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId",mAppInstance.userID);
        jsonElement.addProperty("Token",mAppInstance.token);
        jsonElement.addProperty("OrderId",mEventList.get(possition).getId());
        jsonElement.addProperty("Oper",2);

        jsonObject.add("Data",jsonElement);

        Gson gson = new Gson();
        String json = gson.toJson(jsonObject);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body1 = RequestBody.create(JSON, json);
        RequestBody RequestBody = FormBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"), json);
        // The request posts the JSON body1 to the application's server URL.
        Request request = new Request.Builder()
                .url(url)
                .post(body1)
                .build();
        Call call = mOkHttpClient.newCall(request);

        // enqueue runs the call asynchronously. Both callbacks arrive on an OkHttp background
        // thread, which is why every list change and toast is posted through runOnUiThread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(EventCheckIngFragment.this.mActivity.getApplicationContext(), "完成失败", Toast.LENGTH_SHORT).show();

                    }
                });

            }


            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // body().string() reads the whole reply on the background thread before switching
                // to the UI thread; it can be read only once.
                final String  responseText = response.body().string();


                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null result from ServerReply.parse is treated the same as a failed
                        // request.
                        ServerAnswer fres = ServerReply.parse(responseText, ServerAnswer.class);
                        if (fres == null) {
                            Toast.makeText(EventCheckIngFragment.this.mActivity.getApplicationContext(), "完成失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(fres.getRes()==1){

                            /****
                             * 修改状态，数据刷新
                             *
                             * */
                            EventCheckIngFragment.this.dataList.remove(possition);
                            // Removes the row at possition from both lists so they stay
                            // index-aligned, then tells the adapter which row went away.
                            EventCheckIngFragment.this.mEventList.remove(possition);
                            loadMoreAdapter.notifyItemRemoved(possition);
                            loadMoreAdapter.notifyItemRangeChanged(possition,EventCheckIngFragment.this.dataList.size()-1);

                            Toast.makeText(EventCheckIngFragment.this.mActivity.getApplicationContext(), "完成成功", Toast.LENGTH_SHORT).show();
                        }else {
                            // For any Res other than 1, the server's Msg is shown as a toast and
                            // the list is left unchanged.
                            String msg=fres.getMsg();
                            Toast.makeText(EventCheckIngFragment.this.mActivity.getApplicationContext(),msg, Toast.LENGTH_SHORT).show();
                        }


                    }
                });

            }
        });

    }
    private void abandonedEvent(int possition){
        // Holds the record itself, not just its index, so the reply can find the row again even if
        // the lists changed while the request was out.
        final EventListData abandonedItem=mEventList.get(possition);
        String url = mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormBody.Builder formBody = new FormBody.Builder();
        FormBody form = formBody.build();
        JsonObject jsonObject = new JsonObject();
        // Both order types send the same AbandonOrder action, and the order is identified by the
        // record's OrderId.
        if(mEventList.get(possition).getType()==1){
            jsonObject.addProperty("Action", "AbandonOrder");//放弃工单
        }else{
            jsonObject.addProperty("Action","AbandonOrder");

        }
        JsonObject jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId",mAppInstance.userID);
        jsonElement.addProperty("Token",mAppInstance.token);
        jsonElement.addProperty("OrderId",mEventList.get(possition).getOrderid());


        jsonObject.add("Data",jsonElement);

        Gson gson = new Gson();
        String json = gson.toJson(jsonObject);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body1 = RequestBody.create(JSON, json);
        RequestBody RequestBody = FormBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"), json);
        Request request = new Request.Builder()
                .url(url)
                .post(body1)
                .build();
        Call call = mOkHttpClient.newCall(request);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(EventCheckIngFragment.this.mActivity.getApplicationContext(), "完成失败", Toast.LENGTH_SHORT).show();

                    }
                });

            }


            @Override
            public void onResponse(Call call, Response response) throws IOException {

                final String  responseText = response.body().string();


                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ServerAnswer fres = ServerReply.parse(responseText, ServerAnswer.class);
                        if (fres == null) {
                            Toast.makeText(EventCheckIngFragment.this.mActivity.getApplicationContext(), "完成失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(fres.getRes()==1){

                            /****
                             * 修改状态，数据刷新
                             *
                             * */
                            int index=EventCheckIngFragment.this.mEventList.indexOf(abandonedItem);
                            // indexOf compares the held record against the list with equals. When
                            // a reload has already cleared the lists it returns -1, nothing is
                            // removed, and the success toast still shows.
                            if(index>=0) {
                                EventCheckIngFragment.this.dataList.remove(index);
                                EventCheckIngFragment.this.mEventList.remove(index);
                                loadMoreAdapter.notifyItemRemoved(index);
                                loadMoreAdapter.notifyItemRangeChanged(index, EventCheckIngFragment.this.dataList.size() - 1);
                            }
                            Toast.makeText(EventCheckIngFragment.this.mActivity.getApplicationContext(), "完成成功", Toast.LENGTH_SHORT).show();
                        }else {
                            String msg=fres.getMsg();
                            Toast.makeText(EventCheckIngFragment.this.mActivity.getApplicationContext(),msg, Toast.LENGTH_SHORT).show();
                        }


                    }
                });

            }
        });
    }
    /**
     * Appends two fixed strings to dataList and adds nothing to mEventList.
     */
    private void assemData(){
        String content="南部商务区有故障";

        dataList.add(content);
        String content1="电池故障";
        dataList.add(content1);

    }
/**
 * Requests one page of uncompleted cabinet orders (PageIndex pageNumber, PageSize 50). On Res 1 it
 * appends the page and immediately requests the next one; on any other Res it resets pageNumber
 * and hands over to getBatDataFromServer.
 */
private void getCabinetDataFromServer(){
    // Takes a snapshot of the generation when the request is sent. The reply compares it with the
    // current value and is dropped if a reload happened in between.
    final int generation=loadGeneration;
    String url = mAppInstance.GetServerUrl();
    OkHttpClient mOkHttpClient = new OkHttpClient();
    FormBody.Builder formBody = new FormBody.Builder();
    FormBody form = formBody.build();
    JsonObject jsonObject = new JsonObject();
    jsonObject.addProperty("Action", "GetNonCompletedOrder");
    JsonObject jsonElement = new JsonObject();
    jsonElement.addProperty("MobileId",mAppInstance.userID);
    jsonElement.addProperty("Token",mAppInstance.token);
    jsonElement.addProperty("PageSize",PAGE_SIZE);
    jsonElement.addProperty("PageIndex",pageNumber);
    jsonObject.add("Data",jsonElement);
    Gson gson = new Gson();
    String json = gson.toJson(jsonObject);
    MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    RequestBody body1 = RequestBody.create(JSON, json);
    RequestBody RequestBody = FormBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"), json);
    Request request = new Request.Builder()
            .url(url)
            .post(body1)
            .build();
    Call call = mOkHttpClient.newCall(request);

    call.enqueue(new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            // On failure only a toast is shown and no further page is requested, so this load
            // stops here, before the battery phase.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(EventCheckIngFragment.this.mActivity.getApplicationContext(), "搜索工单信息失败", Toast.LENGTH_SHORT).show();

                }
            });

        }


        @Override
        public void onResponse(Call call, Response response) throws IOException {

            final String  responseText = response.body().string();


            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The check and every increment of loadGeneration run on the main thread, so
                    // the comparison sees every earlier reload. A stale reply returns before
                    // appending rows or requesting another page, which ends the old chain.
                    if(generation!=loadGeneration){
                        return;
                    }
                    EventCheckingData res = ServerReply.parse(responseText, EventCheckingData.class);
                    if(res==null){
                        Toast.makeText(EventCheckIngFragment.this.mActivity.getApplicationContext(), "搜索工单信息失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(1==res.getRes()) {
                        String content;
                        List<EventListData.DataBean> listDataBean;
                        EventListData data;
                        // Each server order becomes one row: a type 1 record with cabinet id, site
                        // name and order id, plus a display line ending in the first 19 characters
                        // of AcceptDt. An AcceptDt shorter than 19 characters makes substring
                        // throw.
                        for (int i = 0; i < res.getData().size(); i++) {
                            listDataBean = new ArrayList<EventListData.DataBean>();
                            data = new EventListData();
                            data.setId(res.getData().get(i).getCabinetId());
                            data.setSiteName(res.getData().get(i).getSiteName());
                            data.setOrderid(res.getData().get(i).getOrderId());
                            // Cabinet records get coordinates 0, the value the location action
                            // treats as having no location.
                            data.setLo(0);
                            data.setLa(0);
                            data.setType(1);
                            content=res.getData().get(i).getSiteName()+"-"+res.getData().get(i).getCabinetId()+"柜子发生故障\n接单时间："+res.getData().get(i).getAcceptDt().substring(0,19);
                            data.setContent(content);

                            // Loops FaultCnt times over OrderItems, so OrderItems must hold at
                            // least FaultCnt entries; with fewer, get(j) throws.
                            for (int j = 0; j <res.getData().get(i).getFaultCnt(); j++) {
                                EventListData.DataBean dataBean = new EventListData.DataBean();
                                dataBean.setDFId(res.getData().get(i).getOrderItems().get(j).getDFId());
                                dataBean.setReportDt(res.getData().get(i).getOrderItems().get(j).getReportDt());
                                dataBean.setCabinetId(res.getData().get(i).getOrderItems().get(j).getCabinetId());
                                dataBean.setUnitNo(res.getData().get(i).getOrderItems().get(j).getUnitNo());
                                dataBean.setFaultDesc(res.getData().get(i).getOrderItems().get(j).getFaultDesc());
                                // A missing battery id is stored as an empty string instead of
                                // null.
                                if(res.getData().get(i).getOrderItems().get(j).getBatteryId()==null){
                                    dataBean.setBatteryId("");
                                }else
                                {
                                    dataBean.setBatteryId(res.getData().get(i).getOrderItems().get(j).getBatteryId());
                                }

                                listDataBean.add(dataBean);
                            }
                            data.setData(listDataBean);
                            // The text and the record are appended together so that their indexes
                            // match.
                            EventCheckIngFragment.this.dataList.add(content);
                            EventCheckIngFragment.this.mEventList.add(data);

                        }
                        // Load state 2 is set after every successful page; the battery phase sets
                        // 3 when it ends.
                        loadMoreAdapter.setLoadState(2);
                        loadMoreAdapter.notifyDataSetChanged();
                        // For example, with three pages answered Res 1, pageNumber goes 1, 2, 3,
                        // 4, and the reply to page 4 with another Res resets it to 1 for the
                        // battery phase. A page with zero rows but Res 1 still advances and
                        // triggers another request.
                        pageNumber++;
                        // keep paging until the server stops returning cabinet orders
                        getCabinetDataFromServer();
                    }else{
                        // The first reply whose Res is not 1 ends the cabinet phase; its message
                        // is not shown.
                        pageNumber=1;
                        getBatDataFromServer();
                    }

                }
            });

        }
    });
}
    /**
     * The battery counterpart of getCabinetDataFromServer, with the same paging and generation
     * rules. Its non-1 reply ends the whole load instead of starting another phase.
     */
    private void getBatDataFromServer(){
        final int generation=loadGeneration;
        String url = mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormBody.Builder formBody = new FormBody.Builder();
        FormBody form = formBody.build();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Action", "GetNonCompletedBatteryOrder");
        JsonObject jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId",mAppInstance.userID);
        jsonElement.addProperty("Token",mAppInstance.token);
        jsonElement.addProperty("PageSize",PAGE_SIZE);
        jsonElement.addProperty("PageIndex",pageNumber);
        jsonObject.add("Data",jsonElement);
        Gson gson = new Gson();
        String json = gson.toJson(jsonObject);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body1 = RequestBody.create(JSON, json);
        RequestBody RequestBody = FormBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"), json);
        Request request = new Request.Builder()
                .url(url)
                .post(body1)
                .build();
        Call call = mOkHttpClient.newCall(request);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(EventCheckIngFragment.this.mActivity.getApplicationContext(), "搜索工单信息失败", Toast.LENGTH_SHORT).show();

                    }
                });

            }


            @Override
            public void onResponse(Call call, Response response) throws IOException {

                final String  responseText = response.body().string();


                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(generation!=loadGeneration){
                            return;
                        }
                        BatAlarmResponseData res = ServerReply.parse(responseText, BatAlarmResponseData.class);
                        if (res == null) {
                            Toast.makeText(EventCheckIngFragment.this.mActivity.getApplicationContext(), "搜索工单信息失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                      if(1==res.getRes()){
                        String content;
                        List<EventListData.DataBean> listDataBean;
                        EventListData data;

                        // Each battery order becomes a type 2 record keyed by battery id and order
                        // id. Its display line uses the first 19 characters of AcceptDt, just like
                        // cabinet rows.
                        for(int i=0;i<res.getData().size();i++) {
                            listDataBean=new ArrayList<EventListData.DataBean>() ;
                            data=new EventListData();

                            data.setId(res.getData().get(i).getBatteryId());
                              data.setOrderid(res.getData().get(i).getOrderId());
                              data.setType(2);
                              content="电池-"+res.getData().get(i).getBatteryId()+"发生故障\n接单时间："+res.getData().get(i).getAcceptDt().substring(0,19);
                              data.setContent(content);

                                    for(int j=0;j<res.getData().get(i).getFaultCnt();j++) {
                                    EventListData.DataBean dataBean = new EventListData.DataBean();
                                    dataBean.setDFId(res.getData().get(i).getOrderItems().get(j).getDFId());
                                    dataBean.setReportDt(res.getData().get(i).getOrderItems().get(j).getReportDt());
                                    dataBean.setBatteryId(res.getData().get(i).getOrderItems().get(j).getBatteryId());
                                    // A missing member name falls back to a fixed placeholder, and
                                    // a missing mobile id to an empty string, which the phone
                                    // action reads as "no number".
                                    if(res.getData().get(i).getOrderItems().get(j).getMemberName()!=null) {
                                        dataBean.setRentName(res.getData().get(i).getOrderItems().get(j).getMemberName());
                                    }else {
                                        dataBean.setRentName("维护人员");
                                    }
                                    if(res.getData().get(i).getOrderItems().get(j).getMobileId()!=null) {
                                        dataBean.setRentPhone(res.getData().get(i).getOrderItems().get(j).getMobileId());
                                    }else {
                                        dataBean.setRentPhone("");
                                    }
                                    dataBean.setFaultDesc(res.getData().get(i).getOrderItems().get(j).getFaultDesc());
                                    // Coordinates are written to the order record once per fault
                                    // item, so the last item wins. For example, items with
                                    // latitudes 30.5 and then 0 leave both la and lo at 0.
                                    if (res.getData().get(i).getOrderItems().get(j).getLatitude() == 0) {
                                        data.setLa(0);
                                        data.setLo(0);

                                    } else {
                                        data.setLa(res.getData().get(i).getOrderItems().get(j).getLatitude());
                                        data.setLo(res.getData().get(i).getOrderItems().get(j).getLongitude());
                                    }
                                   listDataBean.add(dataBean);
                               }

                            data.setData(listDataBean);
                            EventCheckIngFragment.this.dataList.add(content);
                            EventCheckIngFragment.this.mEventList.add(data);
                              }

                        loadMoreAdapter.setLoadState(2);
                        loadMoreAdapter.notifyDataSetChanged();
                        pageNumber++;
                        // keep paging until the server stops returning battery orders
                        getBatDataFromServer();
                    }else {
                          pageNumber=1;
                          // The whole load ends here: complete is set, the server's message is
                          // shown as a toast, and the adapter gets load state 3.
                          complete=true;
                          Toast.makeText(EventCheckIngFragment.this.mActivity.getApplicationContext(), res.getMsg(), Toast.LENGTH_SHORT).show();
                        loadMoreAdapter.setLoadState(3);

                    }

                    }
                });

            }
        });
    }
    private void getCabinetCheckingDataFromServer(){
    }
    private void getBatCheckingDataFromServer(){
    }

    /**
     * Public entry point for a full reload. It notifies loadMoreAdapter, so it needs the view to
     * exist already. The lists are cleared before the first request because every reply appends to
     * them.
     */
    public void GetCheckingData(){
        mEventList.clear();
        dataList.clear();
        loadMoreAdapter.notifyDataSetChanged();
        pageNumber=1;
        complete=false;
        // Bumping the generation makes success replies from the previous chain return early, so
        // two chains never append into the same lists.
        loadGeneration++;
        getCabinetDataFromServer();
    }
}
