/*
 * Stores one language's version of a route under a generated id. Together, code and
 * multi_lang_code are unique, so a route has one row per language. getRouteTable turns a row back
 * into a language-neutral RouteTable.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jp.co.quarenia.android.baasatrakuza.model.RKZObjectData;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.NonNull;

/**
 * 移動経路多言語テーブル
 */
@DatabaseTable(tableName = "route_multi_lang")
@Data
@NoArgsConstructor
@EqualsAndHashCode(callSuper = false)
public class RouteMultiLangTable extends RouteBaseTable {

    /** ID [PK] */
    @DatabaseField(generatedId = true, canBeNull = false)
    protected Integer id;

    /** 移動経路コード */
    @DatabaseField(uniqueCombo = true, canBeNull = false)
    protected String code;

    /** 言語コード */
    @DatabaseField(uniqueCombo = true, canBeNull = false)
    protected String multi_lang_code;

    /**
     * コンストラクタ
     * @param multi_lang_code 言語コード
     * @param data サーバー取得データ
     */
    public RouteMultiLangTable(String multi_lang_code, @NonNull RKZObjectData data) {
        super(data);
        // The route code comes from the record and the language code from the caller.
        this.code = data.getCode();
        this.multi_lang_code = multi_lang_code;
    }

    /**
     * 移動経路テーブルへ変換
     * @return 変換結果
     */
    public RouteTable getRouteTable() {
        // Copies only code, name and sort_no; id and multi_lang_code are left behind.
        RouteTable ret = new RouteTable();
        ret.setCode(this.code);
        ret.setName(this.name);
        ret.setSort_no(this.sort_no);
        return ret;
    }
}
