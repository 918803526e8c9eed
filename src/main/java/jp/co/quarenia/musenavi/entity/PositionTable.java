/*
 * Maps the position table with one row per position code. It is built from a server record whose
 * code becomes the primary key once the base constructor has parsed the shared columns.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jp.co.quarenia.android.baasatrakuza.model.RKZObjectData;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.NonNull;

/**
 * 位置情報テーブル
 */
@DatabaseTable(tableName = "position")
@Data
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode(callSuper = false)
public class PositionTable extends PositionBaseTable {

    /** 位置情報コード */
    @DatabaseField(id = true, canBeNull = false)
    private String code;

    /**
     * コンストラクタ
     * @param data サーバー取得データ
     */
    public PositionTable(@NonNull RKZObjectData data) {
        super(data);
        // equals and hashCode compare only code and ignore the inherited columns.
        this.code = data.getCode();
    }
}
