/*
 * Tracks a battery's reported position on a Baidu map next to the device's own location. onCreate
 * centres the map on the intent's coordinates, starts the location client and schedules
 * getDataRecord. getDataRecord posts a JSON query for the battery's latest uplink record.
 * analysisReceiveData decodes a usable reply's hex content into cmdlatitude/cmdlongitude, which
 * are converted from GPS to Baidu coordinates, stored in batlatitude/batlongitude and shown by
 * JumpToPoint. JumpToPoint recentres the map and redraws the single marker, and tapping that
 * marker hands the stored position to a navigation app. Nonzero batlatitude/batlongitude stop
 * device fixes from recentring the map.
 */
package cp.example.com.batcabinet.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import cp.example.com.batcabinet.Application.MaintenanceApplication;
import cp.example.com.batcabinet.Data.DataTransmitResponse;
import cp.example.com.batcabinet.Data.OrderData;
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

public class BatFollowActivity extends AppCompatActivity {

    private MapView mapView;
    private BaiduMap mBaiduMap;

    // 定位相关声明
    public LocationClient mLocationClient;

    /**
     * Sent as "QRCode" in every poll; read once from the "qr" extra.
     */
    private String batQr;
    /**
     * The cmd pair holds the values decoded from the latest record before conversion. The bat pair
     * holds the Baidu-coordinate position that the marker, the navigation dialog and navigateTo's
     * zero check all use.
     */
    public double cmdlatitude;
    public double cmdlongitude;
    public double batlatitude;
    public double batlongitude;

    private MaintenanceApplication mAppInstance;

    Handler sendhandler = new Handler();
    public Runnable runnable;
    /**
     * Cleared in onDestroy; the reply handler checks it together with mapView so a reply arriving
     * after destruction leaves the map alone.
     */
    public boolean uesing = true;
    private OrderData orderData;

