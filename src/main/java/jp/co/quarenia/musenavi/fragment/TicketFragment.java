/*
 * Shows the user's admission tickets in a pull-to-refresh list and turns tickets usable while the
 * device is near a matching beacon. Loading is a chain of asynchronous calls: loadTickets fetches
 * tickets, getTicketFacility maps their facility codes to spots, getSpot loads those spots and
 * their beacon codes, getBeacon loads the beacon records, and requestPermissions then starts
 * scanning. Each callback returns early once the fragment has lost its activity or view, and a
 * failed step hides the progress indicator and ends the chain. A detected beacon makes its
 * facility's tickets USABLE and arms a 10-second timer per facility code that turns them back to
 * UNUSABLE unless the beacon is seen again. The flags isBeaconSearching and initViewFinishFlg keep
 * starts and stops from onResume, onPause, refresh and Bluetooth callbacks in step.
 */
package jp.co.quarenia.musenavi.fragment;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.belnonex.fnets.BEACONETS.Library.receiver.base.BeaconData;
import com.belnonex.fnets.BEACONETS.Library.receiver.base.BluetoothState;
import com.belnonex.fnets.BEACONETS.Library.receiver.base.IBEACONETSReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.abidarma.android.ble.beacon.Beacon;
import jp.co.quarenia.android.baasatrakuza.client.RKZClient;
import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetRKZObjectDataListListener;
import jp.co.quarenia.android.baasatrakuza.model.RKZObjectData;
import jp.co.quarenia.android.baasatrakuza.model.RKZSearchCondition;
import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.activity.TicketDetailActivity;
import jp.co.quarenia.musenavi.adapter.TicketRecyclerViewAdapter;
import jp.co.quarenia.musenavi.api.ticket.TicketAPIClient;
import jp.co.quarenia.musenavi.api.ticket.model.GetTicketListRequest;
import jp.co.quarenia.musenavi.api.ticket.model.TicketSet;
import jp.co.quarenia.musenavi.api.ticket.model.TicketStatus;
import jp.co.quarenia.musenavi.bluetoothlelib.BeaconWatcher;
import jp.co.quarenia.musenavi.entity.BeaconTable;
import jp.co.quarenia.musenavi.entity.SpotTable;
import jp.co.quarenia.musenavi.listener.DetectBeaconListener;
import jp.co.quarenia.musenavi.util.PreferenceUtil;
import jp.co.quarenia.musenavi.util.RKZSearchConditionUtil;
import jp.co.quarenia.musenavi.util.RunnableBaseForFragment;

/**
 * Of the receiver interface, only onUpdateBluetoothState acts; the two beacon data callbacks are
 * empty, and detections arrive through the BeaconWatcher listener set in initIBeacon.
 */
public class TicketFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, IBEACONETSReceiver {
    private static final String TAG = "TicketFragment";
    /**
     * Both request codes are 1 but do not clash, since one is checked only in onActivityResult for
     * the Bluetooth prompt and the other only in onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_ENABLE_BT = 1;
    private static final int PERMISSION_REQUEST_COARSE_LOCATION = 1;
    private BluetoothAdapter mBluetoothAdapter;
    private BeaconWatcher mBeaconWatcher;
    /**
     * Spots loaded by getSpot; onCatchBeacon scans this list to find the spots tied to a detected
     * beacon code.
     */
    private List<SpotTable> spotDatas;
    /**
     * Beacon records from getBeacon, handed to BeaconWatcher and used to request each region's
     * state.
     */
    private List<BeaconTable> targetBeacons;
    /**
     * True between startBeaconSearch and stopBeaconSearch so repeated calls do nothing;
     * onCatchBeacon drops detections while it is false.
     */
    private boolean isBeaconSearching;
    /**
     * Becomes true only when the load chain ends with location permission granted; onResume
     * restarts scanning only then, and loadTickets resets it so a reload in progress does not
     * resume scanning.
     */
    private boolean initViewFinishFlg = false;

    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout swipeLayout;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private TicketRecyclerViewAdapter adapter;
    /**
     * Spot code to the list of facility codes at that spot, rebuilt in getTicketFacility.
     */
    private HashMap<String, List<String>> ticketFacilityMap;
    /**
     * Facility code to its pending release Runnable on HANDLER, kept so a repeat sighting can
     * cancel and re-arm it.
     */
    private HashMap<String, Runnable> ticketFacilityTimerMap;

