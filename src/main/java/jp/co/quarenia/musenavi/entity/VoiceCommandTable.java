/*
 * ORMLite entity for the voice_command table, keyed by code, with the command fields inherited
 * from VoiceCommandBaseTable.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jp.co.quarenia.android.baasatrakuza.model.RKZObjectData;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.NonNull;
import lombok.ToString;

@DatabaseTable(tableName = "voice_command")
@Data
@NoArgsConstructor
@EqualsAndHashCode(callSuper=false)
@ToString
public class VoiceCommandTable extends VoiceCommandBaseTable {

    /**
     * Primary key; equality and hashing use only this field, not the inherited ones, because
     * callSuper=false.
     */
    @DatabaseField(id = true, canBeNull = false)
    private String code;


    public VoiceCommandTable(String code) {
        this.code = code;
    }

    public VoiceCommandTable(@NonNull RKZObjectData data) {
        super(data);
        this.code = data.getCode();
    }
}
