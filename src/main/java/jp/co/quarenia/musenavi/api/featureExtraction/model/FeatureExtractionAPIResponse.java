/*
 * Gson target for a reply; the client checks code, and subclasses walk the loosely typed results
 * maps through Lombok getters.
 */
package jp.co.quarenia.musenavi.api.featureExtraction.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import lombok.Data;

@Data
public class FeatureExtractionAPIResponse implements Serializable {
    private String request_id;
    private String code;
    private String message;
    private Integer count;
    private List<Map<String, Object>> results;

}
