package com.belnonex.fnets.BEACONETS.Library.receiver.lowEnergy;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

/**
 * 4.3/4.4用レガシーコールバック.<br>
 * コールバックには raw データが到達するので自己解析する。
 * Company ID が一致した場合、11バイト目以降の20バイトをビーコンデータとして受信機に渡す。
 * 
 * see. BluetoothAdapter#startLeScan(LeScanCallback callback)<br>
 * see. BluetoothAdapter.LeScanCallback#onLeScan(BluetoothDevice device, int rssi,
 * byte[] scanRecord)<br>
 */
final class LegacyLeScanListener implements BluetoothAdapter.LeScanCallback {

	/**
	 * 受信機
	 */
	private LegacyLeScanner receiver;


	/**
	 * コンストラクタ<br>
	 * @param receiver 受信機
	 */
	LegacyLeScanListener(LegacyLeScanner receiver) {
		this.receiver = receiver;
	}


	@Override
	public final void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {


		// 9,10バイト目がCompany ID（リトルエンディアン）
		int companyID = ((scanRecord[10] & 0xff) << 8) | (scanRecord[9] & 0xff);

		// Only advertisements whose little-endian company ID at bytes 9 and 10 reads 267 are
		// passed on; anything else is dropped.
		if (companyID == 267) {
			// Bytes 11 to 30 must all be present; a shorter record is dropped silently instead of
			// overflowing the copy.
			if ((scanRecord.length - 11) >= 20) {
				// 20byte以上ちゃんと入ってる
				System.arraycopy(scanRecord, 11, receiver.manufacturerData, 0, 20);
				// The shared 20-byte buffer is reused on every match, so the data is valid only
				// for this call.
				receiver.handleScanData(receiver.manufacturerData, rssi, device);
			}
		}

	}

}
