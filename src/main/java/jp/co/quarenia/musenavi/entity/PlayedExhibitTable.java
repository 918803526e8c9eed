/*
 * Maps the played_exhibit table, keyed by exhibit code. A row can be built either from a bare code
 * or from a server record, which also supplies the exhibit attribute.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jp.co.quarenia.android.baasatrakuza.model.RKZObjectData;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.NonNull;

/**
 * 再生展示物テーブル
 */
@DatabaseTable(tableName = "played_exhibit")
@Data
@NoArgsConstructor
public class PlayedExhibitTable {

    /** 展示物コード */
    @DatabaseField(id = true, canBeNull = false)
    private String code;

    /** 展示物ID */
    @DatabaseField
    private String exhibit;

    /**
     * コンストラクタ
     * @param code 展示物コード
     */
    public PlayedExhibitTable(String code) {
        // This form sets only the key and leaves exhibit null.
        this.code = code;
    }

    /**
     * コンストラクタ
     * @param data サーバー取得データ
     */
    public PlayedExhibitTable(@NonNull RKZObjectData data) {
        this.code = data.getCode();
        // The cast assumes the exhibit attribute holds a String.
        this.exhibit = (String) data.getAttributesValue("exhibit");
    }
}
