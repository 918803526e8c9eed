/*
 * Builds the category selection screen: a guide message chosen by whether download was skipped,
 * and one card per category, read on a worker thread and added on the main thread. Tapping a card
 * passes its CategoryTable to the listener set by the parent. isFront picks between the
 * observation-aware lifecycle of ObservationBaseFragment and its onResumeOriginal and
 * onPauseOriginal paths; the parent switches it through onResumeInner and onPauseInner when a
 * screen is stacked above this one. While resumed, the fragment is registered on the default
 * EventBus for restart events.
 */
package jp.co.quarenia.musenavi.fragment;

import android.content.Context;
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.List;

import jp.co.quarenia.android.baasatrakuza.util.StringUtil;
import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.dao.CategoryDAO;
import jp.co.quarenia.musenavi.dao.MessageDAO;
import jp.co.quarenia.musenavi.entity.CategoryTable;
import jp.co.quarenia.musenavi.entity.MessageTable;
import jp.co.quarenia.musenavi.listener.CategoryOnClickListener;
import jp.co.quarenia.musenavi.util.Const;
import jp.co.quarenia.musenavi.util.DataConvertUtil;
import jp.co.quarenia.musenavi.util.ImageUtil;
import jp.co.quarenia.musenavi.util.PreferenceUtil;
import jp.co.quarenia.musenavi.util.RunnableBaseForFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CategoryFragment extends ObservationBaseFragment {

    /** リスナークラス */
    CategoryOnClickListener categoryListener;
    /** リスナークラス リスナー設定 */
    public void setCategoryListener(CategoryOnClickListener categoryListener) {
        // Set by the parent before this fragment is committed; when it is null, card taps are
        // ignored.
        this.categoryListener = categoryListener;
    }
    /** リスナークラス リスナー取得 */
    public CategoryOnClickListener getCategoryListener() {
        return categoryListener;
    }

    @BindView(R.id.scroll_view) ScrollView scrollView;
    @BindView(R.id.card_layout) LinearLayout cardLayout;
    @BindView(R.id.progressBar) ProgressBar progressBar;
    @BindView(R.id.guide_message) TextView guideMessage;
    /**
     * Filled by the worker thread, read by the posted main-thread runnable, and cleared in
     * onDestroyView.
     */
    List<CategoryTable> categoryList = null;

    private ViewGroup rootLayout;
    private Unbinder unbinder = null;

    /**
     * True while this screen is in front; false while another screen is stacked over it.
     */
    private boolean isFront;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = (ViewGroup) inflater.inflate(R.layout.fragment_category, container, false);
        unbinder = ButterKnife.bind(this, rootLayout);

        // A freshly created view counts as in front before initView runs.
        isFront = true;
        initView();

        return rootLayout;
    }

    @Override
    public void onResume() {
        // In front, the full parent lifecycle runs; behind another screen, the original lifecycle
        // path is used instead.
        if (this.isFront) {
            super.onResume();
        } else {
            super.onResumeOriginal();
        }

        // 再表示イベントの受信登録
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        if (this.isFront) {
            super.onPause();
        } else {
            super.onPauseOriginal();
        }

        // Paired with the register in onResume, so restart events are received only between resume
        // and pause.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initView() {
        super.initView();

        // 案内メッセージ取得
        MessageTable message;
        // The skip flag selects which guide message code is read: MSG_CATEGORY_SELECT normally,
        // MSG_PRESET_MODE after a skipped download.
        boolean downloadSkipFlg = PreferenceUtil.getDownloadSkipFlg(getContext());
        if(!downloadSkipFlg){
            message  = MessageDAO.selectByCode(getContext(),Const.MSG_CATEGORY_SELECT);
        }else{
            // ダウンロードをスキップしている場合
            message  = MessageDAO.selectByCode(getContext(),Const.MSG_PRESET_MODE);
        }
        // A missing message or an empty body hides the text view; otherwise HTML entities in the
        // body are decoded before display.
        if (message != null && !StringUtil.isEmpty(message.getBody())) {
            guideMessage.setVisibility(View.VISIBLE);
            String bodyText = DataConvertUtil.decodeHtmlEntity(message.getBody());
            guideMessage.setText(bodyText);
        } else {
            guideMessage.setVisibility(View.GONE);
        }

        // 表示処理
        Thread thread = new Thread(new RunnableBaseForFragment(getFragment(), new Runnable() {
            @Override
            public void run() {
                try {
                    // The database read runs off the main thread, and its result is kept in the
                    // field for the posted runnable.
                    categoryList = CategoryDAO.selectAllOrderBySortNum(getContext());
                    HANDLER.post(new RunnableBaseForFragment(getFragment(), new Runnable() {
                        public void run() {
                            try {
                                // A null list adds no cards, but the progress bar is still hidden.
                                if (categoryList != null) {
                                    LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                    for (CategoryTable categoryTable : categoryList) {
                                        addCategoryToList(inflater, categoryTable);
                                    }
                                }
                                progressBar.setVisibility(View.GONE);
                            } catch (NullPointerException e) {
                                // 画面破棄後は何もしない
                            }
                        }
                    }));
                } catch (NullPointerException e) {
                    // 画面破棄後は何もしない
                }
            }
        }));

        thread.start();
    }

    private void addCategoryToList(LayoutInflater inflater, CategoryTable categoryTable) {

        // Each card is inflated with no parent and appended to cardLayout, so cards appear in the
        // order of the sort-number query.
        FrameLayout category = (FrameLayout) inflater.inflate(R.layout.card_category, null);
        //カードを選択するとタッグが渡される
        final CardView cardView = (CardView) category.findViewById(R.id.cardView);
        // The entity rides on the tag so the single shared click listener can tell which category
        // was tapped.
        cardView.setTag(categoryTable);
        ImageView imageView = (ImageView) category.findViewById(R.id.image);
        // Missing image bytes, or bytes that do not decode to a bitmap, make the image INVISIBLE
        // rather than GONE, so the card keeps its image space.
        if (categoryTable.getImage() != null) {
            Bitmap bitmap = ImageUtil.byteArraytoBitmap(categoryTable.getImage());

            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.INVISIBLE);
            }
        } else {
            imageView.setVisibility(View.INVISIBLE);
        }
        cardView.setOnClickListener(onClickCategoryListner);

        cardLayout.addView(category);
    }

    // カテゴリ　選択時処理
    private View.OnClickListener onClickCategoryListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Recovers the CategoryTable stored on the card in addCategoryToList.
            CategoryTable tag = (CategoryTable) v.getTag();
            //親fragmentに通知する
            if(categoryListener != null){
                categoryListener.categoryOnClick(tag);
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinds the views bound in onCreateView; clearing categoryList afterwards means a
        // runnable that is still pending finds no categories to add.
        if (unbinder != null) {
            unbinder.unbind();
        }

        rootLayout = null;
        if (categoryList != null) {
            categoryList.clear();
        }
    }


    /**
     * 再表示イベント
     *
     * @param event リスタートイベント
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onObservationRestartEvent(ObservationRestartEvent event) {
        // Restarts observation only on the front screen: it stops it, reloads data, and sets up
        // beacon and GPS again.
        if (this.isFront) {
            stopObservation();
            setupDatas();
            initBeaconGPS(true);
        }
    }

    /**
     * リスニング状態の復帰処理
     */
    public void onResumeInner() {
        // Called by the parent when the screen above is popped; observation resumes only if
        // initView has finished and the listening preference is on.
        isFront = true;
        if (initViewFinishFlg && PreferenceUtil.getListeningFlg(getContext())) {
            startObservation();
        }

    }

    /**
     * リスニング状態の一次停止処理
     */
    public void onPauseInner() {
        // Called by the parent when a screen is pushed above; observation stops only if the
        // listening preference is on.
        isFront = false;
        if (PreferenceUtil.getListeningFlg(getContext())) {
            stopObservation();
        }

    }
}
