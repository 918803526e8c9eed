package jp.co.quarenia.musenavi.util;

import java.util.ArrayList;
import java.util.List;

import jp.co.quarenia.android.baasatrakuza.model.RKZSearchCondition;

public class RKZSearchConditionUtil {
	
	private RKZSearchConditionUtil() {
		
	}

	/**
	 * 検索条件オブジェクトを追加する
	 * 
	 * @param list
	 *            検索条件オブジェクトを格納した配列
	 * @param type
	 *            検索条件タイプ
	 * @param column
	 *            検索条件対象カラム
	 * @param value
	 *            検索値
	 * @return 検索条件オブジェクトを格納した配列
	 */
	public static List<RKZSearchCondition> addToList(
			List<RKZSearchCondition> list, final String type,
			final String column, final String value) {

		// Each condition carries a one-element value list, even when value is null.
		List<String> single_value = new ArrayList<String>(); // 現時点では１検索条件あたり値は１つだけ
		single_value.add(value);

		return RKZSearchConditionUtil.addToList(list, type, column,
				single_value);
	}

	/**
	 * 検索条件オブジェクトを追加する
	 * 
	 * @param list
	 *            検索条件オブジェクトを格納した配列
	 * @param type
	 *            検索条件タイプ
	 * @param column
	 *            検索条件対象カラム
	 * @param value
	 *            検索値
	 * @return 検索条件オブジェクトを格納した配列
	 */
	public static List<RKZSearchCondition> addToList(
			List<RKZSearchCondition> list, final String type,
			final String column, final List<String> value) {

		// A null list is not created here. It is returned as null, and the condition is dropped.
		if (list == null) {
			return null;
		}
		list.add(new RKZSearchCondition(type, column, value));
		return list;
	}
}
