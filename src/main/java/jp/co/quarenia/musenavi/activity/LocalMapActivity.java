/*
 * Shows one local map image at a time with exhibit markers placed on it, and lets the user page
 * through the maps. init loads the maps in sort order, the exhibits, the spots and the positions.
 * It then builds markerPointMap, keyed by map code, by following each exhibit to its spot, the
 * spot to its position, and the position to its map and coordinates. mapIndex is the shared state:
 * the title, the image and the markers are all read from tableList.get(mapIndex). A page change
 * hides the map and disables the buttons, then defers the reload to HANDLER.
 */
package jp.co.quarenia.musenavi.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.quarenia.android.baasatrakuza.util.StringUtil;
import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.dao.ExhibitDAO;
import jp.co.quarenia.musenavi.dao.LocalMapDAO;
import jp.co.quarenia.musenavi.dao.PositionDAO;
import jp.co.quarenia.musenavi.dao.SpotDAO;
import jp.co.quarenia.musenavi.entity.ExhibitTable;
import jp.co.quarenia.musenavi.entity.LocalMapTable;
import jp.co.quarenia.musenavi.entity.PositionTable;
import jp.co.quarenia.musenavi.entity.SpotTable;
import jp.co.quarenia.musenavi.util.ImageUtil;
import jp.co.quarenia.musenavi.view.LocalMapView;

public class LocalMapActivity extends BaseActivity {
  @BindView(R.id.tool_bar)
  Toolbar mToolBar;

  @BindView(R.id.image)
  LocalMapView mImage;

  @BindView(R.id.left_button)
  RelativeLayout mLeftButton;

  @BindView(R.id.right_button)
  RelativeLayout mRightButton;

  @BindView(R.id.list_button)
  RelativeLayout mListButton;

  @BindView(R.id.progressBar)
  ProgressBar mProgressBar;

  @BindView(R.id.marker_layout)
  RelativeLayout mMarkerLayout;

  private List<LocalMapTable> tableList;
  private int mapIndex = 0;

  /**
   * Holds the marker lists per map code; it is filled once in init and read on every page change.
   */
  private Map<String, List<LocalMapView.MarkerPoint>> markerPointMap = new HashMap<>();

  public RelativeLayout getMMarkerLayout() {
    return mMarkerLayout;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_local_map);


    // Binding has to happen before init, which uses every bound view.
    ButterKnife.bind(this);

