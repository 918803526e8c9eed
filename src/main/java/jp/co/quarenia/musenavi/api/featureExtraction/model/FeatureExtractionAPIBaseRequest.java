/*
 * Base for multipart API requests: a subclass sets apiName, which the client appends to the base
 * URL, and builds requestBody. Helpers give a request timestamp and a signature.
 */
package jp.co.quarenia.musenavi.api.featureExtraction.model;

import android.util.Base64;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public abstract class FeatureExtractionAPIBaseRequest {
    protected  MediaType mediaTypeText = MediaType.parse("text/plain; charset=utf-8");
    protected  MediaType mediaTypeBinary = MediaType.parse("application/octet-stream");
    public String apiName ="";
    protected RequestBody requestBody;

    protected String getRequestAt() {
        // The pattern yields 14 digits, from year down to seconds, in the device's default time
        // zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        return sdf.format(Calendar.getInstance().getTime());
    }

    protected String getSignature(String apk_id, String request_at) {

        // The signature is the Base64 of the SHA-256 of the two values joined by "_"; for example,
        // "a" and "b" hash "a_b". It falls back to "" on failure.
        String orig = apk_id + "_" + request_at;

        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(orig.getBytes());

            byte[] resultBytes = digest.digest();
            return new String(Base64.encode(resultBytes, Base64.NO_WRAP), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public RequestBody getBody(){
        return requestBody;
    }

}
