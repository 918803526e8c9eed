/*
 * Process-wide singleton over a native feature-extraction library: getInstance configures it once,
 * extractFeature passes image bytes to native code, and finalizeJni terminates it and clears the
 * singleton.
 */
package jp.co.zenlabex.photosearch;

import android.util.Log;

public class FeatureExtraction {
	private static FeatureExtraction instance=null;
	private static final String LOG_TAG="";

	private native int  JNIsetExtractInifile( String inifile);
	private native int JNIinitExtraction(int feature_code, int width, int height);
	private native byte[] JNIextractFeature(byte[] buf);
	private native int JNIreleaseFeature();
	private native int JNIterminateExtraction();

	static {
		// The shared C++ runtime is loaded first, so it is already present when featureextraction
		// loads.
		System.loadLibrary( "gnustl_shared");
		System.loadLibrary( "featureextraction");
	}

    /**
     * Failures are only logged; if the ini file is rejected, init is skipped and the unconfigured
     * instance still becomes the singleton.
     */
    private FeatureExtraction(String inifile, int feature_code, int width, int height) {
		if (JNIsetExtractInifile(inifile)<0) {
			Log.e(LOG_TAG, "JNI_setExtractInifile: error.");
			return;
		}

		if (JNIinitExtraction(feature_code, width, height)<0) {
			Log.e(LOG_TAG, "JNI_initExtraction: error.");
		}
	}

	public void finalizeJni() {
		if (JNIterminateExtraction()<0) {
			Log.e(LOG_TAG, "JNI_terminateExtraction: error.");
		}

		instance = null;
	}

	/**
	 * The arguments matter only on first creation; later calls return the existing instance
	 * unchanged.
	 */
	public static synchronized FeatureExtraction getInstance(String inifile, int feature_code, int width, int height) {
		if (null == instance) {
			instance = new FeatureExtraction(inifile, feature_code, width, height);
		}

		return instance;
	}

	public byte[] extractFeature(byte[] image) {

		return JNIextractFeature(image);
	}	


	public int releaseFeature() {
		int	st;

		st = JNIreleaseFeature();
		if (st < 0) {
			Log.e(LOG_TAG, "JNI_releaseFeature: error.");
		}
		return st;
	}

}
