/*
 * Holds the voice command columns shared by the voice command and per-language tables, copying the
 * name and the command, voice_command and addition_info attributes from an RKZObjectData record.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;

import jp.co.quarenia.android.baasatrakuza.model.RKZObjectData;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.NonNull;
import lombok.ToString;

@Data
@NoArgsConstructor
@EqualsAndHashCode()
@ToString()
@SuppressWarnings("FieldMayBeFinal")
public class VoiceCommandBaseTable {

    @DatabaseField
    protected String name;

    @DatabaseField
    protected String command;

    @DatabaseField
    protected String voice_command;

    @DatabaseField
    protected String addition_info;

    /**
     * All four columns are nullable, so missing attributes simply stay null; a non-String
     * attribute value makes its cast throw ClassCastException.
     */
    public VoiceCommandBaseTable(@NonNull RKZObjectData data) {
        this.name = data.getName() != null ? data.getName() : null;
        this.command = data.getAttributesValue("command") != null ?
                (String)data.getAttributesValue("command") : null;
        this.voice_command = data.getAttributesValue("voice_command") != null ?
                (String)data.getAttributesValue("voice_command") : null;
        this.addition_info = data.getAttributesValue("addition_info") != null ?
                (String)data.getAttributesValue("addition_info") : null;
    }
}
