/*
 * Lombok generates the accessors, equals and hashCode, and a constructor taking the tenant id and
 * the token in field order.
 */
package jp.co.quarenia.musenavi.api.ticket.model;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 入場券一覧取得のリクエスト。
 */
@Data
@AllArgsConstructor
public class GetTicketListRequest {
	private String saasTenantId;
	private String token;	// ユーザーアクセストークン
}
