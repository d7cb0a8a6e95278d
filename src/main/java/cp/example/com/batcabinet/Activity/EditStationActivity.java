/*
 * Creates a station when the incoming "station_qr" extra is "0", or edits an existing one, by
 * posting JSON requests to the server URL that MaintenanceApplication supplies. In edit mode a
 * SearchSites query loads the station and fills the form. In create mode three chained GetZoneList
 * requests fill the province, city and area spinners, and the chosen area becomes selectZoneID.
 * Coordinates start from the intent and can be replaced by the location picker's result;
 * sendEditData posts every field under the CreateSite action in both modes. Each request runs on
 * OkHttp's background thread and passes its reply to the main thread through runOnUiThread, and
 * that is where fields and views change. After a successful create the station is fetched again,
 * so mStationId holds the server's id for later edits and image uploads.
 */
package cp.example.com.batcabinet.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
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

import cp.example.com.batcabinet.Application.MaintenanceApplication;
import cp.example.com.batcabinet.Data.ServerAnswer;
import cp.example.com.batcabinet.Data.StationrResponse;
import cp.example.com.batcabinet.Data.ZoneResponseData;
import cp.example.com.batcabinet.R;
import cp.example.com.batcabinet.Util.ServerReply;

import java.io.IOException;
import java.math.RoundingMode;
import java.text.DecimalFormat;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

//编辑站点信息
public class EditStationActivity extends AppCompatActivity {
    /**
     * Uses the same view id as the text set in onCreate, so a station reply that changes
     * mStationId rewrites the "站点ID:" line shown at start.
     */
    private TextView mSiteId;//站点ID
    private EditText mStationName;  //站点名称
    private EditText mStationAddress;   //站点地址
    private EditText mStationControlId; //控制block
    private TextView mLongitudeText;    //站点经度文本
    private TextView mDimensionText;    //站点度纬度文本
    private TextView mZoneText;     //区域名称

    private Button mPossitionButton;    //位置按钮
    private Button mConfigButton;   //修改或创建按钮
    private Button mRefreshButton;   //刷新按钮
    private Button mImgButton;   //照片按钮

    /**
     * "0" means create mode. After a station reply it holds the server's SiteId, which
     * sendEditData sends as SiteId and the image button parses as an int.
     */
    private  String mStationId;
    private  String mStationQR;
    /**
     * mDimension holds the latitude: it is sent as Latitude and SiteY. Both values start from the
     * intent extras, default to 0, and are replaced by a picker result or a station reply.
     */
    private  double mLongitude;
    private  double mDimension;
    private  int CHOOSE_CODE = 3;
    private  int COMBINE_CODE = 4;
    /**
     * Set when the image screen is opened, so the next onResume can tell it is a return from that
     * screen.
     */
    private  boolean mPressbutton = false;
    /**
     * Last known station name. It stays empty in create mode until a station reply arrives, and
     * onResume relies on that to keep refresh and image controls hidden.
     */
    private String mStrName="";
    /**
     * Id of the first image in the last station reply, or empty if none was listed. It is passed
     * to the upload screen and checked again in onResume.
     */
    private String mImageId="";

    /**
     * Each name array runs parallel to its id array: index i of both describes the same zone
     * entry, and a spinner position indexes both. Every array starts empty and is replaced whole
     * by each matching GetZoneList reply.
     */
    private String[] mProvinceName = new String[0];
    private String[] mCityName = new String[0];
    private String[] mArearName = new String[0];
    private String[] mProvinceId = new String[0];
    private String[] mCityId = new String[0];
    private String[] mArearId = new String[0];
    /**
     * Sent as ZoneAreaId. While it is 0, the spinner listeners neither cascade nor overwrite it.
     * It becomes nonzero once the first area list loads, or once a station reply sets it.
     */
    private int selectZoneID = 0;


    private MaintenanceApplication mAppInstance;
    private Spinner provinceSpinner;
    private Spinner citySpinner;
    private Spinner areaSpinner;
    private ArrayAdapter<String> provinceadapter;
    private ArrayAdapter<String> cityadapter;
    private ArrayAdapter<String> areaadapter;


    //Activity创建
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This has to run before setContentView, because window features can't be requested after
        // the content is set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_edit_station);

        mAppInstance = (MaintenanceApplication)getApplication();

