package jp.co.quarenia.musenavi.util;

import java.util.List;

import jp.co.quarenia.android.baasatrakuza.model.RKZSortCondition;

public class RKZSortConditionUtil {
	
	private RKZSortConditionUtil() {
		
	}

	/**
	 * ソート条件オブジェクトを追加する
	 * 
	 * @param list
	 *            ソート条件オブジェクトを格納した配列
	 * @param type
	 *            ソート条件タイプ
	 * @param column
	 *            ソート条件対象カラム
	 * @return ソート条件オブジェクトを格納した配列
	 */
	public static List<RKZSortCondition> addToList(
			List<RKZSortCondition> list, final String type,
			final String column) {

		// The condition is appended in place, so the caller's list is changed. A null list throws.
		list.add(new RKZSortCondition(type, column));

		return list;
	}
}
