package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jp.co.quarenia.android.baasatrakuza.model.RKZObjectData;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NonNull;

/**
 * 各国語用 メッセージマスタテーブルのEntity
 */
@DatabaseTable(tableName = "message_multi_lang")
@Data
@EqualsAndHashCode(callSuper = false)
public class MessageMultiLangTable extends MessageBaseTable {
	/** 管理ID */
	@DatabaseField(canBeNull = false, generatedId = true)
	protected Integer id;
	
	/** メッセージコード */
	@DatabaseField(canBeNull = false, uniqueCombo = true)
	protected String code;
	
	/** 国語コード */
	@DatabaseField(canBeNull = false, uniqueCombo = true)
	protected String multi_lang_code;
	
	public MessageMultiLangTable() {
		super();
	}
	
	public MessageMultiLangTable(String multi_lang_code, @NonNull RKZObjectData data) {
		super(data);
		this.code            = data.getCode();
		this.multi_lang_code = multi_lang_code;
	}
	
	/**
	 * Copies only code, title and body into a new MessageTable; id and multi_lang_code are
	 * dropped.
	 */
	public MessageTable getMessageTable() {
		MessageTable messageTable = new MessageTable();
		messageTable.setCode(this.code);
		messageTable.setTitle(this.title);
		messageTable.setBody(this.body);
		return messageTable;
	}
}
