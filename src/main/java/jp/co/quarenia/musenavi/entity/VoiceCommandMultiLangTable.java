/*
 * Stores one language version of a voice command per row and converts a row into a
 * VoiceCommandTable carrying the same fields.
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

@DatabaseTable(tableName = "voice_command_multi_lang")
@Data
@NoArgsConstructor
@EqualsAndHashCode(callSuper=false)
@ToString
public class VoiceCommandMultiLangTable extends VoiceCommandBaseTable {
    /**
     * Database-generated key; the logical key is the code and multi_lang_code pair.
     */
    @DatabaseField(generatedId = true, canBeNull = false)
    protected Integer id;

    /**
     * With uniqueCombo on both, each code may appear once per language code.
     */
    @DatabaseField(canBeNull = false, uniqueCombo = true)
    protected String code;

    @DatabaseField(canBeNull = false, uniqueCombo = true)
    protected String multi_lang_code;

    public VoiceCommandMultiLangTable(String multi_lang_code, @NonNull RKZObjectData data) {
        super(data);
        this.code = data.getCode();
        this.multi_lang_code = multi_lang_code;
    }

    /**
     * Builds a new VoiceCommandTable from code and the inherited fields; id and multi_lang_code
     * are left behind.
     */
    public VoiceCommandTable getVoiceCommandTable() {
        VoiceCommandTable record = new VoiceCommandTable();
        record.setCode(this.code);
        record.setName(this.name);
        record.setCommand(this.command);
        record.setVoice_command(this.voice_command);
        record.setAddition_info(this.addition_info);
        return record;
    }
}
