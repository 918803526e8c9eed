/*
 * Shows exhibits on a Google map inside a fragment, with one marker per exhibit placed at its spot
 * and a different icon once that exhibit has been played. The map is added as a child fragment
 * from initView. When it is ready, setMapData sets the map type, zoom, camera and click listener,
 * while updateView signals that the data inherited from the base class is loaded. Drawing in
 * updateMapView waits until both have happened, then adds markers and image ground overlays.
 * Tapping a marker opens the detail activity and switches that marker to the played icon, as
 * onAutoPlay does, and location updates recentre the camera.
 */
package jp.co.quarenia.musenavi.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.quarenia.android.baasatrakuza.util.StringUtil;
import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.activity.WorksDetailActivity;
import jp.co.quarenia.musenavi.dao.MapOverlayDAO;
import jp.co.quarenia.musenavi.dao.PlayedExhibitDAO;
import jp.co.quarenia.musenavi.dao.PositionDAO;
import jp.co.quarenia.musenavi.dao.SpotDAO;
import jp.co.quarenia.musenavi.entity.ExhibitTable;
import jp.co.quarenia.musenavi.entity.MapOverlayTable;
import jp.co.quarenia.musenavi.entity.PlayedExhibitTable;
import jp.co.quarenia.musenavi.entity.PositionTable;
import jp.co.quarenia.musenavi.entity.SpotTable;
import jp.co.quarenia.musenavi.util.ImageUtil;
import jp.co.quarenia.musenavi.util.RunnableBaseForFragment;

/**
 * 展示マップ（Googleマップ版）用フラグメント
 */
public class WorksGoogleMapFragment extends ObservationBaseFragment {
    /**
     * Bound in onCreateView by ButterKnife and released through the unbinder in onDestroyView.
     */
    @BindView(R.id.map_layout)
    FrameLayout mMapLayout;

    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;

    private ViewGroup rootLayout;

    /**
     * Null until onMapReadyCallback runs and null again after onDestroyView; setMapData and
     * updateMapView use it without a null check, so they depend on the callback order and the
     * readiness flags.
     */
    private GoogleMap googleMap = null;
    /**
     * Rebuilt on each full updateMapView pass from the facility's marker images; onAutoPlay reuses
     * playedMarkerBitmapDescriptor, so it stays null until the first pass that reaches the marker
     * step.
     */
    BitmapDescriptor notPlayMarkerBitmapDescriptor = null;
    BitmapDescriptor playedMarkerBitmapDescriptor = null;

    /**
     * The two maps mirror each other: exhibitMarkerMap lets onAutoPlay find an exhibit's marker,
     * and markerExhibitMap lets the click listener find the tapped exhibit. Both are cleared and
     * refilled together in updateMapView.
     */
    protected Map<ExhibitTable, Marker> exhibitMarkerMap = new HashMap<>();
    protected Map<Marker, ExhibitTable> markerExhibitMap = new HashMap<>();

    protected List<MapOverlayTable> mapOverlayTableList = null;

    private Unbinder unbinder = null;

    /**
     * Two-flag gate: updateView sets dataSetted and setMapData sets mapInitted, and whichever
     * arrives second triggers the drawing in updateMapView.
     */
    private boolean dataSetted = false;
    private boolean mapInitted = false;

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflate the layout for this fragment
        rootLayout = (ViewGroup)inflater.inflate(R.layout.fragment_works_google_map, container, false);
        // Binding must happen before initView, because the runnable it posts touches mProgressBar.
        unbinder = ButterKnife.bind(this, rootLayout);
        initView();
        return rootLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void initView() {
        super.initView();
        // The child map fragment is attached through getChildFragmentManager, and getMapAsync
        // registers onMapReadyCallback, which later supplies googleMap.
        HANDLER.post(new RunnableBaseForFragment(this.getFragment(), () -> {
            WorkaroundMapFragment fragment = new WorkaroundMapFragment();
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(R.id.map_layout, fragment);
            transaction.commit();
            fragment.getMapAsync(onMapReadyCallback);
            mProgressBar.setVisibility(View.GONE);
        }));
    }

    @Override
    protected void updateView() {
        // If the map is not ready yet, updateMapView returns early and the drawing happens later
        // from setMapData.
        dataSetted = true;
        updateMapView();
    }

