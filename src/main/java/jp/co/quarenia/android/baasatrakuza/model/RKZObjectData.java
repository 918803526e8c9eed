package jp.co.quarenia.android.baasatrakuza.model;

import java.util.ArrayList;
import java.util.List;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.util.StringUtil;

import org.json.JSONObject;

/**
 * オブジェクトデータ (コード・名称・表示順と拡張属性)
 */
public class RKZObjectData extends AttributesModel {

    /** コード */
    private String code;
    /** 名称 */
    private String name;
    /** 表示順 */
    private Integer sort_no;

    public RKZObjectData() {
        super();
    }

    @Override
    public List<BaseData> getInstanceList(String response) throws RKZResponseStatus {
        // Each JSON object becomes one instance. code, name and sort_no are taken out first, and
        // the remaining keys go into the attributes.
        return readContentsData(response, json -> {
            RKZObjectData instance = new RKZObjectData();
            instance.code = removeKeyFromJSON(json, "code");
            instance.name = removeKeyFromJSON(json, "name");
            // A missing, empty or non-numeric sort_no becomes null, not zero.
            instance.sort_no = StringUtil.parseInteger(removeKeyFromJSON(json, "sort_no"));
            instance.setAttributesByJSON(json);
            instance.removeUnnecessaryItemsFromAttributes();
            return instance;
        });
    }

    @Override
    protected void initFixationItems() {
        fixationItems = new ArrayList<>();
        fixationItems.add("code");
        fixationItems.add("name");
        fixationItems.add("sort_no");
    }

    @Override
    protected void initUnnecessaryItems() {
        // Empty: this type lists no unnecessary attribute items.
        unnecessaryItems = new ArrayList<>();
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getSortNo() {
        return sort_no;
    }
}
