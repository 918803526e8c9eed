/*
 * Scans for Bluetooth LE advertisements on Android 5.0 and above through BluetoothLeScanner.
 * initialize builds the scanner, an empty filter list, low-latency settings and a
 * LollipopScanCallback. That callback passes results to handleScanData and, on failure, calls back
 * into restartScan or startScanFallback. needsInitialization stays true until a scanner has been
 * obtained.
 */
package com.belnonex.fnets.BEACONETS.Library.receiver.lowEnergy;

import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.Context;

import com.belnonex.fnets.BEACONETS.Library.receiver.base.BluetoothState;
import com.belnonex.fnets.BEACONETS.Library.receiver.base.ReceiverListener;

import java.util.ArrayList;
import java.util.List;

/**
 * ＜概要＞<br>
 * LOW ENERGY受信機(for Lollipop)<br>
 * Androidバージョンにより、スキャンの挙動を変更するとき用書き分けとして利用する。
 * BluetoothLeScanner を使ってスキャンし、結果を基底のクラスに引き渡す。
 * 
 */
public final class LollipopScanner extends LowEnergyScanReceiver {

	/**
	 * LEスキャナー（API 21以降）
	 */
	private BluetoothLeScanner leScanner;

	/**
	 * 自作コールバック
	 */
	private ScanCallback lollipopScanCallback;

	/**
	 * スキャンフィルタ
	 */
	private List<ScanFilter> scanFilters;

	/**
	 * スキャン設定
	 */
	private ScanSettings scanSettings;


	/**
	 * コンストラクタ<br>
	 * @param context アプリケーションコンテキスト
	 * @param receiverListener スキャンの発見と、受信機の状態変更を受け取るリスナ
	 */
	public LollipopScanner(Context context, ReceiverListener receiverListener) {
		super(context, receiverListener);
	}


	/**
	 * @{inheritDoc}
	 */
	@Override
	protected final boolean initialize() {
		boolean result = super.initialize();
		if (bluetoothAdapter != null) {

			// getBluetoothLeScanner can return null, for instance while Bluetooth is off. The
			// other fields then keep their earlier values, and result is whatever the base
			// initialize returned.
			leScanner = bluetoothAdapter.getBluetoothLeScanner();
			if (leScanner != null) {

				// スキャンフィルタ設定（フィルタ無し）
				scanFilters = new ArrayList<>();

				// With no filters, every advertisement reaches the callback, which picks out the
				// company ID itself. Low-latency mode scans at the highest duty cycle.
				scanSettings = new ScanSettings.Builder()
								.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
								.build();

				// A new callback is made on every successful initialize. stopScan must receive the
				// same instance that startScan registered.
				lollipopScanCallback = new LollipopScanCallback(this);

				result = true;
			}

		}
		return result;
	}


	/**
	 * {@inheritDoc}<br>
	 * スキャン機能の停止
	 */
	@Override
	protected final void onScanPause() {
		if (leScanner != null && bluetoothAdapter.isEnabled()) {
			try {
				leScanner.stopScan(lollipopScanCallback);
			} catch (NullPointerException e) {
				// NPEは無視
			}
		}
	}


	@Override
	protected final void onScanResume() {
		BluetoothState state = getBluetoothState();
		switch (state) {
			case On:
				if (leScanner != null && bluetoothAdapter.isEnabled()) {
					try {
						leScanner.startScan(scanFilters, scanSettings, lollipopScanCallback);
						return;
					} catch (IllegalArgumentException e) {
						// 再生成後再トライ、ダメなら手段を変えてトライ
						boolean reinitialize = initialize();

						// After an IllegalArgumentException the scanner is rebuilt and the start
						// is tried once more. A second exception goes to startScanFallback, while
						// a failed initialize leaves with no scan started.
						if (reinitialize) {
							try {
								leScanner.startScan(scanFilters, scanSettings, lollipopScanCallback);
								return;
							} catch (IllegalArgumentException e1) {
								startScanFallback();
							}
						}
					}
				}
				break;
			default:
				// Off / TurningOn / TurningOff / Unavailable は何もしない
				break;
		}
	}


	/**
	 * ｛@inheritDoc｝<br>
	 * LEスキャナーが取得できていない場合にtrueを返す
	 * 
	 * @return スキャン可能な場合にはfalse、スキャンの初期化が無い場合にはtrue
	 */
	@Override
	protected final boolean needsInitialization() {
		return leScanner == null;
	}


	/**
	 * Starts the scan again after an already-started failure reset it to idle.
	 */
	final void restartScan() {
		startScan();
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void unregisterReceiver(Context context) {
		super.unregisterReceiver(context);
	}

}
