/*
 * Shows per-group counts of batteries held outside cabinets in a two-column grid. mAdapterDataList
 * is the flat string list shared with StoreOutBatCountAdapter. SearchStoreOutBatCount runs on
 * create and on each refresh tap. It clears the list, posts SumUGOutCabBatterys, and on reply
 * refills the list on the UI thread and notifies the adapter.
 */
package cp.example.com.batcabinet.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import cp.example.com.batcabinet.Adapter.StoreOutBatCountAdapter;
import cp.example.com.batcabinet.Application.MaintenanceApplication;
import cp.example.com.batcabinet.Data.OutbatResponseData;
import cp.example.com.batcabinet.Data.StoreOutBatCountData;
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

public class StoreOutbatCountActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private StoreOutBatCountAdapter storeoutbatAdapter;

    private MaintenanceApplication mAppInstance;

    private List<StoreOutBatCountData> mStoreOutBatDataList =new ArrayList<>();
    /**
     * Filled in pairs of group name followed by count, so even positions hold names and odd
     * positions hold counts.
     */
    private List<String> mAdapterDataList=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_store_outbat_count);
        mAppInstance=(MaintenanceApplication) getApplication();
        ((TextView)findViewById(R.id.title_name)).setText("集团柜外电池");
        ((Button) findViewById(R.id.title_back_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((Button) findViewById(R.id.title_setbutton)).setVisibility(View.INVISIBLE);
        ((Button) findViewById(R.id.title_refreshbutton)).setVisibility(View.VISIBLE);
        ((Button) findViewById(R.id.title_refreshbutton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchStoreOutBatCount();
            }
        });
        // Runs before the adapter is created, so the adapter starts from an empty list.
        initData();
        recyclerView =(RecyclerView) findViewById(R.id.store_outbatcount_recyclerview);
        int numberOfColumns = 2;
        recyclerView.setLayoutManager(new GridLayoutManager(this, numberOfColumns));
        storeoutbatAdapter = new StoreOutBatCountAdapter(this, mAdapterDataList);
        recyclerView.setAdapter(storeoutbatAdapter);
        // The first load runs only after the adapter is attached, because SearchStoreOutBatCount
        // notifies it immediately.
        SearchStoreOutBatCount();
    }

    private void initData()
    {
        mAdapterDataList.clear();
    }
    /**
     * Posts {"Action":"SumUGOutCabBatterys","Data":{MobileId, Token}} as JSON on a new
     * OkHttpClient. It returns before the reply, which is handled on the UI thread.
     */
    private void SearchStoreOutBatCount()
    {
        // The list is emptied and the grid redrawn before the request, and the list is emptied
        // again when a reply is handled.
        mAdapterDataList.clear();
        // Notifying now makes the grid show empty while the request is pending.
        storeoutbatAdapter.notifyDataSetChanged();
        final String url = mAppInstance.GetServerUrl();
        final OkHttpClient mOkHttpClient = new OkHttpClient();
        RequestBody fbody = new FormBody.Builder()
                .build();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Action","SumUGOutCabBatterys");

        JsonObject jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId", mAppInstance.userID);
        jsonElement.addProperty("Token",mAppInstance.token);

        jsonObject.add("Data",jsonElement);
        Gson gson = new Gson();
        final String json = gson.toJson(jsonObject);
        MediaType MEDIA_TYPE_MARKDOWN = MediaType.parse("application/json; charset=utf-8");//json
        RequestBody body = RequestBody.create(MEDIA_TYPE_MARKDOWN,json);
        RequestBody _body=  RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"),json);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            // On a network failure, the list stays as it was cleared before the request, so the
            // grid remains empty.
            @Override
            public void onFailure(Call call, IOException e) {
                StoreOutbatCountActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(StoreOutbatCountActivity.this, "查询店外电池失败", Toast.LENGTH_SHORT).show();
                    }
                });

            }
            @Override
            public void onResponse(Call call,Response response)throws IOException {
                final String responseText = response.body().string();

                StoreOutbatCountActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAdapterDataList.clear();
                        new Gson();
                        OutbatResponseData fres = ServerReply.parse(responseText, OutbatResponseData.class);
                        // A reply that fails to parse, or whose Res is not 1, only shows the
                        // failure toast. The list stays empty.
                        if(fres!=null && fres.getRes()==1)
                        {
                            if(fres.getData().size()>0)
                            {
                               for (int i=0;i<fres.getData().size();i++)
                               {
                                   // Groups whose count is zero or negative are skipped.
                                   if(fres.getData().get(i).getCnt()>0) {
                                       // Since i * 0 is 0, each kept group is inserted as a pair
                                       // at the front. Replies A(5), B(0), C(2) give [A, "5"],
                                       // then [C, "2", A, "5"], so groups show in reverse of reply
                                       // order.
                                       mAdapterDataList.add(i * 0, fres.getData().get(i).getGrpName());
                                       mAdapterDataList.add(i * 0 + 1, String.valueOf(fres.getData().get(i).getCnt()));
                                   }
                               }
                            }
                        }
                        else {
                            Toast.makeText(StoreOutbatCountActivity.this, "查询店外电池失败", Toast.LENGTH_SHORT).show();
                        }
                        // Called on both paths, so the grid always reflects the list after it was
                        // cleared and refilled.
                        storeoutbatAdapter.notifyDataSetChanged();

                    }
                });
            }
        });

    }
}