    private void updateMapView() {
        Log.e("test", "updateMapView start");
        if(!dataSetted || !mapInitted) {
            Log.e("test", "updateMapView return");
            return;
        }

        // Marker icons are 48 dp square; for example, a density of 3.0 gives 144 pixels. The final
        // false argument scales without filtering.
        int size = (int)(48 * getContext().getResources().getDisplayMetrics().density);
        notPlayMarkerBitmapDescriptor =  BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(ImageUtil.byteArraytoBitmap(facilityTable.getNot_play_marker_image()), size, size, false));
        playedMarkerBitmapDescriptor =  BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(ImageUtil.byteArraytoBitmap(facilityTable.getPlayed_marker_image()), size, size, false));
        // Only the lookup maps are cleared here; the markers on the map itself are removed by
        // googleMap.clear in setMapData.
        exhibitMarkerMap.clear();
        markerExhibitMap.clear();
        List<PlayedExhibitTable> playedExhibitTableList = PlayedExhibitDAO.selectAll(getContext());
        // A null result is treated as nothing played, so every marker gets the not-played icon.
        if(playedExhibitTableList == null) {
            playedExhibitTableList = new ArrayList<PlayedExhibitTable>();
        }
        for(Map.Entry<SpotTable, String> entry : spotLocationMap.entrySet()) {
            try {
                SpotTable spotTable = entry.getKey();
                String[] position = entry.getValue().split("\u2200");
                LatLng latLng = new LatLng(Double.parseDouble(position[0]), Double.parseDouble(position[1]));
                // Each exhibit at the spot gets its own marker at the same spot coordinates. A
                // spot with an unparsable position or no exhibit list throws and is skipped by the
                // catch below, along with any of its markers not yet added.
                for(ExhibitTable exhibitTable : spotExhibitMap.get(spotTable)) {
                    BitmapDescriptor bitmapDescriptor = notPlayMarkerBitmapDescriptor;
                    // An exhibit counts as played when any played record's exhibit code equals its
                    // code, checked by a linear scan for each exhibit.
                    for(PlayedExhibitTable played : playedExhibitTableList) {
                        if(played.getExhibit().equals(exhibitTable.getCode())) {
                            bitmapDescriptor = playedMarkerBitmapDescriptor;
                            break;
                        }
                    }
                    Marker marker = googleMap.addMarker(new MarkerOptions()
                            .position(latLng).title(exhibitTable.getName(getContext()))
                            .icon(bitmapDescriptor));
                    exhibitMarkerMap.put(exhibitTable, marker);
                    markerExhibitMap.put(marker, exhibitTable);
                }
            }
            catch (Exception e) {}
        }
        mapOverlayTableList = MapOverlayDAO.selectAll(getContext());
        if(mapOverlayTableList != null) {
            for (MapOverlayTable mapOverlayTable : mapOverlayTableList) {
                // Overlays missing either corner or the image are skipped. Parse or decode
                // failures are swallowed per overlay, so the other overlays still draw.
                if (mapOverlayTable.getSouth_west_location() == null || mapOverlayTable.getNorth_east_location() == null || mapOverlayTable.getImage() == null) {
                    continue;
                }
                try {
                    BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(ImageUtil.byteArraytoBitmap(mapOverlayTable.getImage()));
                    String[] sw_location = mapOverlayTable.getSouth_west_location().split("\u2200");
                    String[] ne_location = mapOverlayTable.getNorth_east_location().split("\u2200");
                    LatLngBounds latLngBounds = new LatLngBounds(new LatLng(Float.parseFloat(sw_location[0]), Float.parseFloat(sw_location[1])), new LatLng(Float.parseFloat(ne_location[0]), Float.parseFloat(ne_location[1])));
                    // Opacity becomes transparency as 1 minus opacity, so opacity 0.8 gives
                    // transparency 0.2; a null opacity draws fully opaque (0).
                    GroundOverlayOptions groundOverlayOptions = new GroundOverlayOptions()
                            .image(bitmapDescriptor).positionFromBounds(latLngBounds).transparency(mapOverlayTable.getImage_opacity() != null ? 1 - mapOverlayTable.getImage_opacity().floatValue() : 0.0F);
                    googleMap.addGroundOverlay(groundOverlayOptions);
                } catch (Exception e) {
                }
            }
        }
        Log.e("test", "updateMapView end");
    }

    @Override
    public void onAutoPlay(ExhibitTable table) {
        // The icon change is posted to HANDLER. Exhibits with no marker, for example before the
        // map is drawn, are ignored.
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                Marker marker = exhibitMarkerMap.get(table);
                if(marker != null) {
                    marker.setIcon(playedMarkerBitmapDescriptor);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is null if onCreateView never ran. Clearing facilityTable makes a still-pending
        // map-ready post skip setMapData.
        if(unbinder != null) {
            unbinder.unbind();
        }
        googleMap = null;
        facilityTable = null;
    }

    /**
     * setMapData is deferred through HANDLER and needs facilityTable. If facilityTable is null at
     * that point, nothing here sets the map up and mapInitted stays false.
     */
    private OnMapReadyCallback onMapReadyCallback = map -> {
        googleMap = map;
        HANDLER.post(new RunnableBaseForFragment(this.getFragment(), () -> {
            if(facilityTable != null) {
                setMapData();
            }
        }));
    };

    private GoogleMap.OnMarkerClickListener onMarkerClickListener = new GoogleMap.OnMarkerClickListener () {
        // Returning true consumes the tap, so the map's default marker behaviour does not run.
        // Markers with no exhibit return false and keep that default.
        public boolean onMarkerClick (Marker marker) {
            ExhibitTable exhibitTable = markerExhibitMap.get(marker);
            if(exhibitTable == null) {
                return false;
            }
            // Records the tapped exhibit in fields shared with the base class. The exhibit is
            // handed to the detail screen through a static setter, not through the intent.
            plaiedExhibitCode = exhibitTable.getCode();
            autoPushFlg = true;
            Intent intent = new Intent(getContext(), WorksDetailActivity.class);
            WorksDetailActivity.setExhibitTable(exhibitTable);
            // A null or 0 audio_auto_play_flg turns auto-play off; any other value turns it on.
            if(facilityTable.getAudio_auto_play_flg() == null || facilityTable.getAudio_auto_play_flg() == 0) {
                WorksDetailActivity.audioAutoPlayFlg = false;
            }
            else {
                WorksDetailActivity.audioAutoPlayFlg = true;
            }
            startActivity(intent);
            // Switches the marker to the played icon right away.
            onAutoPlay(exhibitTable);
            return true;
        }
    };

    public void setMapData() {
        // Requires googleMap and facilityTable to be non-null. Clearing removes earlier markers
        // and overlays before updateMapView redraws them.
        googleMap.clear();
        googleMap.setMapType(getResources().getInteger(R.integer.google_map_type));
        // Zoom defaults to 18 unless the facility supplies a scale.
        int zoom = 18;
        if(facilityTable.getGoogle_map_scale() != null) {
            zoom = facilityTable.getGoogle_map_scale();
        }

        // The camera first centres on the facility's spot, resolved from spot id to SpotTable to
        // PositionTable. A missing spot or position leaves the camera where it is.
        if(!StringUtil.isEmpty(facilityTable.getSpot_id())) {
            SpotTable spotTable = SpotDAO.selectByCode(getContext(), facilityTable.getSpot_id());
            if(spotTable != null) {
                PositionTable positionTable = PositionDAO.selectByCode(getContext(), spotTable.getPosition_id());
                if(positionTable != null) {
                    String[] position = positionTable.getPosition().split("\u2200");
                    LatLng latLng = new LatLng(Double.parseDouble(position[0]), Double.parseDouble(position[1]));
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
                }
            }
        }

        // From API 23 runtime permissions apply, so my-location is enabled only when both fine and
        // coarse location are granted. Earlier versions enable it without a check.
        if (Build.VERSION.SDK_INT >= 23){
            if( ActivityCompat.checkSelfPermission(this.getActivity() ,Manifest.permission.ACCESS_FINE_LOCATION ) == PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(this.getActivity() ,Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                googleMap.setMyLocationEnabled(true);
            }
        }
        else {
            googleMap.setMyLocationEnabled(true);
        }

        googleMap.setOnMarkerClickListener(onMarkerClickListener);

        // A last known location, with GPS tried before network, overrides the facility-centred
        // camera at the same zoom.
        if(locationManager != null) {
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if(location != null) {
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(),location.getLongitude()), zoom));
            }
        }

        // Sets the second gate flag, then draws markers if the data has already arrived.
        mapInitted = true;
        updateMapView();
    }

    @Override
    protected boolean locationChanged(Location location) {
        // The base class decides whether the update is accepted. The camera then follows the new
        // position at the current zoom, and any failure, such as googleMap being null after
        // onDestroyView, is swallowed while still returning true.
        if(!super.locationChanged(location)) {
            return false;
        }
        try {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), googleMap.getCameraPosition().zoom));
        }
        catch(Exception ex) {}
        return true;
    }
}
