/*
 * Shows the batteries the logged-in user still owes, as a vertical list. onCreate sets up the
 * title bar, binds an empty ownervatList to an OwnerBatAdapter and then calls getOwnerBat.
 * getOwnerBat posts a GetOwedBattery JSON request built from the user id and token held by
 * MaintenanceApplication. The reply is parsed on the UI thread, and on success the same list
 * instance the adapter holds is cleared, refilled and reversed before the adapter is notified. A
 * failed call, a null parse or a non-1 result shows a toast, and a non-1 result leaves the list as
 * it was.
 */
package cp.example.com.batcabinet.Activity;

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

import cp.example.com.batcabinet.Adapter.OwnerBatAdapter;
import cp.example.com.batcabinet.Application.MaintenanceApplication;
import cp.example.com.batcabinet.Data.OwnerBatData;
import cp.example.com.batcabinet.Data.OwnerBatRes;
import cp.example.com.batcabinet.R;
import cp.example.com.batcabinet.Util.ServerReply;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class BatOwnerActivity extends AppCompatActivity {
    /**
     * This is the same list object handed to the adapter in onCreate, so it is only cleared and
     * refilled in place; assigning a new list here would leave the adapter showing the old one.
     */
    private List<OwnerBatData> ownervatList;
    private RecyclerView mOrderRecyclerView;
    private MaintenanceApplication mAppInstance;
    private OwnerBatAdapter orderlistAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_bat_owner);
        mAppInstance = (MaintenanceApplication)getApplication();
        TextView teitlename = (TextView)findViewById(R.id.title_name);
        teitlename.setText("领取记录");
        Button titlesetbutton = (Button)findViewById(R.id.title_setbutton);
        // INVISIBLE rather than GONE keeps the button's space, so the title bar layout stays as
        // designed.
        titlesetbutton.setVisibility(View.INVISIBLE);
        Button titlebackbutton = (Button)findViewById(R.id.title_back_button);
        titlebackbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ownervatList = new ArrayList<>();
        mOrderRecyclerView = (RecyclerView)findViewById(R.id.ownerbat_recyclerview);
        //布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        //实现纵向排列
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mOrderRecyclerView.setLayoutManager(layoutManager);
        // The list must already exist here, because the adapter keeps this reference for every
        // later refresh.
        orderlistAdapter = new OwnerBatAdapter(this,ownervatList);
        //设置适配器
        mOrderRecyclerView.setAdapter(orderlistAdapter);
        // The request is sent after the adapter is attached, so the response callback always has
        // an adapter to notify.
        getOwnerBat();

    }
    /******************************发送请求获取APP欠电池信息***********************************************/
    private void getOwnerBat() {
        String url = mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        RequestBody formBody = new FormBody.Builder().build();
        JsonObject jsonObject = new JsonObject();
        // The body sent is {"Action":"GetOwedBattery","Data":{"MobileId":userID,"Token":token}},
        // posted as application/json to the single server URL.
        jsonObject.addProperty("Action","GetOwedBattery");
        JsonObject jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId",mAppInstance.userID);
        jsonElement.addProperty("Token",mAppInstance.token);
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
        // enqueue runs the call off the main thread and returns at once; both callbacks arrive on
        // an OkHttp worker thread, which is why every UI change is posted with runOnUiThread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //请求失败的方法
                BatOwnerActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "搜索电池信息失败", Toast.LENGTH_SHORT).show();

                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here on the worker thread, because string() does blocking I/O
                // and the body can be consumed only once.
                final String str = response.body().string();
                BatOwnerActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OwnerBatRes fres = ServerReply.parse(str, OwnerBatRes.class);
                        // A null result from ServerReply.parse is reported with the same toast as
                        // a network failure.
                        if (fres == null) {
                            Toast.makeText(getApplicationContext(), "搜索电池信息失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Res 1 means success; any other value shows the server's Msg text instead
                        // and keeps the current list.
                        if (fres.getRes()==1){
                            Toast.makeText(getApplicationContext(), "搜索电池信息成功", Toast.LENGTH_SHORT).show();
                            ownervatList.clear();
                            for (int i=0;i<fres.getData().size();i++)
                            {
                                OwnerBatData batData = new OwnerBatData();
                                batData.setBatQr(fres.getData().get(i).getBatteryId());
                                // Only the first 19 characters of StayDt are kept, the length of a
                                // yyyy-MM-dd HH:mm:ss timestamp; a StayDt shorter than 19
                                // characters makes substring throw.
                                batData.setRentData(fres.getData().get(i).getStayDt().substring(0,19));
                                ownervatList.add(batData);
                            }
                            // The server order is reversed, so server items A, B, C are shown as
                            // C, B, A, with the last one returned at the top.
                            Collections.reverse(ownervatList);
                            orderlistAdapter.notifyDataSetChanged();
                        }else {
                            String msg = fres.getMsg();
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        }

                    }
                });
            }
        });
    }
}
