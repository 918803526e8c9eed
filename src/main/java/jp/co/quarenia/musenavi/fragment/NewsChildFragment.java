/*
 * Shows one page of news cards, the page chosen by position, using news lists held by the parent
 * NewsFragment. onCreateView reads position from the arguments, takes the parent as its data
 * source and builds the cards. A swipe asks the parent to refresh, and the parent reports back
 * through newsUpdated, which rebuilds the cards on success and stops the spinner. Tapping a card
 * opens NewsDetailActivity with that news, then asks the parent to mark it read.
 */
package jp.co.quarenia.musenavi.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.List;

import jp.co.quarenia.android.baasatrakuza.model.News;
import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.activity.NewsDetailActivity;
import jp.co.quarenia.musenavi.util.RunnableBaseForFragment;
import jp.co.quarenia.musenavi.view.NewsCardView;

public class NewsChildFragment extends BaseFragment {
    /**
     * Argument key for the page index passed to the parent's getNewsListByPosition.
     */
    public static final String ARGS_POSITION = "position";

    private ViewGroup rootLayout;
    @BindView(R.id.swipe_layout) SwipeRefreshLayout swipeLayout;
    @BindView(R.id.card_layout) LinearLayout cardLayout;
    @BindView(R.id.no_results_message) TextView noResultsMessage;

    private Unbinder unbinder;
    private NewsFragment newsFragment;
    private Integer position;

    /**
     * Any value set here is replaced in onCreateView by the parent fragment.
     */
    public void setNewsFragment(final NewsFragment newsFragment) {
        this.newsFragment = newsFragment;
    }

    /**
     * Replaced in onCreateView whenever arguments exist, as they do for every instance made by
     * getNewInstance.
     */
    public void setPosition(final Integer position) {
        this.position = position;
    }

    /**
     * A null position throws on unboxing when it is put into the Bundle.
     */
    public static NewsChildFragment getNewInstance(Integer position) {
        NewsChildFragment fragment = new NewsChildFragment();
        Bundle args = new Bundle();
        args.putInt(ARGS_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = (ViewGroup) inflater.inflate(R.layout.fragment_news_child, container, false);
        unbinder = ButterKnife.bind(this, rootLayout);

        // The cast requires this fragment to be hosted inside a NewsFragment.
        newsFragment = (NewsFragment) getParentFragment();

        Bundle arguments = getArguments();
        if (arguments != null) {
            position = arguments.getInt(ARGS_POSITION);
        }

        // リスナ設定
        swipeLayout.setOnRefreshListener( onRefreshListener );

        initView();

        return rootLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
        rootLayout = null;
    }

    public void newsUpdated(boolean success) {
        // Updates that arrive while the fragment is not resumed are dropped, including the step
        // that stops the refresh spinner.
        if (!isResumed()) return;
        if (success) {
            initView();
        }
        // The spinner stops on failure too, so a failed refresh doesn't leave it spinning.
        if (swipeLayout != null && swipeLayout.isRefreshing()) {
            swipeLayout.setRefreshing(false);
        }
    }

    private void initView() {
        // Removing the old cards first keeps a rebuild from duplicating them.
        cardLayout.removeAllViews();
        List<News> list = newsFragment.getNewsListByPosition(position);
        // An empty or missing list shows the no-results message instead of cards.
        if (list == null || list.isEmpty()) {
            noResultsMessage.setVisibility( View.VISIBLE );
        } else {
            LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            for (News news: list) {
                addNewsToList(inflater, news);
            }
        }
    }

    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // The cast holds because this listener is attached only to NewsCardView instances, in
            // addNewsToList.
            final News news = ((NewsCardView)v).getNews();
            Intent intent = new Intent(getContext(), NewsDetailActivity.class);
            // The news is handed over through a static setter before the activity starts, not
            // through the intent.
            NewsDetailActivity.setNews(news);
            startActivity(intent);
            // Marking the news read is queued through HANDLER instead of being done inline, after
            // the detail activity has been started.
            HANDLER.post(new RunnableBaseForFragment(getFragment(), new Runnable() {
                @Override
                public void run() {
                    newsFragment.readNews(news.getNewsId());
                }
            }));
        }
    };

    private final SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // The parent reloads; the spinner is stopped only in newsUpdated.
            newsFragment.refresh();
        }
    };

    private void addNewsToList(LayoutInflater inflater, News news) {
        // Each news gets its own card frame, appended to cardLayout in list order.
        FrameLayout newsLayout = (FrameLayout) inflater.inflate(R.layout.card_news, null);
        final NewsCardView newsCardView = (NewsCardView) newsLayout.findViewById(R.id.cardView);
        newsCardView.setNews(news);
        newsCardView.setOnClickListener(onClickListener);

        cardLayout.addView(newsLayout);
    }
}
