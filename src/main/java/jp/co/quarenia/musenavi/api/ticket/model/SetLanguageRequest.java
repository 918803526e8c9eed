/*
 * Lombok generates the accessors and a constructor taking the tenant id, the token and the
 * language id in that order.
 */
package jp.co.quarenia.musenavi.api.ticket.model;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * ユーザーの言語設定のリクエスト。
 */
@Data
@AllArgsConstructor
public class SetLanguageRequest {
	private String saasTenantId;
	private String token;	// ユーザーアクセストークン
	private String languageId;
}
