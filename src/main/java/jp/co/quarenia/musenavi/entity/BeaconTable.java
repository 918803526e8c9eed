/*
 * Maps a beacon record from RKZObjectData onto the ORMLite beacon table, keyed by code. major and
 * minor are primitive ints, so a value that is missing or cannot be parsed becomes INT_ENPTY_VALUE
 * (-1) rather than null. The other attributes are copied as Strings.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Objects;

import jp.co.quarenia.android.baasatrakuza.model.RKZObjectData;
import lombok.Data;

@Data
@DatabaseTable(tableName = "beacon")
public class BeaconTable {

    /** 空値の整数プロパティ値 */
    public static final int INT_ENPTY_VALUE = -1;

    /** 固有コード */
    @DatabaseField(id = true, canBeNull = false)
    private String code;

    /** ビーコン名 */
    @DatabaseField(canBeNull = false)
    private String name;

    /** BEACON ID */
    @DatabaseField(canBeNull = false)
    private String beacon_id;

    /** MAJOR */
    @DatabaseField
    private int major;

    /** MINOR */
    @DatabaseField
    private int minor;

    /** FNETSビーコンキー */
    @DatabaseField
    private String fnets_beacon_key;

    /**
     * コンストラクタ（エンティティ内部保持用）
     *
     */
    public BeaconTable() {
        // Noop
    }

    /**
     * コンストラクタ（エンティティ内部保持用）
     *
     * @param code String
     */
    public BeaconTable(final String code) {
        this.code = code;
    }

    /**
     * コンストラクタ（エンティティ内部保持用）
     *
     * @param data RKZObjectData
     */
    public BeaconTable(final RKZObjectData data) {
        Objects.requireNonNull(data, "data");
        this.code = data.getCode();
        this.name = data.getName();
        // There is no fallback here: a missing attribute gives null, even though the column is
        // declared not-null, and a value that is not a String throws.
        this.beacon_id = (String) data.getAttributesValue("beacon_id");
        try {
            // Catching Exception covers a null value, a non-numeric string and ClassCastException
            // alike, so "12" gives 12 and any of those gives -1. A stored "-1" looks the same as a
            // missing value.
            this.major = Integer.parseInt((String) data.getAttributesValue("major"));
        } catch (Exception e) {
            this.major = INT_ENPTY_VALUE;
        }
        try {
            this.minor = Integer.parseInt((String) data.getAttributesValue("minor"));
        } catch (Exception e) {
            this.minor = INT_ENPTY_VALUE;
        }
        this.fnets_beacon_key = (data.getAttributesValue("fnets_beacon_key") != null) ? (String) data.getAttributesValue("fnets_beacon_key") : null;
    }

}
