/*
 * Callback through which a clicked category's CategoryTable is delivered.
 */
package jp.co.quarenia.musenavi.listener;

import jp.co.quarenia.musenavi.entity.CategoryTable;

public interface CategoryOnClickListener {
    void categoryOnClick(CategoryTable category);
}
