/*
 * Callback for an exhibit chosen from a dialog, plus a destroy notice.
 */
package jp.co.quarenia.musenavi.listener;

import jp.co.quarenia.musenavi.entity.ExhibitTable;

public interface ExhibitDialogSelectListener {
    void exhibitDialogSelect(ExhibitTable exhibitTable);
    void onDestroy();
}
