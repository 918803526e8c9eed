/*
 * Receives scan results and failures for LollipopScanner on Android 5.0 and above. Each result's
 * manufacturer-specific data under company ID 267 is handed to handleScanData. Failures reported
 * while the scanner is in the Scanning state either restart the scan or hand over to the fallback.
 */
package com.belnonex.fnets.BEACONETS.Library.receiver.lowEnergy;

import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;

import com.belnonex.fnets.BEACONETS.Library.receiver.base.ScanState;

/**
 * ＜概要＞<br>
 * Android5.x対応のスキャン結果受信用コールバック<br>
 * マニュファクチャー固有データを取り出して受信機に引き渡す。
 * 
 */
final class LollipopScanCallback extends ScanCallback {

	/**
	 * 受信機
	 */
	private LollipopScanner receiver;


	/**
	 * コンストラクタ<br>
	 * @param collback 受信機
	 */
	LollipopScanCallback(LollipopScanner collback) {
		super();
		this.receiver = collback;
	}


	/**
	 * スキャンの失敗の通知を扱う。
	 * 
	 * @param errorCode エラーコード
	 */
	@Override
	public final void onScanFailed(int errorCode) {
		super.onScanFailed(errorCode);

		/*
		 * errorCode number
		 * 1   SCAN_FAILED_ALREADY_STARTED = 1					すでに開始している
		 * 2   SCAN_FAILED_APPLICATION_REGISTRATION_FAILED = 2	受信機の登録ができない
		 * 3   SCAN_FAILED_INTERNAL_ERROR = 3					内部エラー
		 * 4   SCAN_FAILED_FEATURE_UNSUPPORTED = 4				LEがサポートされていない
		 */
		if (receiver.scanState == ScanState.Scanning) {
			// Code 1 resets to idle and starts again. Codes 2 to 4 go straight to
			// startScanFallback. Other codes, and any failure outside Scanning, are ignored.
			switch (errorCode) {
				case 1:
					receiver.resetToIdle();
					receiver.restartScan();
					break;
				case 2:
				case 3:
				case 4:
					receiver.startScanFallback();
					break;
				default:
					break;
			}
		}

	}


	/**
	 * スキャン結果の受け取りと、受信機側のハンドリングを行う。<br>
	 * 
	 * @param callbackType コールバックのタイプ
	 * @param result スキャン結果
	 */
	@Override
	public final void onScanResult(int callbackType, ScanResult result) {
		super.onScanResult(callbackType, result);

		if (result != null) {
			ScanRecord scanRecord = result.getScanRecord();
			if (scanRecord != null) {

				try {
					// マニュファクチャー情報を得る
					byte[] adv_data = scanRecord.getManufacturerSpecificData(267);

					// getManufacturerSpecificData returns null when the record holds no data for
					// that ID. Any NullPointerException here is swallowed, and that result is
					// dropped.
					receiver.handleScanData(adv_data, result.getRssi(), result.getDevice());

				} catch (NullPointerException e) {
					// NPEは無視
				}
			}
		}

	}

}