    private Unbinder unbinder = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_ticket, container, false);
        // The Unbinder is kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, v);

        // LayoutMangerを配置
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        // 入場券データの一覧を表示させるアダプタを作成
        adapter = new TicketRecyclerViewAdapter(getContext());
        adapter.setOnItemClickListener(new TicketRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // Position 0 is the purchase row, so ticket rows are shifted by one: position 3
                // reads getTickets() index 2.
                if (pos == 0) {
                    // 入場券購入
                    Intent intent = new Intent(getActivity(), TicketDetailActivity.class);
                    intent.putExtra("title", getString(R.string.title_ticket_buy));
                    intent.putExtra("url", "");
                    startActivity(intent);
                } else {
                    // 入場券
                    TicketSet ticketSet = adapter.getTickets().get(pos - 1);
                    // A ticket without a status is ignored, since switching on a null enum would
                    // throw a NullPointerException.
                    if (ticketSet.getStatus() == null) {
                        return;
                    }
                    // Usable and used tickets both open the detail screen with the ticket's show
                    // name and url; unusable ones only show a message.
                    switch (ticketSet.getStatus()) {
                        case USABLE:
                        case USED:
                            Intent intent = new Intent(getActivity(), TicketDetailActivity.class);
                            intent.putExtra("title", ticketSet.getShowname());
                            intent.putExtra("url", ticketSet.getUrl());
                            startActivity(intent);
                            break;
                        case UNUSABLE:
                            Toast.makeText(getActivity(), getString(R.string.fragment_ticket_disabled_message), Toast.LENGTH_LONG).show();
                            break;
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // A swipe calls onRefresh, which cancels timers and stops scanning before reloading.
        swipeLayout.setOnRefreshListener(this);

        // The whole load chain restarts each time the view is created.
        loadTickets();

        return v;
    }

    private void loadTickets() {
        showProgress();

        // Cleared so onResume won't start scanning until this chain has reloaded spots and beacons
        // and permission is confirmed.
        initViewFinishFlg = false;
        // A fresh timer map for this load; when reached from onRefresh, the old timers were
        // already removed from HANDLER.
        ticketFacilityTimerMap = new HashMap<>();

        GetTicketListRequest request = new GetTicketListRequest(
                PreferenceUtil.getSaasApiTenantId(getContext()),
                PreferenceUtil.getRegistUserAccessToken(getContext()));
        TicketAPIClient.get().getTicketListAsync(request)
                .done(res -> {
                    // The response can arrive after the fragment has left its activity or its
                    // view; the early return avoids touching views then.
                    if (isDetached() || getActivity() == null || getView() == null) {
                        return;
                    }
                    hideProgress();
                    adapter.clear();
                    // Clearing first makes a refresh replace the list instead of appending to it.
                    adapter.addAll(res.getTicketlist());

                    // 入場券施設コード一覧
                    List<String> ticketFacilityCodes = new ArrayList<>();
                    // One code per ticket in list order, so tickets sharing a facility repeat its
                    // code.
                    for (int i = 0; i < res.getTicketlist().size(); i++) {
                        ticketFacilityCodes.add(res.getTicketlist().get(i).getFacility_code());
                    }

                    getTicketFacility(ticketFacilityCodes);
                })
                .fail(res -> {
                    if (isDetached() || getActivity() == null || getView() == null) {
                        return;
                    }
                    hideProgress();
                });
    }

    private void getTicketFacility(List<String> facilityCodes) {
        ArrayList<RKZSearchCondition> searchCondition = new ArrayList<>();
        // The "in" condition matches ticket_facility rows whose ticket_facility_cd is any of the
        // collected codes.
        RKZSearchConditionUtil.addToList(searchCondition,
                "in",
                "ticket_facility_cd",
                facilityCodes);

        RKZClient.getInstance().getDataList("ticket_facility", searchCondition, null, new OnGetRKZObjectDataListListener() {
            @Override
            public void onGetRKZObjectDataList(List<RKZObjectData> list, RKZResponseStatus rkzResponseStatus) {
                if (isDetached() || getActivity() == null || getView() == null) {
                    return;
                }
                // A null or empty result ends the chain silently: no spots, no beacons, no
                // scanning, and initViewFinishFlg stays false.
                if (rkzResponseStatus.isSuccess()) {
                    // 取得成功
                    if (list != null && list.size() > 0) {
                        List<String> spotCodes = new ArrayList<>();
                        // Rebuilt on each successful response so groupings from an earlier load do
                        // not remain.
                        ticketFacilityMap = new HashMap<>();
                        for (RKZObjectData data : list) {
                            // A spot is added once per row, so a spot with two facilities appears
                            // twice in spotCodes.
                            spotCodes.add(data.getAttributes().get("spot").toString());

                            List<String> ticketFacilitys = new ArrayList<>();
                            // Groups facility codes by spot: rows (S1, A) then (S1, B) give {S1:
                            // [A, B]}, the second row appending to the list created by the first.
                            if (ticketFacilityMap.get(data.getAttributes().get("spot").toString()) == null) {
                                ticketFacilitys.add(data.getAttributes().get("ticket_facility_cd").toString());
                                ticketFacilityMap.put(data.getAttributes().get("spot").toString(), ticketFacilitys);
                            } else {
                                ticketFacilitys = ticketFacilityMap.get(data.getAttributes().get("spot").toString());
                                ticketFacilitys.add(data.getAttributes().get("ticket_facility_cd").toString());
                                ticketFacilityMap.put(data.getAttributes().get("spot").toString(), ticketFacilitys);
                            }
                        }

                        // スポット情報を取得
                        getSpot(spotCodes);
                    } else {
                        // 0件
                    }
                } else {
                    // 取得に失敗
                    hideProgress();
                }
            }
        });
    }

    private void getSpot(List<String> codes) {
        ArrayList<RKZSearchCondition> searchCondition = new ArrayList<>();
        RKZSearchConditionUtil.addToList(searchCondition,
                "in",
                "code",
                codes);

        RKZClient.getInstance().getDataList("spot", searchCondition, null, new OnGetRKZObjectDataListListener() {
            @Override
            public void onGetRKZObjectDataList(List<RKZObjectData> list, RKZResponseStatus rkzResponseStatus) {
                if (isDetached() || getActivity() == null || getView() == null) {
                    return;
                }
                if (rkzResponseStatus.isSuccess()) {
                    // 取得成功
                    if (list != null && list.size() > 0) {
                        // 取得に成功した場合
                        spotDatas = new ArrayList<>();

                        // Each spot contributes its one beacon code; spots sharing a beacon add
                        // that code more than once.
                        List<String> beaconCodes = new ArrayList<>();
                        for (RKZObjectData objectData : list) {
                            SpotTable spotData = new SpotTable(objectData);
                            spotDatas.add(spotData);
                            beaconCodes.add(spotData.getBeacon());
                        }

                        // The beacon query runs only after spotDatas is filled, since
                        // onCatchBeacon relies on it.
                        getBeacon(beaconCodes);
                    } else {
                        // 0件
                    }
                } else {
                    // 取得に失敗
                    hideProgress();
                }
            }
        });
    }

    private void getBeacon(List<String> codes) {
        ArrayList<RKZSearchCondition> searchConditionBeacon = new ArrayList<>();
        RKZSearchConditionUtil.addToList(searchConditionBeacon,
                "in",
                "code",
                codes);

        RKZClient.getInstance().getDataList("beacon", searchConditionBeacon, null, new OnGetRKZObjectDataListListener() {
            @Override
            public void onGetRKZObjectDataList(List<RKZObjectData> list, RKZResponseStatus rkzResponseStatus) {
                if (isDetached() || getActivity() == null || getView() == null) {
                    return;
                }
                if (rkzResponseStatus.isSuccess()) {
                    // 取得成功
                    if (list != null && list.size() > 0) {
                        // 取得に成功した場合
                        targetBeacons = new ArrayList<>();
                        for (RKZObjectData objectData : list) {
                            BeaconTable beacon = new BeaconTable(objectData);
                            targetBeacons.add(beacon);
                        }
                        // targetBeacons must be set before this call, because initIBeacon builds
                        // the watcher from it.
                        requestPermissions();
                    } else {
                        // 0件
                    }
                } else {
                    // 取得に失敗
                    hideProgress();
                }
            }
        });
    }

    private void requestPermissions() {
        // Without coarse location the request is sent and scanning waits for
        // onRequestPermissionsResult; with it the chain is complete and scanning starts now.
        if (PermissionChecker.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_REQUEST_COARSE_LOCATION);
        } else {
            initViewFinishFlg = true;
            startBeaconSearch();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_COARSE_LOCATION) {
            // Only a single granted result counts; a denial leaves initViewFinishFlg false, so
            // onResume won't scan either.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initViewFinishFlg = true;
                // Stopping first clears isBeaconSearching so the start below is not skipped.
                stopBeaconSearch();
                startBeaconSearch();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (unbinder != null) {
            // ButterKnifeのバインドの解除
            unbinder.unbind();
        }

        // Cleared so detections after the view is gone are dropped in onCatchBeacon and a later
        // start is not skipped.
        isBeaconSearching = false;

        if (spotDatas != null) {
            spotDatas.clear();
        }
        if (targetBeacons != null) {
            targetBeacons.clear();
        }

        if (ticketFacilityMap != null) {
            ticketFacilityMap.clear();
        }
        if (ticketFacilityTimerMap != null) {
            ticketFacilityTimerMap.clear();
        }

        // Nulling the watcher makes initIBeacon build a new one for the next view.
        mBeaconWatcher = null;
        mBluetoothAdapter = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Viewが生成しきっているか
        if (initViewFinishFlg) {
            startBeaconSearch();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Scanning pauses whenever the fragment is not in the foreground and resumes in onResume.
        stopBeaconSearch();
    }

    /**
     * Called by the swipe gesture; ticketFacilityTimerMap is non-null here because onCreateView
     * already ran loadTickets.
     */
    @Override
    public void onRefresh() {
        // タイマーキャンセル
        for (Map.Entry<String, Runnable> entry : ticketFacilityTimerMap.entrySet()) {
            HANDLER.removeCallbacks(entry.getValue());
        }
        // Cleared after cancelling so onFoundBeacon never sees a Runnable that is no longer
        // posted.
        ticketFacilityTimerMap.clear();

        // Scanning stays off until the reload chain completes, since loadTickets also clears
        // initViewFinishFlg.
        stopBeaconSearch();
        loadTickets();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled Bluetooth prompt returns before super and does not retry; any other result,
        // including other request codes, tries to start scanning.
        if (requestCode == REQUEST_CODE_ENABLE_BT && resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        startBeaconSearch();

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void showProgress() {
        // During a swipe refresh the layout shows its own spinner, so the bar is shown only for
        // other loads.
        if (!swipeLayout.isRefreshing()) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgress() {
        // Stops whichever indicator is active, so any end of the chain can call it.
        if (swipeLayout.isRefreshing()) {
            swipeLayout.setRefreshing(false);
        }
        progressBar.setVisibility(View.GONE);
    }

    // iBeacon検索開始
    private void startBeaconSearch() {
        // Repeat calls while scanning do nothing.
        if (isBeaconSearching) {
            return;
        }

        // Builds the watcher on first use; if Bluetooth is off this also opens the enable prompt.
        initIBeacon();

        if (mBeaconWatcher != null) {
            mBeaconWatcher.startAll();
        }

        isBeaconSearching = true;
    }

    // iBeacon検索停止
    private void stopBeaconSearch() {
        // Calls while not scanning do nothing, so onPause and onRefresh can call it freely.
        if (!isBeaconSearching) {
            return;
        }

        if (mBeaconWatcher != null) {
            mBeaconWatcher.stopAll();
        }

        isBeaconSearching = false;
    }

    @Override
    public void onReceiveBeaconData(BeaconData beaconData) {

    }

    @Override
    public void onUpdateBeaconRSSI(BeaconData beaconData) {

    }

    /**
     * Synchronized so detections are handled one at a time. Each spot whose beacon code equals the
     * detected one and whose Android range threshold is at most the reported range marks all its
     * facilities found; threshold 2 passes with range 3 and fails with range 1.
     */
    private synchronized void onCatchBeacon(final BeaconTable beacon, int beaconRange) {
        if (isDetached() || getActivity() == null) {
            return;
        }

        if (!isBeaconSearching) {
            return;
        }

        // Several spots may share one beacon, so the loop checks every spot rather than stopping
        // at the first match.
        for (SpotTable table : spotDatas) {
            if (beacon.getCode().equals(table.getBeacon()) == true) {
                if (table.getBeacon_range_for_android() <= beaconRange) {
                    // ticketFacilityMap is keyed by spot code, so this reaches the facility codes
                    // grouped in getTicketFacility.
                    for (String detectCd : ticketFacilityMap.get(table.getCode())) {
                        onFoundBeacon(detectCd);
                    }
                }
            }
        }
    }

    /**
     * Turns the facility's UNUSABLE tickets USABLE and re-arms its release timer; seen at 0 s and
     * again at 4 s, the first timer is cancelled and the tickets revert at 14 s unless seen again.
     */
    private void onFoundBeacon(String detectCd) {
        boolean firstFlg = false;
        for (TicketSet ticketData : adapter.getTickets()) {
            if (ticketData.getFacility_code().equals(detectCd)) {
                if (ticketData.getStatus() == TicketStatus.UNUSABLE) {
                    // 無効のみ更新
                    ticketData.setStatus(TicketStatus.USABLE);
                }
            }

            // The timer is armed on the first loop pass whatever that ticket's facility, so once
            // per call when the list has tickets and never when it is empty.
            if (!firstFlg) {
                // 初回のみ、タイマー初期化
                firstFlg = true;

                Runnable runnable = ticketFacilityTimerMap.get(detectCd);
                if (runnable != null) {
                    HANDLER.removeCallbacks(ticketFacilityTimerMap.get(detectCd));
                }

                ticketFacilityTimerMap.put(detectCd, new RunnableBaseForFragment(this, new Runnable() {
                    @Override
                    public void run() {
                        onReleaseBeacon(detectCd);
                    }
                }));
                // 10000L ms is how long tickets stay usable after the last sighting of the
                // facility.
                HANDLER.postDelayed(ticketFacilityTimerMap.get(detectCd), 10000L);
            }
        }
        // The list refresh is posted to HANDLER and any exception from it is logged rather than
        // thrown.
        HANDLER.post(() -> {
            try {
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                Log.e(TAG, "エラー発生", e);
            }
        });
    }

    /**
     * Runs from the timer armed in onFoundBeacon; every USABLE ticket of the facility becomes
     * UNUSABLE, while USED tickets are left alone.
     */
    private void onReleaseBeacon(String detectCd) {
        for (TicketSet ticketData : adapter.getTickets()) {
            if (ticketData.getFacility_code().equals(detectCd)) {
                if (ticketData.getStatus() == TicketStatus.USABLE) {
                    // 有効のみ更新
                    ticketData.setStatus(TicketStatus.UNUSABLE);

                    ticketFacilityMap.remove(detectCd);
                }
            }
        }
        // Unlike onFoundBeacon, the refresh runs directly, on whatever thread HANDLER runs the
        // timer.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onUpdateBluetoothState(BluetoothState bluetoothState) {
        // Bluetooth turning on restarts scanning after 100 ms; turning off opens the enable
        // prompt, whose result lands in onActivityResult.
        if (bluetoothState == BluetoothState.On) {
            HANDLER.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startBeaconSearch();
                }
            }, 100L);
        } else if (bluetoothState == BluetoothState.Off) {
            // Bluetoothを許可する
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_CODE_ENABLE_BT);
        }
    }

    // iBeacon初期化
    private void initIBeacon() {
        if (mBeaconWatcher == null) {
            BluetoothManager bluetoothManager = (BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
            mBluetoothAdapter = bluetoothManager.getAdapter();
            // The watcher takes the beacons loaded in getBeacon, so this must run after that step.
            mBeaconWatcher = new BeaconWatcher(getActivity(), targetBeacons);

            for (BeaconTable beacon : targetBeacons) {
                // Each target beacon's region state is requested as soon as the watcher exists.
                mBeaconWatcher.requestStateForRegion(BeaconWatcher.getBeaconRegionName(beacon));
            }
            // Only the BeaconTable overload forwards to onCatchBeacon; the Beacon overload is left
            // empty.
            mBeaconWatcher.setListener(new DetectBeaconListener() {
                @Override
                public void detectBeacon(BeaconTable data, int range) {
                    onCatchBeacon(data, range);
                }

                @Override
                public void detectBeacon(Beacon beacon, int range) {
                }
            });

            // With Bluetooth off, the prompt is shown and onActivityResult starts scanning on
            // success; otherwise a start is queued after 100 ms, which returns at once if
            // startBeaconSearch has marked scanning active by then.
            if (!mBluetoothAdapter.isEnabled()) {
                // Bluetoothを許可する
                startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_CODE_ENABLE_BT);
            } else {
                // Bluetooth検索開始
                HANDLER.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startBeaconSearch();
                    }
                }, 100L);
            }
        }
    }
}
