/*
 * Picks a scanner for the running Android version at construction: 5.0 and above get
 * LollipopScanner, 4.3 and 4.4 get LegacyLeScanner, and older versions get none and report
 * Bluetooth as Unavailable.
 */
package com.belnonex.fnets.BEACONETS.Library.receiver.lowEnergy;

import android.content.Context;
import android.os.Build;

import com.belnonex.fnets.BEACONETS.Library.receiver.base.BEACONETSReceiver;
import com.belnonex.fnets.BEACONETS.Library.receiver.base.BluetoothState;

/**
 * ＜概要＞<br>
 * LOW ENERGY受信機<br>
 * Androidバージョンにより自身のスキャナーを選択する。
 * LEに対応しない端末では、Bluetoothの状態として {@link BluetoothState#Unavailable} を返す。
 */
public class BEACONETSReceiverTypeLowEnergy extends BEACONETSReceiver {

	/**
	 * Bluetooth LEをサポートしないAndroidバージョンの場合にtrue
	 */
	private boolean lowEnergyUnsupported = false;

	/**
	 * 受信機の生成と、スキャナーの生成<br>
	 * Android バージョンにより挙動を分ける。<br>
	 * @param context アプリケーションコンテキスト
	 */
	public BEACONETSReceiverTypeLowEnergy(Context context) {
		super(context);
		// Both scanners receive the inherited scanCallback as their listener, so either scan path
		// reports to the same place.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Android5.0 以上
			super.scanner = new LollipopScanner(context, scanCallback);

		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			// Android4.3, Android4.4
			super.scanner = new LegacyLeScanner(context, scanCallback);

		} else {
			// No scanner is assigned on this branch, and the flag makes getBluetoothState answer
			// Unavailable without asking the base class.
			lowEnergyUnsupported = true;
		}
	}

	@Override
	public BluetoothState getBluetoothState() {
		if (lowEnergyUnsupported) {
			return BluetoothState.Unavailable;
		} else {
			return super.getBluetoothState();
		}
	}

}
