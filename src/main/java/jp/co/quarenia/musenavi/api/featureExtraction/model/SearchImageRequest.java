/*
 * Builds the multipart form for the search_image call. The constructor sets the API name and signs
 * the apk id with a fresh timestamp. It then packs tenant, device and image metadata with the
 * image bytes into requestBody. The client later posts this body.
 */
package jp.co.quarenia.musenavi.api.featureExtraction.model;

import lombok.Data;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

@Data
public class SearchImageRequest extends FeatureExtractionAPIBaseRequest {
    public SearchImageRequest(String apk_id, String tenant_id, String device_id, int imageWidth, int imageHeight, byte[] image_data) {

        this.apiName = "search_image";
        String requestAt = getRequestAt();
        // The same requestAt value is both signed here and sent as request_at, so the two always
        // agree.
        String signature = getSignature(apk_id, requestAt);

        this.requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("request_id", "1000")
                .addFormDataPart("tenant_id", tenant_id)
                .addFormDataPart("request_at", requestAt)
                .addFormDataPart("signature", signature)
                .addFormDataPart("device_id", device_id)
                .addFormDataPart("device_os", "2")
                .addFormDataPart("image_format", "JPEG")
                .addFormDataPart("image_width", String.valueOf(imageWidth))
                .addFormDataPart("image_height", String.valueOf(imageHeight))
                .addFormDataPart("image_data", "image_data", RequestBody.create(mediaTypeBinary, image_data))
                .addFormDataPart("language", "ja")
                .build();
    }

}
