/*
 * Maps one route-spot record to a row of the route_spot table, keyed by its code. The record
 * constructor copies code, name and sort number, takes route and spot as string attributes, and
 * parses route_order from text. The single-code constructor builds an instance that holds only the
 * key.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jp.co.quarenia.android.baasatrakuza.model.RKZObjectData;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.NonNull;

@Data
@NoArgsConstructor
@DatabaseTable(tableName = "route_spot")
public class RouteSpotTable {

    @DatabaseField(canBeNull = false, id = true)
    private String code;
    @DatabaseField(canBeNull = false)
    private String name;
    @DatabaseField
    private String route;
    @DatabaseField
    private String spot;
    @DatabaseField
    private Integer route_order;
    @DatabaseField(canBeNull = false)
    private Integer sort_no;

    public RouteSpotTable(String code) {
        this.code = code;
    }

    public RouteSpotTable(@NonNull RKZObjectData data) {
        this.code = data.getCode();
        this.name = data.getName();
        this.route = data.getAttributesValue("route") != null ? (String) data.getAttributesValue("route") : null;
        this.spot = data.getAttributesValue("spot") != null ? (String) data.getAttributesValue("spot") : null;
        try {
            // A missing attribute also ends up in the catch, because parsing null throws
            // NumberFormatException. So "3" gives 3, while an absent value or "x" gives null.
            this.route_order = new Integer((String) data.getAttributesValue("route_order"));
        } catch (NumberFormatException exception) {
            this.route_order = null;
        }
        this.sort_no = data.getSortNo();
    }

}