    init();

  }

  private void init() {
    setSupportActionBar(mToolBar);
    tableList = LocalMapDAO.selectAllOrderBySortNum(getApplicationContext());
    List<ExhibitTable> exhibitList = ExhibitDAO.select(getApplicationContext(),true);
    List<SpotTable> spotList = SpotDAO.selectAll(getApplicationContext());
    List<PositionTable> positionList = PositionDAO.selectAll(getApplicationContext());

    // Markers are built only when all four queries returned lists; otherwise markerPointMap stays
    // empty.
    if(tableList != null && exhibitList != null && spotList != null && positionList != null) {
      for(LocalMapTable local : tableList) {
        // Creating an empty list for every map up front lets markers be appended without checking
        // for the key.
        markerPointMap.put(local.getCode(), new ArrayList<>());
      }
      for(ExhibitTable exhibit : exhibitList) {
        // スポットのない展示物は非表示
        if(StringUtil.isEmpty(exhibit.getSpot_id())) {
          continue;
        }
        // The labelled breaks stop at the first spot whose code matches, so later duplicates are
        // ignored.
        loop1 : for(SpotTable spot : spotList) {
          if(exhibit.getSpot_id().equals(spot.getCode())) {
            // スポットにポジションが紐づいていない展示物は非表示
            if(StringUtil.isEmpty(spot.getPosition_id())) {
              break loop1;
            }
            // Likewise, only the first position whose code equals the spot's position id is used.
            loop2 : for(PositionTable position : positionList) {
              if(spot.getPosition_id().equals(position.getCode())) {
                // If the position's map id is not among the loaded maps, get returns null and add
                // throws; the catch then skips that marker.
                try {
                  LocalMapView.MarkerPoint markerPoint = new LocalMapView.MarkerPoint(exhibit, null, position.getX_coordinate(), position.getY_coordinate());
                  markerPointMap.get(position.getLocal_map_id()).add(markerPoint);
                } catch (Exception e) {
                }
                break loop2;
              }
            }
            break loop1;
          }
        }
      }
    }
    // Starts on the first map in sort order, so tableList must hold at least one map here.
    setTitle(tableList.get(mapIndex).getName());
    updateMarkerView();

    // An empty alignment string in resources leaves the map view's own default alignment.
    String align = getString(R.string.local_map_align);
    if(!StringUtil.isEmpty(align)) {
      mImage.setAlign(align);
    }
    //画像の指定
    mImage.setImageBitmap(ImageUtil.byteArraytoBitmap(tableList.get(mapIndex).getImage()));
    mImage.setVisibility(View.VISIBLE);
    mMarkerLayout.setVisibility(View.VISIBLE);

    // The paging buttons appear only when there is more than one map; INVISIBLE still keeps their
    // layout space.
    if(1 < tableList.size()) {
      mLeftButton.setVisibility(View.VISIBLE);
      //右
      mRightButton.setVisibility(View.VISIBLE);
    } else {
      mLeftButton.setVisibility(View.INVISIBLE);
      //右
      mRightButton.setVisibility(View.INVISIBLE);
    }
  }

  private void setTitle(String title) {
    // A map with no name gets the generic map title.
    if(StringUtil.isEmpty(title)) {
      getSupportActionBar().setTitle(getString(R.string.title_map));
    } else {
      getSupportActionBar().setTitle(title);
    }
  }



  @OnClick(R.id.list_button)
  void onClickListButton() {
    finish();
  }

  @OnClick(R.id.left_button)
  void onClickLeftButton() {
    // The index wraps backward: with 3 maps, 0 becomes -1 and then 2.
    if (0 > --mapIndex) {
      mapIndex = tableList.size() - 1;
    }
    setTitle(tableList.get(mapIndex).getName());
    updateMapView();
  }

  @OnClick(R.id.right_button)
  void onClickRightButton() {
    mapIndex++;
    // The index wraps forward: with 3 maps, 2 becomes 3, which is above 2, so it resets to 0.
    if (tableList.size()-1 < mapIndex) mapIndex = 0;
    setTitle(tableList.get(mapIndex).getName());
    updateMapView();
  }

  private void updateMapView() {
    // Hides the old map and locks the buttons before deferring the reload; the runnable reads
    // mapIndex when it runs, and only it re-enables the buttons.
    mProgressBar.setVisibility(View.VISIBLE);
    mImage.setVisibility(View.INVISIBLE);
    mMarkerLayout.setVisibility(View.INVISIBLE);
    setEnabled(false);
    HANDLER.post(new Runnable() {
      @Override
      public void run() {
        mImage.setImageBitmap(ImageUtil.byteArraytoBitmap(tableList.get(mapIndex).getImage()));
        mImage.setVisibility(View.VISIBLE);
        updateMarkerView();
        mMarkerLayout.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        setEnabled(true);
      }
    });
  }

  private void updateMarkerView() {
    // The previous map's markers must be removed from the overlay before this map's markers are
    // added.
    mImage.clearMarker(mMarkerLayout);
    List<LocalMapView.MarkerPoint> markerPointList = markerPointMap.get(tableList.get(mapIndex).getCode());
    // A map code with no entry in markerPointMap simply shows no markers.
    if(markerPointList == null) {
      return;
    }
    for(LocalMapView.MarkerPoint marker : markerPointList) {
      mImage.addMarker(mMarkerLayout, marker);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        // ActionBarに表示している戻るボタンが押された時の処理
        finish();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  /**
   * Locks or unlocks all three navigation buttons together while a map reloads.
   */
  public void setEnabled(boolean enabled) {
    this.mLeftButton.setEnabled(enabled);
    this.mRightButton.setEnabled(enabled);
    this.mListButton.setEnabled(enabled);
  }
}
