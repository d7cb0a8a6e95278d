/*
 * Lets the user pick a location by moving the map under a fixed centre marker. Each time a map
 * move finishes, the old marker is removed and a new one is drawn at the new centre, with its
 * coordinates written into a text view. The confirm button reads the map centre again, not the
 * marker, and returns it to the caller. The starting centre comes from the application object's
 * stored phone position.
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
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

import cp.example.com.batcabinet.Application.MaintenanceApplication;
import cp.example.com.batcabinet.R;

/**
 * Picks a station position: the map opens at the phone's last position, a marker shows the map
 * centre, and the confirm button returns the centre with result code 1 and the doubles
 * "dimension" (latitude) and "longitude".
 */
public class SetLocationActivity extends AppCompatActivity {

    private MapView mapView;
    private BaiduMap mBaiduMap;
    /**
     * Null until the first showCentrePossition call. After that it always holds the single marker
     * currently on the map.
     */
    private Marker centreMarker;
    private TextView mLocationText;
    private MaintenanceApplication mAppInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_set_location);
        mAppInstance = (MaintenanceApplication) getApplication();

        TextView tv = (TextView) findViewById(R.id.title_name);
        tv.setText("选择站点位置");
        Button backbt = (Button) findViewById(R.id.title_back_button);
        backbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Button button = (Button) findViewById(R.id.title_setbutton);
        button.setVisibility(View.INVISIBLE);
        Button refresh_button = (Button) findViewById(R.id.title_refreshbutton);
        refresh_button.setVisibility(View.INVISIBLE);

        mLocationText = (TextView) findViewById(R.id.setlocation_text);
        mapView = (MapView) findViewById(R.id.setlocationmapView);
        mBaiduMap = mapView.getMap();
        // Only the finish callback does any work, so the marker jumps to the new centre once per
        // drag or zoom rather than following every frame.
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
            }

            // 地图移动结束后，标记移到新的中心点
            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                showCentrePossition();
            }
        });

        //以手机当前位置为起点
        MapStatus.Builder builder = new MapStatus.Builder();
        // Whatever mylatitude and mylongitude hold when the screen opens become the first centre.
        // Nothing here checks whether a position has been recorded.
        builder.target(new LatLng(mAppInstance.mylatitude, mAppInstance.mylongitude));
        builder.zoom(15f);
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        // Called directly so the marker and coordinate text appear at once, without waiting for
        // the user to move the map.
        showCentrePossition();

        Button configButton = (Button) findViewById(R.id.setlocation_btn);
        configButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is the map's current target, which matches the marker because the
                // marker is redrawn at the target after every move.
                LatLng latLng = mBaiduMap.getMapStatus().target;
                Intent intent = new Intent();
                intent.putExtra("dimension", latLng.latitude);
                intent.putExtra("longitude", latLng.longitude);
                // The result code is the literal 1, not RESULT_OK (which is -1), so the caller
                // must test for 1. The latitude travels under the key "dimension".
                setResult(1, intent);
                finish();
            }
        });
    }

    // 在地图中心位置显示标记
    private void showCentrePossition() {
        // Removing the previous marker keeps only one marker on the map. Without this, every map
        // move would leave another marker behind.
        if (centreMarker != null)
            centreMarker.remove();
        LatLng latLng = mBaiduMap.getMapStatus().target;
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.current_location);
        OverlayOptions option = new MarkerOptions().icon(bitmap).position(latLng);
        centreMarker = (Marker) mBaiduMap.addOverlay(option);
        // The coordinates are shown as raw doubles, for example "纬度：30.5  经度：114.3".
        mLocationText.setText("纬度：" + latLng.latitude + "  经度：" + latLng.longitude);
    }

    @Override
    protected void onResume() {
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
