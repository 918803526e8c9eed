/*
 * Builds one ticket type from a raw JSON map, leaving any field whose key is absent or null as
 * null.
 */
package jp.co.quarenia.musenavi.api.ticket.model;

import java.io.Serializable;
import java.util.Map;

import lombok.Data;

/**
 * チケット種別 (TicketSet の ticket の要素)。
 */
@Data
public class Ticket implements Serializable {
	private String ticketname;	// 券種名
	private Integer price;
	private Integer count;	// 枚数

	public Ticket(Map<String, Object> data) {
		if (data.get("ticketname") != null) {
			this.ticketname = data.get("ticketname").toString();
		}
		if (data.get("price") != null) {
			// Going through Double handles numbers written with a fraction part, such as "1500.0"
			// giving 1500. A fraction is cut off, so "2.9" gives 2.
			this.price = (int)Double.parseDouble(data.get("price").toString());
		}
		if (data.get("count") != null) {
			this.count = (int)Double.parseDouble(data.get("count").toString());
		}
	}
}
