/*
 * Shows a Baidu map that follows the device location, draws station markers fetched from the
 * server, and lets the user open StationControlActivity for a station or hand its position to an
 * external navigation app. Location updates flow from MyLocationListener into navigateTo, which
 * centres the map, stores the position in the application object and in cenlatitude/cenlongitude,
 * and can start a station search. Every search posts a JSON action to the application's server URL
 * with the user id, token, area and stored centre. Its callback moves to the UI thread, rebuilds
 * mBatStationList and redraws markers through showMarkPossition. The needFlash flag holds back
 * automatic searches while one is pending, and isView keeps replies from being drawn while the
 * fragment is paused.
 */
package cp.example.com.batcabinet.Fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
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
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import cp.example.com.batcabinet.Activity.StationControlActivity;
import cp.example.com.batcabinet.Application.MaintenanceApplication;
import cp.example.com.batcabinet.Data.BatStation;
import cp.example.com.batcabinet.Data.ServerAnswer;
import cp.example.com.batcabinet.Data.StationrResponse;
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

/**
 * The host must be an Activity whose Application is a MaintenanceApplication, because onAttach
 * casts both. Network replies reach the fields below only through runOnUiThread.
 */
public class LocationFragment extends Fragment {
    /**
     * Created in onCreateView, started by requestLocation and stopped in onDestroy.
     */
    public LocationClient mLocationClient;
    private MapView mapView;
    private BaiduMap mBaiduMap;
    /**
     * While true, navigateTo recentres the map on each location update. It is set on attach and by
     * the current-location button, and cleared only once an update repeats the coordinates already
     * shown on the map.
     */
    private boolean isFirstLocate =true;
    /**
     * True from initMap or onResume until onPause or onDestroy; search replies redraw markers only
     * while it is true.
     */
    private boolean isView =false;
    private TextView positionText;
    private Activity mActivity;
    private MaintenanceApplication mAppInstance;
    private Marker centreMarker;
    private GeoCoder geoCoder;
    /**
     * Stations currently drawn as markers. Nearby and keyword searches replace it as a whole, and
     * showMarkPossition, calculateShortestRoute and latlngToAddress read it by index.
     */
    private List<BatStation> mBatStationList =new ArrayList<>();
    private ImageView mSearchImg;
    private EditText mSearchEdit;
    /**
     * Gate for automatic nearby searches in onResume and navigateTo. It is set false when such a
     * search is sent and back to true in each reply and failure path of the nearby and keyword
     * searches.
     */
    private boolean needFlash=true;
    /**
     * Centre sent with every search. 0 means no centre yet, and the automatic searches wait until
     * both values are non-zero; navigateTo and showCentrePossition set them.
     */
    private double cenlatitude=0;
    private double cenlongitude=0;
    /**
     * Row picked in the marker dialog: 0 opens station details, 1 the Baidu Map app, 2 the GCJ-02
     * navigation app.
     */
    private int selectIndex=0;
    /**
     * Row picked in the name-search dialog, used as an index into the visible stations built for
     * that dialog.
     */
    private int searchIndex;
    /**
     * Station name passed in as the fragment argument. When non-empty, the first automatic search
     * in navigateTo searches by this name instead of nearby, then clears it so this happens once.
     */
    private String jumpStationName="";
    public LocationFragment() {
    }
    /**
     * The "agrs1" key is the one read back in onCreateView; a fragment built with the no-argument
     * constructor has no arguments, and getArguments() there returns null.
     */
    public static LocationFragment newInstance(String param1) {
        LocationFragment fragment = new LocationFragment();
        Bundle args = new Bundle();
        args.putString("agrs1",param1);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both casts throw ClassCastException for a different host. Resetting isFirstLocate makes
        // a re-attached fragment recentre on its next location update.
        mActivity =(Activity) context;
        mAppInstance =(MaintenanceApplication) mActivity.getApplication();
        isFirstLocate=true;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The location client uses the application-wide context, and each onCreateView builds a
        // new client with a new listener.
        Context contxt= MaintenanceApplication.getContxt();
        mLocationClient = new LocationClient(contxt);
        mLocationClient.registerLocationListener(new MyLocationListener());
        View view = inflater.inflate(R.layout.fragment_location, container, false);
        // A geocoder left from an earlier view is destroyed first, so only one instance is held.
        if(geoCoder!=null)
            geoCoder.destroy();
        geoCoder=GeoCoder.newInstance();
        // Order matters: initMap must run before requestLocation, because initLocation configures
        // mBaiduMap, and initData empties the list so showMarkPossition only clears the map here.
        initSearchView(view);//初始化搜索组件
        initButton(view);// 初始化按钮事件
        initData();
        initMap(view); //初始化百度地图
        requestLocation(); //加载定位
        showMarkPossition();
        // The jump name is only consumed in navigateTo after login and a confirmed centring, so
        // reading it after the client starts is enough.
        jumpStationName=getArguments().getString("agrs1");
        return view;
    }
    @Override
    public void onResume(){
        super.onResume();
        isView=true;
        mapView.onResume();
        // Reloads nearby stations on resume only when logged in, a centre is known and no
        // automatic search is pending. While the centre is still 0 the load is left to navigateTo.
        if(mAppInstance.loginStatus&&needFlash&& cenlatitude!=0 && cenlongitude!=0) {
            needFlash=false;
            StationSearch("", 40, 1);//加载附近站点信息
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        isView=false;
        mapView.onPause();
    }
    @Override
    public void onDestroy(){
        super.onDestroy();
        isView=false;
        // Releases the location client and geocoder before the map view; mapView is then set to
        // null.
        mLocationClient.stop();
        geoCoder.destroy();
        mapView.onDestroy();
        mBaiduMap.setMyLocationEnabled(false);
        mapView=null;
    }
    //将地图定位在指定的位置
    private void navigateTo(BDLocation location){
        // Centring runs only while isFirstLocate is true; the position is stored below on every
        // call either way.
        if(isFirstLocate){
            LatLng ll =new LatLng(location.getLatitude(),location.getLongitude());
            MapStatusUpdate status= MapStatusUpdateFactory.newLatLng(ll);
            mBaiduMap.setMapStatus(status);
            // The centring counts as done only when the data already on the map equals this
            // update. setMyLocationData runs at the end of this method, so the first update only
            // centres. Example: update A is stored, the next update is also A, the test passes and
            // the search starts; if it is B instead, the map recentres on B and waits for another
            // B.
            if(mBaiduMap.getLocationData()!=null&&
                    mBaiduMap.getLocationData().latitude==location.getLatitude()&&
                    mBaiduMap.getLocationData().longitude==location.getLongitude()) {{
                isFirstLocate=false;
                // By now cenlatitude/cenlongitude hold the previous update, so they are non-zero
                // unless that update was exactly 0.
                if(mAppInstance.loginStatus&&needFlash&& cenlatitude!=0 && cenlongitude!=0) {
                    needFlash = false;
                    // A pending jump name takes priority and is searched by name with a choice
                    // dialog; otherwise a toast announces the nearby search.
                    if(jumpStationName!=null&&!jumpStationName.equals("")) {
                        StationSearch(jumpStationName);
                        jumpStationName="";
                    }
                    else {
                        Toast.makeText(mActivity,"开始搜索附近站点",Toast.LENGTH_SHORT).show();
                        StationSearch("", 40, 1);//加载附近站点信息
                    }
                }
            }
            }
        }
        // Every update is copied into the application object. The listener then calls
        // showCentrePossition, which replaces cenlatitude/cenlongitude with the map target.
        mAppInstance.mylatitude=location.getLatitude();
        mAppInstance.mylongitude=location.getLongitude();
        cenlatitude=location.getLatitude();
        cenlongitude=location.getLongitude();
        mAppInstance.myaddress=location.getAddrStr();
        // Accuracy comes from the update's radius, while direction is the constant 100 rather than
        // a measured heading.
        MyLocationData myLocationData=new MyLocationData.Builder()
                .accuracy(location.getRadius())
                .direction(100).latitude(location.getLatitude())
                .longitude(location.getLongitude()).build();
        mBaiduMap.setMyLocationData(myLocationData);
    }
    private void requestLocation(){
        // initLocation must run before start so the options and marker style are in place for the
        // first update.
        initLocation();
        mLocationClient.start();
    }
    private void initLocation(){
        LocationClientOption option=new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // A span of 1001 ms asks for repeated updates; navigateTo needs a second matching update
        // to finish the first centring.
        option.setScanSpan(1001);
        // bd09ll matches the map's coordinates, so updates, markers and the centre share one
        // system; bd09ToGcj02 converts from it.
        option.setCoorType("bd09ll");
        option.setOpenGps(true);
        option.setLocationNotify(false);
        option.setIgnoreKillProcess(false);
        option.setEnableSimulateGps(false);
        // Address is requested because navigateTo stores getAddrStr in myaddress.
        option.setIsNeedAddress(true);
        option.setIsNeedLocationPoiList(true);

        mLocationClient.setLocOption(option);
        MyLocationConfiguration.LocationMode mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.mipmap.current_location);
        // NORMAL mode leaves the camera alone; recentring is done by navigateTo itself.
        MyLocationConfiguration config = new MyLocationConfiguration(mCurrentMode, true, mCurrentMarker);
        mBaiduMap.setMyLocationConfiguration(config);

        mBaiduMap.setMyLocationEnabled(true);

    }


