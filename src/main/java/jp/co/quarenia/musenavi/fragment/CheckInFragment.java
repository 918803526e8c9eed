package jp.co.quarenia.musenavi.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.quarenia.android.baasatrakuza.client.RKZClient;
import jp.co.quarenia.android.baasatrakuza.model.Contact;
import jp.co.quarenia.android.baasatrakuza.util.StringUtil;
import jp.co.quarenia.musenavi.dao.BeaconDAO;
import jp.co.quarenia.musenavi.dao.SpotDAO;
import jp.co.quarenia.musenavi.entity.BeaconTable;
import jp.co.quarenia.musenavi.entity.SpotTable;
import jp.co.quarenia.musenavi.util.Const;
import jp.co.quarenia.musenavi.util.PreferenceUtil;

/**
 * チェックイン: a fragment without a view that MainActivity adds while the visitor is not checked in.
 * It receives the beacons of the facility's check_in_spots (spot codes, comma separated) with this
 * base class's receivers, by check_in_beacon_type; the first one within its spot's range checks the
 * visitor in for check_in_expiration_time minutes, and the tabs then begin their observation.
 */
public class CheckInFragment extends ObservationBaseFragment {

    /** check-in spots by their beacon */
    private final Map<BeaconTable, List<SpotTable>> checkInSpots = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base setup runs before the facility row is changed below. The fragment has no UI and
        // returns no view.
        super.onCreateView(inflater, container, savedInstanceState);
        initView();
        // The base receives by work_beacon_type, or by GPS: this copy of the facility row (not
        // stored) names the check-in beacon type instead.
        facilityTable.setWork_beacon_type(facilityTable.getCheck_in_beacon_type());
        facilityTable.setGps_enable_type(null);
        return null;
    }

    @Override
    protected boolean isObserving() {
        // Observes only until the listening flag is set. checkIn sets it, which ends observation
        // here.
        return !PreferenceUtil.getListeningFlg(getContext());
    }

    @Override
    public void setupDatas() {
        // Both are cleared so running setup again does not list a beacon twice.
        beaconList.clear();
        checkInSpots.clear();
        // Codes are trimmed, so "A, B" matches A and B. An unknown spot, a spot without a beacon
        // and an unknown beacon are all skipped.
        for (String code : facilityTable.getCheck_in_spots().split(",")) {
            SpotTable spot = SpotDAO.selectByCode(getContext(), code.trim());
            BeaconTable beacon = spot == null || StringUtil.isEmpty(spot.getBeacon()) ? null : BeaconDAO.selectByCode(getContext(), spot.getBeacon());
            if (beacon == null) {
                continue;
            }
            // Several spots can share one beacon. The beacon is listed once and keeps all its
            // spots in their listed order.
            if (!checkInSpots.containsKey(beacon)) {
                beaconList.add(beacon);
                checkInSpots.put(beacon, new ArrayList<>());
            }
            checkInSpots.get(beacon).add(spot);
        }
    }

    @Override
    protected synchronized void catchBeacon(BeaconTable beaconTable, int rssi) {
        if (!running || getActivity() == null) {
            return;
        }
        for (final SpotTable spot : checkInSpots.get(beaconTable)) {
            // the spot's beacon_range_for_android is the weakest RSSI that counts, as for the exhibits
            if (spot.getBeacon_range_for_android() <= rssi) {
                // The first spot in range wins. Returning here makes one beacon reading post at
                // most one check-in. With a range of -70, a reading of -65 counts and -80 does
                // not.
                HANDLER.post(() -> checkIn(spot));
                return;
            }
        }
    }

    private void checkIn(SpotTable spot) {
        // Checked again because the posted run may come after the fragment has stopped or
        // detached.
        if (!running || getActivity() == null) {
            return;
        }
        stopSearch();
        // Uses the application context because the callbacks below can run after the fragment is
        // removed.
        final Context context = getContext().getApplicationContext();
        final Integer minutes = facilityTable.getCheck_in_expiration_time();
        // The flag is set before the asynchronous expiration is stored, so isObserving turns false
        // at once.
        PreferenceUtil.setListeningFlg(context, true);
        // With no expiration time on the facility, no expiration is stored.
        if (minutes != null) {
            // on the server's clock, which SplashActivity compares the expiration time with
            RKZClient.getInstance().getSystemDate((calendar, status) -> {
                // Falls back to the device clock when the server date fails. Adding 30 minutes to
                // 10:00 stores 10:30, in epoch milliseconds.
                Calendar expiration = status.isSuccess() ? calendar : Calendar.getInstance();
                expiration.add(Calendar.MINUTE, minutes);
                PreferenceUtil.setCheckInExpirationTime(context, expiration.getTimeInMillis());
            });
        }
        Contact contact = new Contact();
        contact.setContactMethodClassCd("0009");
        contact.setContactClassCd(Const.CONTACT_CLASS_CD_CHECKIN);
        contact.setRemarks(spot.getCode());
        // The result is ignored; check-in goes ahead whether or not the contact is recorded.
        RKZClient.getInstance().addContact(PreferenceUtil.getRegistUserAccessToken(context), contact, status -> {
        });
        // Allowing state loss lets the removal happen even after state is saved. The event then
        // tells the tabs to restart observation.
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        EventBus.getDefault().post(new ObservationRestartEvent());
    }
}
