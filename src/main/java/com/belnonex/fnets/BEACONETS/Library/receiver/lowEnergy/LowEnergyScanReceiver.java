package com.belnonex.fnets.BEACONETS.Library.receiver.lowEnergy;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;

import com.belnonex.fnets.BEACONETS.Library.core.BeaconPacket;
import com.belnonex.fnets.BEACONETS.Library.receiver.base.PausableScanner;
import com.belnonex.fnets.BEACONETS.Library.receiver.base.ReceiverListener;

/**
 * ＜概要＞<br>
 * LOW ENERGY スキャン受信機<br>
 * Androidバージョンによる動作差異を極力共通化するための抽象クラスとして利用する。
 * 
 * 
 */
public abstract class LowEnergyScanReceiver extends PausableScanner {


	/**
	 * コンストラクタ
	 * @param context コンテキスト
	 * @param listener リスナ
	 */
	public LowEnergyScanReceiver(Context context, ReceiverListener listener) {
		super(context, listener);
	}


	/**
	 * {@inheritDoc}<br>
	 * システムサービスの取得・LE機能の有無をチェックする。
	 */
	@Override
	protected boolean initialize() {
		boolean result = false;

		// Every step can fail; any null context, missing LE feature, manager or adapter leaves the
		// result false.
		if (context != null) {
			// LE有効かどうかをチェック
			if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {

				// BluetoothManagerを取得（LE）
				if (bluetoothManager == null) {
					// The manager is fetched once and kept, so a repeated initialize only
					// refreshes the adapter.
					bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
				}
				if (bluetoothManager != null) {
					// BluetoothAdapterを取得
					bluetoothAdapter = bluetoothManager.getAdapter();
					if (bluetoothAdapter != null) {
						// 組み込み処理の成功を通知：true通知
						result = true;
					}
				}
			}
		}

		return result;
	}


	/**
	 * {@inheritDoc} 
	 * BluetoothAdapterが取得できていない場合にtrueを返す
	 */
	@Override
	protected boolean needsInitialization() {
		// True means the adapter is missing, so initialize has to obtain it first.
		return bluetoothAdapter == null;
	}


	/**
	 * Called when starting the scan failed again after re-initialization: no other means is
	 * left, so the receiver reports SystemError and goes idle.
	 */
	final void startScanFallback() {
		handleUnknownState();
	}


	/**
	 * スキャンで得たデータのコールバック処理
	 * <p>
	 * データをビーコンパケットに変換できた場合、RSSIを設定して通知する。
	 * 
	 * @param adv_data BLE機器スキャン時に到達するデータ
	 * @param rssi RSSI（受信強度）
	 * @param device BLEデバイス
	 */
	public final void handleScanData(byte[] adv_data, int rssi, BluetoothDevice device) {
		BeaconPacket packet = BeaconPacket.fromBytes(adv_data);
		// Data that does not parse into a packet is dropped with no notification.
		if (packet != null) {
			packet.rssi = rssi;
			notifyDeviceEvent(packet);
		}
	}

}
