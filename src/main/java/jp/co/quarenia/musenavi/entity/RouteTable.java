/*
 * Maps a record to a row of the route table keyed by its code. The record constructor first passes
 * the same record to the parent constructor, then sets the key.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jp.co.quarenia.android.baasatrakuza.model.RKZObjectData;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.NonNull;

@Data
@NoArgsConstructor
@EqualsAndHashCode(callSuper = false)
@DatabaseTable(tableName = "route")
public class RouteTable extends RouteBaseTable {

    @DatabaseField(canBeNull = false, id = true)
    private String code;

    public RouteTable(String code) {
        this.code = code;
    }

    public RouteTable(@NonNull RKZObjectData data) {
        super(data);
        this.code = data.getCode();
    }
}
