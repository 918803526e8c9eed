/*
 * Shared constants: the SDK version for user agents and the "1"/"0" flag strings.
 */
package jp.co.quarenia.android.baasatrakuza.client;

class Define {

	static final String  BAAS_VERSION = "2.4.1";
	static final String  FLG_ON = "1";
	static final String  FLG_OFF = "0";
}
