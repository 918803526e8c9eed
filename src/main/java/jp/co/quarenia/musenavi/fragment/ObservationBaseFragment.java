/*
 * Watches for a visitor coming near exhibits, by beacon or by GPS, and then opens the exhibit
 * detail screen, shows a choice dialog, or passes the hit to a subclass hook. initView loads the
 * facility and the exhibits and builds the lookup maps on a worker thread (setupDatas). It then
 * posts back to HANDLER, where it sets initViewFinishFlg and starts detection through
 * initBeaconGPS. The "iBeacon" listener handles each hit at once, while the "BLUETUS" and "FNETS"
 * receivers store the latest RSSI in catchBeaconMap for a one-second timer to pass on to
 * catchBeacon; location updates go through locationChanged to catchGPS. Both paths use
 * routeSpotMap and the played-exhibit rows, so a spot is only offered after every exhibit of the
 * spot before it on the route has been played.
 */
package jp.co.quarenia.musenavi.fragment;

import android.Manifest;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import butterknife.Unbinder;

import com.belnonex.fnets.BEACONETS.Library.receiver.base.BEACONETSReceiver;
import com.belnonex.fnets.BEACONETS.Library.receiver.base.BeaconData;
import com.belnonex.fnets.BEACONETS.Library.receiver.base.BluetoothState;
import com.belnonex.fnets.BEACONETS.Library.receiver.base.IBEACONETSReceiver;
import com.belnonex.fnets.BEACONETS.Library.receiver.classic.BEACONETSReceiverTypeClassic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import jp.abidarma.android.ble.beacon.Beacon;
import jp.co.quarenia.android.baasatrakuza.client.RKZClient;
import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnAddContactListener;
import jp.co.quarenia.android.baasatrakuza.model.Contact;
import jp.co.quarenia.android.baasatrakuza.util.StringUtil;
import jp.co.quarenia.musenavi.activity.WorksDetailActivity;
import jp.co.quarenia.musenavi.bluetoothlelib.BeaconWatcher;
import jp.co.quarenia.musenavi.bluetoothlelib.BluetusBleReceive;
import jp.co.quarenia.musenavi.dao.BeaconDAO;
import jp.co.quarenia.musenavi.dao.ExhibitDAO;
import jp.co.quarenia.musenavi.dao.FacilityDAO;
import jp.co.quarenia.musenavi.dao.GroupSpotDAO;
import jp.co.quarenia.musenavi.dao.PlayedExhibitDAO;
import jp.co.quarenia.musenavi.dao.PositionDAO;
import jp.co.quarenia.musenavi.dao.RouteSpotDAO;
import jp.co.quarenia.musenavi.dao.SpotDAO;
import jp.co.quarenia.musenavi.entity.BeaconTable;
import jp.co.quarenia.musenavi.entity.ExhibitTable;
import jp.co.quarenia.musenavi.entity.FacilityTable;
import jp.co.quarenia.musenavi.entity.GroupSpotTable;
import jp.co.quarenia.musenavi.entity.PlayedExhibitTable;
import jp.co.quarenia.musenavi.entity.PositionTable;
import jp.co.quarenia.musenavi.entity.RouteSpotTable;
import jp.co.quarenia.musenavi.entity.SpotTable;
import jp.co.quarenia.musenavi.listener.DetectBeaconListener;
import jp.co.quarenia.musenavi.listener.ExhibitDialogSelectListener;
import jp.co.quarenia.musenavi.util.PreferenceUtil;
import jp.co.quarenia.musenavi.util.RunnableBaseForFragment;

public class ObservationBaseFragment extends BaseFragment implements IBEACONETSReceiver {

    private static final String TAG = ObservationBaseFragment.class.getSimpleName();

    // initView完了フラグ
    protected boolean initViewFinishFlg = false;

    /**
     * True while a detector is scanning. startSearch returns at once when it is set and stopSearch
     * returns at once when it is clear, so repeated start or stop calls from the lifecycle do
     * nothing. catchBeacon also ignores hits while it is false.
     */
    protected boolean running = false;

    /**
     * Set in onCreateView. locationChanged refuses to run while it is null.
     */
    protected Context appContext;

    /* iBeaconの検出に使う BeaconWatcher */
    protected BeaconWatcher mBeaconWatcher;

    /* ビーコンの検出に使う BluetoothAdapter */
    protected BluetoothAdapter mBluetoothAdapter;

    /* ActivityがRequestしているのが Bluetooth ON/OFF なのかをチェックするために利用する */
    protected static final int REQUEST_ENABLE_BT = 1;

    /**
     * Receiver for the "FNETS" beacon type. It is created lazily by initFNETSBeacon, and
     * stopSearch releases it and sets it to null, so the next start builds a new one.
     */
    protected BEACONETSReceiver beaconetsReceiver;

    /**
     * Receiver for the "BLUETUS" beacon type. Like beaconetsReceiver, stopSearch releases it and
     * sets it to null, and startSearch rebuilds it through initBluetusBeacon.
     */
    protected BluetusBleReceive bluetusBleReceive;

    // 自動再生で作品詳細画面を開いたかどうか
    protected boolean autoPushFlg = false;
    /**
     * Set while an exhibit selection dialog is showing, so repeated beacon or GPS hits do not
     * stack more dialogs. The dialog listener clears it 5 seconds after a selection or after the
     * dialog is destroyed.
     */
    private Boolean showDialogFlg = false;

    /**
     * Assigned by subclasses that bind views. onDestroyView unbinds it when it is non-null.
     */
    protected Unbinder unbinder = null;

    /**
     * The first row of FacilityDAO.selectAll. Its flags pick the beacon type, the GPS mode, the
     * auto-play mode and whether a map is shown. Nearly every method here reads it, and after
     * onDestroyView only initView sets it again.
     */
    protected FacilityTable facilityTable = null;

    /**
     * Exhibits in sort-number order. They are loaded on the worker thread in initView and read by
     * setupBeaconData and setupGPSData, whose output maps keep this order inside each list.
     */
    private List<ExhibitTable> listExhibit = null;

    /**
     * Each distinct beacon that has at least one exhibit, collected by setupBeaconData.
     * initIBeacon removes entries whose major or minor is -1 from this same list, so later readers
     * see the filtered list.
     */
    protected List<BeaconTable> beaconList = new ArrayList<>();


    /* 作品情報リストを管理するマップ コードとマップ */
    protected Map<BeaconTable,Map<SpotTable,List<ExhibitTable>>> exhibitBeaconMap = new HashMap<>();
    /**
     * Per-beacon, per-spot, per-exhibit display state that catchBeacon passes to
     * catchUpdateAutoPlayOff and stores back after each hit. GPS hits are stored under the null
     * key, which HashMap allows.
     */
    protected Map<BeaconTable,Map<SpotTable,Map<ExhibitTable,CheckBeaconData>>> beaconMap = new HashMap<>();
    /**
     * Per-beacon, per-spot Runnables shared with catchUpdateAutoPlayOff. An empty inner map is
     * created on the first hit for a beacon, and the null key serves the GPS path.
     */
    protected Map<BeaconTable,Map<SpotTable,Runnable>> runnableMap = new HashMap<>();

