/*
 * Lets the user search exhibits by typed text and open one in a detail screen. Submitting a query
 * strips it, clears the grid, loads matches from ExhibitDAO and shows them in a two-column
 * WorksGridAdapter grid, or shows a no-results message. Tapping an item first passes
 * ListeningUtil.checkState with the first facility row. It then hands the exhibit to
 * WorksDetailActivity through a static setter and starts it with the codes of the current results.
 * Scrolling by touch hides the keyboard.
 */
package jp.co.quarenia.musenavi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import java.util.ArrayList;
import java.util.List;

import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.adapter.WorksGridAdapter;
import jp.co.quarenia.musenavi.dao.ExhibitDAO;
import jp.co.quarenia.musenavi.dao.FacilityDAO;
import jp.co.quarenia.musenavi.entity.ExhibitTable;
import jp.co.quarenia.musenavi.entity.FacilityTable;
import jp.co.quarenia.musenavi.util.ListeningUtil;
import jp.co.quarenia.musenavi.util.StringUtil;

public class NameSearchActivity extends BaseActivity {
  @BindView(R.id.works_grid) GridView worksGrid;
  @BindView(R.id.tool_bar) Toolbar toolBar;
  @BindView(R.id.searchView) SearchView searchView;
  @BindView(R.id.no_results_message) TextView noResultsMessage;
  @BindView(R.id.search_layout) LinearLayout searchLayout;
  @BindView(R.id.progressBar) ProgressBar progressBar;

  private FacilityTable facilityTable;
  private WorksGridAdapter adapter;
  /**
   * Holds the most recent search results, in the same order the grid was filled. It stays null
   * until the first submit, so item clicks before that send no code list.
   */
  private List<ExhibitTable> listExhibit = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_name_search);
    ButterKnife.bind(this);
    init();
  }

    private SearchView.OnQueryTextListener onQueryTextListener = new SearchView
            .OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String text) {
            // An empty or whitespace-only query returns true, which marks the submit as handled
            // and changes neither the grid nor the message.
            final String searchText = StringUtil.strip(text);//キーワードを取得

            if (TextUtils.isEmpty(searchText)) return true;

            noResultsMessage.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            // The lookup runs in a posted Runnable. The progress bar is shown before it runs and
            // is hidden only after the grid has been refilled.
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    // The adapter is cleared before every lookup, so a search with no matches
                    // leaves an empty grid under the message.
                    adapter.clear();
                    listExhibit = ExhibitDAO.selectBySearchText(NameSearchActivity.this, searchText);
                    if (listExhibit == null || listExhibit.isEmpty()) {
                        noResultsMessage.setVisibility(View.VISIBLE);
                    } else {
                        for (ExhibitTable exhibitTable : listExhibit) {
                            addExhibitToList(exhibitTable);
                        }
                    }
                    // Moves focus off the SearchView once results are in place.
                    searchLayout.requestFocus();
                    progressBar.setVisibility(View.GONE);
                }
            });
            // Returning false leaves the SearchView free to apply its own submit handling after
            // the lookup is posted.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String text) {
            return false;
        }
    };

  private void init() {
    setSupportActionBar(toolBar);
    getSupportActionBar().setTitle(getString(R.string.title_name_search));
    setSupportActionBarDisplayHomeAsUpEnabled();

    // Requires at least one facility row; an empty list makes get(0) throw
    // IndexOutOfBoundsException during onCreate.
    facilityTable = FacilityDAO.selectAll(this).get(0);

    searchView.setOnQueryTextListener(onQueryTextListener);

    // Runs before the adapter exists. It only sets layout and listeners, so no item events can
    // arrive yet.
    initGrid();

    adapter = new WorksGridAdapter(this, R.layout.grid_item_works1, 1);
    worksGrid.setAdapter(adapter);

    focusSearchView();
  }

  private void initGrid() {
    float scale = getResources().getDisplayMetrics().density;

    // 作品アイコン間の垂直スペースを設定
    int verticalSpace = (int) (10 * scale + 0.5f);
    worksGrid.setVerticalSpacing(verticalSpace);

    // 作品アイコン間の水平スペースを設定
    int horizantalSpace = (int) (10 * scale + 0.5f);
    worksGrid.setHorizontalSpacing(horizantalSpace);

    // 作品アイコン周りにスペースを設定
    worksGrid.setPadding(horizantalSpace, verticalSpace, horizantalSpace, verticalSpace);

    // 項目クリックイベントを設定
    worksGrid.setOnItemClickListener(onItemClickExhibitListener);

    // カラム数を設定
    worksGrid.setNumColumns(2);
    //リスナー登録
    worksGrid.setOnScrollListener(onScrollListener);
  }

  // 展示データをグリッドに追加する
  private void addExhibitToList(ExhibitTable exhibitTable) {

    // 表示データを作成
    WorksGridAdapter.ExhibitData data = new WorksGridAdapter.ExhibitData();
    data.setExhibitTable(exhibitTable);

    adapter.add(data);
  }

  private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
      switch (scrollState) {
        // Only a finger-driven scroll closes the keyboard; flings and idle states do nothing.
        case SCROLL_STATE_TOUCH_SCROLL:
          // キーボードを閉じる
          InputMethodManager imm =
                  (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
          imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
          // 別のビューへフォーカスさせる
          searchLayout.requestFocus();
          break;
        case SCROLL_STATE_FLING:
          break;
        case SCROLL_STATE_IDLE:
          break;
      }
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {
    }
  };

  private void focusSearchView() {
    ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(searchView, InputMethodManager.SHOW_IMPLICIT);
    searchView.requestFocus();
  }

  // 作品一覧グリッドの項目選択時のイベント
  private AdapterView.OnItemClickListener onItemClickExhibitListener = new AdapterView
          .OnItemClickListener() {
    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position,
                            final long resId) {

      // クリック項目の展示データを取得
      WorksGridAdapter.ExhibitData data = (WorksGridAdapter.ExhibitData) parent.getAdapter()
              .getItem(position);

      // The detail screen opens only when checkState accepts the facility and exhibit; otherwise
      // the click is ignored.
      if (!ListeningUtil.checkState(NameSearchActivity.this, facilityTable, null, data
              .getExhibitTable())) {
        return;
      }

      // 作品詳細画面を起動
      Class<?> cls = WorksDetailActivity.getClass(data.getExhibitTable());
      Intent intent = new Intent(NameSearchActivity.this, cls);

      // 静的フィールドに展示データを設定
      WorksDetailActivity.setExhibitTable(data.getExhibitTable());
      // 音声自動再生フラグをセット
      WorksDetailActivity.audioAutoPlayFlg = false;

      // Sends the codes of all current results in grid order, not just the tapped one, under the
      // extra key "exhibitCodeList".
      if (listExhibit != null && !listExhibit.isEmpty()) {
        ArrayList<String> codeList = Stream.of(listExhibit)
                .map(exhibit -> exhibit.getCode())
                .collect(Collectors.toCollection(ArrayList::new));
        intent.putExtra("exhibitCodeList", codeList);
      }

      startActivity(intent);
    }
  };
}
