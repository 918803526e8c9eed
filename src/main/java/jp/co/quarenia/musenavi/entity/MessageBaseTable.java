/*
 * Holds the title and body columns that message rows share, read from the title and body
 * attributes of a server object.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;

import jp.co.quarenia.android.baasatrakuza.model.RKZObjectData;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NonNull;

/**
 * メッセージマスタテーブルのEntityベースのクラス
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class MessageBaseTable {
	/** タイトル */
	@DatabaseField
	protected String title;
	
	/** 本文 */
	@DatabaseField(canBeNull = false)
	protected String body;
	
	public MessageBaseTable() {
		super();
	}
	
	public MessageBaseTable(@NonNull RKZObjectData data) {
		super();
		this.title          = (data.getAttributesValue("title")          != null) ? (String) data.getAttributesValue("title")          : null;
		// body is cast without a null check. Its column is declared not-null, so a record that
		// lacks a body cannot be stored.
		this.body           = (String) data.getAttributesValue("body");
	}
}