    /**
     * Exhibits grouped by spot. routeSpotSelect uses it to know what must be played first, and
     * catchGPS uses it to find candidates. setupGPSData rebuilds it from each exhibit's own
     * spot_id, replacing what setupBeaconData put there.
     */
    protected Map<SpotTable,List<ExhibitTable>> spotExhibitMap = new HashMap<>();
    /**
     * Spot to its position string, which holds latitude and longitude separated by "∀". Only
     * setupGPSData fills it, so locationChanged finds no spots while the facility is beacon-only.
     */
    protected Map<SpotTable,String> spotLocationMap = new HashMap<>();


    /**
     * Has no members. Only its type is meaningful.
     */
    public static class ObservationRestartEvent{}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Returns null so that subclasses build the view. It also resets both guard flags, so a
        // new view can auto-open a detail screen and show a dialog again.
        super.onCreateView(inflater, container,savedInstanceState);
        appContext = getActivity().getApplicationContext();
        autoPushFlg = false;
        showDialogFlg = false;
        return null;
    }

    protected void initView(){
        // get(0) needs at least one facility row to exist.
        facilityTable = FacilityDAO.selectAll(getContext()).get(0);
        // Loading exhibits and building the maps can be slow, so they run off the calling thread.
        // Only the flag change and view update are posted back to HANDLER.
        Thread t = new Thread(new RunnableBaseForFragment(getFragment(), () -> {
            try {
                listExhibit = ExhibitDAO.selectAllOrderBySortNum(getContext());
                setupDatas();
                // 重い処理の終了後にハンドラを使ってUIスレッドへ処理をキューイング
                HANDLER.post(new RunnableBaseForFragment(getFragment(), () -> {
                    try {
                        // Set before initBeaconGPS, so an onResume that follows can restart
                        // detection. If a NullPointerException is thrown before this point, it is
                        // swallowed and the flag stays false.
                        initViewFinishFlg = true;
                        initBeaconGPS(false);
                        updateView();
                    }catch (NullPointerException e){

                    }
                }));
            }catch (NullPointerException e){

            }
        }));
        t.start();
    }


    /**
     * Starts detection based on gps_enable_type. A value of null or 0 uses beacons only. A value
     * of 1 uses beacons once a group ID is stored and GPS otherwise. Any other value starts
     * nothing. For example, type 1 with no group ID goes to startGPSCheck.
     */
    public void startObservation(){
        if(facilityTable.getGps_enable_type() == null
                || facilityTable.getGps_enable_type() == 0){
            //ビーコンのみ
            startSearch();
        }else if(facilityTable.getGps_enable_type() == 1){
            //グループIDが取得できているのか
            String strGroupID = PreferenceUtil.getGroupId(getContext());
            if(strGroupID != null && !"".equals(strGroupID)){
                startSearch();
            }else{
                startGPSCheck();
            }
        }
    }

    /**
     * Stops both kinds of detection. Each stop method does nothing when its kind is not active, so
     * calling both is harmless.
     */
    public void stopObservation(){
        stopSearch();
        stopGPSCheck();
    }

    protected LocationManager locationManager;
    /**
     * Forwards each location fix to locationChanged. The provider status callbacks are only
     * logged.
     */
    protected LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            locationChanged(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Log.e("test","onStatusChanged");
        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.e("test","onProviderEnabled");
        }

        @Override
        public void onProviderDisabled(String provider) {
            Log.e("test","onProviderDisabled");
        }
    };

    protected void startGPSCheck(){
        Log.e("test","startGPSCheck start");
        // A non-null locationManager means updates were already requested, so a second call does
        // nothing until stopGPSCheck clears it.
        if(locationManager != null){
            Log.e("test","startGPSCheck return");
            return;
        }
        locationManager = (LocationManager)getActivity().getSystemService(Context.LOCATION_SERVICE);
        // 位置情報更新の登録を行う
        /**
         * LocationManager.GPS_PROVIDER
         *      GPSを使用した位置情報取得
         * LocationManager.NETWORK_PROVIDER
         *      Wi-Fi/モバイル ネットワーク使用した位置情報取得
         */
        if (Build.VERSION.SDK_INT >= 23) {
            // On API 23 and above, both fine and coarse location must be granted. If either is
            // missing, no update is requested and no permission is asked for here.
            if ((ActivityCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) &&
                    (ActivityCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.ACCESS_COARSE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED)) {
                // Both providers report to the same listener, at most every 1000 ms and after at
                // least 1 m of movement, so locationChanged may run for fixes from either one.
                locationManager.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER,
                        1000, // ミリ秒 定額周期間隔
                        1,   // メートル 定距離間隔
                        locationListener);
                locationManager.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER,
                        1000, // ミリ秒 定額周期間隔
                        1,   // メートル 定距離間隔
                        locationListener);
            }
        }else{
            locationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER,
                    1000, // ミリ秒 定額周期間隔
                    1,   // メートル 定距離間隔
                    locationListener);
            locationManager.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER,
                    1000, // ミリ秒 定額周期間隔
                    1,   // メートル 定距離間隔
                    locationListener);
        }
        Log.e("test","startGPSCheck end");
    }
    protected void stopGPSCheck(){
        Log.e("test","stopGPSCheck start");
        if(locationManager != null){
            // 位置情報更新の登録を解除する
            locationManager.removeUpdates(locationListener);
            // Setting it to null lets startGPSCheck register again, and makes catchGPS ignore any
            // fix already in flight.
            locationManager = null;
        }
        Log.e("test","stopGPSCheck end");
    }

    /**
     * Picks the nearest playable spot within its own gps_range and passes it to catchGPS, together
     * with every playable spot in range. For example, spot A is 30 m away with a range of 50, and
     * spot B is 10 m away with a range of 20. Both are in range, B is the nearest, and the list
     * holds A and B in map iteration order. Returns false only when the fragment is detached, when
     * appContext is null, or when an exception escapes the loop. Otherwise it returns true, even
     * when nothing was found.
     */
    protected boolean locationChanged(Location location){
        if(isDetached() || getActivity() == null){
            return false;
        }
        if(appContext == null){
            return false;
        }
        try {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            Log.e("test", "latitude:longitude " + latitude + ":" + longitude);

            SpotTable findSpotTable = null;
            List<SpotTable> listSpotTable = new ArrayList<>();
            // -1 marks "no candidate yet", because real distances are never negative.
            float fDistanceNearest = -1;
            for (Map.Entry<SpotTable, String> tSubData : spotLocationMap.entrySet()) {
                double dbGPSLatitude = 0;
                double dbGPSLongitude = 0;
                try {
                    //このスポットの位置情報を取得する
                    SpotTable spotTable = tSubData.getKey();
                    String strLatitudeLongitude = tSubData.getValue();
                    // A missing second part or a non-numeric value throws here and is caught
                    // below, which skips only this spot.
                    String[] strArrayChack = strLatitudeLongitude.split("∀");
                    dbGPSLatitude = Double.parseDouble(strArrayChack[0]);
                    dbGPSLongitude = Double.parseDouble(strArrayChack[1]);
                    // distanceBetween writes the distance in meters into index 0. The array has
                    // room for the bearings too.
                    float fDistance[] = new float[3];//[0]に距離が格納される
                    Location.distanceBetween(latitude, longitude, dbGPSLatitude, dbGPSLongitude, fDistance);
                    Log.e("test", "distance:" + fDistance[0]);
                    // A spot with no gps_range set is never matched by GPS.
                    if (spotTable.getGps_range() == null || fDistance[0] > spotTable.getGps_range()) {
                        Log.e("test", "範囲外");
                    } else {
                        Log.e("test", "範囲内");
                        // この作品がまだ再生できるかの確認
                        boolean enable = routeSpotSelect(spotTable);
                        if (enable) {
                            listSpotTable.add(spotTable);
                            if(fDistanceNearest == -1 || fDistance[0] < fDistanceNearest){
                                Log.e("test", "一番近い");
                                fDistanceNearest = fDistance[0];
                                findSpotTable = spotTable;
                            }
                        }
                    }
                }catch (Exception e){
                    //位置情報が不正なスポットは無視して続行する
                }
            }
            // Without any spot in range, nothing happens for this fix.
            if (findSpotTable != null) {
                catchGPS(findSpotTable,listSpotTable);
            }
            return true;
        }catch (Exception e){
            return false;
        }
    }

    /**
     * Beacons and GPS are observed once the visitor is checked in (CheckInFragment observes until then).
     */
    protected boolean isObserving() {
        // Lifecycle callbacks and the init methods check this before they start or stop any
        // detector.
        return PreferenceUtil.getListeningFlg(getContext());
    }

    @Override
    public void onResume()
    {
        // Reset on each resume, so that one new automatic open of the detail screen is allowed.
        autoPushFlg = false;
        super.onResume();
        // 検索再開
        if(initViewFinishFlg && isObserving()){
            startObservation();
        }
    }

    /**
     * Lets subclasses run the parent onResume without starting detection here.
     */
    protected void onResumeOriginal(){
        super.onResume();
    }

    @Override
    public void onPause() {
        // 検索停止
        if(isObserving()){
            stopObservation();
        }
        super.onPause();
    }

    /**
     * Lets subclasses run the parent onPause without stopping detection here.
     */
    protected void onPauseOriginal(){
        super.onPause();
    }

    @Override
    public void onStop() {
        // 検索停止
        if(isObserving()){
            // Only the beacon scan is stopped here. GPS updates are left as onPause set them.
            stopSearch();
        }
        super.onStop();
    }

    /**
     * setRoute and setupBeaconData always run. setupGPSData runs only when exhibit_google_map_flg
     * is non-null and non-zero, and in that case it rebuilds spotExhibitMap from each exhibit's
     * spot_id.
     */
    public void setupDatas(){
        if(facilityTable.getExhibit_google_map_flg() == null){
            //ビーコンのみ
            setRoute();
            setupBeaconData();
        }else if(facilityTable.getExhibit_google_map_flg() == 0){
            //ビーコンのみ
            setRoute();
            setupBeaconData();
        }else{
            //ビーコンとGPS
            setRoute();
            setupBeaconData();
            setupGPSData();
        }
    }

    /**
     * Spot code to the spot before it on the user's route. A null value marks the first spot, and
     * a code that is missing is treated the same way by routeSpotSelect.
     */
    protected Map<String, SpotTable> routeSpotMap = new HashMap<>();
    public void setRoute(){
        // Cleared first, so with no route ID stored the map stays empty and no spot is limited by
        // route.
        routeSpotMap.clear();
        String strRouteId = PreferenceUtil.getRouteId(getContext());
        if(strRouteId == null || "".equals(strRouteId)){
            // nothing
        }else{
            // このユーザのルートID を取得
            String ruteId = PreferenceUtil.getRouteId(getContext());
            List<RouteSpotTable> listRouteTable = RouteSpotDAO.select(getContext(), ruteId);
            // RouteのSpotの表示情報を取得
            for(RouteSpotTable tableRoute : listRouteTable){
                SpotTable spotTable = SpotDAO.select(getContext(), tableRoute.getSpot());
                if(spotTable != null){
                    // A null or 1 route order means there is no spot before this one.
                    if(tableRoute.getRoute_order() == null || tableRoute.getRoute_order() == 1){
                        //Route連想配列にこのスポットがルートオーダーが1という意味で、前のスポットを取得できないことを設定する
                        routeSpotMap.put(spotTable.getCode(),null);
                    }else{
                        //このIDのルートの前のタグを取得する
                        String strRootCode = tableRoute.getRoute();
                        // Order 3, for example, looks up the route spot with order 2 on the same
                        // route.
                        int iRootOrder = tableRoute.getRoute_order();
                        RouteSpotTable tableRootPrev = RouteSpotDAO.selectPrevSpot(getContext()
                                , strRootCode
                                , iRootOrder - 1);
                        // tableRootPrev must exist for the previous order. A gap in the orders
                        // would make this call fail with an exception that is not handled here.
                        SpotTable spotTaPrev = SpotDAO.selectByCode(getContext(), tableRootPrev.getSpot());
                        //スポット分の連想配列を保持するために作成
                        routeSpotMap.put(spotTable.getCode(),spotTaPrev);
                    }
                }
            }
        }
    }

    /**
     * Builds beaconList, exhibitBeaconMap (beacon, then spot, then exhibits) and spotExhibitMap
     * from listExhibit. It skips exhibits that have no spot, whose spot has no beacon code, or
     * whose beacon row is missing.
     */
    protected void setupBeaconData(){

        String strGroupID = PreferenceUtil.getGroupId(getContext());
        // 作品情報登録
        beaconList.clear();
        exhibitBeaconMap.clear();

        // GPSのためにspotの連想配列を保持
        spotExhibitMap.clear();

        for(ExhibitTable table : listExhibit){
            if(table == null){
                continue;
            }
            SpotTable spotTable = null;
            // グループIDの有無によって紐づけているものは異なる(G→Gorup S→SpotTable)
            if(strGroupID != null && !"".equals(strGroupID)){
                List<GroupSpotTable> listTableGS = GroupSpotDAO.select(getContext(),table.getCode(), strGroupID);
                if(listTableGS != null && listTableGS.size() > 0){
                    GroupSpotTable groupSpotTable = listTableGS.get(0);
                    spotTable = SpotDAO.selectByCode(getContext(), groupSpotTable.getSpot());
                }
            }else{
                spotTable = SpotDAO.selectByCode(getContext(), table.getSpot_id());
            }
            // もし、ビーコンIDが未登録の作品があった場合は、そもそも対象外にする
            if(spotTable != null && !StringUtil.isEmpty(spotTable.getBeacon())){
                BeaconTable beaconTable = BeaconDAO.selectByCode(getContext(), spotTable.getBeacon());
                // 同じビーコンのbeaconlistにまとめる
                if(beaconTable == null){
                    continue;
                }
                // contains depends on BeaconTable.equals, so an equal beacon shared by several
                // spots is listed once.
                if(!beaconList.contains(beaconTable)){
                    beaconList.add(beaconTable);
                }
                Map<SpotTable,List<ExhibitTable>> mapSpot = null;
                if(exhibitBeaconMap.containsKey(beaconTable)){
                    mapSpot = exhibitBeaconMap.get(beaconTable);
                }else{
                    mapSpot = new HashMap<>();
                }
                List<ExhibitTable> listSubData = null;
                if(mapSpot.containsKey(spotTable)){
                    listSubData = mapSpot.get(spotTable);
                }else{
                    //マップないに見つからなかったらリストを新規に作成
                    listSubData = new ArrayList<>();
                }
                // Exhibits are appended in listExhibit's order, so each spot's list keeps the
                // sort-number order. catchBeacon relies on this when it auto-plays the first
                // exhibit.
                listSubData.add(table);
                // SPOTとしての管轄リストに、この作品を加える
                mapSpot.put(spotTable, listSubData);
                // BEACON Dataとしての管轄リストに、このSPOTを加える
                exhibitBeaconMap.put(beaconTable, mapSpot);

                // SPOT毎にある作品IDのリスト
                List<ExhibitTable> listGPSStorage = null;
                if(spotExhibitMap.containsKey(spotTable)){
                    listGPSStorage = spotExhibitMap.get(spotTable);
                }else{
                    listGPSStorage = new ArrayList<>();
                }
                listGPSStorage.add(table);
                spotExhibitMap.put(spotTable,listGPSStorage);
            }
        }
    }

    /**
     * Groups every exhibit under its own spot_id, whether or not that spot has a beacon, and
     * records each spot's position string for locationChanged. A spot whose position row is
     * missing can still be a route prerequisite, but it is never found by GPS.
     */
    protected void setupGPSData() {
        Log.e("test","setupGPSData start");
        String strGroupID = PreferenceUtil.getGroupId(getContext());
        // 作品情報登録
        spotExhibitMap.clear();
        spotLocationMap.clear();

        for(ExhibitTable table : listExhibit) {

            SpotTable spotTable = SpotDAO.selectByCode(getContext(), table.getSpot_id());
            if(spotTable == null){
                continue;
            }
            List<ExhibitTable> listGPSStorage = null;
            if(spotExhibitMap.containsKey(spotTable)){
                listGPSStorage = spotExhibitMap.get(spotTable);
            }else{
                listGPSStorage = new ArrayList<>();
            }
            listGPSStorage.add(table);
            spotExhibitMap.put(spotTable,listGPSStorage);

            PositionTable positionTable = PositionDAO.selectByCode(getContext(), spotTable.getPosition_id());
            if(positionTable != null) {
                String strLatitudeLongitude = positionTable.getPosition();
                spotLocationMap.put(spotTable,strLatitudeLongitude);
            }
        }
        Log.e("test","setupGPSData end");
    }

    /**
     * Uses the same gps_enable_type rules as startObservation, but starts the detectors. resetFlg
     * only affects the "iBeacon" type.
     */
    public void initBeaconGPS(boolean resetFlg){
        Log.e("test","initBeaconGPS start");
        if(facilityTable.getGps_enable_type() == null
                || facilityTable.getGps_enable_type() == 0){
            //ビーコンのみ
            initBeacon(resetFlg);
        }else if(facilityTable.getGps_enable_type() == 1){
            String strGroupID = PreferenceUtil.getGroupId(getContext());
            if(strGroupID != null && !"".equals(strGroupID)){
                initBeacon(resetFlg);
            }else{
                //GPS
                initGPS();
            }
        }
        Log.e("test","initBeaconGPS end");
    }

    protected void initGPS(){
        Log.e("test","initGPS start");
        // GPSの提供
        if(isObserving()){
            startGPSCheck();
        }
        Log.e("test","initGPS end");
    }


    /**
     * Picks the detector from work_beacon_type. Any value other than the three listed starts
     * nothing, and nothing starts while the listening preference is clear.
     */
    protected void initBeacon(boolean reset){
        if(isObserving()) {
            if("iBeacon".equals(facilityTable.getWork_beacon_type())) {
                initIBeacon(reset);
            }else if("BLUETUS".equals(facilityTable.getWork_beacon_type())){
                initBluetusBeacon();
            }else if("FNETS".equals(facilityTable.getWork_beacon_type())){
                initFNETSBeacon();
            }
        }
    }

    protected  void initIBeacon(boolean reset){
        // The watcher is built once, unless reset forces a new one with the current beaconList.
        if(mBeaconWatcher == null || reset){
            // BluetoothAdapter の取得
            mBluetoothAdapter = ((BluetoothManager)getContext().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
            // MajorかMinorが-1のものは対象外にする
            for(int i = 0 ; i < beaconList.size() ; i++){
                BeaconTable table = beaconList.get(i);
                // The removal changes beaconList itself. i-- keeps the element that moves into
                // slot i from being skipped. For example, [A(-1), B] removes A, i goes from 0 to
                // -1 and back to 0, and B is then checked.
                if(table.getMajor() == -1 || table.getMinor() == -1){
                    beaconList.remove(i);
                    i--;
                }
            }
            mBeaconWatcher = new BeaconWatcher(getContext(), beaconList);
            for(BeaconTable table : beaconList){
                // Asks for the current region state of each beacon right away, so the first hits
                // do not have to wait for movement.
                mBeaconWatcher.requestStateForRegion(BeaconWatcher.getBeaconRegionName(table));
            }
            mBeaconWatcher.setListener(beaconListener);
            // BitAdapter有効化の確認
            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            }else{
                startSearch();
            }
        }
    }

    /**
     * Only a cancelled Bluetooth enable request returns early, and in that case super is skipped.
     * Every other result, for any request code, calls startSearch, which returns at once if
     * running is already set.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Bluetooth 有効化を確認するための intent の応答を受け取ります。
        if (requestCode == REQUEST_ENABLE_BT) {
            // Bluetooth を有効にする要求が許可されなかった場合は検索を開始しない
            if (resultCode == Activity.RESULT_CANCELED) {
                return;
            }
        }
        startSearch();
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void initBluetusBeacon(){
        // Built only when missing. stopSearch sets it to null, so the next startSearch comes back
        // here.
        if(bluetusBleReceive == null){
            // BluetoothAdapter の取得
            mBluetoothAdapter = ((BluetoothManager)getContext().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
            bluetusBleReceive = new BluetusBleReceive(getContext(), facilityTable.getBluetus_key());
            bluetusBleReceive.setListener(bluetusBeaconListener);
            // BitAdapter有効化の確認
            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            }else{
                // startSearch sees the new receiver and takes its scanning branch. When called
                // from startSearch itself, running is set both by the inner call and by the outer
                // one.
                startSearch();
            }
        }
    }


    /**
     * Registers this fragment for receiver callbacks and adds the FNETS key of each beacon.
     * Scanning itself starts in startSearch.
     */
    protected void initFNETSBeacon(){
        if(beaconetsReceiver == null){
            beaconetsReceiver = new BEACONETSReceiverTypeClassic(getContext());
            beaconetsReceiver.registerInterface(this);
            for(BeaconTable table : beaconList){
                beaconetsReceiver.addAuthPassword(table.getFnets_beacon_key());
            }
        }
    }

    @Override
    public void onUpdateBluetoothState(BluetoothState bluetoothState) {
        try{
            if(isDetached() || getActivity() == null){
                return;
            }
            // After Bluetooth turns on, the search starts 1000 ms later. If it turns off, the
            // enable request is shown again.
            if(bluetoothState == BluetoothState.On){
                Runnable mRunnable = new Runnable() {
                    @Override
                    public void run() {
                        startSearch();
                    }
                };
                HANDLER.postDelayed(new RunnableBaseForFragment(getFragment(), mRunnable), 1000);
            }else if(bluetoothState == BluetoothState.Off){
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            }
        }catch (NullPointerException e){

        }

    }

    /**
     * Stores the RSSI of the first beacon whose beacon_id equals the received ID as text. A newer
     * reading for the same beacon overwrites the older one until the timer drains it.
     */
    @Override
    public void onReceiveBeaconData(BeaconData data) {
        try{
            if(isDetached() || getActivity() == null){
                return;
            }
            for(BeaconTable table : beaconList){
                if(StringUtil.isEmpty(table.getBeacon_id())){
                    continue;
                }
                if(table.getBeacon_id().equals(String.valueOf(data.getBeaconID()))){
                    catchBeaconMap.put(table,data.getRSSI());
                    return;
                }
            }
        }catch (NullPointerException e){

        }

    }


    @Override
    public void onUpdateBeaconRSSI(BeaconData data) {

    }

    /**
     * Used by the "iBeacon" watcher. Unlike the other receivers, it calls catchBeacon at once
     * instead of buffering in catchBeaconMap.
     */
    protected DetectBeaconListener beaconListener = new DetectBeaconListener() {
        @Override
        public synchronized void detectBeacon(final BeaconTable beaconTable, int rssi) {
            try{
                if(isDetached() || getActivity() == null){
                    return;
                }
                catchBeacon(beaconTable,rssi);
            }catch (NullPointerException e){

            }
        }
        // Hits reported as the library's Beacon type are ignored.
        public void detectBeacon(final Beacon beacon, int rssi) {

        }
    };

    /**
     * Used by the "BLUETUS" receiver. Each message is an array where index 11 is compared to
     * beacon_id and index 3 is used as the RSSI. Entries where either is empty are skipped, and
     * the first match is buffered in catchBeaconMap.
     */
    BluetusBleReceive.BluetusBeaconListener bluetusBeaconListener = new BluetusBleReceive.BluetusBeaconListener() {
        public void discoveredMsg(String[] device)
        {
            try{
                if(isDetached() || getActivity() == null){
                    return;
                }
                for(BeaconTable table : beaconList){
                    if(StringUtil.isEmpty(table.getBeacon_id())){
                        continue;
                    }
                    if(StringUtil.isEmpty(device[11])){
                        continue;
                    }
                    // RSSIが空のものは対象外
                    if(StringUtil.isEmpty(device[3])){
                        continue;
                    }
                    if(table.getBeacon_id().equals(String.valueOf(device[11]))){
                        catchBeaconMap.put(table,Integer.valueOf(device[3]));
                        return;
                    }
                }
            }catch (NullPointerException e){

            }
        }
    };

    /**
     * Concurrent, because receiver callbacks write to it while the timer thread drains it.
     */
    protected Map<BeaconTable,Integer> catchBeaconMap = new ConcurrentHashMap<>();
    protected Timer timer = null;
    protected TimerTask timerTask = null;

    /**
     * Runs on the timer thread once per second. remove(key, value) only deletes the entry if its
     * RSSI is still the one just handled, so a newer reading stored during catchBeacon waits for
     * the next tick.
     */
    protected void catchBeaconTimerRun(){
        for (Map.Entry<BeaconTable,Integer> entry : catchBeaconMap.entrySet()) {
            catchBeacon(entry.getKey(),entry.getValue());
            catchBeaconMap.remove(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Hook for subclasses. initView calls it after the data is ready.
     */
    protected void updateView(){

    }

    /**
     * Starts the detector for work_beacon_type, unless it is already running. On API 31 and above,
     * it returns without setting running when BLUETOOTH_SCAN is not granted.
     */
    protected void startSearch(){
        if(running){
            return;
        }
        if(Build.VERSION.SDK_INT >= 31){
            if (PermissionChecker.checkSelfPermission(getActivity(), "android.permission.BLUETOOTH_SCAN")
                    != PermissionChecker.PERMISSION_GRANTED) {
                return;
            }
        }

        if("iBeacon".equals(facilityTable.getWork_beacon_type())){
            // running only becomes true if initIBeacon already built the watcher.
            if(mBeaconWatcher != null){
                mBeaconWatcher.startAll();
                running = true;
            }
        }else if("BLUETUS".equals(facilityTable.getWork_beacon_type())){
            if(bluetusBleReceive == null){
                // Without a receiver, this builds one. initBluetusBeacon then calls back into
                // startSearch, which reaches the scanning branch below, or asks for Bluetooth to
                // be turned on first.
                initBluetusBeacon();
            }else{
                bluetusBleReceive.startLeScan();

                // Old readings are dropped, so a restart does not act on RSSI values from before
                // the stop.
                catchBeaconMap.clear();
                // A daemon timer with no initial delay and a 1000 ms period that drains
                // catchBeaconMap.
                timer = new Timer(true);
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        catchBeaconTimerRun();
                    }
                };
                timer.schedule(timerTask,0,1000);
            }
            running = true;
        }else if("FNETS".equals(facilityTable.getWork_beacon_type())){
            if(beaconetsReceiver == null) {
                initFNETSBeacon();
            }
            catchBeaconMap.clear();
            timer = new Timer(true);
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    catchBeaconTimerRun();
                }
            };
            timer.schedule(timerTask,0,1000);
            beaconetsReceiver.startScanning();
            running = true;
        }
    }

    /**
     * 離脱時
     */
    protected void stopSearch(){
        if(!running){
            return;
        }

        // 自動停止処理
        if("iBeacon".equals(facilityTable.getWork_beacon_type())) {
            if (mBeaconWatcher != null) {
                mBeaconWatcher.stopAll();
            }
        }else if("BLUETUS".equals(facilityTable.getWork_beacon_type())) {

            if (timer != null) {
                // The task is cancelled before the timer, and both are set to null, so the next
                // startSearch creates a fresh pair.
                timerTask.cancel();
                timerTask = null;
                timer.cancel();
                timer = null;
            }

            if (bluetusBleReceive != null) {
                bluetusBleReceive.stopLeScan();
                bluetusBleReceive.releaseBleReceive();
                bluetusBleReceive = null;
            }
        }else if("FNETS".equals(facilityTable.getWork_beacon_type())) {
            if (timer != null) {
                timerTask.cancel();
                timerTask = null;
                timer.cancel();
                timer = null;
            }
            if(beaconetsReceiver != null){
                beaconetsReceiver.stopScanning();
                beaconetsReceiver.release(getContext());
                beaconetsReceiver = null;
            }
        }
        running = false;

    }

    /**
     * True when the spot has no previous route spot, when the previous spot has no exhibits, or
     * when every exhibit of the previous spot has a played row. For example, if the previous spot
     * holds E1 and E2 and only E1 was played, the result is false.
     */
    private boolean routeSpotSelect(SpotTable spotTable){
        boolean enable = true;
        SpotTable saveTable = routeSpotMap.get(spotTable.getCode());

        //前のスポットが無い場合は制限しない
        if(saveTable == null){
            return enable;
        }
        List<ExhibitTable> tExhibitTableList = spotExhibitMap.get(saveTable);
        if(tExhibitTableList == null || tExhibitTableList.size() == 0 ){
            //前のスポットに作品が無い場合は制限しない
        }else{
            // 前のスポットの作品がすべて再生済みの場合のみ有効
            for(ExhibitTable tExhibitTable : tExhibitTableList){
                PlayedExhibitTable tPlayed = PlayedExhibitDAO.selectPlayedExhibit(getContext(), tExhibitTable.getCode());
                if(tPlayed == null){
                    enable = false;
                }
            }
        }
        return enable;
    }


    /**
     * Handles one beacon reading. Each spot under the beacon whose beacon_range_for_android is at
     * or below the RSSI, and which is open by route order, is handled by the facility's play mode.
     * For example, with a threshold of -70, an RSSI of -65 passes and -80 is skipped. It is
     * synchronized, because the timer thread and the watcher callback can both call it.
     */
    protected synchronized void catchBeacon(final BeaconTable beaconTable,int rssi){
        try {
            if (isDetached() || getActivity() == null) {
                return;
            }
            if (running != true) {
                return;
            }
            // 今見つかったビーコンに登録されている作品のspotの集合
            Map<SpotTable, List<ExhibitTable>> mapExhibit = exhibitBeaconMap.get(beaconTable);
            Map<SpotTable, Map<ExhibitTable, CheckBeaconData>> mapCheckList = null;
            // すでにビーコンをキャッチ済みであればこれまでのものをベースにする
            if (beaconMap.containsKey(beaconTable)) {
                mapCheckList = beaconMap.get(beaconTable);
            } else {
                mapCheckList = new HashMap<>();
            }
            // spotに対するrunnableの登録があるか？
            Map<SpotTable, Runnable> mapRunnable = null;
            if (!runnableMap.containsKey(beaconTable)) {
                mapRunnable = new HashMap<>();
                runnableMap.put(beaconTable, mapRunnable);
            } else {
                mapRunnable = runnableMap.get(beaconTable);
            }

            List<ExhibitTable> listTableAuto = new ArrayList<>();
            // 作品登録してある位置を繰り返すループ
            for (Map.Entry<SpotTable, List<ExhibitTable>> entry : mapExhibit.entrySet()) {
                // この作品がまだ再生できるかの確認
                SpotTable spotTable = entry.getKey();
                if (spotTable.getBeacon_range_for_android() > rssi) {
                    //電波強度が範囲外
                    continue;
                }
                boolean enable = routeSpotSelect(spotTable);
                if (enable) {
                    //ボタン型
                    if (facilityTable.getAudio_auto_play_flg() == null
                            || facilityTable.getAudio_auto_play_flg() == 0) {
                        catchUpdateAutoPlayOff(spotTable, mapCheckList, mapRunnable, mapExhibit.get(spotTable));
                    } else {
                        //自動型
                        if (facilityTable.getSelect_auto_play_exhibit_flg() != null
                                && facilityTable.getSelect_auto_play_exhibit_flg() == 1) {
                            //選択する自動型
                            //表示しなければいけない展示解説が入る
                            listTableAuto.addAll(entry.getValue());
                        } else {
                            //選択しない自動型
                            //最初の一つを再生する
                            List<ExhibitTable> listTableValueList = entry.getValue();
                            // Only the first exhibit of the spot is tried. Once one opens, later
                            // spots are not checked for this reading.
                            boolean started = catchUpdateAutoPlayOn(listTableValueList.get(0));
                            if (started) {
                                //再生を開始したので終了
                                break;
                            }
                        }
                    }
                }
            }
            //選択する自動型 リストがあったら処理
            if (listTableAuto.size() > 0) {
                // Exhibits that already have a played row are left out of the dialog. If all of
                // them are played, no dialog is shown.
                List<PlayedExhibitTable> listTA = PlayedExhibitDAO.selectAll(getContext());
                if (listTA == null) {
                    listTA = new ArrayList<>();
                }
                List<ExhibitTable> listTableDialog = new ArrayList<>();
                for (int j = 0; j < listTableAuto.size(); j++) {
                    ExhibitTable table = listTableAuto.get(j);
                    boolean played = false;
                    for (PlayedExhibitTable checkTable : listTA) {
                        if (checkTable.getExhibit().equals(table.getCode())) {
                            // 再生済の作品であった場合
                            played = true;
                            break;
                        }
                    }
                    if (played == false) {
                        listTableDialog.add(table);
                    }
                }
                if (listTableDialog.size() > 0) {
                    // 再生済作品ではない選択可能な作品が存在する
                    //ダイアログ表示中は、ダイアログ処理をしない
                    if (!showDialogFlg) {
                        showDialogFlg = true;
                        // 作品選択ダイアログを表示する
                        AlertDialogFragment fragment = new AlertDialogFragment();
                        fragment.setSelectListener(exhibitDialogSelectListener);
                        fragment.setExhibitList(listTableDialog);
                        // Shown through the activity's fragment manager, so getActivity must still
                        // be present, which was checked above.
                        fragment.show(getActivity().getSupportFragmentManager().beginTransaction(), "test alert dialog");
                    }
                }
            }
            // Saved after the loop, so a map created for a new beacon stays available for the next
            // reading.
            beaconMap.put(beaconTable, mapCheckList);
        }catch (Exception e){

        }

    }

    /**
     * Handles a GPS hit by the same three play modes as catchBeacon. Because there is no beacon,
     * its state is stored under the null key of beaconMap and runnableMap. It does nothing once
     * stopGPSCheck has cleared locationManager.
     */
    protected void catchGPS(SpotTable spotTable, List<SpotTable> listSpotTable){
        Log.e("test","catchGPS start");
        try {
            if (isDetached() || getActivity() == null) {
                return;
            }
            if(locationManager == null){
                return;
            }
            // GPSにはビーコンが無いため、nullをキーにする
            Map<SpotTable,Map<ExhibitTable,CheckBeaconData>> mapCheckList = null;
            if (beaconMap.containsKey(null)) {
                mapCheckList = beaconMap.get(null);
            } else {
                mapCheckList = new HashMap<>();
            }
            Map<SpotTable,Runnable> mapRunnable = null;
            if (!runnableMap.containsKey(null)) {
                mapRunnable = new HashMap<>();
                runnableMap.put(null,mapRunnable);
            } else {
                mapRunnable = runnableMap.get(null);
            }


            //自動再生するか？
            if (facilityTable.getAudio_auto_play_flg() == null
                    || facilityTable.getAudio_auto_play_flg() == 0) {
                //ボタン型
                for(SpotTable seachtable : listSpotTable){
                    catchUpdateAutoPlayOff(seachtable,mapCheckList,mapRunnable,spotExhibitMap.get(seachtable));
                }
            } else {
                //自動型
                if (facilityTable.getSelect_auto_play_exhibit_flg() != null
                        && facilityTable.getSelect_auto_play_exhibit_flg() == 1) {
                    //選択する自動型
                    List<ExhibitTable> listTableAuto = new ArrayList<>();
                    //表示しなければいけない展示解説が入る
                    for(SpotTable seachtable : listSpotTable){
                        List<ExhibitTable> listEx = spotExhibitMap.get(seachtable);
                        // spotExhibitMap holds a list for every spot that has a position, because
                        // setupGPSData builds both maps from the same exhibits.
                        listTableAuto.addAll(listEx);
                    }
                    //選択する自動型 リストがあったら処理
                    if (listTableAuto.size() > 0) {
                        List<PlayedExhibitTable> listTA = PlayedExhibitDAO.selectAll(getContext());
                        if (listTA == null) {
                            listTA = new ArrayList<>();
                        }
                        List<ExhibitTable> listTableDialog = new ArrayList<>();
                        for(int j = 0 ; j < listTableAuto.size() ; j++){
                            ExhibitTable table = listTableAuto.get(j);
                            boolean played = false;
                            for(PlayedExhibitTable checkTable : listTA){
                                if(checkTable.getExhibit().equals(table.getCode())){
                                    // 再生済の作品であった場合
                                    played = true;
                                    break;
                                }
                            }
                            if(played == false){
                                listTableDialog.add(table);
                            }
                        }
                        if(listTableDialog.size() > 0){
                            // 再生済作品ではない選択可能な作品が存在する
                            //ダイアログ表示中は、ダイアログ処理をしない
                            if(!showDialogFlg){
                                showDialogFlg = true;
                                Log.e("ダイアログ表示フラグ","trueにした");
                                // 作品選択ダイアログを表示する
                                AlertDialogFragment fragment = new AlertDialogFragment();
                                fragment.setSelectListener(exhibitDialogSelectListener);
                                fragment.setExhibitList(listTableDialog);
                                fragment.show(getActivity().getSupportFragmentManager().beginTransaction(), "test alert dialog");
                            }
                        }
                    }
                }else{
                    //選択しない自動型
                    //一番近いspotから順に、まだ再生されていない作品を一つ自動再生する
                    List<PlayedExhibitTable> listSelectTA = PlayedExhibitDAO.selectAll(getContext());
                    if (listSelectTA == null) {
                        listSelectTA = new ArrayList<>();
                    }
                    ExhibitTable selectTable = null;
                    // The nearest spot comes first, followed by every spot in range, including the
                    // nearest one again. The duplicate is harmless, because the search stops at
                    // the first unplayed exhibit.
                    List<SpotTable> listSelectSpot = new ArrayList<>();
                    listSelectSpot.add(spotTable);
                    listSelectSpot.addAll(listSpotTable);
                    for(SpotTable tSpotTableV : listSelectSpot){
                        List<ExhibitTable> listTex = spotExhibitMap.get(tSpotTableV);
                        for(int j = 0 ; j < listTex.size() ; j++){
                            ExhibitTable tableUncatche = listTex.get(j);
                            boolean played = false;
                            for(PlayedExhibitTable checkTable : listSelectTA){
                                if(checkTable.getExhibit().equals(tableUncatche.getCode())){
                                    // 再生済の作品であった場合
                                    played = true;
                                    break;
                                }
                            }
                            if(played == false){
                                //まだきいていない
                                selectTable = tableUncatche;
                                break;
                            }
                        }
                        if(selectTable != null){
                            break;
                        }

                    }
                    if(selectTable != null) {
                        catchUpdateAutoPlayOn(selectTable);
                    }
                }
            }
            beaconMap.put(null,mapCheckList);
        }catch (Exception e){
            Log.e("test","catchGPS Exception",e);
        }
        Log.e("test","catchGPS end");
    }

    /**
     * Hook for the button-type mode, which is empty here. Subclasses use the shared check and
     * runnable maps to mark exhibits in range.
     */
    protected void catchUpdateAutoPlayOff(final SpotTable tSpotTable
            , final Map<SpotTable,Map<ExhibitTable,CheckBeaconData>> mapCheckList
            , Map<SpotTable,Runnable> mapRunnable
            , final List<ExhibitTable> listTableValueList){

    }


    /**
     * @param exhibitTable
     * @return 作品詳細画面を開いたかどうか
     */
    protected boolean catchUpdateAutoPlayOn(ExhibitTable exhibitTable){
        Log.e("test","catchUpdateAutoPlayOn start");

        boolean callFlg = false;
        if(exhibitTable != null) {

            if(facilityTable.getExhibit_google_map_flg() == null || facilityTable.getExhibit_google_map_flg() == 0){
                if(!exhibitTable.getCode().equals(plaiedExhibitCode)){
                    addContact("0071",exhibitTable);
                    callFlg = true;
                }

            }else {
                //ビーコンとGPS
                String strGroupID = PreferenceUtil.getGroupId(getContext());
                //GPSで検知した場合
                if (facilityTable.getGps_enable_type() != null && facilityTable.getGps_enable_type() != 0
                        && (facilityTable.getGps_enable_type() != 1 || strGroupID == null || "".equals(strGroupID))) {
                    addContact("0070", exhibitTable);
                    callFlg = true;
                } else {
                    //ビーコンで検知した場合
                    if(exhibitTable.getCode().equals(plaiedExhibitCode)){

                        //nothing
                    }else{
                        if(strGroupID != null && !"".equals(strGroupID)) {
                            addContact("0072", exhibitTable);
                        }else{
                            addContact("0071", exhibitTable);
                        }
                        callFlg = true;
                    }
                }
            }
            // The contact above is sent whenever callFlg is set, but recording and opening only
            // happen while autoPushFlg is clear. In the map mode, the played row written here is
            // what routeSpotSelect and the dialog filters check.
            if(callFlg && !autoPushFlg){

                if(facilityTable.getExhibit_google_map_flg() == null || facilityTable.getExhibit_google_map_flg() == 0){

                }else {
                    // この作品を再生済みとして記録する
                    PlayedExhibitTable table = new PlayedExhibitTable();
                    table.setCode(exhibitTable.getCode());
                    table.setExhibit(exhibitTable.getCode());
                    PlayedExhibitDAO.insertOrUpdate(getContext(), table);
                }

            }
            if((callFlg && !autoPushFlg)){
                // Remembering the code stops the beacon path from reopening the same exhibit.
                // autoPushFlg limits automatic opens to one until the next onResume or
                // onCreateView.
                plaiedExhibitCode = exhibitTable.getCode();
                autoPushFlg = true;
                // この作品の音声を自動再生
                Intent intent = new Intent(getContext(), WorksDetailActivity.class);
                // The exhibit and the auto-play flag are handed over through static members of
                // WorksDetailActivity, so they have to be set before startActivity.
                WorksDetailActivity.setExhibitTable(exhibitTable);
                // 自動再生フラグをON
                WorksDetailActivity.audioAutoPlayFlg = true;
                this.startActivity(intent);
                onAutoPlay(exhibitTable);
                Log.e("test","catchUpdateAutoPlayOn return");
                return true;
            }
        }
        Log.e("test","catchUpdateAutoPlayOn end");
        return false;
    }

    /**
     * Receives the dialog's result. Choosing an exhibit clears plaiedExhibitCode first, so even
     * the exhibit opened last can open again. Both outcomes keep further dialogs blocked for 5
     * more seconds, which stops the next reading from reopening the dialog at once.
     */
    private ExhibitDialogSelectListener exhibitDialogSelectListener = new ExhibitDialogSelectListener() {

        @Override
        public void exhibitDialogSelect(ExhibitTable exhibitTable) {
            // 選択された作品を再生し、何度も受け取るため、5秒後にダイアログ表示の制限を解除する
            plaiedExhibitCode = null;
            catchUpdateAutoPlayOn(exhibitTable);
            HANDLER.postDelayed(new RunnableBaseForFragment(getFragment(),new Runnable() {
                @Override public void run() {
                    showDialogFlg = false;
                }
            }), 5000);
        }

        @Override
        public void onDestroy() {
            // 5秒後にダイアログ表示の制限を解除する
            HANDLER.postDelayed(new RunnableBaseForFragment(getFragment(),new Runnable() {
                @Override public void run() {
                    showDialogFlg = false;
                }
            }), 5000);
        }
    };

    /**
     * Hook for subclasses. Here every exhibit is allowed.
     */
    protected boolean checkAutoPlay(ExhibitTable exhibitTable){
        //checkが必要なロジックはなし
        return true;
	}

	/**
	 * Hook that runs after the detail screen has been started for an automatically played exhibit.
	 */
	protected void onAutoPlay(ExhibitTable exhibitTable){}


    /*** パラメータ ****************************************************/
    protected static String plaiedExhibitCode = null;

    /**
     * The field is static, so the last played code is shared by every instance and can be set or
     * cleared from outside.
     */
    public static void setPlaiedExhibitCode(final String plaiedExhibitCode) {
        ObservationBaseFragment.plaiedExhibitCode = plaiedExhibitCode;
    }

    /**
     * Holds the display state of one exhibit found near a spot: the layout that shows it, its
     * running animation and a highlight flag. Instances are stored as values in beaconMap.
     */
    protected class CheckBeaconData{
        private ExhibitTable exhibitTable;
        private FrameLayout exhibitLayout;
        private AnimatorSet animatorSet;
        private boolean lightFlg = false;

        public CheckBeaconData(ExhibitTable exhibitTable) {
            this.exhibitTable = exhibitTable;
        }

        public ExhibitTable getExhibitTable() {
            return exhibitTable;
        }

        public FrameLayout getExhibitLayout() {
            return exhibitLayout;
        }

        public AnimatorSet getAnimatorSet() {
            return animatorSet;
        }

        public boolean isLightFlg() {
            return lightFlg;
        }


        public void setAnimatorSet(final AnimatorSet animatorSet) {
            this.animatorSet = animatorSet;
        }

        public void setExhibitLayout(final FrameLayout exhibitLayout) {
            this.exhibitLayout = exhibitLayout;
        }

        public void setExhibitTable(final ExhibitTable exhibitTable) {
            this.exhibitTable = exhibitTable;
        }

        public void setLightFlg(final boolean lightFlg) {
            this.lightFlg = lightFlg;
        }

        public String toString() {
            return "ObservationBaseFragment.CheckBeaconData(exhibitTable=" + this.getExhibitTable() + ", exhibitLayout=" + this.getExhibitLayout() + ", animatorSet=" + this.getAnimatorSet() + ", lightFlg=" + this.isLightFlg() + ")";
        }

        /**
         * Lets a subclass refuse equality, so equals stays symmetric when both sides check each
         * other.
         */
        protected boolean canEqual(final Object other) {
            return other instanceof CheckBeaconData;
        }

        /**
         * Compares all four fields. Because the fields can change, two instances can become equal
         * or unequal after they are built.
         */
        public boolean equals(final Object o) {
            if (o == this) return true;
            if (!(o instanceof CheckBeaconData)) return false;
            final CheckBeaconData other = (CheckBeaconData) o;
            if (!other.canEqual((Object) this)) return false;
            final Object this$exhibitTable = this.getExhibitTable();
            final Object other$exhibitTable = other.getExhibitTable();
            if (this$exhibitTable == null ? other$exhibitTable != null : !this$exhibitTable.equals(other$exhibitTable))
                return false;
            final Object this$exhibitLayout = this.getExhibitLayout();
            final Object other$exhibitLayout = other.getExhibitLayout();
            if (this$exhibitLayout == null ? other$exhibitLayout != null : !this$exhibitLayout.equals(other$exhibitLayout))
                return false;
            final Object this$animatorSet = this.getAnimatorSet();
            final Object other$animatorSet = other.getAnimatorSet();
            if (this$animatorSet == null ? other$animatorSet != null : !this$animatorSet.equals(other$animatorSet))
                return false;
            if (this.isLightFlg() != other.isLightFlg()) return false;
            return true;
        }

        public int hashCode() {
            // Combines the fields with the multiplier 59. A null field counts as 43, and the flag
            // counts as 79 when true or 97 when false. Starting from 1 with every field null and
            // the flag false, the result is ((((1*59+43)*59+43)*59+43)*59+97).
            final int PRIME = 59;
            int result = 1;
            final Object $exhibitTable = this.getExhibitTable();
            result = result * PRIME + ($exhibitTable == null ? 43 : $exhibitTable.hashCode());
            final Object $exhibitLayout = this.getExhibitLayout();
            result = result * PRIME + ($exhibitLayout == null ? 43 : $exhibitLayout.hashCode());
            final Object $animatorSet = this.getAnimatorSet();
            result = result * PRIME + ($animatorSet == null ? 43 : $animatorSet.hashCode());
            result = result * PRIME + (this.isLightFlg() ? 79 : 97);
            return result;
        }
    }


    /**
     * Clears every lookup map and drops the detector references. Detection after this needs
     * initView to run again, because facilityTable and listExhibit are also set to null.
     */
    @Override
    public synchronized void onDestroyView() {
        super.onDestroyView();
        if(unbinder != null){
            unbinder.unbind();
        }
        listExhibit = null;
        beaconList.clear();
        beaconMap.clear();
        exhibitBeaconMap.clear();
        runnableMap.clear();

        //GPSの紐づけ可能な配列をクリアする
        spotExhibitMap.clear();
        spotLocationMap.clear();

        //ビーコンの検出に使うオブジェクトの null化
        mBeaconWatcher = null;
        //ビーコンの検出に使う BluetoothAdapter の null化
        mBluetoothAdapter = null;
        beaconetsReceiver = null;
        catchBeaconMap.clear();
        timer = null;

        facilityTable = null;
    }

    public List<ExhibitTable> getObservationListExhibit(){
        return listExhibit;
    }
    public void setObservationListExhibit(List<ExhibitTable> listExhibit){
        this.listExhibit = listExhibit;
    }

    /**
     * Sends a contact record whose method code is "0009", whose class code is the one passed in,
     * and whose remarks hold the exhibit name. It uses the stored user access token, and the
     * response is ignored.
     */
    private void addContact(String strContactClassCd, ExhibitTable tExhibitTable){
        Contact contact = new Contact();
        contact.setContactMethodClassCd("0009");
        contact.setContactClassCd(strContactClassCd);
        contact.setRemarks(tExhibitTable.getName(getContext()));
        RKZClient.getInstance().addContact(PreferenceUtil.getRegistUserAccessToken(getContext()), contact, new OnAddContactListener() {
            @Override
            public void onAddContact(RKZResponseStatus rkzResponseStatus) {

            }
        });
    }

}