        TextView title = (TextView) findViewById(R.id.title_name);
        title.setText("站点编辑");
        Button backButton = (Button) findViewById(R.id.title_back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 结束Activity&从栈中移除该Activity
                EditStationActivity.this.finish();
            }
        });
        Button subButton = (Button) findViewById(R.id.title_setbutton);
        // INVISIBLE hides the title bar's extra button but keeps its layout space.
        subButton.setVisibility(View.INVISIBLE);

        Intent intent = getIntent();
        // This extra is the station id itself; "0" selects create mode further down.
        mStationId = intent.getStringExtra("station_qr");
        TextView text = (TextView) findViewById(R.id.statioqr_text);
        text.setText("站点ID:" +mStationId);
        // A missing coordinate extra reads as 0. Create-mode zone queries and the station search
        // both send these values.
        mLongitude = intent.getDoubleExtra("lo",0);
        mDimension = intent.getDoubleExtra("la",0);

        mSiteId = (TextView) findViewById(R.id.statioqr_text);
        mStationName = (EditText)findViewById(R.id.edit_stationname);
        mStationAddress = (EditText)findViewById(R.id.edit_stationaddress);
        mLongitudeText = (TextView)findViewById(R.id.stationlongitude_text);
        mDimensionText = (TextView)findViewById(R.id.stationdimension_text);
        mZoneText = (TextView)findViewById(R.id.statiozonename_text);
        mStationControlId = (EditText)findViewById(R.id.edit_stationcontrol);

        mPossitionButton = (Button) findViewById(R.id.stationpossion_btn);
        mPossitionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The result comes back through onActivityResult, which ignores request code 2 and
                // reacts only to resultCode 1.
                intent.putExtra("qr", 10);
                intent.setClass(EditStationActivity.this, SetLocationActivity.class);
                startActivityForResult(intent, 2);
            }
        });

        mConfigButton = (Button) findViewById(R.id.stationconfig_btn);
        mConfigButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Create and edit both go through the same call; mStationId alone tells the server
                // which one is meant.
                sendEditData();
            }
        });

        mRefreshButton = (Button) findViewById(R.id.stationrefresh_btn);
        mRefreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This searches again with whatever is in the name field and the current
                // coordinates, so editing the name changes which station is found.
                getStationDataFromServer();
            }
        });


        mImgButton = (Button) findViewById(R.id.stationimg_btn);
        mImgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EditStationActivity.this, UpLoadImgActivity.class);
                // mStationId must be numeric here. In create mode the button stays hidden until a
                // station reply has replaced "0" with the server's id.
                intent.putExtra("station_id", Integer.parseInt(mStationId));
                intent.putExtra("image_id", mImageId);
                startActivity(intent);
                // onResume checks and clears this flag once the upload screen closes.
                mPressbutton=true;
            }
        });
        // These requests start before the spinners and adapters below are assigned. That works
        // because their replies are posted to the main thread's queue and run only after onCreate
        // returns.
        if(mStationId.equals("0")){

            mZoneText.setVisibility(View.INVISIBLE);
            //如果是0说明是创建站点，需要调用获取区域
            getProvinceSpinner();

        }else{
            // The name goes into the field before the request starts, because
            // getStationDataFromServer sends the field's text as its search Keyword.
            mStrName = intent.getStringExtra("station_name");
            mStationName.setText(mStrName);
            getStationDataFromServer();
        }

        provinceSpinner = (Spinner) findViewById(R.id.province_spinner);
        provinceadapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item);//创建适配器
        provinceSpinner.setAdapter(provinceadapter);//设置Android视图适配器
        provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String s = provinceSpinner.getSelectedItem().toString();
                // While selectZoneID is still 0, before any area list has loaded, picking a
                // province starts no city request. getProvinceSpinner already requests the cities
                // for entry 0 itself.
                if(selectZoneID!=0){
                    getCitySpinner(Integer.parseInt(mProvinceId[position]));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        citySpinner = (Spinner) findViewById(R.id.city_spinner);
        cityadapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item);//创建适配器
        citySpinner.setAdapter(cityadapter);//设置Android视图适配器
        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String s = citySpinner.getSelectedItem().toString();
                // The same guard applies: the first city list's areas are requested directly by
                // getCitySpinner, not by this listener.
                if(selectZoneID!=0){
                    getArearSpinner(Integer.parseInt(mCityId[position]));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        areaSpinner = (Spinner) findViewById(R.id.area_spinner);
        areaadapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item);//创建适配器
        areaSpinner.setAdapter(areaadapter);//设置Android视图适配器
        areaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String s = areaSpinner.getSelectedItem().toString();


                // Once an area list has loaded, picking an area replaces the zone sent on save.
                // For example, position 2 with mArearId {"11","12","13"} gives 13.
                if(selectZoneID!=0){
                    selectZoneID = Integer.parseInt(mArearId[position]);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }
    @Override
    public void onResume() {
        super.onResume();
        // An empty mStrName means no name was passed in and no station has loaded yet, which is the
        // create case. Refresh and the image button stay hidden until a station exists. In edit
        // mode an empty name field is refilled with the last known name; any edit is kept.
        if(mStrName.isEmpty() || mStrName.equals("")) {
            mRefreshButton.setEnabled(false);
            TextView text = (TextView) findViewById(R.id.img_text);
            text.setVisibility(View.INVISIBLE);
            mImgButton.setVisibility(View.INVISIBLE);

        } else if(mStationName.getText().length() == 0){


            mStationName.setText(mStrName);

        }
        // After a return from the upload screen, the station is fetched again only if no image id
        // was known, so the id of a first upload gets picked up. Clearing the flag makes later
        // resumes skip this.
        if(mPressbutton){
            mPressbutton=false;
            if( mImageId.equals("")){
                getStationDataFromServer();
            }
        }



    }

    //Activity返回响应
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode 1 carries coordinates. A missing extra reads as -1 and goes through the
        // same rounding.
        if(resultCode == 1) {
            Double dimension = data.getDoubleExtra("dimension", -1);
            Double longitude = data.getDoubleExtra("longitude",-1);

            // The pattern keeps at most five fraction digits and drops trailing zeros. For
            // example, 22.5431278 formats as "22.54313" and 113.5 stays "113.5"; the text is then
            // parsed back into a double.
            DecimalFormat df = new DecimalFormat("##.#####");
            df.setRoundingMode(RoundingMode.HALF_DOWN); //保留5位小数，五舍六入

            mDimension = Double.parseDouble(df.format(dimension));
            mLongitude = Double.parseDouble(df.format(longitude));

            // These rounded values are the ones that sendEditData and getStationDataFromServer
            // send next.
            mDimensionText.setText(String.valueOf(mDimension));
            mLongitudeText.setText(String.valueOf(mLongitude));
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Posts the whole form under the CreateSite action. SiteId "0" asks for a new station; any
     * other id edits that station. The reply is handled on the main thread, with a toast and, for
     * create or failure, a result dialog.
     */
    private void sendEditData(){
        //服务器地址
        String url = mAppInstance.GetServerUrl();
        //创建OkHttpClient对象
        OkHttpClient mOkHttpClient = new OkHttpClient();
        //使用Gson
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Action", "CreateSite");
        //封装发送内容
        JsonObject jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId", mAppInstance.userID);
        jsonElement.addProperty("Token", mAppInstance.token);
        jsonElement.addProperty("SiteId", mStationId);
        jsonElement.addProperty("SiteName", mStationName.getText().toString());
        jsonElement.addProperty("SiteLocation", mStationAddress.getText().toString());
        // This is sent exactly as typed. A station reply fills the field as comma-separated id,seq
        // pairs.
        jsonElement.addProperty("CabinetIds", mStationControlId.getText().toString());
        jsonElement.addProperty("SiteX", mLongitude);
        jsonElement.addProperty("SiteY", mDimension);
        jsonElement.addProperty("AreaId",mAppInstance.areaId);
        // This is 0 if no area list has loaded and no station reply has set a zone.
        jsonElement.addProperty("ZoneAreaId",selectZoneID);

        jsonObject.add("Data", jsonElement);
        Gson gson = new Gson();
        // This yields {"Action":"CreateSite","Data":{...}}. Every request in this class uses the
        // same envelope.
        String json = gson.toJson(jsonObject);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");

        RequestBody body = RequestBody.create(JSON, json);
        final Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        final Call call = mOkHttpClient.newCall(request);
        // enqueue returns at once. Both callbacks run on an OkHttp thread, so view work is posted
        // with runOnUiThread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(EditStationActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                       // A transport failure shows both a toast and the result dialog, just as an
                       // unparseable reply does.
                       showNormalDialog("修改失败");

                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here on the background thread, because string() blocks on I/O.
                // Only the finished string passes to the main thread.
                final String str = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // A null from ServerReply.parse is treated as a failed change.
                        ServerAnswer fres = ServerReply.parse(str, ServerAnswer.class);
                        if (fres == null) {
                            Toast.makeText(EditStationActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                            showNormalDialog("修改失败");
                            return;
                        }
                        if(fres.getRes()==1){
                            Toast.makeText(EditStationActivity.this.getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
                            // After a create, the station is fetched again by name and coordinates
                            // so mStationId picks up the id the server assigned. Refresh is
                            // re-enabled because onResume disabled it in create mode.
                            if(mStationId.equals("0")){ //如果是0并且修改成功，那就是创建站点
                                mRefreshButton.setEnabled(true);
                                getStationDataFromServer();
                                showNormalDialog("建站成功");

                            }

                        }else{
                            // On any Res other than 1, the server's Msg is shown both as a toast
                            // and in the dialog.
                            String msg = fres.getMsg();
                            Toast.makeText(EditStationActivity.this.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                            showNormalDialog(msg);
                        }
                    }
                });

            }
        });
    }

    /**
     * Sends a SearchSites query using the name field as Keyword, plus the coordinates, with one
     * result per page. The first match fills the form, replaces mStationId, mStrName, coordinates
     * and zone, and switches the zone choice from spinners to a read-only label.
     */
    private void getStationDataFromServer(){
        //服务器地址
        String url = mAppInstance.GetServerUrl();
        //创建OkHttpClient对象
        OkHttpClient mOkHttpClient = new OkHttpClient();
        //使用Gson
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Action", "SearchSites");
        //封装发送内容
        JsonObject jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId", mAppInstance.userID);
        jsonElement.addProperty("Token", mAppInstance.token);
        jsonElement.addProperty("Longitude", mLongitude);
        jsonElement.addProperty("Latitude", mDimension);
        jsonElement.addProperty("Keyword", mStationName.getText().toString());
        // PageSize and PageIndex 1 request only the first page of one entry; the reply handler
        // reads only element 0.
        jsonElement.addProperty("PageSize", 1);
        jsonElement.addProperty("PageIndex", 1);
        jsonElement.addProperty("AreaId", mAppInstance.areaId);
        jsonObject.add("Data", jsonElement);
        Gson gson = new Gson();
        String json = gson.toJson(jsonObject);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");

        RequestBody body = RequestBody.create(JSON, json);
        final Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        final Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(EditStationActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String str = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //判断返回的错误码
                        if(str.length()>=8 && str.substring(7, 8).equals("1")) {
                            // Replies longer than 100 characters are parsed as a station list.
                            // Shorter ones with a success code take the message branch.
                            if (str.length()>100) {
                                Gson gson = new Gson();
                                StationrResponse res = gson.fromJson(str, StationrResponse.class);
                                String controlid = "";
                                Toast.makeText(EditStationActivity.this.getApplicationContext(), "获取成功", Toast.LENGTH_SHORT).show();
                                mStationAddress.setText(res.getData().get(0).getSiteLocation());
                                mStationName.setText(res.getData().get(0).getSiteName());
                                mStrName = res.getData().get(0).getSiteName();
                                mDimension = res.getData().get(0).getLatitude();
                                mLongitude = res.getData().get(0).getLongitude();
                                mDimensionText.setText(String.valueOf(mDimension));
                                mLongitudeText.setText(String.valueOf(mLongitude));
                                // From here on, saves and image uploads use the server's id,
                                // including right after a create.
                                mStationId = String.valueOf(res.getData().get(0).getSiteId());
                                mSiteId.setText("站点ID:" + mStationId);
                                // This builds "id,seq," for each cabinet. For example, cabinets
                                // (A1, 1) and (A2, 2) give "A1,1,A2,2,", which a later save sends
                                // back as CabinetIds.
                                for(int i = 0; i<res.getData().get(0).getCabinetCount();i++){
                                    controlid = controlid+ res.getData().get(0).getCabinets().get(i).getCabinetId()+","
                                    +String.valueOf(res.getData().get(0).getCabinets().get(i).getSeqNo())+","  ;
                                }
                                // Only the first image's id is kept; onResume uses it to decide
                                // whether to fetch again.
                                if(res.getData().get(0).getImages().size()>0){  //如果图片大于0.则说明已经有图片上传过了
                                    mImageId = String.valueOf(res.getData().get(0).getImages().get(0).getImgId());
                                }

                                mStationControlId.setText(controlid);

                                TextView text = (TextView) findViewById(R.id.img_text);
                                text.setVisibility(View.VISIBLE);
                                mImgButton.setVisibility(View.VISIBLE);
                               mZoneText.setVisibility(View.VISIBLE);
                                mZoneText.setText(res.getData().get(0).getZoneAreaName());
                                // The station's zone is kept for the next save, and the spinners
                                // are hidden so a selection there can't replace it.
                                selectZoneID = res.getData().get(0).getZoneAreaId();

                                provinceSpinner.setVisibility(View.INVISIBLE);
                                citySpinner.setVisibility(View.INVISIBLE);
                                areaSpinner.setVisibility(View.INVISIBLE);
                            }else {
                                // This cuts the message straight out of the text. Msg plus 6 skips
                                // Msg":" and Data minus 3 backs over ",". For example,
                                // "Msg":"bad","Data" yields bad. If Msg is missing, or the bounds
                                // cross, "获取失败" is shown instead.
                                int msgStart = str.indexOf("Msg") + 6;
                                int msgEnd = str.indexOf("Data") - 3;
                                String msg = (str.indexOf("Msg") >= 0 && msgEnd >= msgStart) ? str.substring(msgStart, msgEnd) : "获取失败";
                                Toast.makeText(EditStationActivity.this.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            // A non-1 code uses the same text cut to pull out the server's
                            // message.
                            int msgStart = str.indexOf("Msg")+6;
                            int msgEnd = str.indexOf("Data")-3;
                            String msg = (str.indexOf("Msg")>=0 && msgEnd>=msgStart) ? str.substring(msgStart, msgEnd) : "获取失败";
                            Toast.makeText(EditStationActivity.this.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });

            }
        });
    }

    /**
     * Requests GetZoneList with ZoneId 0 to fill the province spinner, then requests the cities of
     * the first province. getCitySpinner and getArearSpinner pass a chosen entry's KeyId to fetch
     * the next level down.
     */
    private void getProvinceSpinner(){
        //服务器地址
        String url = mAppInstance.GetServerUrl();
        //创建OkHttpClient对象
        OkHttpClient mOkHttpClient = new OkHttpClient();
        //使用Gson
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Action", "GetZoneList");
        //封装发送内容
        JsonObject jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId", mAppInstance.userID);
        jsonElement.addProperty("Token", mAppInstance.token);
        jsonElement.addProperty("Longitude", mLongitude);
        jsonElement.addProperty("Latitude", mDimension);
        jsonElement.addProperty("ZoneId", 0);
        jsonElement.addProperty("AreaId", mAppInstance.areaId);
        jsonObject.add("Data", jsonElement);
        Gson gson = new Gson();
        String json = gson.toJson(jsonObject);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");

        RequestBody body = RequestBody.create(JSON, json);
        final Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        final Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(EditStationActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String str = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ZoneResponseData res = ServerReply.parse(str, ZoneResponseData.class);
                        if (res == null) {
                            Toast.makeText(EditStationActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(1==res.getRes()){
                            // Both arrays are rebuilt at the reply's size, so the names and ids
                            // stay aligned by index.
                            mProvinceName = new String[res.getData().size()];
                            mProvinceId = new String[res.getData().size()];
                            for (int i = 0; i < res.getData().size(); i++) {
                                mProvinceName[i]=res.getData().get(i).getAreaName();
                                mProvinceId[i]= Integer.toString(res.getData().get(i).getKeyId());
                            }

                            // clear then addAll replaces the spinner's entries;
                            // notifyDataSetChanged redraws them.
                            provinceadapter.clear();
                            provinceadapter.addAll(mProvinceName);
                            provinceadapter.notifyDataSetChanged();
                            // The first province starts the cascade. With entries whose KeyIds are
                            // 5 and 9, cities are requested for ZoneId 5.
                            getCitySpinner(Integer.parseInt(mProvinceId[0]));
                        }else{
                            String msg = res.getMsg();
                            Toast.makeText(EditStationActivity.this.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });

            }
        });
    }



    /**
     * Fills the city spinner with the zones under the given id, then requests the areas of the
     * first city and resets the city selection to position 0.
     */
    private void getCitySpinner(int id){
        //服务器地址
        String url = mAppInstance.GetServerUrl();
        //创建OkHttpClient对象
        OkHttpClient mOkHttpClient = new OkHttpClient();
        //使用Gson
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Action", "GetZoneList");
        //封装发送内容
        JsonObject jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId", mAppInstance.userID);
        jsonElement.addProperty("Token", mAppInstance.token);
        jsonElement.addProperty("Longitude", mLongitude);
        jsonElement.addProperty("Latitude", mDimension);
        jsonElement.addProperty("ZoneId", id);
        jsonElement.addProperty("AreaId", mAppInstance.areaId);
        jsonObject.add("Data", jsonElement);
        Gson gson = new Gson();
        String json = gson.toJson(jsonObject);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");

        RequestBody body = RequestBody.create(JSON, json);
        final Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        final Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(EditStationActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String str = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ZoneResponseData res = ServerReply.parse(str, ZoneResponseData.class);
                        if (res == null) {
                            Toast.makeText(EditStationActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(1==res.getRes()){
                            mCityName = new String[res.getData().size()];
                            mCityId = new String[res.getData().size()];
                            for (int i = 0; i < res.getData().size(); i++) {
                                mCityName[i]=res.getData().get(i).getAreaName();
                                mCityId[i]= Integer.toString(res.getData().get(i).getKeyId());
                            }

                            cityadapter.clear();
                            cityadapter.addAll(mCityName);
                            cityadapter.notifyDataSetChanged();
                            // Areas are requested for the first city, matching the selection that
                            // is reset just below.
                            getArearSpinner(Integer.parseInt(mCityId[0]));
                            citySpinner.setSelection(0);

                        }else{
                            String msg = res.getMsg();
                            Toast.makeText(EditStationActivity.this.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });

            }
        });
    }

    /**
     * Fills the area spinner with the zones under the given city id and makes the first area the
     * default zone to send.
     */
    private void getArearSpinner(int id){
        //服务器地址
        String url = mAppInstance.GetServerUrl();
        //创建OkHttpClient对象
        OkHttpClient mOkHttpClient = new OkHttpClient();
        //使用Gson
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Action", "GetZoneList");
        //封装发送内容
        JsonObject jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId", mAppInstance.userID);
        jsonElement.addProperty("Token", mAppInstance.token);
        jsonElement.addProperty("Longitude", mLongitude);
        jsonElement.addProperty("Latitude", mDimension);
        jsonElement.addProperty("ZoneId", id);
        jsonElement.addProperty("AreaId", mAppInstance.areaId);
        jsonObject.add("Data", jsonElement);
        Gson gson = new Gson();
        String json = gson.toJson(jsonObject);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");

        RequestBody body = RequestBody.create(JSON, json);
        final Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        final Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(EditStationActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String str = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //判断返回的错误码
                        ZoneResponseData res = ServerReply.parse(str, ZoneResponseData.class);
                        if (res == null) {
                            Toast.makeText(EditStationActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(1==res.getRes()){
                            mArearName = new String[res.getData().size()];
                            mArearId = new String[res.getData().size()];
                            // selectZoneID is 0 while the list is rebuilt, then ends as the first
                            // area's KeyId.
                            selectZoneID = 0;
                            for (int i = 0; i < res.getData().size(); i++) {
                                mArearName[i]=res.getData().get(i).getAreaName();
                                mArearId[i]= Integer.toString(res.getData().get(i).getKeyId());
                            }

                            areaadapter.clear();
                            areaadapter.addAll(mArearName);
                            areaadapter.notifyDataSetChanged();
                            // With no further selection, a save right after this load sends the
                            // first area, e.g. 21 when mArearId is {"21","22"}.
                            selectZoneID = Integer.parseInt(mArearId[0]);
                            areaSpinner.setSelection(0);

                        }else{
                            String msg = res.getMsg();
                            Toast.makeText(EditStationActivity.this.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });

            }
        });
    }


    //结果显示对话框
    private void showNormalDialog(String content){
        // A reply can arrive after the user has left the screen, so no dialog is built once the
        // activity is finishing.
        if (isFinishing()) return;

        final AlertDialog.Builder normalDialog = new AlertDialog.Builder(EditStationActivity.this);
        normalDialog.setTitle("结果");
        normalDialog.setMessage(content);
        // The listener is empty; AlertDialog dismisses itself when its button is pressed.
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        normalDialog.show();
    }




}
