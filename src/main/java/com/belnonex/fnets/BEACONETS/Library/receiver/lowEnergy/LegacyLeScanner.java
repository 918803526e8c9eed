/*
 * Scans for Bluetooth LE advertisements on Android 4.3 and 4.4 through
 * BluetoothAdapter.startLeScan. Its LegacyLeScanListener parses each raw record itself. For each
 * advertisement that matches, it copies 20 bytes into the shared manufacturerData buffer and then
 * calls handleScanData, so every such advertisement overwrites that buffer. Pausing and resuming
 * stop and start the scan with one callback object.
 */
package com.belnonex.fnets.BEACONETS.Library.receiver.lowEnergy;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.belnonex.fnets.BEACONETS.Library.receiver.base.BluetoothState;
import com.belnonex.fnets.BEACONETS.Library.receiver.base.ReceiverListener;

/**
 * ＜概要＞<br>
 * LOW ENERGY受信機(for Android 4.3/4.4)<br>
 * Androidバージョンにより、スキャンの挙動を変更するとき用書き分けとして利用する。
 * BluetoothAdapter#startLeScan を使ってスキャンし、結果を基底のクラスに引き渡す。
 */
public final class LegacyLeScanner extends LowEnergyScanReceiver {

	/**
	 * マニュファクチャーデータの受信バッファ
	 */
	byte[] manufacturerData = new byte[20];

	/**
	 * スキャンコールバック
	 */
	private BluetoothAdapter.LeScanCallback leScanCallback;


	/**
	 * コンストラクタ
	 * @param context コンテキスト
	 * @param receiverListener リスナ
	 */
	public LegacyLeScanner(Context context, ReceiverListener receiverListener) {
		super(context, receiverListener);
		// The listener is created only here, so stopLeScan at pause gets the same instance that
		// startLeScan registered.
		this.leScanCallback = new LegacyLeScanListener(this);
	}


	/**
	 * {@inheritDoc}<br>
	 * スキャン停止<br>
	 */
	@Override
	protected final void onScanPause() {
		if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {

			try {
				bluetoothAdapter.stopLeScan(leScanCallback);
			} catch (NullPointerException e) {
			    e.printStackTrace();
			}
		}
	}


	/**
	 * {@inheritDoc}<br>
	 * スキャン開始<br>
	 * 開始に失敗した場合は再初期化して再試行し、それでも失敗したら別手段でスキャンする。
	 */
	@Override
	protected final void onScanResume() {
		BluetoothState state = getBluetoothState();
		switch (state) {
			case On:
				if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {

					boolean isStart = bluetoothAdapter.startLeScan(leScanCallback);

					if (!isStart) {
						// startLeScan returned false, so initialize fetches the adapter again and
						// the start is tried once more. A second false, or a failed initialize,
						// goes to startScanFallback.
						boolean reinitialize = initialize();

						if (reinitialize) {
							isStart = bluetoothAdapter.startLeScan(leScanCallback);
							if (isStart) {
								break;
							}
						}
						startScanFallback();
					}
				}
				break;
			default:
				// Off / TurningOn / TurningOff / Unavailable は何もしない
				break;
		}
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void unregisterReceiver(Context context) {
		super.unregisterReceiver(context);
	}

}