    /**
     * The only marker this screen keeps, because showCentrePossition removes the old one before
     * adding the next.
     */
    private Marker centreMarker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_bat_follow);

        mAppInstance = (MaintenanceApplication) getApplication();

        Intent intent = getIntent();
        batQr = intent.getStringExtra("qr");
        // Missing extras fall back to 0.0, so the marker sits at 0,0 and the map follows the device
        // fix until the first successful poll.
        batlatitude = intent.getDoubleExtra("la",0.0f);
        batlongitude = intent.getDoubleExtra("lo",0.0f);

        TextView tv = (TextView) findViewById(R.id.title_name);
        tv.setText("电池定位");

        Button backbt = (Button) findViewById(R.id.title_back_button);
        backbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Button button = (Button) findViewById(R.id.title_setbutton);
        button.setVisibility(View.INVISIBLE);

        //设置地图
        initMap();
        // Must come after initMap because it uses mBaiduMap. It also draws the marker, at 0,0 when
        // the extras were missing.
        JumpToPoint(batlatitude,batlongitude);
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(new MyLocationListener());
        initLocation();
        mLocationClient.start();

        // 每5秒查询一次电池最新上报的位置
        runnable = new Runnable() {
            @Override
            public void run() {

                getDataRecord();
                // Re-posts itself, so after the first run at 1000 ms a query is sent every 5000 ms
                // until onDestroy removes the callback.
                sendhandler.postDelayed(this, 5000);
            }
        };

        sendhandler.postDelayed(runnable, 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mapView. onResume ()，实现地图生命周期管理
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mapView. onPause ()，实现地图生命周期管理
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mLocationClient.stop();
        //在activity执行onDestroy时执行mapView. onDestroy ()，实现地图生命周期管理
        mapView.onDestroy();

        // A request already enqueued can still answer after this point; the reply handler's uesing
        // and mapView checks stop it from touching the map.
        uesing = false;

        MapView.setMapCustomEnable(false);

        sendhandler.removeCallbacks(runnable);

        mapView = null;
    }


    /**
     * This draws the location dot with a fixed direction of 100. It centres the map on the device
     * fix only while no battery position is known, so the view stays on the battery marker.
     */
    private void navigateTo(BDLocation location)
    {
        LatLng ll = new LatLng(location.getLatitude(),location.getLongitude());
        MapStatusUpdate status = MapStatusUpdateFactory.newLatLng(ll);
        if (batlatitude == 0 && batlongitude == 0)
            mBaiduMap.setMapStatus(status);
        MyLocationData myLocationData = new MyLocationData.Builder().accuracy(location.getRadius())
                .direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
        mBaiduMap.setMyLocationData(myLocationData);

    }

    // 在地图中心位置显示标记，点击标记可选择导航软件
    private void showCentrePossition()
    {


        if (centreMarker != null)
            centreMarker.remove();

        // The marker goes at the map's current target rather than at batlatitude/batlongitude, so
        // it relies on JumpToPoint having just moved the target there.
        LatLng latLng = mBaiduMap.getMapStatus().target;
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.icon_marka);

        OverlayOptions option = new MarkerOptions()
                .icon(bitmap)
                .position(latLng);
        centreMarker = (Marker)mBaiduMap.addOverlay(option);
        // Registered again on every redraw and applies to any marker on the map, which here is
        // only centreMarker.
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {

                final String[] action = {"百度地图导航", "高德地图导航"};

                // Tapping a choice only records it in selectIndex; the confirm button acts on it,
                // and the choice is remembered for the next time the dialog opens.
                new AlertDialog.Builder(BatFollowActivity.this).setTitle("请选择导航软件").setSingleChoiceItems(action, selectIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        selectIndex =which;
                    }
                } ).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (selectIndex) {
                            case 0:
                                // The Baidu app receives the stored BD-09 values unchanged;
                                // toBaiduMap takes longitude first.
                                toBaiduMap(Double.toString(batlongitude), Double.toString(batlatitude));
                                break;

                            case 1:
                                // bd09ToGcj02 returns {latitude, longitude}, so index 1 goes in as
                                // toGaodeMap's longitude argument and index 0 as its latitude.
                                double[] coordinate = bd09ToGcj02(batlongitude,batlatitude);

                                toGaodeMap(Double.toString(coordinate[1]),Double.toString(coordinate[0]));

                                break;
                        }
                        dialog.dismiss();
                    }
                }).show();

                return false;
            }
        });

    }

    //参数(纬度,经度)
    public void JumpToPoint(double la, double lo)
    {
        CoordinateConverter converter = new CoordinateConverter();

        LatLng desLatLng = new LatLng(la,lo);

        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(desLatLng);
        // showCentrePossition is called after the move because it reads the new target as the
        // marker position.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

        showCentrePossition();
    }

    private void initLocation()
    {

        // The bd09ll type set below returns device fixes in the map's own coordinate system, so
        // navigateTo uses them without conversion.
        LocationClientOption option = new LocationClientOption();
        //可选，设置定位模式
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //可选，设置发起定位请求的间隔
        option.setScanSpan(1001);
        //可选，设置返回经纬度坐标类型
        option.setCoorType("bd09ll");
        //可选，设置是否使用gps
        option.setOpenGps(false);
        //可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果
        option.setLocationNotify(false);
        //可选，定位SDK内部是一个service，并放到了独立进程。
        //设置是否在stop的时候杀死这个进程
        option.setIgnoreKillProcess(false);
        //可选，设置是否允许模拟gps
        option.setEnableSimulateGps(false);
        option.setIsNeedAddress(false);
        option.setIsNeedLocationPoiList(false);

        mLocationClient.setLocOption(option);

        //获取定位图标
        BitmapDescriptor mMyLocationDescriptor;
        MyLocationConfiguration.LocationMode mCurrentMode;
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        mMyLocationDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.myself_location);
        // The true argument turns on direction display, so the fixed direction that navigateTo
        // sets rotates the custom location icon.
        MyLocationConfiguration config = new MyLocationConfiguration(mCurrentMode, true, mMyLocationDescriptor);

        mBaiduMap.setMyLocationConfiguration(config);
        //开启定位图层
        mBaiduMap.setMyLocationEnabled(true);

    }

    private void initMap()
    {

        //通过id获取并管理MapView
        mapView = (MapView) findViewById(R.id.batmapView);
        mBaiduMap = mapView.getMap();

        //不显示缩放比例尺
        View child = mapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        mapView.showScaleControl(false);
        mapView.showZoomControls(true);

        //设置地图缩放级别
        MapStatus mMapStatus = new MapStatus.Builder().zoom(15f).build();
        //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        //改变地图状态
        mBaiduMap.setMapStatus(mMapStatusUpdate);

    }

    public class MyLocationListener implements BDLocationListener
    {

        @Override
        public void onReceiveLocation(BDLocation location)
        {

            // Only GPS and network fixes reach navigateTo; a fix of any other type is ignored, so
            // the location dot keeps its last position.
            if (location.getLocType() == BDLocation.TypeGpsLocation
                    || location.getLocType() == BDLocation.TypeNetWorkLocation)
            {
                navigateTo(location);

            }
        }
    }

    /**
     * Reads ASCII digit bytes: those before dotPos form the whole part and those after the byte at
     * dotPos form the fraction. Example: "12.5" with dotPos 2 gives degree 12, numerator 5 and
     * denominator 10, so the result is 12.5.
     */
    public double ConvertHexsToLocation(byte[] bytes,int dotPos)
    {
        double degree = 0;

        int size,denominator = 1;

        double numerator = 0;

        size = bytes.length;

        int i = 0;

        while (i < dotPos)
        {
            degree = degree * 10 + (bytes[i++] -48);
        }

        // Incrementing inside the condition skips the byte at dotPos and makes the last pass read
        // bytes[size - 1].
        while(i++ < size - 1)
        {
            numerator = numerator * 10 + (bytes[i] - 48);
            denominator *= 10;
        }

        degree = degree +(double)(numerator / denominator);

        return degree;

    }

    /**
     * Treats the command content as hex text with two characters per byte. Bytes 1 to 9
     * (characters 2 to 19) build the latitude string, and bytes 11 to 19 (characters 22 to 39)
     * build the longitude string; bytes 0 and 10 are not read.
     */
    private void analysisReceiveData(String reveivedata)
    {

        String la = "";
        for (int i=1; i<10; i++)
        {

            String str1 = reveivedata.substring(i*2, i*2+1);
            String str2 = reveivedata.substring(i*2+1, i*2+2);

            int n = strToHex(str1)*16+strToHex(str2);
            // A byte below 48, the code of '0', is written as a decimal point; any other byte has
            // 48 subtracted and its decimal value appended. Example: pair "33" is 51 and appends
            // "3", while pair "2E" is 46 and appends ".".
            if (n < 48)
            {
                la+=".";
            }
            else
            {
                n = n - 48;
                la = la + String.valueOf(n);
            }

        }

        // A string with more than one point makes parseDouble throw NumberFormatException, which
        // the reply handler catches to drop the record.
        cmdlatitude = Double.parseDouble(la);

        String lo = "";
        // Index 19 reads characters up to 40 in total, which is why the reply handler skips
        // content shorter than 40 characters.
        for (int i=11; i<20; i++)
        {
            String str1 = reveivedata.substring(i*2, i*2+1);
            String str2 = reveivedata.substring(i*2+1, i*2+2);

            int n = strToHex(str1)*16+strToHex(str2);

            if (n < 48)
            {
                lo+=".";
            }
            else
            {
                n = n - 48;
                lo = lo + String.valueOf(n);
            }
        }

        cmdlongitude = Double.parseDouble(lo);
    }

    /**
     * Maps one uppercase hex digit to 0 to 15; any other string, lowercase letters included,
     * yields 0.
     */
    private int strToHex(String data)
    {
        int val = 0;
        if(data.equals("0"))
        {
            val = 0;
        }
        else if(data.equals("1"))
        {
            val = 1;
        }
        else if(data.equals("2"))
        {
            val = 2;
        }
        else if(data.equals("3"))
        {
            val = 3;
        }
        else if(data.equals("4"))
        {
            val = 4;
        }
        else if(data.equals("5"))
        {
            val = 5;
        }
        else if(data.equals("6"))
        {
            val = 6;
        }
        else if(data.equals("7"))
        {
            val = 7;
        }
        else if(data.equals("8"))
        {
            val = 8;
        }
        else if(data.equals("9"))
        {
            val = 9;
        }
        else if(data.equals("A"))
        {
            val = 10;
        }
        else if(data.equals("B"))
        {
            val = 11;
        }
        else if(data.equals("C"))
        {
            val = 12;
        }
        else if(data.equals("D"))
        {
            val = 13;
        }
        else if(data.equals("E"))
        {
            val = 14;
        }
        else if(data.equals("F"))
        {
            val = 15;
        }

        return val;
    }


    /**
     * Scales pi by 3000/180; bd09ToGcj02 uses it in its small sine and cosine correction terms.
     */
    private static double x_PI = 3.14159265358979324 * 3000.0 / 180.0;

    /**
     * 百度坐标系 (BD-09) 与 火星坐标系 (GCJ-02)的转换
     * 即 百度 转 谷歌、高德
     * @param bd_lon
     * @param bd_lat
     * @return {纬度, 经度}
     */
    public static double[] bd09ToGcj02(double bd_lon, double bd_lat) {
        // Subtracts fixed offsets, takes polar form, shrinks the radius and angle by small
        // periodic corrections, then converts back to Cartesian longitude and latitude.
        double x = bd_lon - 0.0065;
        double y = bd_lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_PI);
        double gg_lng = z * Math.cos(theta);
        double gg_lat = z * Math.sin(theta);
        double[] gps = {gg_lat, gg_lng};
        return gps;
    }

    /**
     * Lists every installed package and returns true only when one name equals packageName
     * exactly; a null package list gives false.
     */
    private boolean isAvilible(Context context, String packageName)
    {

        //获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        //获取所有已安装程序的包信息
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        //用于存储所有已安装程序的包名
        List<String> pName = new ArrayList<String>();

        //从pinfo中将包名字逐一取出，压入pName list中
        if (pinfo != null)
        {
            for (int i = 0; i < pinfo.size(); i++)
            {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);

            }
        }

        //判断pName中是否有目标程序的包名，有TRUE，没有FALSE
        return pName.contains(packageName);

    }

    /**
     * The URI puts latitude before longitude, the reverse of this method's parameter order.
     */
    public void toBaiduMap(String lng, String lat) {
        //判断是否安装百度地图
        if (isAvilible(this, "com.baidu.BaiduMap")) {

            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("baidumap://map/geocoder?location=" + lat + "," + lng));
            startActivity(intent);
        } else {
            Toast.makeText(this, "您尚未安装百度地图", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Parameters come longitude first like toBaiduMap; the caller passes GCJ-02 values, and the
     * label "电池位置" is fixed.
     */
    private void toGaodeMap(String lng, String lat) {
        if (isAvilible(this, "com.autonavi.minimap")) {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("androidamap://viewMap?sourceApplication=appName" +
                            "&poiname=" + "电池位置" +
                            "&lat=" + lat +
                            "&lon=" + lng +
                            "&dev=0" +
                            "&t=2"));
            startActivity(intent);
        } else {

            Toast.makeText(this, "您尚未安装高德地图", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Starts at 0, so the first dialog preselects the first navigation app.
     */
    private int selectIndex = 0;

    /**
     * Sends one asynchronous query per call; the runnable calls it every 5 seconds whether or not
     * the previous reply has arrived.
     */
    private void getDataRecord()
    {

        String url = mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient = new OkHttpClient();

        FormBody formBody = new FormBody.Builder()
                .build();

        JsonObject jsonObject = new JsonObject();

        jsonObject.addProperty("Action", "ManaGetUplinklogsByQrcode");

        JsonObject jsonElement = new JsonObject();

        // Credentials come from the shared application object. Empty begin and end times with
        // PageSize 1 and PageIndex 1 request a single record, and only that record is used below.
        jsonElement.addProperty("MobileId", mAppInstance.userID);
        jsonElement.addProperty("Token", mAppInstance.token);
        jsonElement.addProperty("QRCode", batQr);
        jsonElement.addProperty("BegTime", "");
        jsonElement.addProperty("EndTime", "");
        jsonElement.addProperty("PageSize", 1);
        jsonElement.addProperty("PageIndex", 1);
        jsonElement.addProperty("Command", 0x55);
        jsonElement.addProperty("TermType", 2);

        jsonObject.add("Data", jsonElement);

        Gson gson = new Gson();

        final String json = gson.toJson(jsonObject);

        MediaType MEDIA_TYPE_MARKDOWN = MediaType.parse("application/json; charset=utf-8");

        RequestBody body = RequestBody.create(MEDIA_TYPE_MARKDOWN, json);

        RequestBody formbody = FormBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"), json);

        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        Call call = mOkHttpClient.newCall(request);

        // OkHttp runs both callbacks off the UI thread, so every toast and map change is posted
        // through runOnUiThread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                BatFollowActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(BatFollowActivity.this, "搜索上行与应答失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // The body is read into a string here, before the switch, so the UI thread does no
                // network reading.
                final String str = response.body().string();

                BatFollowActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        ServerAnswer fres = ServerReply.parse(str, ServerAnswer.class);
                        // An unparseable reply is dropped without notice; the next poll tries
                        // again.
                        if (fres == null)
                            return;

                        if (fres.getRes() == 1) {

                            Gson gson = new Gson();
                            DataTransmitResponse res = gson.fromJson(str, DataTransmitResponse.class);

                            // Skips the update when there is no record or the record's command
                            // content is shorter than 40 characters.
                            boolean status = (res.getData() == null || res.getData().isEmpty() || (res.getData().get(0).getCmdContent().length() < 40));

                            if (status == false)
                            {
                                // Only records whose command equals 0x55 are decoded, the same
                                // value sent as "Command" in the query.
                                if(res.getData().get(0).getCmd()==0x55)
                                {
                                    try {
                                        analysisReceiveData(res.getData().get(0).getCmdContent());
                                    } catch (NumberFormatException e) {
                                        // A malformed record leaves the map and the stored
                                        // coordinates unchanged.
                                        return;
                                    }

                                    if (mapView != null && uesing == true)
                                    {
                                        // 上报的GPS坐标转换为百度坐标
                                        CoordinateConverter converter = new CoordinateConverter();

                                        converter.from(CoordinateConverter.CoordType.GPS);
                                        converter.coord(new LatLng(cmdlatitude, cmdlongitude));
                                        LatLng desLatLng = converter.convert();

                                        // Stored before the jump so the navigation dialog uses the
                                        // new position; once nonzero, device fixes no longer
                                        // recentre the map.
                                        batlatitude = desLatLng.latitude;
                                        batlongitude = desLatLng.longitude;

                                        JumpToPoint(desLatLng.latitude,desLatLng.longitude);
                                    }

                                }

                            }
                        }
                        else
                        {
                            // A non-success reply shows the server's own message.
                            String msg = fres.getMsg();
                            Toast.makeText(BatFollowActivity.this.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });

            }
        });

    }

}
