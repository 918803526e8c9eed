/*
 * Holds the route name and sort number that the route tables share, both required columns, copied
 * from a server record.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;

import jp.co.quarenia.android.baasatrakuza.model.RKZObjectData;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.NonNull;

/**
 * 移動経路ベーステーブル
 */
@Data
@NoArgsConstructor
public class RouteBaseTable {
    public RouteBaseTable(@NonNull RKZObjectData data) {
        this.name = data.getName();
        // Both values are stored as given, without conversion.
        this.sort_no = data.getSortNo();
    }

    /** 移動経路名 */
    @DatabaseField(canBeNull = false)
    protected String name;

    /** ソート順 */
    @DatabaseField(canBeNull = false)
    protected Integer sort_no;
}
