/*
 * Reads search hits from the untyped results list. Each result map may hold a "name" and an
 * "actions" list whose maps may carry "content" or "url". The three accessors skip entries missing
 * these keys, or of the wrong type, instead of failing.
 */
package jp.co.quarenia.musenavi.api.featureExtraction.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Data;

@Data
public class SearchImageResponse extends FeatureExtractionAPIResponse {
    /**
     * Scans results and their actions in order and returns the first non-null content. For
     * example, with actions [null, {url}, {content "X"}] it returns "X". It returns "" when
     * nothing matches, and a non-String content would fail the cast.
     */
    public String getExhibitCode() {
        String code = "";
        List<Map<String, Object>> object = getResults();
        for (int i = 0; i < object.size(); i++) {
            Map<String, Object> obj_actions = object.get(i);
            if (obj_actions.get("actions") == null) {
                continue;
            }
            if (!(obj_actions.get("actions") instanceof List)) {
                continue;
            }
            List<Map> list = (List<Map>) obj_actions.get("actions");

            for (int j = 0; j < list.size(); j++) {
                Map re = list.get(j);
                if (re == null) {
                    continue;
                }
                if (re.get("content") == null) {
                    continue;
                }
                code = (String) re.get("content");
                return code;
            }
        }
        return code;
    }

    /**
     * Collects every non-empty url across all results in order. Duplicates are kept, and actions
     * without a url are skipped.
     */
    public List<String> getUrls() {
        List<String> list = new ArrayList<>();
        for (Map<String, Object> obj_actions : getResults()) {
            if (obj_actions.get("actions") == null) {
                continue;
            }
            if (!(obj_actions.get("actions") instanceof List)) {
                continue;
            }

            List<Map> actions_list = (List<Map>) obj_actions.get("actions");

            for (Map re : actions_list) {
                if (re == null) {
                    continue;
                }
                if (TextUtils.isEmpty((String) re.get("url"))) {
                    continue;
                }
                list.add((String) re.get("url"));
            }
        }
        return list;
    }

    /**
     * Keys each url by its result's name. Because put overwrites, a result whose actions carry
     * urls u1 then u2 maps to u2, and a name repeated across results keeps the last url seen.
     */
    public Map<String, String> getUrlMap() {
        Map<String, String> map = new HashMap<>();
        for (Map<String, Object> obj_results : getResults()) {
            if (obj_results.get("name") == null) {
                continue;
            }
            if (!(obj_results.get("name") instanceof String)) {
                continue;
            }
            String name = (String) obj_results.get("name");
            if (obj_results.get("actions") == null) {
                continue;
            }
            if (!(obj_results.get("actions") instanceof List)) {
                continue;
            }

            List<Map> actions_list = (List<Map>) obj_results.get("actions");

            for (Map re : actions_list) {
                if (re == null) {
                    continue;
                }
                if (TextUtils.isEmpty((String) re.get("url"))) {
                    continue;
                }
                map.put(name, (String) re.get("url"));
            }
        }
        return map;
    }

}
