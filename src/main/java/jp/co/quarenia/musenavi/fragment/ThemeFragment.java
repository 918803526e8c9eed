/*
 * Shows a scrolling list of theme cards built either from locally stored theme rows or from a
 * remote "theme" data list. onCreateView reads the first facility row, and its theme download flag
 * picks the path: setupData reads ThemeDAO synchronously, while updateView fetches through
 * RKZClient and fills the cards in a callback. Both paths send each ThemeTable through
 * addThemeToList, which inflates a card, tags it with the theme and appends it to mCardLayout.
 * Tapping a card hands its tagged theme to ThemeDetailActivity through a static setter and then
 * starts that activity.
 */
package jp.co.quarenia.musenavi.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.List;

import jp.co.quarenia.android.baasatrakuza.client.RKZClient;
import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetRKZObjectDataListListener;
import jp.co.quarenia.android.baasatrakuza.model.RKZObjectData;
import jp.co.quarenia.android.baasatrakuza.model.RKZSortCondition;
import jp.co.quarenia.android.baasatrakuza.util.StringUtil;
import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.activity.ThemeDetailActivity;
import jp.co.quarenia.musenavi.dao.FacilityDAO;
import jp.co.quarenia.musenavi.dao.ThemeDAO;
import jp.co.quarenia.musenavi.entity.FacilityTable;
import jp.co.quarenia.musenavi.entity.ThemeTable;
import jp.co.quarenia.musenavi.util.ImageUtil;
import jp.co.quarenia.musenavi.util.RKZSortConditionUtil;

public class ThemeFragment extends BaseFragment {

    /**
     * Holds the ButterKnife binding made in onCreateView; onDestroyView releases it.
     */
    private Unbinder unbinder = null;
    private ViewGroup rootLayout;
    private FacilityTable facilityTable = null;

    @BindView(R.id.card_layout)     LinearLayout mCardLayout;
    @BindView(R.id.swipe_layout)    SwipeRefreshLayout mSwipeLayout;
    @BindView(R.id.progressBar)     ProgressBar mProgressBar;
    @BindView(R.id.scroll_view)     ScrollView scrollView;

