package jp.co.quarenia.musenavi.listener;

import jp.abidarma.android.ble.beacon.Beacon;
import jp.co.quarenia.musenavi.entity.BeaconTable;

/**
 * ビーコンが読み取られたことを通知するリスナー
 */
public interface DetectBeaconListener {
    /**
     * ビーコンが読み取られた
     * @param beacon 読み取られたビーコン
     * @param rssi 電波強度
     */
    void detectBeacon(Beacon beacon, int rssi);

    /**
     * エリア検出
     * @param beaconInfoTable ビーコン検出テーブル情報
     * @param rssi 電波強度
     */
    void detectBeacon(BeaconTable beaconInfoTable, int rssi);
}
