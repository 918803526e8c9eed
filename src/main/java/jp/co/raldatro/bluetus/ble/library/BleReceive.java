/*
 * Listens for Bluetooth LE advertisements, picks out two known payload layouts by a fixed byte
 * prefix, verifies and AES-decrypts each payload, and reports the parsed fields as a string array
 * to the subclass through discoveredMsg. The constructor gets the adapter and creates the callback
 * holder. startLeScan registers that callback. Each onLeScan then calls initBluetusInfomation,
 * checkProduct, analysisFormat and, only on success, disCoveredMsgCreate, in that order. These
 * steps pass data through the instance's m-prefixed fields: the reset clears them, the decoders
 * fill them, and the report reads them, so the fields only ever describe the advertisement being
 * handled.
 */
package jp.co.raldatro.bluetus.ble.library;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * ブルータス　LE　受信ライブラリ
 *
 */
public abstract class BleReceive {

	/** ログタグ. */
	private static final String TAG = "BleReceive";
	/** デバックログ表示フラグ true:表示 false:非表示. */
	private static final boolean DBG = false;
	/** 復号キーの長さ. */
	private static final int DECODE_KEY_SIZE = 32;
	/** 位置情報解析受信結果KEY. */
	/** 緯度. */
	public static final int KEY_FOR_LATITUDE = 0;
	/** 経度. */
	public static final int KEY_FOR_LONGITUDE = 1;
	/** RSSI値. */
	public static final int KEY_FOR_RSSI = 3;
	/** 受信日時. */
	public static final int KEY_FOR_TIME = 4;
	/** 端末アドレス. */
	public static final int KEY_FOR_ADDRESS = 6;
	/** 送信出力. */
	public static final int KEY_FOR_TXPOWER = 7;
	/** ID. */
	public static final int KEY_FOR_ID = 11;
	/** URL. */
	public static final int KEY_FOR_URL = 10;
	/** ERROR. */
	public static final int KEY_FOR_ERROR = 9;
	/** 電池切れフラグ. */
	public static final int KEY_FOR_LOW_BATTERY = 12;
	/** フリー領域情報. */
	private static final int KEY_FOR_FREE_DATA = 13;
	/** INDEX. */
	private static final int KEY_FOR_INDEX = 14;
	/** 「位置情報解析受信結果が-1」の場合(異常値). */
	public static final int EINFODATA = -1;
	/** 「位置情報解析受信結果が0」の場合(データなし). */
	public static final int ENON = 0;
	/** 発着AdvertisementデータPattern Code = L. */
	private static final int PATTERN_CODE_L = 0;
	/** 発着情報 Infomation再生位置情報 ID 1 再生位置情報:1. */
	private static final int INFO_MSG_ID1 = 0;
	/** 発着情報 Infomation再生位置情報 ID 2. */
	private static final int INFO_MSG_ID2 = 1;
	/** 発着情報 チェックサム. */
	private static final int INFO_MSG_CHECK_SUM = 2;
	/** 発着情報 送信出力. */
	private static final int INFO_MSG_TXPOWER = 3;
	/** 発着情報 Pattern Code. */
	private static final int INFO_MSG_PATTERN_CODE = 4;
	/** 型番. */
	private static final int INFO_MSG_MODEL_NUMBER_FOR250 = 15;
	/** メーカーコード. */
	private static final int INFO_MSG_MAKERCODE_FOR250 = 19;
	/** INDEX印.位置情報. */
	private static final int INFO_MSG_INDEX_FOR250 = 22;
	/** 型番. */
	private static final int INFO_MSG_MODEL_NUMBER_FOR300 = 5;
	/** INDEX印.位置情報. */
	private static final int INFO_MSG_INDEX_FOR300 = 25;
	/** 型番META. */
	private static final String FOR250_INFO_MSG_ID = "0b01";
	/** 型番META. */
	private static final String FOR300_INFO_MSG_ID = "425a";
	/** メーカーコード. */
	private static final String FOR250_MAKERCODE_MSG_ID = "9cdc6b";
	/** bluetoothアダプタ. */
	private BluetoothAdapter mBluetoothAdapter = null;
	/** bluetoothCallback管理クラス参照. */
	private BleScanCallback mBleScanCallback = null;
	/** コンテキスト. */
	private Context mContext = null;
	/** 復号キー. */
	private String mDecKey = "00000000000000000000000000000000";
	/** 発着端末名称. */
	private String mTerNameInfo = "";
	/** 緯度(INFO記号除図). */
	private String mLatitudeInfo = "";
	/** 緯度（INFO記号）. */
	private String mLatitudeMark = "";
	/** 緯度（小数点以下6桁）. */
	private String mLatitudePoint = "";
	/** 経度(INFO記号除図). */
	private String mLongitudeInfo = "";
	/** 経度（INFO記号）. */
	private String mLongitudeMark = "";
	/** 経度（小数点以下6桁）. */
	private String mLongitudePoint = "";
	/** 送信出力. */
	private byte mTxPower = 0;
	/** URL. */
	private String mGoogleURLInfo = "";
	/** 電池切れフラグ*. */
	private String mBatteryFlg = "0";
	/** フリー領域. */
	private String mFreeData = "";
	/** 解析ERROR. */
	private String mErrorStatus = String.valueOf(ENON);
	/**
	 * 検出された端末情報を通知する。
	 * String[] 端末情報
	 * ＜端末情報の内容＞
	 * String bluetusInfo[KEY_FOR_LATITUDE] 緯度
	 * String bluetusInfo[KEY_FOR_LONGITUDE] 経度
	 * String bluetusInfo[KEY_FOR_RSSI] RSSI値
	 * String bluetusInfo[KEY_FOR_TIME] 受信日時
	 * String bluetusInfo[KEY_FOR_ADDRESS] 端末アドレス
	 * String bluetusInfo[KEY_FOR_TXPOWER] 送信出力
	 * String bluetusInfo[KEY_FOR_ID] ID
	 * String bluetusInfo[KEY_FOR_URL] URL
	 * String bluetusInfo[KEY_FOR_ERROR] ERROR 解析できなかった場合
	 */
	/** ライブラリバージョン. */
	private static final String LIBRARY_VERSION = "BleReceive Library Version 2.2.1.0";

