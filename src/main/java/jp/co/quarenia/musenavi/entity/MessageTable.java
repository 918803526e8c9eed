/*
 * Maps the message table for ORMLite and builds a row from a server record: the record goes to the
 * parent constructor first, then its code becomes this table's primary key.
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
 * メッセージテーブル
 */
@DatabaseTable(tableName = "message")
@Data
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode(callSuper=false)
public class MessageTable extends MessageBaseTable {

    /** メッセージコード */
    @DatabaseField(id = true, canBeNull = false)
    private String code;

    /**
     * コンストラクタ
     * @param data サーバー取得データ
     */
    public MessageTable(@NonNull RKZObjectData data) {
        super(data);
        // Only code counts in equals and hashCode, because callSuper=false leaves the inherited
        // fields out.
        this.code = data.getCode();
    }
}