    private void initMap(View view){
        mapView=(MapView) view.findViewById(R.id.bmapView);
        mBaiduMap=mapView.getMap();
        //隐藏百度Logo
        View child = mapView.getChildAt(1);
        // Child index 1 is hidden only when it is an ImageView or ZoomControls; any other child is
        // left visible.
        if (child != null && (child instanceof ImageView|| child instanceof ZoomControls)){
            child.setVisibility(View.INVISIBLE);
        }
        mapView.showScaleControl(false);    //隐藏mapView的比例尺
        mapView.showZoomControls(true);     //显示mapView的放大缩小组件

        //控制，地图的放大与缩小
        MapStatus mMapStatus= new MapStatus.Builder().zoom(15).build();
        // The map opens at zoom level 15 before any location is known.
        MapStatusUpdate mMapStatusUpdate= MapStatusUpdateFactory.newMapStatus(mMapStatus);
        mBaiduMap.setMapStatus(mMapStatusUpdate);

        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(final Marker marker) {
                // Reset to match the preselected row 0, so confirming without tapping a row always
                // opens station details.
                selectIndex=0;
                String action[]={"站点详情","百度地图导航","高德地图导航"};
                new AlertDialog.Builder(mActivity)
                        .setTitle("请选择站点")
                        .setSingleChoiceItems(action, 0, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                selectIndex=which;
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (selectIndex){
                                    case 0:
                                        // The extra carries the marker title, which
                                        // showMarkPossition set from the station name.
                                        Intent stationIntent=new Intent(mAppInstance,StationControlActivity.class);
                                        stationIntent.putExtra("station_name",marker.getTitle());
                                        startActivity(stationIntent);
                                        break;
                                    case 1:
                                        // Marker positions are BD-09 and go through as is;
                                        // toBaiduMap takes longitude first.
                                        toBaiduMap(Double.toString(marker.getPosition().longitude),
                                                Double.toString(marker.getPosition().latitude));
                                        break;
                                    case 2:
                                        // The converted array is {lat, lon}, so element 1 is
                                        // passed as longitude and element 0 as latitude.
                                        double location[]=bd09ToGcj02(marker.getPosition().latitude,marker.getPosition().longitude);
                                        toGaodeMap(Double.toString(location[1]),Double.toString(location[0]));
                                        break;
                                }
                                dialog.dismiss();
                            }
                        }).show();
                // Returning true consumes the click.
                return true;
            }
        });
        mBaiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
            }
        });
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

            }

            /**
             * 地图状态变化中
             * @param mapStatus 当前地图状态
             */
            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            /**
             * 地图状态改变结束
             * @param mapStatus 地图状态改变结束后的地图状态
             */
            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {

                LatLng latLng=mapStatus.target;
                // Every pan or zoom end starts a nearby search when logged in and a centre is
                // known. needFlash is cleared here without being checked. The request sends the
                // stored cenlatitude/cenlongitude, which this listener does not change.
                if(mAppInstance.loginStatus&&
                        cenlatitude!=0 && cenlongitude!=0) {
                    needFlash = false;
                    StationSearch("", 40, 1);
                }
            }
        });
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
            }
        });
        // From here search replies may draw markers.
        isView=true;
    }

    private void initData(){
        // Only empties the list; markers are cleared by the following showMarkPossition.
        mBatStationList.clear();
    }

    /**
     * 实现实位回调监听
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Only GPS and network results pass, so other result types neither move the map nor
            // redraw the centre marker.
            if (location.getLocType() == BDLocation.TypeGpsLocation ||
                    location.getLocType() == BDLocation.TypeNetWorkLocation) {
                navigateTo(location);
                // Called after navigateTo, so cenlatitude/cenlongitude end up at the map target,
                // not the raw device position.
                showCentrePossition();//显示地图中心位置定位
            }
        }
    }

    /**反向地理编码，通过地理坐标点获取详细地址信息
     * @param latlng 地理坐标点
     * @param index 要写入地址的站点序号
     */
    private void latlngToAddress(LatLng latlng,final int index){
        // The geocoder holds a single listener and each call replaces it, so a reply is written to
        // the index of the latest call. That index must still be valid when the reply arrives,
        // since searches clear and rebuild the list.
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latlng));//参数是搜索的地理信息点
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                String currentCity=geoCodeResult.getAddress();
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                    // 详细地址获取失败
                    return;
                } else {
                    //保存获取到的详细地址
                    mBatStationList.get(index).setAddress(reverseGeoCodeResult.getAddress());
                }
            }
        });
    }

    /**
     * 在指定的经纬度画点
     */
    private void showMarkPossition(){

        //定义Maker坐标点
        mBaiduMap.clear();
        // clear() removes every overlay, the centre marker included, before station markers are
        // rebuilt from mBatStationList.
        List<OverlayOptions> options =new ArrayList<OverlayOptions>();
        // For each station a marker layout is inflated, its icon picked, then rendered to a
        // bitmap, because map markers take a bitmap, not a view.
        for(final BatStation bikeStation:mBatStationList){
            Context contxt= MaintenanceApplication.getContxt();
            final View view=LayoutInflater.from(contxt)
                    .inflate(R.layout.station_market,null);
            ImageView bikeImage=(ImageView) view.findViewById(R.id.bike_image);
            // Counts 0 to 30 each have their own icon and any other value, negative or above 30,
            // uses station31. Example: a count of 7 shows station7 and 45 shows station31.
            switch (bikeStation.getNum()){
                case 0: bikeImage.setImageResource(R.mipmap.station0);
                        break;
                case 1: bikeImage.setImageResource(R.mipmap.station1);
                    break;
                case 2: bikeImage.setImageResource(R.mipmap.station2);
                    break;
                case 3: bikeImage.setImageResource(R.mipmap.station3);
                    break;
                case 4: bikeImage.setImageResource(R.mipmap.station4);
                    break;
                case 5: bikeImage.setImageResource(R.mipmap.station5);
                    break;
                case 6: bikeImage.setImageResource(R.mipmap.station6);
                        break;
                case 7: bikeImage.setImageResource(R.mipmap.station7);
                        break;
                case 8: bikeImage.setImageResource(R.mipmap.station8);
                    break;
                case 9: bikeImage.setImageResource(R.mipmap.station9);
                    break;
                case 10: bikeImage.setImageResource(R.mipmap.station10);
                    break;
                case 11: bikeImage.setImageResource(R.mipmap.station11);
                    break;
                case 12: bikeImage.setImageResource(R.mipmap.station12);
                    break;
                case 13: bikeImage.setImageResource(R.mipmap.station13);
                    break;
                case 14: bikeImage.setImageResource(R.mipmap.station14);
                    break;
                case 15: bikeImage.setImageResource(R.mipmap.station15);
                    break;
                case 16: bikeImage.setImageResource(R.mipmap.station16);
                    break;
                case 17: bikeImage.setImageResource(R.mipmap.station17);
                    break;
                case 18: bikeImage.setImageResource(R.mipmap.station18);
                    break;
                case 19: bikeImage.setImageResource(R.mipmap.station19);
                    break;
                case 20: bikeImage.setImageResource(R.mipmap.station20);
                    break;
                case 21: bikeImage.setImageResource(R.mipmap.station21);
                    break;
                case 22: bikeImage.setImageResource(R.mipmap.station22);
                    break;
                case 23: bikeImage.setImageResource(R.mipmap.station23);
                    break;
                case 24: bikeImage.setImageResource(R.mipmap.station24);
                    break;
                case 25: bikeImage.setImageResource(R.mipmap.station25);
                    break;
                case 26: bikeImage.setImageResource(R.mipmap.station26);
                        break;
                case 27: bikeImage.setImageResource(R.mipmap.station27);
                        break;
                case 28: bikeImage.setImageResource(R.mipmap.station28);
                    break;
                case 29: bikeImage.setImageResource(R.mipmap.station29);
                    break;
                case 30: bikeImage.setImageResource(R.mipmap.station30);
                    break;
                default: bikeImage.setImageResource(R.mipmap.station31);
            }
            // The inflated view has no parent, so getViewBitmap measures and lays it out by hand
            // before drawing.
            final Bitmap viewBitmap = getViewBitmap(view);
            final BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(viewBitmap);
            LatLng point = new LatLng(bikeStation.getLatitude(), bikeStation.getLongitude());

            //构建MarkerOption，用于在地图上添加Marker
            OverlayOptions option = new MarkerOptions().position(point).zIndex(7).icon(bitmap)
                    .title(bikeStation.getName()).visible(true).perspective(true);
            // All options are collected first and added in a single addOverlays call; each
            // marker's title is the station name later read by the click dialog.
            options.add(option);
        }
        //在地图上添加Marker，并显示
        mBaiduMap.addOverlays(options);

    }

    private void showInforWindow(String title){

    }
    /**
     * 生成一个Marker的bitmap
     *
     * @param addViewContent 要生成bitmap的View
     * @return addViewContent组件生成的bitmap
     */
    private Bitmap getViewBitmap(View addViewContent) {

        // The drawing cache must be enabled before buildDrawingCache can fill it.
        addViewContent.setDrawingCacheEnabled(true);

        // UNSPECIFIED specs let the view take its natural size from the layout.
        addViewContent.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // Layout at the origin with the measured size; a view with zero width or height yields no
        // drawing cache.
        addViewContent.layout(0, 0, addViewContent.getMeasuredWidth(), addViewContent.getMeasuredHeight());

        addViewContent.buildDrawingCache();
        Bitmap cacheBitmap = addViewContent.getDrawingCache();

        // The marker gets a Bitmap made from the cache image rather than the cache object itself.
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);

        return bitmap;
    }
    /**
     * 在地图中心位置画中心点
     */
    private void showCentrePossition(){
        // The old centre marker is removed first, so at most one is kept.
        if(centreMarker!=null)
            centreMarker.remove();
        // The current map target becomes the centre sent by every later search.
        LatLng latLng=mBaiduMap.getMapStatus().target;
        cenlatitude=latLng.latitude;
        cenlongitude=latLng.longitude;
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.current_location);
        //构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions().icon(bitmap).position(latLng);
        centreMarker= (Marker) mBaiduMap.addOverlay(option);
    }
    /**
     * Moves the map to the given point, then redraws the centre marker so the stored centre
     * follows the new target.
     */
    public void JumpToPoint(double la,double lo){
        MapStatus.Builder builder=new MapStatus.Builder();
        builder.target(new LatLng(la, lo));
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        showCentrePossition();
    }

    /**
     * 初始化按钮绑定事件
     */
    private void initButton(View view){
        ImageButton currentButton=(ImageButton) view.findViewById(R.id.curent_location);
        currentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the flag changes; the recentring happens in navigateTo on the next location
                // update.
                isFirstLocate=true;
            }
        });

    }


    /**
     * 初始化搜索组件
     */
    private void initSearchView(View view) {
        mSearchImg =(ImageView) view.findViewById(R.id.search_img);
        // mSearchEdit is assigned later in this method but read only at click time, after it is
        // set.
        mSearchImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String stationName=mSearchEdit.getText().toString();
                // An empty box shows a prompt; any text starts a name search with a choice dialog.
                if(stationName!=null&&!stationName.equals(""))
                    StationSearch(stationName);
                else
                   Toast.makeText(mActivity,"请输入搜索的站点名称",Toast.LENGTH_SHORT).show();
            }
        });
        mSearchEdit=(EditText)view.findViewById(R.id.search_edit);
    }
    /**
     * 将BD09经纬度换成GCJ02经纬度
     */
    public static double[] bd09ToGcj02(double lat,double lon){
        // Shifts by fixed offsets, converts to a radius and angle with small corrections, then
        // back to x and y. Example: lat 0.006, lon 0.0065 give x = y = 0, z = 0, so the result is
        // {0, 0}.
        double x = lon - 0.0065, y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(52.35987755982988 * y);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(52.35987755982988 * x);
        double tempLon = z * Math.cos(theta);
        double tempLat = z * Math.sin(theta);
        double gps[] = {tempLat, tempLon};
        return gps;
    }

    /**
     * 判断指定应用是否已经安装
     * @param context
     * @param packageName  特定应用的包名
     * @return true 表示正常安装
     */
    private boolean isAvilible(Context context, String packageName){
        //获取所有已安装程序的包信息
        List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);
        // Collects every installed package name and checks for an exact match; a null list gives
        // an empty name list and false.
        List<String> pName = new ArrayList<String>();
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = (String) pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);
    }

    /**
     * @param lng  经度
     * @param lat  纬度
     */
    public void toBaiduMap(String lng, String lat){
        if(isAvilible(mActivity,"com.baidu.BaiduMap")){//传入指定应用包名
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("baidumap://map/geocoder?location="+lat+","+lng));
            startActivity(intent);
        }else {
            //没有安装该地图时，提示用户
            Toast.makeText(mActivity,"您尚未安装百度地图",Toast.LENGTH_LONG).show();

        }
    }

    /**
     * @param lng  经度
     * @param lat  纬度
     *  在GCJ-02坐标系进行属性传值
     */
    private void toGaodeMap(String lng, String lat){
        // The caller must already have converted to GCJ-02; the start fields are left empty and
        // only the destination is filled.
        if(isAvilible(mActivity,"com.autonavi.minimap")){
            Intent intent=new Intent("android.intent.action.VIEW",
                    android.net.Uri.parse("androidamap://route?sourceApplication=appName&slat=&slon=&sname=我的位置&dlat="+lat+"&dlon="+lng+"&dname=目的地&dev=0&t=2"));
            startActivity(intent);
        }else {
            //没有安装该地图时，提示用户
            Toast.makeText(mActivity,"您尚未安装高德地图",Toast.LENGTH_LONG).show();
        }
    }
    /**调用百度地图测距SDK,计算地图中心点距离最近的站点名字
     * 并返回站点名字
     */
    private String calculateShortestRoute(){
        // Starts with the distance from the map target to the first station, then walks all
        // stations keeping any distance less than or equal to the current minimum. Example:
        // distances 300, 200, 200 m give the third name. An empty list returns "".
        double line=0.0d;
        String title="";
        LatLng mCenterLatLng= mBaiduMap.getMapStatus().target;
        if(mBatStationList.size()>0) {
            LatLng latlng=new LatLng(mBatStationList.get(0).getLatitude(),mBatStationList.get(0).getLongitude());
            line=DistanceUtil.getDistance(latlng,mCenterLatLng);
        }
        for(int i=0;i<mBatStationList.size();i++){
            LatLng latlng=new LatLng(mBatStationList.get(i).getLatitude(),mBatStationList.get(i).getLongitude());
            double linetemp=DistanceUtil.getDistance(latlng,mCenterLatLng);
            // With <= the first station always matches its own starting distance, and ties go to
            // the later station.
            if(linetemp<=line){
                line=linetemp;
                title=mBatStationList.get(i).getName();
            }
        }
        return title;
    }

    /**根据中心点位置信息获取附近的可选站点信息
     *
     */
    private void StationSearch(int pagesize,int pageindex) {
        // Sends {"Action":"GetNearSites","Data":{...}} with user, token, centre, paging and area
        // fields.
        String url = mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        RequestBody requestBody = new FormBody.Builder()
                .build();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Action", "GetNearSites");
        JsonObject jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId", mAppInstance.userID);
        jsonElement.addProperty("Token", mAppInstance.token);
        jsonElement.addProperty("Longitude", cenlongitude);
        jsonElement.addProperty("Latitude", cenlatitude);
        jsonElement.addProperty("PageSize", pagesize);
        jsonElement.addProperty("PageIndex", pageindex);
        jsonElement.addProperty("AreaId", mAppInstance.areaId);
        jsonObject.add("Data", jsonElement);
        Gson gson = new Gson();
        String json = gson.toJson(jsonObject);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        // The posted body is the JSON string with content type application/json and UTF-8.
        RequestBody body = RequestBody.create(JSON, json);
        requestBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"), json);
        final Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Failure shows a toast on the UI thread and restores needFlash so automatic
                // searches can run again.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mActivity,"获取失败",
                                Toast.LENGTH_SHORT).show();
                        needFlash = true;
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on OkHttp's callback thread, and only the resulting string is
                // handed to the UI thread.
                final String str = response.body().string();
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The reply is first parsed as ServerAnswer to read Res and Msg; null from
                        // the parser counts as failure.
                        ServerAnswer fres = ServerReply.parse(str, ServerAnswer.class);
                        if (fres == null) {
                            Toast.makeText(mActivity,"获取失败",
                                    Toast.LENGTH_SHORT).show();
                            needFlash = true;
                            return;
                        }
                        if(fres.getRes()==1){
                            // With Res 1, a reply longer than 100 characters is treated as a
                            // station list and a shorter one as a message.
                            if(str.length()>100) {
                                if (isView) {
                                    Gson gson = new Gson();
                                    StationrResponse res = gson.fromJson(str, StationrResponse.class);
                                    mBatStationList.clear();
                                    for (int i = 0; i < res.getData().size(); i++) {
                                        BatStation stationData = new BatStation(res.getData().get(i).getSiteName(),
                                                3, res.getData().get(i).getLatitude(), res.getData().get(i).getLongitude());
                                        if (res.getData().get(i).isIsVisible()) {
                                            mBatStationList.add(stationData);
                                        }
                                    }
                                    if (isView) {
                                        showMarkPossition();
                                        String title = calculateShortestRoute();
                                        needFlash = true;
                                    }
                                }
                            } else{
                                // 短回复中直接截取Msg字段的内容
                                int msgStart=str.indexOf("Msg")+6;
                                int msgEnd=str.indexOf("Data")-3;
                                // Example: {"Res":1,"Msg":"abc","Data":[]} has "Msg" at 10, so the
                                // start is 16, "Data" at 22 gives end 19, and the text is abc. If
                                // "Msg" is absent or the indexes cross, the generic failure text
                                // is shown.
                                String msg=(str.indexOf("Msg")>=0 && msgEnd>=msgStart) ? str.substring(msgStart,msgEnd) : "获取失败";
                                    Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                                needFlash=true;
                            }
                        } else{
                                // Any Res other than 1 shows the server's Msg.
                                String   msg=fres.getMsg();
                                    Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                                    needFlash=true;
                            }
                    }
                });
            }
        });
    }
    /**按关键字搜索站点，并在地图上显示搜索结果
     *
     */
    private void StationSearch(String name,int pagesize,int pageindex) {
        String url = mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        RequestBody requestBody = new FormBody.Builder()
                .build();
        JsonObject jsonObject = new JsonObject();
        // Same request layout as the nearby search, with action SearchSites and a Keyword field;
        // the callers here pass "" with page size 40 and page 1.
        jsonObject.addProperty("Action", "SearchSites");
        JsonObject jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId", mAppInstance.userID);
        jsonElement.addProperty("Token", mAppInstance.token);
        jsonElement.addProperty("Longitude", cenlongitude);
        jsonElement.addProperty("Latitude", cenlatitude);
        jsonElement.addProperty("Keyword", name);
        jsonElement.addProperty("PageSize", pagesize);
        jsonElement.addProperty("PageIndex", pageindex);
        jsonElement.addProperty("AreaId", mAppInstance.areaId);
        jsonObject.add("Data", jsonElement);
        Gson gson = new Gson();
        String json = gson.toJson(jsonObject);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, json);
        requestBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"), json);
        final Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mAppInstance, "获取失败",
                                Toast.LENGTH_SHORT).show();
                        needFlash = true;
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String str = response.body().string();
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Parsed straight into StationrResponse; null from the parser counts as
                        // failure.
                        StationrResponse res = ServerReply.parse(str, StationrResponse.class);
                        if (res == null) {
                            Toast.makeText(mAppInstance, "获取失败",
                                    Toast.LENGTH_SHORT).show();
                            needFlash = true;
                            return;
                        }
                        if (res.getRes() == 1) {
                            // Empty data keeps the previous list, which is redrawn below.
                            if (res.getData().size() > 0) {
                                mBatStationList.clear();
                                for (int i = 0; i < res.getData().size(); i++) {
                                    int rentNumber = 0;
                                    // Each station's count is the sum of getFaultCnt over its
                                    // cabinets. Example: cabinets with 2 and 5 give 7 and the
                                    // station7 icon; a cabinet count of 0 gives 0.
                                    if (res.getData().get(i).getCabinetCount() != 0) {
                                        for (int j = 0; j < res.getData().get(i).getCabinets().size(); j++) {
                                                rentNumber += res.getData().get(i).getCabinets().get(j).getFaultCnt();
                                        }
                                    }
                                    BatStation stationData = new BatStation(res.getData().get(i).getSiteName(),
                                            rentNumber, res.getData().get(i).getLatitude(), res.getData().get(i).getLongitude());
                                    if (res.getData().get(i).isIsVisible()) {
                                        mBatStationList.add(stationData);
                                    }
                                }
                            }
                            // The list is updated even while paused, but markers are redrawn only
                            // while visible.
                            if (isView) {
                                showMarkPossition();
                                String title = calculateShortestRoute();
                                needFlash = true;

                            }
                        } else {
                            // Non-1 Res shows the server message and frees needFlash.
                            String msg = res.getMsg();
                            Toast.makeText(mAppInstance, msg, Toast.LENGTH_SHORT).show();
                            needFlash = true;
                        }
                    }
                });
            }
        });
    }

    /**按站点名称搜索，并弹出列表供用户选择要跳转的站点
     *
     */
    private void StationSearch(String name) {
        String url = mAppInstance.GetServerUrl();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        RequestBody requestBody = new FormBody.Builder()
                .build();
        JsonObject jsonObject = new JsonObject();
        // Page size 40 and page 1 are fixed here; this overload never touches needFlash.
        jsonObject.addProperty("Action", "SearchSites");
        JsonObject jsonElement = new JsonObject();
        jsonElement.addProperty("MobileId", mAppInstance.userID);
        jsonElement.addProperty("Token", mAppInstance.token);
        jsonElement.addProperty("Longitude", cenlongitude);
        jsonElement.addProperty("Latitude", cenlatitude);
        jsonElement.addProperty("Keyword", name);
        jsonElement.addProperty("PageSize", 40);
        jsonElement.addProperty("PageIndex", 1);
        jsonElement.addProperty("AreaId", mAppInstance.areaId);
        jsonObject.add("Data", jsonElement);
        Gson gson = new Gson();
        String json = gson.toJson(jsonObject);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, json);
        requestBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"), json);
        final Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Failure only shows a toast; no station list or marker changes.
                        Toast.makeText(mAppInstance, "获取失败",
                                Toast.LENGTH_SHORT).show();
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String str = response.body().string();
                // Names are added only under the same isIsVisible test as the station list. The
                // dialog index therefore picks the matching station.
                final List<String> list=new ArrayList<>();
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        StationrResponse res = ServerReply.parse(str, StationrResponse.class);
                        if (res == null) {
                            Toast.makeText(mAppInstance, "获取失败",
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (res.getRes() == 1) {
                            final List<BatStation> stations=new ArrayList<>();
                            if (res.getData().size() > 0) {
                                for (int i = 0; i < res.getData().size(); i++) {
                                    int rentNumber = 0;
                                    if (res.getData().get(i).getCabinetCount() != 0) {
                                        for (int j = 0; j < res.getData().get(i).getCabinets().size(); j++) {
                                            // Here the count is the sum of getBookableCnt, not
                                            // fault counts.
                                            rentNumber += res.getData().get(i).getCabinets().get(j).getBookableCnt();
                                        }
                                    }
                                    BatStation stationData = new BatStation(res.getData().get(i).getSiteName(),
                                            rentNumber, res.getData().get(i).getLatitude(), res.getData().get(i).getLongitude());
                                    if (res.getData().get(i).isIsVisible()) {
                                        stations.add(stationData);
                                        list.add(res.getData().get(i).getSiteName());
                                    }
                                }
                                // If every returned station is hidden, neither a dialog nor a
                                // toast appears.
                                if(stations.size()>0){
                                    // Reset to match the preselected row 0.
                                    searchIndex=0;
                                    String[] action=new String[list.size()];
                                    list.toArray(action);
                                    // No dialog is attached to an activity that is finishing.
                                    if (mActivity.isFinishing()) return;
                                        new AlertDialog.Builder(mActivity)
                                            .setTitle("请选择站点")
                                            .setSingleChoiceItems(action, 0, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    searchIndex=which;
                                                }
                                            })
                                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                }
                                            })
                                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    Toast.makeText(mAppInstance,"你选择的站点名称是："+stations.get(searchIndex).getName(),
                                                            Toast.LENGTH_SHORT).show();
                                                    // Moves the map to the chosen station, then runs a
                                                    // keyword-less search around the new centre to
                                                    // reload markers.
                                                    JumpToPoint(stations.get(searchIndex).getLatitude(),stations.get(searchIndex).getLongitude());
                                                    StationSearch("", 40, 1);
                                                }
                                            }).show();
                                }
                            }
                            else {
                                // Shown only when the server returns an empty data list.
                                Toast.makeText(mAppInstance, "没有搜索到站点", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            String msg = res.getMsg();
                            Toast.makeText(mAppInstance, msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    public class SDKReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reacts only when the action string matches exactly; other actions are ignored.
            if (intent.getAction().equals("permission check error")) {
                Toast.makeText(mActivity,"KEY验证失败",Toast.LENGTH_SHORT).show();
            }
        }
    }
}
