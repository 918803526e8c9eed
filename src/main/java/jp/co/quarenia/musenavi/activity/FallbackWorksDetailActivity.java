/*
 * Shows the works detail screen in fallback mode by setting the flag before the parent's onCreate
 * runs.
 */
package jp.co.quarenia.musenavi.activity;

import android.os.Bundle;

public class FallbackWorksDetailActivity extends WorksDetailActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    setFallback(true);
    super.onCreate(savedInstanceState);
  }
}