    private View.OnClickListener onClickThemeListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is set in addThemeToList, so every card built by this fragment carries its
            // ThemeTable here.
            ThemeTable themeTable = (ThemeTable) v.getTag();
            Intent intent = new Intent(getContext(), ThemeDetailActivity.class);
            // The theme travels through a static setter rather than intent extras, so it must be
            // set before startActivity for the detail screen to see it.
            ThemeDetailActivity.setThemeTable(themeTable);
            startActivity(intent);
        }
    };
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Each pull refetches the whole list; updateView clears the existing cards first, so
            // repeated refreshes do not stack duplicates.
            updateView();
        }
    };
    
    /////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // LifeCycle
    //
    /////////////////////////////////////////////////////////////////////////////////////////////////    

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container
                            ,Bundle savedInstanceState) {

        rootLayout = (ViewGroup) inflater.inflate(R.layout.fragment_theme, container, false);
        // Binding must happen before any @BindView field is touched below.
        unbinder = ButterKnife.bind(this, rootLayout);

        //　施設情報を取得
        List<FacilityTable> facilityList = FacilityDAO.selectAll(getContext());
        // Only the first facility row is consulted to choose between local and remote loading.
        facilityTable = facilityList.get(0);

        //テーマがダウンロード済みであれば
        if (facilityTable.getTheme_dl_flg() != null && facilityTable.getTheme_dl_flg() != 0) {
            // A non-null, non-zero flag (for example 1) means themes are already stored locally,
            // so refresh is disabled because setupData reads only the local table; null or 0 takes
            // the remote path.
            mSwipeLayout.setEnabled(false);
            setupData();

        } else {
            // The refresh listener is registered only on the remote path.
            mSwipeLayout.setOnRefreshListener(mOnRefreshListener);
            updateView();
        }

        return rootLayout;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Private method
    //
    /////////////////////////////////////////////////////////////////////////////////////////////////

    private void updateView() {
        
        // Cards are cleared now, but new ones arrive later, when the asynchronous callback fires.
        mCardLayout.removeAllViews();

        //オプションの設定
        List<RKZSortCondition> sortConditions = new ArrayList<>();
        // Results are requested sorted on the sort_no field through the helper.
        RKZSortConditionUtil.addToList(sortConditions, "0001", "sort_no");

        //テーマの取得
        RKZClient.getInstance().getDataList("theme", null, sortConditions, new OnGetRKZObjectDataListListener() {
            @Override
            public void onGetRKZObjectDataList(final List<RKZObjectData> rkzObjectDataList, RKZResponseStatus rkzResponseStatus) {

                //　viewが存在しない時とか、今回のリクエストが存在しない場合はreturnする
                if (isDetached() || (getActivity() == null) || (mSwipeLayout == null)) {
                    // The response can arrive after the view is gone; unbinding nulls the bound
                    // fields, so this early return keeps the callback from touching views that no
                    // longer exist.
                    return;
                }

                // On failure or an empty list, no cards are added, yet the code below still hides
                // the progress bar and shows an empty list.
                if (rkzResponseStatus.isSuccess()) {
                    if (rkzObjectDataList != null && rkzObjectDataList.size() > 0) {

                        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        for(RKZObjectData rkzObjectData: rkzObjectDataList) {
                            //　ThemeTableへデータを変換
                            ThemeTable themeTable = new ThemeTable(rkzObjectData);
                            addThemeToList(inflater, themeTable);
                        }
                    }
                }

                // Stops the pull-to-refresh spinner when a user gesture started this load.
                if (mSwipeLayout.isRefreshing()) {
                    mSwipeLayout.setRefreshing(false);
                }

                // Runs whatever the outcome, swapping the initial spinner for the list.
                mProgressBar.setVisibility(View.GONE);
                mSwipeLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    private void setupData() {

        mCardLayout.removeAllViews();

        // Row order from this query becomes card order, because cards are appended in sequence.
        List<ThemeTable> themeList = ThemeDAO.selectAllOrderBySortNum(getContext());

        if (themeList != null && themeList.size() > 0) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            for(ThemeTable themeTable: themeList) {
                addThemeToList(inflater, themeTable);
            }
        }

        // Ends with the same visibility switch as the remote path, without waiting.
        mProgressBar.setVisibility(View.GONE);
        mSwipeLayout.setVisibility(View.VISIBLE);
    }

    private void addThemeToList(LayoutInflater inflater, ThemeTable themeTable) {

        // Inflated with no parent; it joins mCardLayout only at the end of this method.
        FrameLayout cardLayout = (FrameLayout) inflater.inflate(R.layout.card_theme, null);

        CardView cardView = (CardView) cardLayout.findViewById(R.id.cardView);
        // The click listener reads this tag to find which theme was tapped.
        cardView.setTag(themeTable);

        FrameLayout imageLayout = (FrameLayout) cardLayout.findViewById(R.id.image_layout);
        ImageView imageView = (ImageView) cardLayout.findViewById(R.id.image_view);
        ProgressBar imageProgressBar = (ProgressBar) cardLayout.findViewById(R.id.progressBar);

        //  画像がある場合
        if (themeTable.getImage() != null) {
            // Stored image bytes take priority over the URL; if decoding yields no bitmap, only
            // the image view is hidden while its frame stays.
            Bitmap bitmap = ImageUtil.byteArraytoBitmap(themeTable.getImage());
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.GONE);
            }
            // No network load happens on this branch, so the card's own spinner is hidden.
            imageProgressBar.setVisibility(View.INVISIBLE);

        } else if (!StringUtil.isEmpty(themeTable.getImage_url())) {
            // Without stored bytes, the image is fetched from the server, and the helper receives
            // the card's progress bar.
            ImageUtil.setServerImage(themeTable.getImage_url(), imageView, imageProgressBar, -1);
        } else {
            // With neither bytes nor a URL, the whole image area collapses.
            imageLayout.setVisibility(View.GONE);
        }

        //　なまえ
        TextView titleTextView = (TextView) cardLayout.findViewById(R.id.title_text);
        titleTextView.setText(themeTable.getName());

        //　説明文
        if (!StringUtil.isEmpty(themeTable.getDescription())) {
            // An empty description leaves the layout's default text in place.
            TextView descriptionTextView = (TextView) cardLayout.findViewById(R.id.description_text);
            descriptionTextView.setText(themeTable.getDescription());
        }

        //　タッチクリックリスナー
        cardView.setOnClickListener(onClickThemeListner);

        mCardLayout.addView(cardLayout);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check covers a view that was never bound; unbinding also nulls mSwipeLayout,
        // which the pending fetch callback checks before it does anything.
        if (unbinder != null) unbinder.unbind();
        rootLayout = null;
    }
}
