/*
 * Builds the TicketSet list from the raw contents map on the first getTicketlist call and returns
 * that cached list afterwards.
 */
package jp.co.quarenia.musenavi.api.ticket.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 入場券一覧取得のレスポンス。contents.ticketlist の各要素が TicketSet になる。
 */
public class GetTicketListResponse extends TicketAPIResponse {
	/**
	 * transient keeps Gson from reading or writing this derived field.
	 */
	private transient List<TicketSet> ticketlist;

	@SuppressWarnings("unchecked")
	public List<TicketSet> getTicketlist() {
		if (ticketlist == null) {
			ticketlist = new ArrayList<>();
			// Each element is expected to be a map of one ticket set's raw fields.
			for (Object data : (List<Object>) getContents().get("ticketlist")) {
				ticketlist.add(new TicketSet((Map<String, Object>) data));
			}
		}
		return ticketlist;
	}
}
