package jp.co.quarenia.musenavi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.annimon.stream.Stream;
import com.google.android.material.tabs.TabLayout;

import java.util.Collections;
import java.util.List;

import jp.co.quarenia.android.baasatrakuza.client.RKZClient;
import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetRKZObjectDataListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetReleasedNewsListListener;
import jp.co.quarenia.android.baasatrakuza.listener.OnReadNewsListener;
import jp.co.quarenia.android.baasatrakuza.model.News;
import jp.co.quarenia.android.baasatrakuza.model.NewsExtensionAttribute;
import jp.co.quarenia.android.baasatrakuza.model.RKZObjectData;
import jp.co.quarenia.android.baasatrakuza.model.RKZSortCondition;
import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.activity.MainActivity;
import jp.co.quarenia.musenavi.adapter.NewsViewPagerAdapter;
import jp.co.quarenia.musenavi.util.NewsUtil;
import jp.co.quarenia.musenavi.util.PreferenceUtil;
import jp.co.quarenia.musenavi.util.RunnableBaseForFragment;

public class NewsFragment extends BaseFragment {

    private Unbinder unbinder;
    private ViewGroup rootLayout;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    @BindView(R.id.view_pager)
    ViewPager viewPager;

    @BindView(R.id.tab_layout)
    TabLayout tabLayout;

    private NewsViewPagerAdapter newsViewPagerAdapter;
    private List<News> newsList;
    private List<RKZObjectData> categoryList;
    private int unreadCounter;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        rootLayout = (ViewGroup) inflater.inflate(R.layout.fragment_news, container, false);
        unbinder = ButterKnife.bind(this, rootLayout);
        initView();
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

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) unbinder.unbind();
        rootLayout = null;
    }

    public void refresh() {
        updateNews(this::notifyUpdated);
    }

    public List<News> getNewsListByPosition(final Integer position) {

        // まだ取得されていない
        if (newsList == null) {
            return null;
        }

        //「すべて」タブが選択された場合は全件を表示する
        if (position == 0) {
            return newsList;
        }

        final RKZObjectData categoryData = categoryList.get(position);

        return Stream.of(newsList).filter(news -> news.getCategory().equals(categoryData.getCode())).toList();

    }

    public void readNews(final String newsId) {

        if (newsList == null) {
            return;
        }

        final News news = Stream.of(newsList).filter(nr -> nr.getNewsId().equals(newsId)).findFirst().orElse(null);

        if (!NewsUtil.isAlreadyRead(news)) {
            news.setAttributesValue("readed_flg", "1");

            RKZClient.getInstance().readNews(newsId, 
                PreferenceUtil.getRegistUserAccessToken(getActivity().getApplicationContext()), 
                new OnReadNewsListener() {
                    @Override
                    public void onReadNews(String s, RKZResponseStatus responseStatus) {
                        // 処理を行わない
                    }
                }
            );

            unreadCounter--;
            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.setNewsBadgeValue(unreadCounter);
        }
    }

    public boolean isNewsDisplayed(final String newsId) {
        if (newsList == null) {
            return false;
        }
        return Stream.of(newsList).anyMatch(findNews -> findNews.getNewsId().equals(newsId));
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Private method
    //
    /////////////////////////////////////////////////////////////////////////////////////////////////

    private void initView() {
        getNewsCategory(result -> {
            createTabPage();
            progressBar.setVisibility(View.GONE);
        });
    }

    private void notifyUpdated(final RKZResponseStatus responseStatus) {

        if (newsViewPagerAdapter == null) {
            return;
        }

        for (int index = 0; index < newsViewPagerAdapter.getCount(); index++) {
            final NewsChildFragment newsChildFragment = (NewsChildFragment) newsViewPagerAdapter.instantiateItem(viewPager, index);
            newsChildFragment.newsUpdated(responseStatus.isSuccess());
        }
    }

    private void getNewsCategory(final NewsReceivedListener newsReceivedListener) {
        final List<RKZSortCondition> conditions = Collections.singletonList(new RKZSortCondition("0001", "sort_no"));

        RKZClient.getInstance().getDataList("news_category", null, conditions, new OnGetRKZObjectDataListListener() {
            @Override
            public void onGetRKZObjectDataList(List<RKZObjectData> dataList, RKZResponseStatus responseStatus) {

                // デタッチや結果が返ってくる前に画面が消えている
                if (isDetached() || (getActivity() == null)) {
                    return;
                }
                if (responseStatus.isSuccess()) {
                    categoryList = dataList;
                    updateNews(newsReceivedListener);

                } else {
                    // エラー処理を行う
                    HANDLER.post(new RunnableBaseForFragment(getFragment(), new Runnable() {
                        @Override
                        public void run() {
                            newsReceivedListener.onReceived(responseStatus);
                        }
                    }));
                }
            }
        });
    }

    private void updateNews(final NewsReceivedListener newsReceivedListener) {

        final NewsExtensionAttribute extAttr = new NewsExtensionAttribute();
        extAttr.setUserAccessToken(PreferenceUtil.getRegistUserAccessToken(getContext()));

        RKZClient.getInstance().getReleasedNewsList(null, null, null, extAttr, new OnGetReleasedNewsListListener() {
            @Override
            public void onGetReleasedNewsListListener(List<News> newsList, RKZResponseStatus responseStatus) {

                // デタッチや結果が返ってくる前に画面が消えている
                if (isDetached() || (getActivity() == null)) {
                    return;
                }
                if (responseStatus.isSuccess()) {
                    NewsFragment.this.newsList = newsList;

                    setNewsBadgeValue(NewsFragment.this.newsList);
                    newsReceivedListener.onReceived(responseStatus);

                } else {
                    // エラー処理を行う
                    HANDLER.post(new RunnableBaseForFragment(getFragment(), new Runnable() {
                        @Override
                        public void run() {
                            newsReceivedListener.onReceived(responseStatus);
                        }
                    }));
                }
            }
        });
    }

    private void setNewsBadgeValue(final List<News> newsList) {

        unreadCounter = 0;

        for (News news : newsList) {
            if (!NewsUtil.isAlreadyRead(news)) {
                unreadCounter++;
            }
        }

        HANDLER.post(new RunnableBaseForFragment(getFragment(), new Runnable() {
            @Override
            public void run() {
                MainActivity mainActivity = (MainActivity) getActivity();
                mainActivity.setNewsBadgeValue(unreadCounter);
            }
        }));
    }

    private void createTabPage() {

        final RKZObjectData allCategoryData = new RKZObjectData();
        allCategoryData.setName(getString(R.string.fragment_news_category_title_all));

        if ((categoryList != null) && !categoryList.isEmpty() && getResources().getBoolean(R.bool.news_list_display_by_category_enabled)) {
            categoryList.add(0, allCategoryData);
            tabLayout.setVisibility(View.VISIBLE);

        } else {
            categoryList = Collections.singletonList(allCategoryData);
            tabLayout.setVisibility(View.GONE);
        }

        final boolean isUpdate = newsViewPagerAdapter != null;

        newsViewPagerAdapter = new NewsViewPagerAdapter(getChildFragmentManager(), categoryList);

        viewPager.setAdapter(newsViewPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        if (isUpdate) {
            notifyUpdated(new RKZResponseStatus("1001", ""));
        }
    }




    /////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Inner class
    //
    /////////////////////////////////////////////////////////////////////////////////////////////////

    private interface NewsReceivedListener {
        void onReceived(final RKZResponseStatus responseStatus);
    }
}
