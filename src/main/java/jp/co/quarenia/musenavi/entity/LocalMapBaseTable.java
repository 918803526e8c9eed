/*
 * Common fields for local map entities: a name, an image stored as a BYTE_ARRAY column, and a
 * required sort order. image_url has no @DatabaseField, so it is kept in memory only and is never
 * written to a column.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import jp.co.quarenia.android.baasatrakuza.model.RKZObjectData;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NonNull;

/* ローカルマップ 共通項目 */
@Data
@EqualsAndHashCode
public class LocalMapBaseTable {

    /** マップ名 */
    @DatabaseField
    protected String name;

    /** 画像ファイル */
    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    protected byte[] image;

    /** ソート順 */
    @DatabaseField(canBeNull =false)
    protected Integer sort_no;

    /** 画像ファイルURL */
    protected String image_url;

    public LocalMapBaseTable() {}
    /**
     * The record gives only name, image_url and sort_no; image stays null here and has to be set
     * separately.
     */
    public LocalMapBaseTable(@NonNull RKZObjectData data) {
        name = data.getName();
        image_url = (data.getAttributesValue("image_url") != null) ? (String) data.getAttributesValue("image_url") : null;
        sort_no = data.getSortNo();
    }
}
