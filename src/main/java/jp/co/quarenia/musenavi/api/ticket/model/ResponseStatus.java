package jp.co.quarenia.musenavi.api.ticket.model;

/**
 * API呼び出しの結果。SUCCESS 以外は失敗。
 */
public enum ResponseStatus {SUCCESS, ERROR};