	/**
	 * コンストラクタ.
	 *
	 * @param cnt
	 *            　アクティビティのコンテキスト
	 * @param decryptionKey
	 *            　復号キー
	 */
	public BleReceive(Context cnt, String decryptionKey) {

		// コンテキスト保存
		mContext = cnt;

		// A new instance always has a null adapter here, so this block always runs. An early
		// return below leaves both the adapter and mBleScanCallback null. startLeScan then returns
		// false and stopLeScan does nothing. The return also skips the key check below, so mDecKey
		// keeps its initial value.
		if (mBluetoothAdapter == null) {
			// BLEサポート端末か
			if (!cnt.getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_BLUETOOTH_LE)) {
				return;
			}
			// Bluetooth Adapterの初期化
			final BluetoothManager bluetoothManager = (BluetoothManager) mContext
					.getSystemService(Context.BLUETOOTH_SERVICE);
			// BluetoothManager.getAdapter returns null on a device with no Bluetooth adapter,
			// which the next check handles.
			mBluetoothAdapter = bluetoothManager.getAdapter();

			if (mBluetoothAdapter == null) {
				// サポート機種ではない
				return;
			}
			// callback登録
			mBleScanCallback = new BleScanCallback();
		}
		// Only a key of exactly 32 characters is accepted. toByteInformation later reads it as 32
		// hex digits, giving the 16-byte AES key. Any other length is ignored without an error,
		// and the earlier value stays.
		if (decryptionKey.length() == DECODE_KEY_SIZE) {
			// 復号鍵サイズは16byte(32文字)
			mDecKey = decryptionKey;
		}
	}

	/**
	 * BLELibraryのサポート端末か否かを確認する。
	 *
	 * @return Trueの場合、サポート機種。
	 */
	public boolean checkBleLibrary() {

		// BLEサポート端末か
		if (!mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			return false;
		}
		// Only the system feature is checked, so this can return true even when the constructor
		// found no adapter and startLeScan would return false.
		return true;
	}

	/**
	 * 受信の終了.
	 */
	public void releaseBleReceive() {
		// 検索停止
		stopLeScan();
	}

	/**
	 * アダプタのscan開始.
	 *
	 * @return trueの場合startLeScan正常
	 */
	public boolean startLeScan() {

		// A null adapter means the constructor stopped early, so mBleScanCallback is also null and
		// must not be used.
		if (mBluetoothAdapter == null) {
			// サポート機種ではない
			return false;
		}
		// 検索開始
		mBluetoothAdapter.startLeScan(mBleScanCallback.mLeScanCallback);
		// True here only means an adapter existed. The boolean returned by the platform's
		// startLeScan is not read.
		return true;
	}

	/**
	 * アダプタのscan停止.
	 */
	public void stopLeScan() {

		// The same callback object passed to startLeScan is passed here, because the platform uses
		// that object to find which scan to stop.
		if (mBluetoothAdapter != null) {
			// 検索停止
			mBluetoothAdapter.stopLeScan(mBleScanCallback.mLeScanCallback);
			return;
		}
		return;
	}

	/**
	 * BLEからのコールバックを処理するためのクラス.
	 *
	 */
	class BleScanCallback {

		/** Leのcallback register. */
		private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
			// The reset must come first, so that fields set by an earlier advertisement do not
			// appear in the report for this one.
			@Override
			public void onLeScan(final BluetoothDevice device, final int rssi,
					byte[] scanRecord) {

				// 情報の初期化
				initBluetusInfomation();

				// checkProduct returns "0", "250" or "300". For "0", analysisFormat returns false
				// and nothing is reported.
				String product = checkProduct(scanRecord);

				// Advertiseのフォーマットを解析
				if (analysisFormat(product, scanRecord)) {

					// Bluetus 情報をコールバックに通知。
					disCoveredMsgCreate(rssi, device.getAddress());
				} else {
					// Advertiseの解析に失敗した
					return;
				}
			}
		};
	}

	/**
	 * 端末情報初期化.
	 */
	private void initBluetusInfomation() {

		// Puts every field that disCoveredMsgCreate reads back to its starting value. The battery
		// flag becomes "0" and the error becomes ENON ("0").
		mTerNameInfo = "";
		mLatitudeInfo = "";
		mLatitudeMark = "";
		mLatitudePoint = "";
		mLongitudeInfo = "";
		mLongitudeMark = "";
		mLongitudePoint = "";
		mBatteryFlg = "0";
		mFreeData = "";
		mTxPower = 0;
		mGoogleURLInfo = "";
		mErrorStatus = String.valueOf(ENON);
	}

	/**
	 * 発着情報をコンテキストに通知.
	 *
	 * @param rssi
	 *            受信電波強度
	 * @param bdaddr
	 *            端末アドレス
	 */
	private void disCoveredMsgCreate(int rssi, String bdaddr) {

		// Fourteen slots hold keys 0 through 13. Slots 2, 5 and 8 are never assigned and stay
		// null.
		String[] bluetusInfo = new String[14];

		// An empty sign means no valid coordinate was stored, so the slot is left empty rather
		// than set to a bare ".". Example: sign "+", integer part "35", fraction "012345" gives
		// "+35.012345".
		if ("".equals(mLatitudeMark)) {
			bluetusInfo[KEY_FOR_LATITUDE] = "";
		} else {
			bluetusInfo[KEY_FOR_LATITUDE] = mLatitudeMark + mLatitudeInfo + "."
					+ mLatitudePoint;
		}
		if ("".equals(mLongitudeMark)) {
			bluetusInfo[KEY_FOR_LONGITUDE] = "";
		} else {
			bluetusInfo[KEY_FOR_LONGITUDE] = mLongitudeMark + mLongitudeInfo
					+ "." + mLongitudePoint;
		}
		bluetusInfo[KEY_FOR_URL] = mGoogleURLInfo;
		// An RSSI outside the signed-byte range -128..127 is reported as an empty string.
		if ((rssi < -128) || (rssi > 127)) {
			bluetusInfo[KEY_FOR_RSSI] = "";
		} else {
			bluetusInfo[KEY_FOR_RSSI] = String.valueOf(rssi);
		}
		// The time comes from the device's local calendar and gives only hour, minute and second,
		// without zero padding. Example: 9:05:07 becomes "9時5分7秒".
		Calendar cal = Calendar.getInstance();
		StringBuilder bulid  = new StringBuilder();
		bulid.append(String.valueOf(cal.get(Calendar.HOUR_OF_DAY)))
		.append("時")
		.append(cal.get(Calendar.MINUTE))
		.append("分")
		.append(cal.get(Calendar.SECOND))
		.append("秒");
		bluetusInfo[KEY_FOR_TIME] = bulid.toString();

		bluetusInfo[KEY_FOR_ID] = mTerNameInfo;
		bluetusInfo[KEY_FOR_ADDRESS] = bdaddr;
		// mTxPower is the high nibble of a plain payload byte, so it is always 0 to 15.
		bluetusInfo[KEY_FOR_TXPOWER] = String.valueOf(mTxPower);
		bluetusInfo[KEY_FOR_LOW_BATTERY] = mBatteryFlg;
		bluetusInfo[KEY_FOR_FREE_DATA] = mFreeData;
		bluetusInfo[KEY_FOR_ERROR] = mErrorStatus;

		// The subclass callback runs on the same thread that delivered onLeScan, before onLeScan
		// returns.
		discoveredMsg(bluetusInfo);

	}

	/**
	 * 端末Advertiseフォーマットチェック.
	 *
	 * @param msg
	 *            受信Advertise
	 * @return String 判定結果 判定不可の場合 0 -> "0" FOR 250 -> "250" FOR 300 -> "300"
	 */
	private String checkProduct(byte[] msg) {

		int bufferSize;
		String recode = "0";

		if (msg.length < 0) {
			// データ無し
			return recode;
		}

		// Finds the first 0xff byte. With %2x, a negative byte is printed as its unsigned value,
		// so only 0xff gives "ff". Values below 16 print with a leading space and never match.
		bufferSize = 0;
		for (int i = 0; i < msg.length; i++) {
			if ("ff".equals(String.format("%2x", msg[i]))) {
				// 0xffが存在する
				bufferSize = i + 1;
				break;
			}
		}

		// When no 0xff is found, bufferSize stays 0 and "0" is returned. If the first byte is
		// 0xff, the prefix is that single byte.
		if (bufferSize != 0) {
			// Advertiseデータを切り出す
			byte[] buff = new byte[bufferSize];
			System.arraycopy(msg, 0, buff, 0, buff.length);

			// 表示用のString
			StringBuffer buffStr = new StringBuffer();
			for (int i = 0; i < buff.length; i++) {
				buffStr.append(String.format("%02x", buff[i]));
			}

			// The whole prefix, up to and including the first 0xff, must equal one of two fixed
			// sequences. The first is 9 bytes long and the second 6, which match the offsets
			// analysisFormat copies from for FOR250 and FOR300.
			if ("02010603030f1817ff".equals(buffStr.toString())) {
				// FOR250
				recode = "250";
			}

			if ("03030f181aff".equals(buffStr.toString())) {
				// FOR300
				recode = "300";
			}
			return recode;
		}
		return recode;
	}

	/**
	 * Advertiseフォーマット解析.
	 *
	 * @param product
	 *            ライブラリ対象端末
	 * @param msg
	 *            受信Advertise
	 * @return boolean 判定結果 解析Error false 解析OK true
	 */
	private boolean analysisFormat(final String product, byte msg[]) {

		byte[] buff;
		byte[] ret;
		byte crcData;

		// checkProduct only ever returns "0", "250" or "300", so Integer.valueOf always parses
		// here.
		if (Integer.valueOf(product) == 250) {
			/************************************/
			/* FOR250 フォーマットチェック		*/
			/************************************/
			buff = new byte[22];
			// Takes the 22-byte frame that starts right after the 9-byte prefix. The scan record
			// must be at least 31 bytes long, or System.arraycopy throws
			// IndexOutOfBoundsException.
			System.arraycopy(msg, 9, buff, 0, 22);

			String metadata = new StringBuffer()
					.append(String.format("%02x", buff[INFO_MSG_ID1]))
					.append(String.format("%02x", buff[INFO_MSG_ID2]))
					.toString();
			if (!FOR250_INFO_MSG_ID.equals(metadata)) {
				// AdvertiseデータがFOR250のブルータスのものではない
				return false;
			}

			// Pattern Code
			if (buff[INFO_MSG_PATTERN_CODE] != PATTERN_CODE_L) {
				// パターンコードがLじゃない
				return false;
			}

			// Saves the received checksum, then sets its slot to 0 so it is not added into the
			// sum. The byte sum wraps modulo 256. Because the pattern code was just required to be
			// 0, the XOR leaves the sum unchanged. Example: if the other bytes add up to 0x1234,
			// the stored checksum must be 0x34.
			crcData = buff[INFO_MSG_CHECK_SUM];
			buff[INFO_MSG_CHECK_SUM] = 0;
			byte sum = 0;
			for (int cnt = 0; cnt < 22; cnt++) {
				sum += buff[cnt];
			}

			if (crcData != (byte) (buff[INFO_MSG_PATTERN_CODE] ^ sum)) {
				// チェックサムエラー
				return false;
			}

			// 付加情報&暗号化情報を解読
			byte[] setBuff = decodeSecurMsgFor250(buff);

			// postfix チェック
			if (!FOR250_MAKERCODE_MSG_ID
					.equals(new StringBuffer()
							.append(String
									.format("%02x", setBuff[INFO_MSG_MAKERCODE_FOR250]))
									.append(String
											.format("%02x", setBuff[INFO_MSG_MAKERCODE_FOR250 + 1]))
											.append(String
													.format("%02x", setBuff[INFO_MSG_MAKERCODE_FOR250 + 2]))
													.toString())) {
				// AdvertiseデータがFOR250のブルータスのものではない
				return false;
			}

			// The decrypted bytes 16 to 18 are read as an unsigned big-endian 24-bit ID. The maker
			// code just checked sits right after them, in bytes 19 to 21.
			byte[] idBuff = new byte[3];
			System.arraycopy(setBuff, 16, idBuff, 0, idBuff.length);
			int bdData = toIntByteBuf(idBuff);

			String bdId;
			// Pads the decimal ID to six digits with leading zeros. Example: 4660 gets the prefix
			// "00". IDs above 999999 (up to 16777215) have seven or eight digits and get no
			// padding.
			int cntId = String.valueOf(bdData).length();
			bdId = "";
			for (int cnt = cntId; cnt < 6; cnt++) {
				bdId += "0";
			}

			// 送信電力をコンテキストへ保持
			mTxPower = (byte) ((buff[INFO_MSG_TXPOWER] & 0xF0) >> 4);
			// 型番をコンテキストへ保持
			String owntypeId = Integer
					.toHexString(
							(byte) (setBuff[INFO_MSG_MODEL_NUMBER_FOR250] & 0xff) & 0xff)
							.toUpperCase();

			// The name is the model byte in uppercase hex without a leading zero, then the padded
			// ID. Example: model 0x0A and ID 4660 give "A004660".
			mTerNameInfo = owntypeId + bdId + bdData;

			// The low 7 bits of plain byte 5 select the payload format. The top bit is the
			// low-battery flag tested below.
			byte type = (byte) (buff[5] & 0x7F);

			// The nine decrypted bytes 6 to 14 are the payload handed to the format decoders.
			ret = new byte[9];
			System.arraycopy(setBuff, 6, ret, 0, 9);

			if ((buff[5] & 0x80) == 0x80) {
				// bit:on
				mBatteryFlg = "1";
			} else {
				// bit:off
				mBatteryFlg = "0";
			}

			// A type other than 1, 5 or 6 leaves the payload fields empty. The method still
			// returns true, so a report is sent with the ID, transmit power and battery flag.
			switch (type) {
			case 0x01:
				// ビーコンを拾った位置情報を通知する
				decodeFormat01(ret);
				break;
			case 0x05:
				// GoogleURL
				decodeFormat05(ret);
				break;
			case 0x06:
				// フリー領域フォーマット
				decodeFormat06(ret);
				break;

			}
			return true;

		} else if (Integer.valueOf(product) == 300) {
			/************************************/
			/* FOR300 フォーマットチェック		*/
			/************************************/
			buff = new byte[25];
			// The FOR300 frame is the 25 bytes after the 6-byte prefix. It also needs a scan
			// record of at least 31 bytes.
			System.arraycopy(msg, 6, buff, 0, 25);
			String metadata = new StringBuffer()
					.append(String.format("%02x", buff[INFO_MSG_ID1]))
					.append(String.format("%02x", buff[INFO_MSG_ID2]))
					.toString();
			if (!FOR300_INFO_MSG_ID.equals(metadata)) {
				// AdvertiseデータがFOR300のブルータスのものではない
				return false;
			}

			// Pattern Code
			if (buff[INFO_MSG_PATTERN_CODE] != PATTERN_CODE_L) {
				// パターンコードがLじゃない
				return false;
			}

			// Uses the same checksum rule as FOR250, summed over all 25 frame bytes.
			crcData = buff[INFO_MSG_CHECK_SUM];
			buff[INFO_MSG_CHECK_SUM] = 0;
			byte sum = 0;
			for (int cnt = 0; cnt < 25; cnt++) {
				sum += buff[cnt];
			}

			if (crcData != (byte) (buff[INFO_MSG_PATTERN_CODE] ^ sum)) {
				// チェックサムエラー
				return false;
			}

			// 付加情報&暗号化情報を解読
			byte[] setBuff = decodeSecurMsgFor300(buff);

			// The decrypted bytes 22 to 24 must equal the ID in decrypted bytes 6 to 8. If they
			// differ, the whole advertisement is rejected.
			byte[] idBuff = new byte[3];
			System.arraycopy(setBuff, 22, idBuff, 0,
					idBuff.length);
			int indexBuff = toIntByteBuf(idBuff);

			idBuff = new byte[3];
			System.arraycopy(setBuff, 6, idBuff, 0,
					idBuff.length);
			int bdData = toIntByteBuf(idBuff);
			if (indexBuff != bdData) {
				// インデキスが一致しない
				return false;
			}
			String bdId;
			int cntId = String.valueOf(bdData).length();
			bdId = "";
			for (int cnt = cntId; cnt < 6; cnt++) {
				bdId += "0";
			}

			// 送信電力をコンテキストへ保持
			mTxPower = (byte) ((buff[3] & 0xF0) >> 4);

			String owntypeId;
			// Writes the model byte as two hex digits, high nibble then low nibble. Unlike FOR250,
			// this keeps a leading zero: 0x0A gives "0A".
			try{
				// 型番をコンテキストへ保持
				owntypeId = Integer
					.toHexString(
							(byte) ((setBuff[INFO_MSG_MODEL_NUMBER_FOR300] & 0xF0) >> 4) & 0xff)
							.toUpperCase();
				// 型番をコンテキストへ保持
				owntypeId += Integer
						.toHexString(
								(byte) (setBuff[INFO_MSG_MODEL_NUMBER_FOR300] & 0x0F))
								.toUpperCase();
			}catch(Exception e){
				//型番が変ならfalseを返す
				return false;
			}

			// Example: model "0A" and ID 4660 give "0A004660".
			mTerNameInfo = owntypeId + bdId + bdData;

			// Latitude comes from decrypted bytes 9 to 12 and longitude from bytes 13 to 16. Each
			// is a signed big-endian 32-bit value in millionths of a degree.
			byte[] serchBuff = new byte[4];
			System.arraycopy(setBuff, 9, serchBuff, 0, serchBuff.length);
			int latitude = toIntByteBuf(serchBuff);

			serchBuff = new byte[4];
			System.arraycopy(setBuff, 13, serchBuff, 0, serchBuff.length);
			int longitude = toIntByteBuf(serchBuff);
			// 緯度範囲
			if ((latitude <= 90000000) && (latitude >= -90000000)) {
				// 経度範囲
				if ((longitude <= 180000000) && (longitude >= -180000000)) {
					// 緯度をコンテキストへ保持
					getLatitudePosMark(latitude);
					// 経度をコンテキストへ保持
					getLongitudePosMark(longitude);
				} else {
					// エリア範囲外の場合は空文字を設定する
					mLatitudeInfo = "";
					mLatitudeMark = "";
					mLatitudePoint = "";
					mLongitudeInfo = "";
					mLongitudeMark = "";
					mLongitudePoint = "";
					// Out-of-range coordinates set the error to EINFODATA (-1). The frame still
					// counts as parsed, and the URL below is still read.
					mErrorStatus = String.valueOf(EINFODATA);
				}
			} else {
				// エリア範囲外の場合は空文字を設定する
				mLatitudeInfo = "";
				mLatitudeMark = "";
				mLatitudePoint = "";
				mLongitudeInfo = "";
				mLongitudeMark = "";
				mLongitudePoint = "";
				mErrorStatus = String.valueOf(EINFODATA);
			}
			// GoogleURL
			byte[] buffURL = new byte[5];
			// The five decrypted bytes 17 to 21 hold the URL text. toStringURL returns an empty
			// string when they are not printable ASCII.
			System.arraycopy(setBuff, 17, buffURL, 0, buffURL.length);
			String googleURL = toStringURL(buffURL);
			mGoogleURLInfo = googleURL;
			return true;

		} else {
			/************************************/
			/* フォーマットが合わない場合		*/
			/************************************/
			return false;
		}
	}

	/**
	 * 緯度をコンテキストへ保持.
	 *
	 * @param lat
	 *            緯度のデータ
	 */
	private void getLatitudePosMark(int lat) {

		// Splits the value into sign, whole degrees and six fraction digits. Example: -35681236
		// gives "-", "35" and "681236". The callers' range check keeps the value within ±90000000,
		// so negating it cannot overflow.
		mLatitudeInfo = "";
		mLatitudeMark = "";
		mLatitudePoint = "";
		if (lat >= 0) {
			// マイナスデータじゃない
			mLatitudeMark = "+";
		} else {
			lat = lat * (-1);
			// マイナスデータ
			mLatitudeMark = "-";
		}

		if (lat != 0) {
			int intPart = lat / 1000000;
			int decPart = lat % 1000000;
			mLatitudeInfo = String.valueOf(intPart);

			mLatitudePoint = String.valueOf(decPart);
			// Pads the fraction on the left to six digits. Example: 12345 gives integer part "0"
			// and fraction "012345".
			int cnt = 6 - mLatitudePoint.length();
			for (int cntPoint = 0; cntPoint < cnt; cntPoint++) {
				// 先頭0付加
				mLatitudePoint = "0" + mLatitudePoint;
			}
		} else {
			// 値が全て0
			mLatitudeInfo = "0";
			mLatitudePoint = "000000";
		}
	}

	/**
	 * 経度をコンテキストへ保持.
	 *
	 * @param lng
	 *            経度のデータ
	 */
	private void getLongitudePosMark(int lng) {

		// Same steps as getLatitudePosMark, for a value kept within ±180000000 by the callers.
		// Example: 139767125 gives "+", "139" and "767125".
		mLongitudeInfo = "";
		mLongitudeMark = "";
		mLongitudePoint = "";
		if (lng >= 0) {
			// マイナスデータじゃない
			mLongitudeMark = "+";
		} else {
			lng = lng * (-1);
			// マイナスデータ
			mLongitudeMark = "-";
		}

		if (lng != 0) {
			int intPart = lng / 1000000;
			int decPart = lng % 1000000;
			mLongitudeInfo = String.valueOf(intPart);

			mLongitudePoint = String.valueOf(decPart);
			int cnt = 6 - mLongitudePoint.length();
			for (int cntPoint = 0; cntPoint < cnt; cntPoint++) {
				// 先頭0付加
				mLongitudePoint = "0" + mLongitudePoint;
			}
		} else {
			mLongitudeInfo = "0";
			mLongitudePoint = "000000";
		}
	}

	/**
	 * PatternCode.L format.01の解析結果コンテキストへ保持.
	 *
	 * @param bufferMsg
	 *            付加情報部分のデータ
	 */
	private void decodeFormat01(byte[] bufferMsg) {

		byte[] serchBuff;

		// Payload bytes 0 to 3 hold the latitude and bytes 4 to 7 the longitude. Byte 8 is not
		// read.
		serchBuff = new byte[4];
		System.arraycopy(bufferMsg, 0, serchBuff, 0, serchBuff.length);
		int latitude = toIntByteBuf(serchBuff);

		serchBuff = new byte[4];
		System.arraycopy(bufferMsg, 4, serchBuff, 0, serchBuff.length);
		int longitude = toIntByteBuf(serchBuff);
		// 緯度範囲
		if ((latitude <= 90000000) && (latitude >= -90000000)) {
			// 経度範囲
			if ((longitude <= 180000000) && (longitude >= -180000000)) {
				// 緯度をコンテキストへ保持
				getLatitudePosMark(latitude);
				// 経度をコンテキストへ保持
				getLongitudePosMark(longitude);
			} else {
				// エリア範囲外の場合は空文字を設定する
				mLatitudeInfo = "";
				mLatitudeMark = "";
				mLatitudePoint = "";
				mLongitudeInfo = "";
				mLongitudeMark = "";
				mLongitudePoint = "";
				mErrorStatus = String.valueOf(EINFODATA);
			}
		} else {
			// エリア範囲外の場合は空文字を設定する
			mLatitudeInfo = "";
			mLatitudeMark = "";
			mLatitudePoint = "";
			mLongitudeInfo = "";
			mLongitudeMark = "";
			mLongitudePoint = "";
			mErrorStatus = String.valueOf(EINFODATA);
		}
		return;
	}

	/**
	 * PatternCode.AACA format05の解析結果コンテキストへ保持.
	 *
	 * @param bufferMsg
	 *            付加情報部分のデータ
	 */
	private void decodeFormat05(byte[] bufferMsg) {

		String googleURL;
		int index = 0;
		// Reads printable ASCII (32 to 126) up to a zero byte or the ninth byte. Any other byte
		// before the terminator discards the whole text. Bytes above 127 are negative as Java
		// bytes, so they fail the lower bound. Example: 'a', 'b', 0 gives "ab".
		for (int i = 0; i < 9; i++) {
			if (bufferMsg[i] == 0) {
				// 「0」は終端
				break;
			}
			if ((bufferMsg[i] < 32) || (bufferMsg[i] > 126)) {
				// 表示可能文字以外を含む場合は無効
				index = 0;
				break;
			} else {
				index++;
			}
		}

		googleURL = "";
		if (index > 0) {
			byte[] buff = new byte[index];
			System.arraycopy(bufferMsg, 0, buff, 0, index);
			// The String is built with the platform default charset. All accepted bytes are ASCII,
			// so the characters match the byte values.
			googleURL = new String(buff);
		}
		mGoogleURLInfo = googleURL;
		return;
	}

	/**
	 * PatternCode.AACA format06の解析結果コンテキストへ保持.
	 *
	 * @param bufferMsg
	 *            付加情報部分のデータ
	 */
	private void decodeFormat06(byte[] bufferMsg) {

		// フリーデータ
		StringBuffer buffStr = new StringBuffer();
		// All nine payload bytes are written as 18 lowercase hex characters. Zero bytes are kept,
		// with no terminator handling.
		for (int i = 0; i < 9; i++) {
			buffStr.append(String.format("%02x", bufferMsg[i]));
		}
		mFreeData = buffStr.toString();

		return;
	}

	/**
	 * Advertise復号.
	 *
	 * @param msg
	 *            Advertiseデータ
	 * @return byte[] 復号データ
	 */
	private byte[] decodeSecurMsgFor250(byte[] msg) {

		// The key is the first 16 bytes decoded from the 32 hex characters of mDecKey.
		byte[] key = new byte[16];
		System.arraycopy(toByteInformation(mDecKey), 0, key, 0, key.length);

		// 復号
		byte[] decode = new byte[16];
		// The 6 plain header bytes stay as they are, and the next 16 bytes form a single AES
		// block. The result puts header and plaintext back in the same 22 positions, so
		// analysisFormat reads the same offsets from the plain and the decrypted frame.
		System.arraycopy(msg, 6, decode, 0, decode.length);

		byte[] setB = this.decodeInfo(decode, key);

		byte[] setMsg = new byte[22];
		System.arraycopy(msg, 0, setMsg, 0, 6);
		System.arraycopy(setB, 0, setMsg, 6, 16);
		msg = setMsg;
		return msg;
	}

	/**
	 * Advertise復号.
	 *
	 * @param msg
	 *            Advertiseデータ
	 * @return byte[] 復号データ
	 */
	private byte[] decodeSecurMsgFor300(byte[] msg) {

		byte[] key = new byte[16];
		System.arraycopy(toByteInformation(mDecKey), 0, key, 0, key.length);

		// 復号
		byte[] decode = new byte[16];
		// The FOR300 header is 9 bytes long, so the encrypted block is at bytes 9 to 24 of the
		// 25-byte frame.
		System.arraycopy(msg, 9, decode, 0, decode.length);

		byte[] setB = this.decodeInfo(decode, key);

		byte[] setMsg = new byte[25];
		System.arraycopy(msg, 0, setMsg, 0, 9);
		System.arraycopy(setB, 0, setMsg, 9, 16);
		msg = setMsg;

		return msg;
	}

	/**
	 * Advertise復号化。
	 *
	 * @param msg
	 *            Advertiseデータ
	 * @param keyBuff
	 *            暗号keyデータ
	 * @return byte[] 復号データ
	 */
	private byte[] decodeInfo(byte[] msg, byte[] keyBuff) {

		SecretKeySpec keySpec = new SecretKeySpec(keyBuff, "AES");
		Cipher cipher;
		try {
			// ECB with no padding needs input whose length is a multiple of 16. Both callers pass
			// exactly one 16-byte block.
			cipher = Cipher.getInstance("AES/ECB/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, keySpec);
			return cipher.doFinal(msg);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		}
		// Reached only after one of the listed exceptions. The caller then receives null in place
		// of the decrypted block.
		return null;
	}

	/**
	 * byteデータを数値へ変換.
	 *
	 * @param data
	 *            byteデータ
	 * @return int 数値
	 */
	private int toIntByteBuf(byte[] data) {
		int result = 0;
		for (int i = 0; i < data.length; i++) {
			// Big-endian: the first byte goes into the highest position. Example: {0x01, 0x02,
			// 0x03} gives 0x010203 = 66051. Three bytes always give a non-negative value. With
			// four bytes, a set top bit makes the result negative.
			result |= (data[i] & 0xff) << (data.length - 1) * 8 - i * 8;
		}
		return result;
	}

	/**
	 * BytedataをStringのURLへ変換.
	 *
	 * @param data
	 *            Byteデータ
	 * @return String URL
	 */
	private String toStringURL(byte[] data) {

		int index = 0;
		// Uses the same rule as decodeFormat05, but limited to five bytes: the text ends at a zero
		// byte and is dropped if any non-printable byte comes first.
		for (int i = 0; i < 5; i++) {
			if (data[i] == 0) {
				// 「0」は終端
				break;
			}
			if ((data[i] < 32) || (data[i] > 126)) {
				// 表示可能文字以外を含む場合は無効
				index = 0;
				break;
			} else {
				index++;
			}
		}
		String googleURL;
		googleURL = "";
		if (index > 0) {
			byte[] buff = new byte[index];
			System.arraycopy(data, 0, buff, 0, index);
			googleURL = new String(buff);
		}
		return googleURL;
	}

	/**
	 * StringのByteデータ変換.
	 *
	 * @param msg
	 *            変換データ(String)
	 * @return byte[] 変換データ(byte)
	 */
	private byte[] toByteInformation(String msg) {

		// Two hex characters make one byte. An odd trailing character is ignored. Example: "1f"
		// gives 0x1F.
		byte[] buffer = new byte[msg.length() / 2];
		byte h;
		byte l;
		byte[] byteBuf = msg.getBytes();
		try {
			for (int i = 0; i < msg.length() / 2; i++) {
				h = toByteDecode(byteBuf[i * 2]);
				l = toByteDecode(byteBuf[i * 2 + 1]);
				buffer[i] = (byte) ((h << 4) | l);
			}
		} catch (Exception e) {
			// If conversion fails with an exception, every output byte is set to 0 instead of
			// keeping a partial result.
			for (int i = 0; i < msg.length() / 2; i++) {
				buffer[i] = 0;
			}
		}
		return buffer;
	}

	/**
	 * Strting１文字をbyteへ変換.
	 *
	 * @param msg
	 *            Byteデータ
	 * @return byte 変換データ(byte)
	 */
	private byte toByteDecode(byte msg) {

		// Accepts the ASCII codes of 0-9, A-F and a-f. Any other character quietly becomes 0, so
		// "zz" converts to 0x00.
		if (msg >= (byte) 0x30 && msg <= (byte) 0x39) {
			return (byte) (msg - (byte) 0x30);
		} else if (msg >= (byte) 0x41 && msg <= (byte) 0x46) {
			return (byte) (msg - (byte) 0x41 + 10);
		} else if (msg >= (byte) 0x61 && msg <= (byte) 0x66) {
			return (byte) (msg - (byte) 0x61 + 10);
		}
		return 0;
	}

	/**
	 * 受信データ通知.
	 *
	 *
	 * @param bluetusInfo
	 *            位置情報配列
	 */
	public abstract void discoveredMsg(String[] bluetusInfo);

	/**
	 * ライブラリのバージョンを返す
	 */
	public String getVersion() {
		return LIBRARY_VERSION;
	}

}
