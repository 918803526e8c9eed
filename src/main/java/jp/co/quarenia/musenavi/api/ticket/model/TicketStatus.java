/*
 * States a TicketSet can hold; its constructor picks UNUSABLE or USED.
 */
package jp.co.quarenia.musenavi.api.ticket.model;

public enum TicketStatus {USABLE, UNUSABLE, USED};
