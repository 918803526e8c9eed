/*
 * Holds an API reply: status, message and a name-keyed contents map, with Lombok accessors.
 */
package jp.co.quarenia.musenavi.api.ticket.model;

import java.io.Serializable;
import java.util.Map;

import lombok.Data;

@Data
public class TicketAPIResponse implements Serializable {
	private ResponseStatus status;
	private String message;
	private Map<String, Object> contents;
}
