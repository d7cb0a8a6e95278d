/*
 * Shows the alarm items of one work order, lets the user attach a text reason to each, and reports
 * the outcome to the server. onCreate reads the order id, device id and serialized alarm list from
 * the launching Intent, copies each alarm into mList with select value 1, and binds mList to an
 * AlarmCheckAdapter whose text callback writes reasons back into the same list. On submit, mList
 * is split into a comma-joined id string for items with select 1 and ReserveAlarmData entries for
 * items with select 2. completeOrder2 then posts both in one JSON request, and a readable answer
 * closes the screen.
 */
package cp.example.com.batcabinet.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import cp.example.com.batcabinet.Adapter.AlarmCheckAdapter;
import cp.example.com.batcabinet.Application.MaintenanceApplication;
import cp.example.com.batcabinet.Data.AlarmData;
import cp.example.com.batcabinet.Data.OrderAlarmData;
import cp.example.com.batcabinet.Data.ReserveAlarmData;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectEventCheckActivity extends AppCompatActivity {

    private LinearLayoutManager mLinearLayoutManager;

    private AlarmCheckAdapter mAdapter;
    private RecyclerView mRecycleView;

    /**
     * Backing list handed to mAdapter by reference, so it is cleared and refilled rather than
     * replaced; the submit handler reads each item's select value and reason from here.
     */
    private List<AlarmData> mList = new ArrayList<>();

    private Button mSubmitButton;

    private MaintenanceApplication mAppInstance;

    /**
     * Order id from the Intent extra "OrderId", 0 when that extra is absent; sent as OrderId in
     * the request.
     */
    private int ordId;

    private String deviceId;

    /**
     * Rebuilt on every submit from the items whose select value is 2, then read by completeOrder2
     * to build ReserveItemIds.
     */
    private List<ReserveAlarmData> mReserveAlarmDatas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since window features cannot be requested once content
        // is set; the layout supplies its own title bar views instead.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_select_event_check);

        // Supplies the server URL, user id and token that go into every request.
        mAppInstance = (MaintenanceApplication) getApplication();


        mRecycleView = (RecyclerView) findViewById(R.id.alarmlist_view);

        Button mReturnButton = (Button)findViewById(R.id.title_back_button);
        mReturnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView mTitleTextView = (TextView)findViewById(R.id.title_name);
        mTitleTextView.setText("处理工单");
        Button mSetButton = (Button)findViewById(R.id.title_setbutton);
        // The title bar's settings button has no use on this screen, so it is hidden but keeps its
        // space.
        mSetButton.setVisibility(View.INVISIBLE);

        Intent intent = getIntent();
        ordId = intent.getIntExtra("OrderId",0);
        deviceId = intent.getStringExtra("DeviceId");

        // Unchecked cast; the loop below needs this extra to be present and to be a serializable
        // list of OrderAlarmData.
        List<OrderAlarmData> alarmData = (List<OrderAlarmData>)intent.getSerializableExtra("AlarmList");
        mList.clear();
        // Each order alarm becomes an AlarmData with its content text and id, select preset to 1
        // and an empty reason, so every item counts as completed unless its select value is
        // changed.
        for(int i=0; i<alarmData.size();i++)
        {
            AlarmData   data = new AlarmData();
            data.setAlarm(alarmData.get(i).getConnent());
            data.setId(alarmData.get(i).getId());
            data.setSelect(1);
            data.setReason("");
            mList.add(data);
        }


        // Vertical, non-reversed list.
        mLinearLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);

        mAdapter = new AlarmCheckAdapter(this, mList);

        mRecycleView.setLayoutManager(mLinearLayoutManager);
        mRecycleView.setAdapter(mAdapter);

        mAdapter.notifyDataSetChanged();

        // The reason typed in a row is stored on the item at that adapter position, so position
        // must index mList directly.
        mAdapter.setOnTextChangeListener(new AlarmCheckAdapter.OnTextChangeListener() {
            @Override
            public void onClickItem(int position, String str) {
                mList.get(position).setReason(str);
            }

        });


        mSubmitButton = (Button)findViewById(R.id.submit_btn);

        mSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(SelectEventCheckActivity.this, "提交完成工单", Toast.LENGTH_LONG).show();

                // Cleared first so that a second tap does not resend entries left from the
                // previous one.
                mReserveAlarmDatas.clear();

                String  strComplete = "";
                String  strError = "";
                // Example: ids 5, 7, 9 with select values 1, 2, 1 give strComplete "5,9," and one
                // reserve entry for id 7 carrying its reason; items whose select value is neither
                // 1 nor 2 go into neither.
                for(int i=0; i<mList.size();i++)
                {
                    // A new instance is made for each item, but only the select-2 branch fills it
                    // and keeps it.
                    ReserveAlarmData    reserveralarmdata = new ReserveAlarmData();
                    if(mList.get(i).getSelect()==1)
                    {
                        strComplete += String.valueOf(mList.get(i).getId());
                        strComplete +=",";
                    }
                    else if(mList.get(i).getSelect()==2)
                    {
                        reserveralarmdata.setId(mList.get(i).getId());
                        reserveralarmdata.setDesc(mList.get(i).getReason());
                        mReserveAlarmDatas.add(reserveralarmdata);
                    }
                }
                // Drops the trailing comma, so "5,9," becomes "5,9"; the length guard keeps
                // substring from failing when no item has select 1, and then an empty string is
                // sent.
                if(strComplete.length()>0) {
                    strComplete = strComplete.substring(0, strComplete.length() - 1);
                }
                if(strError.length()>0)
                {
                    strError=strError.substring(0,strError.length()-1);
                }

                // Only the completed-id string is passed; the reserve entries reach completeOrder2
                // through mReserveAlarmDatas.
                completeOrder2(strComplete);

            }
        });



    }

    /**
     * Appends 40 placeholder AlarmData entries with texts numbered 1 to 40 and select 1 to the
     * given raw list.
     */
    public void initData(List list){
        for (int i = 1; i <= 40; i++) {
            AlarmData   data =new AlarmData();
            data.setAlarm("第" + i + "条数据");
            data.setSelect(1);
            list.add(data);
        }
    }


    /**
     * Posts the CompleteOrder action in the same envelope as completeOrder2, but carries
     * irreparable ids as a plain string in IrreparableItemIds instead of a reserve array; the
     * reply is handled the same way.
     */
    private void completeOrder(String completeId,String errorId){
        String url = mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormBody.Builder formBody = new FormBody.Builder();
        FormBody form = formBody.build();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Action", "CompleteOrder");
        JsonObject  jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId",mAppInstance.userID);
        jsonElement.addProperty("Token",mAppInstance.token);
        jsonElement.addProperty("OrderId",ordId);
        jsonElement.addProperty("CompletedItemIds",completeId);
        jsonElement.addProperty("IrreparableItemIds",errorId);
        jsonElement.addProperty("DeviceId",deviceId);
        jsonObject.add("Data",jsonElement);
        Gson    gson = new Gson();
        String  json = gson.toJson(jsonObject);

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body1 = RequestBody.create(JSON, json);
        RequestBody body2 = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"), json);
        // Only body1, JSON in UTF-8, is attached to the request.
        Request request = new Request.Builder().url(url).post(body1).build();
        Call call = mOkHttpClient.newCall(request);
        // enqueue keeps the UI thread free; OkHttp runs this callback on a background thread, so
        // every Toast and finish goes through runOnUiThread.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                SelectEventCheckActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(SelectEventCheckActivity.this, "完成工单失败", Toast.LENGTH_SHORT).show();
                    }

                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body and closes it; this happens off the UI thread and
                // only the text is handed over.
                final String responseText = response.body().string();
                SelectEventCheckActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ServerAnswer fres = ServerReply.parse(responseText, ServerAnswer.class);
                        // A null parse result counts as failure and leaves the screen open for
                        // another try.
                        if (fres == null) {
                            Toast.makeText(SelectEventCheckActivity.this, "完成工单失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Res 1 means success; any other value shows the server's own message, and
                        // both paths close the screen.
                        if(fres.getRes()==1)
                        {
                            Toast.makeText(SelectEventCheckActivity.this, "完成成功", Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            String  msg = fres.getMsg();
                            Toast.makeText(SelectEventCheckActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                        finish();
                    }

                });
            }
        });


    }

    /**
     * Posts a CompleteOrder action with the completed ids and the reserve list. A readable server
     * answer shows a toast and closes the screen; a network failure or an unreadable reply shows a
     * toast and keeps it open.
     */
    private void completeOrder2(String completeId){
        String url = mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormBody.Builder formBody = new FormBody.Builder();
        FormBody form = formBody.build();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Action", "CompleteOrder");
        JsonObject  jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId",mAppInstance.userID);
        jsonElement.addProperty("Token",mAppInstance.token);
        jsonElement.addProperty("OrderId",ordId);
        jsonElement.addProperty("CompletedItemIds",completeId);
        jsonElement.addProperty("DeviceId",deviceId);

        // Each reserve entry becomes an object such as {"Id":7,"Desc":"worn"}; a JSONException
        // skips only that entry and the rest are still sent.
        JSONArray jsonArray = new JSONArray();
        for (int i=0; i<mReserveAlarmDatas.size();i++)
        {
            try {
                JSONObject  jo = new JSONObject();
                jo.put("Id",mReserveAlarmDatas.get(i).getId());
                jo.put("Desc",mReserveAlarmDatas.get(i).getDesc());
                jsonArray.put(jo);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // The array goes in as its string form, so ReserveItemIds is a JSON string holding array
        // text, not a nested array; an empty reserve list gives the text "[]".
        jsonElement.addProperty("ReserveItemIds",jsonArray.toString());
        jsonObject.add("Data",jsonElement);
        Gson    gson = new Gson();
        String  json = gson.toJson(jsonObject);

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body1 = RequestBody.create(JSON, json);
        RequestBody body2 = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"), json);
        // Only body1, JSON in UTF-8, is attached to the request.
        Request request = new Request.Builder().url(url).post(body1).build();
        Call call = mOkHttpClient.newCall(request);
        // The callback runs on an OkHttp background thread, hence runOnUiThread before touching
        // the UI.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                SelectEventCheckActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(SelectEventCheckActivity.this, "完成工单失败", Toast.LENGTH_SHORT).show();
                    }

                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read in full here, off the UI thread, and only the text is passed
                // on.
                final String responseText = response.body().string();
                SelectEventCheckActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ServerAnswer fres = ServerReply.parse(responseText, ServerAnswer.class);
                        if(fres == null)
                        {
                            Toast.makeText(SelectEventCheckActivity.this, "完成工单失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Res 1 shows a success toast, any other value shows the server's message;
                        // either way a readable answer closes the screen.
                        if(fres.getRes()==1)
                        {
                            Toast.makeText(SelectEventCheckActivity.this, "完成成功", Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            String  msg = fres.getMsg();
                            Toast.makeText(SelectEventCheckActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                        finish();
                    }

                });
            }
        });
    }

}
