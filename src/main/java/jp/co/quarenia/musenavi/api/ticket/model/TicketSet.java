/*
 * Builds a show's ticket set from a loosely typed map, converting each key whose value is non-null
 * into its field type, while absent or null keys leave fields null. Dates and times go through the
 * shared type adapters' read methods. Numbers are parsed as doubles and then cast to int. The
 * "ticket" entry must be a list of maps, each passed to the Ticket constructor. Status starts
 * UNUSABLE and becomes USED only when authflg parses to 1.
 */
package jp.co.quarenia.musenavi.api.ticket.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.quarenia.musenavi.api.LocalDateTimeTypeAdapter;
import jp.co.quarenia.musenavi.api.LocalDateTypeAdapter;
import jp.co.quarenia.musenavi.api.LocalTimeTypeAdapter;

import lombok.Data;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;

@Data
public class TicketSet implements Serializable {
	private LocalDateTime authdtime;	// ユーザーがチケット提示したとき
	private Integer authflg;		// ユーザーがチケット提示したかどうか
	private String freetext;
	private LocalDate showenddate;
	private String showname;
	private LocalTime showopentime;	// 開場時間
	private LocalDate showstartdate;// 開演開始日
	private LocalTime showstarttime;// 開演開始時間
	private LocalDate stagedate;	// 公演日
	private List<Ticket> ticket;	// チケット種別
	private Integer totalprice;
	private String url;
	private String facility_code;	// 施設コード
	private String facility_name;	// 施設名
	/**
	 * Stays UNUSABLE when authflg is absent, unparseable or not 1; the constructor never sets
	 * USABLE.
	 */
	private TicketStatus status = TicketStatus.UNUSABLE;

	public TicketSet(Map<String, Object> data) {

		// data must not be null, since every step calls data.get on it.
		if (data.get("authdtime") != null) {
			this.authdtime = LocalDateTimeTypeAdapter.read(data.get("authdtime").toString());
		}

		if (data.get("authflg") != null) {
			try {
				// Parsing through Double accepts both "1" and "1.0"; the cast truncates toward
				// zero, so 1.9 becomes 1.
				this.authflg = (int)Double.parseDouble((data.get("authflg")).toString());
			} catch (NumberFormatException e) {
				// Leaves authflg null, which keeps status UNUSABLE.
				this.authflg = null;
			}
		}

		if (data.get("freetext") != null) {
			this.freetext = data.get("freetext").toString();
		}

		if (data.get("showenddate") != null) {
			this.showenddate = LocalDateTypeAdapter.read(data.get("showenddate").toString());
		}

		if (data.get("showname") != null) {
			this.showname = data.get("showname").toString();
		}

		if (data.get("showopentime") != null) {
			this.showopentime = LocalTimeTypeAdapter.read(data.get("showopentime").toString());
		}

		if (data.get("showstartdate") != null) {
			this.showstartdate = LocalDateTypeAdapter.read(data.get("showstartdate").toString());
		}

		if (data.get("showstarttime") != null) {
			this.showstarttime = LocalTimeTypeAdapter.read(data.get("showstarttime").toString());
		}

		if (data.get("stagedate") != null) {
			this.stagedate = LocalDateTypeAdapter.read(data.get("stagedate").toString());
		}

		// Always non-null, and empty when "ticket" is absent.
		this.ticket = new ArrayList<Ticket>();
		if (data.get("ticket") != null) {
			@SuppressWarnings("unchecked")
			List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("ticket");
			for (int i = 0; i < list.size(); i++) {
				Map<String, Object> map = list.get(i);
				Ticket ticket = new Ticket(map);
				this.ticket.add(ticket);
			}
		}


		if (data.get("totalprice") != null) {
			try {
				// Values beyond int range saturate, so 1.0E10 becomes Integer.MAX_VALUE.
				this.totalprice = (int)Double.parseDouble((data.get("totalprice")).toString());
			} catch (NumberFormatException e) {
				this.totalprice = null;
			}
		}

		if (data.get("url") != null) {
			this.url = data.get("url").toString();
		}

		if (data.get("facility_code") != null) {
			this.facility_code = data.get("facility_code").toString();
		}

		if (data.get("facility_name") != null) {
			this.facility_name = data.get("facility_name").toString();
		}

		// チケットロード時の初期値
		if (this.authflg != null && this.authflg == 1) {
			// Only exactly 1 counts, so 0 or 2 leave the status UNUSABLE.
			this.status = TicketStatus.USED;
		}
	}


}
