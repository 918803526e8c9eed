package jp.co.quarenia.android.baasatrakuza.model;

import java.util.List;

/**
 * 検索条件 (種別 "equal" / "in"、項目名、値)
 */
public class RKZSearchCondition {

    private final String searchConditionType;
    private final String searchColumn;
    private final List<String> searchValues;

    /**
     * The values list is held as passed, not copied. Later changes by the caller show through
     * getSearchValues.
     */
    public RKZSearchCondition(String searchConditionType, String searchColumn, List<String> searchValues) {
        this.searchConditionType = searchConditionType;
        this.searchColumn = searchColumn;
        this.searchValues = searchValues;
    }

    public String getSearchConditionType() {
        return searchConditionType;
    }

    public String getSearchColumn() {
        return searchColumn;
    }

    public List<String> getSearchValues() {
        return searchValues;
    }
}
