package jp.co.quarenia.android.baasatrakuza.model;

/**
 * ソート条件 (種別 "0001": 昇順、項目名)
 */
public class RKZSortCondition {

    private final String sortType;
    private final String sortColumn;

    /**
     * Neither value is checked here. The type is a code, e.g. "0001" for ascending.
     */
    public RKZSortCondition(String sortType, String sortColumn) {
        this.sortType = sortType;
        this.sortColumn = sortColumn;
    }

    public String getSortType() {
        return sortType;
    }

    public String getSortColumn() {
        return sortColumn;
    }
}
