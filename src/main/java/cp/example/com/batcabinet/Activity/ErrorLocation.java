/*
 * Opens a map centred on one fault position and marks that position with a pin. The position
 * arrives as two double extras when the activity is created and is used only there. The map view's
 * lifecycle is driven by the activity's resume, pause and destroy callbacks.
 */
package cp.example.com.batcabinet.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

import cp.example.com.batcabinet.R;

/**
 * Shows the fault position passed in the extras "la" (latitude) and "lo" (longitude) as a marker
 * in the centre of the map.
 */
public class ErrorLocation extends AppCompatActivity {

    private MapView mapView;
    private BaiduMap mBaiduMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws an exception.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_error_location);

        Intent intent = getIntent();
        // A missing extra defaults to 0.0, so a launch without "la" and "lo" centres the map and
        // the marker on latitude 0, longitude 0.
        double la = intent.getDoubleExtra("la", 0.0);
        double lo = intent.getDoubleExtra("lo", 0.0);

        TextView tv = (TextView) findViewById(R.id.title_name);
        tv.setText("故障定位");
        Button backbt = (Button) findViewById(R.id.title_back_button);
        backbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Button button = (Button) findViewById(R.id.title_setbutton);
        // The title bar layout is shared with other screens, so its settings and refresh buttons
        // are hidden here. INVISIBLE keeps their space, so the title stays where it is.
        button.setVisibility(View.INVISIBLE);
        Button refresh_button = (Button) findViewById(R.id.title_refreshbutton);
        refresh_button.setVisibility(View.INVISIBLE);

        mapView = (MapView) findViewById(R.id.errormapView);
        mBaiduMap = mapView.getMap();

        //设置地图缩放级别并移到故障点
        LatLng point = new LatLng(la, lo);
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(point);
        builder.zoom(15f);
        // The status is set in one update, so the map opens already centred on the fault at zoom
        // 15.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

        //在故障点显示标记
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.icon_marka);
        OverlayOptions option = new MarkerOptions()
                .icon(bitmap)
                .position(point);
        // The same point is used for the map target and for the marker, so the marker opens in the
        // exact centre of the view.
        mBaiduMap.addOverlay(option);
    }

    @Override
    protected void onResume() {
        // Each lifecycle override passes the event on to mapView, which the Baidu map view needs
        // in order to pause, resume and free its rendering.
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
