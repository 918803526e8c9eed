/*
 * Hosts the category screen and, above it, a works list in one container, and records which of
 * them is in front in innerFragment. Creating the view loads the first facility row, starts
 * watching the back stack, and posts a transaction that puts a new CategoryFragment in the
 * container. A category tap is checked against the download-skip flag and the category's hearing
 * limit, which is met by listening or by a QR code that has been read and has not expired. A
 * failed check shows an alert and stops there. Otherwise the tap opens WorksFragment when the
 * category has more than one exhibit, or the detail screen of its first exhibit. The back-stack
 * listener pauses category listening when the stack grows to two entries and resumes it when the
 * stack returns to one.
 */
package jp.co.quarenia.musenavi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.List;

import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.activity.DownloadActivity;
import jp.co.quarenia.musenavi.activity.WorksDetailActivity;
import jp.co.quarenia.musenavi.dao.CategoryExhibitDAO;
import jp.co.quarenia.musenavi.dao.ExhibitDAO;
import jp.co.quarenia.musenavi.dao.FacilityDAO;
import jp.co.quarenia.musenavi.dao.MessageDAO;
import jp.co.quarenia.musenavi.dialog.MyAlertDialog;
import jp.co.quarenia.musenavi.entity.CategoryExhibitTable;
import jp.co.quarenia.musenavi.entity.CategoryTable;
import jp.co.quarenia.musenavi.entity.ExhibitTable;
import jp.co.quarenia.musenavi.entity.FacilityTable;
import jp.co.quarenia.musenavi.entity.MessageTable;
import jp.co.quarenia.musenavi.listener.CategoryOnClickListener;
import jp.co.quarenia.musenavi.util.Const;
import jp.co.quarenia.musenavi.util.ListeningUtil;
import jp.co.quarenia.musenavi.util.PreferenceUtil;
import jp.co.quarenia.musenavi.util.QrUtil;
import jp.co.quarenia.musenavi.util.RunnableBaseForFragment;

public class CategoryParentFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    private static final String TAG = "CategoryParentFragment";

    private WorksFragment worksFragment;
    private FacilityTable facilityTable;


    @BindView(R.id.container)
    FrameLayout container;

    private ViewGroup rootLayout;
    private Unbinder unbinder = null;
    /**
     * The last back-stack size seen by the listener, used to tell a push from a pop.
     */
    private int backStackEntryCount = 0;

    /* 内部状態 */
    public enum InnerFragment {
        /**
         * The category screen is the base entry; WORKS means a works list is stacked over it.
         */
        CATEGORY,   // カテゴリ
        WORKS       // 作品一覧
    }

    /**
     * 内部状態
     */
    private InnerFragment innerFragment;

    /**
     * カメラ権限要求のリクエストコード
     */
    private static final int PERMISSION_REQUEST_CAMERA = 5;

    /**
     * Requires at least one facility row, since get(0) on an empty result throws
     * IndexOutOfBoundsException; the listener is added here and removed in onDestroyView.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = (ViewGroup) inflater.inflate(R.layout.fragment_category_parent, container, false);
        unbinder = ButterKnife.bind(this, rootLayout);

        //施設情報取得
        facilityTable = FacilityDAO.selectAll(getContext()).get(0);

        // バックスタック変更の監視
        getFragmentManager().addOnBackStackChangedListener(onBackStackChangedListener);

        // 設定
        setViews();

        return rootLayout;
    }

    /**
     * The transaction is posted rather than committed during view creation; the runnable returns
     * early if the fragment was detached or lost its activity in the meantime.
     */
    private void setViews() {
        // 画面破棄後は処理しない
        HANDLER.post(new RunnableBaseForFragment(getFragment(),new Runnable() {
            @Override
            public void run() {
                if (isDetached() || getActivity() == null) {
                    return;
                }
                // A new CategoryFragment is made each time and wired to categoryListener before
                // commit, so its card taps reach this fragment.
                categoryFragment = new CategoryFragment();
                categoryFragment.setCategoryListener(categoryListener);
                innerFragment = InnerFragment.CATEGORY;
                FragmentTransaction fragmentTransaction =
                        getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.container, categoryFragment);
                // Adding to the back stack makes the category screen entry 1; the listener relies
                // on counts 1 and 2.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        }));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (unbinder != null) {
            unbinder.unbind();
        }

        // While the activity is finishing, the back stack is left alone; otherwise popBackStack is
        // called once for each entry counted before the loop, for example twice when both the
        // category and works screens are stacked.
        if (getActivity() == null || getActivity().isFinishing()) {
            // 破棄処理で画面遷移させないようにする
        } else {

            // 生成したフラグメントをバックスタックから外す
            int stackCount = getFragmentManager().getBackStackEntryCount();
            for (int i=0; i < stackCount; i++) {
                // フラグメントをバックスタックから外す
                getFragmentManager().popBackStack();
            }
        }

        rootLayout = null;

        // Dropping these references means getWorksFragment and backCategoryFragment find no inner
        // screen after the view is destroyed.
        categoryFragment = null;
        worksFragment = null;
        innerFragment = null;

        getFragmentManager().removeOnBackStackChangedListener(onBackStackChangedListener);
    }

    /**
     * ViewPagerのページが切り替わった場合のイベント処理
     *
     * @see ViewPager.OnPageChangeListener#onPageSelected(int)
     */
    @Override
    public void onPageSelected(int index) {
    }

    /**
     * ViewPagerのスライド処理ステータス変更処理
     *
     * @see ViewPager.OnPageChangeListener#onPageScrollStateChanged(int)
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        // 未使用
    }

    /**
     * ViewPagerのイベント処理
     *
     * @see ViewPager.OnPageChangeListener#onPageScrolled(int, float, int)
     */
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        // 未使用
    }


    /**
     * 処理中のFragmentのバックキーによる戻り処理
     * 再表示処理
     *
     * @return 処理結果
     */
    public boolean backCategoryFragment() {
        // Handles back only when the works list is in front: the state returns to CATEGORY and the
        // works entry is popped, and the listener then sees the count fall to 1 and resumes
        // category listening. False tells the caller to handle back itself.
        if (InnerFragment.WORKS.equals(innerFragment)) {
            innerFragment = InnerFragment.CATEGORY;
            getFragmentManager().popBackStack();
            return true;
        }
        return false;
    }

    /**
     * 作品一覧画面取得
     *
     * @return 作品一覧フラグメント
     */
    public WorksFragment getWorksFragment() {
        // Returns null unless the works list is in front, even while the field still holds an
        // instance.
        if (InnerFragment.WORKS.equals(innerFragment)) {
            return worksFragment;
        }
        return null;
    }

    /**
     * カテゴリーフラグメント
     *
     */
    private CategoryFragment categoryFragment;

    /**
     * カテゴリーフラグメントのリスナー　カテゴリ押下時
     *
     */
    private CategoryOnClickListener categoryListener = new CategoryOnClickListener() {
        // Checks run in order (download skip, then hearing limit), and any alert ends the tap
        // without navigation.
        @Override
        public void categoryOnClick(final CategoryTable categoryTable) {
            // After a skipped download, the MSG_DOWNLOAD_REQUEST alert offers a button that opens
            // DownloadActivity, and no category screen is opened.
            final boolean downloadSkipFlg = PreferenceUtil.getDownloadSkipFlg(getContext());
            if(downloadSkipFlg){
                // ダウンロードをスキップしている場合はダウンロードを促す
                MessageTable alertMessage = MessageDAO.selectByCode(getContext(),Const.MSG_DOWNLOAD_REQUEST);
                //アラーとボタン生成
                MyAlertDialog alertDialog = new MyAlertDialog();

                //メッセージの表示
                alertDialog.showAlertDialog(getActivity(),
                        alertMessage.getTitle(),
                        alertMessage.getBody().replaceAll("<br />", "\n"),
                        getString(R.string.dialog_do_download),
                        getString(R.string.dialog_no_download),
                        //ダウンロード画面にいく
                        new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(getContext(), DownloadActivity.class);
                                startActivity(intent);
                            }
                        }, null);
                return;
            }

            /** 判定フラグ */
            boolean cardClickFlg = true;
            // 視聴制限のあるカテゴリで、リスニング中でない場合
            if (categoryTable.getHearing_limit() != null && categoryTable.getHearing_limit().intValue() == 1) {
                // Applies only to categories with hearing limit 1 while listening is off; a null
                // limit counts as unrestricted.
                if (!PreferenceUtil.getListeningFlg(getContext())) {
                    // A null QR limit, or any value other than 1, means the facility does not
                    // allow QR release, so only message 0007 with an OK button is shown.
                    if (facilityTable.getQr_code_hearing_limit() == null || facilityTable.getQr_code_hearing_limit().intValue() != 1) {
                        // QRコードによる制限解除ができない施設の場合
                        MessageTable alertMessage = MessageDAO.selectByCode(getContext(),"0007");
                        //アラーとボタン生成
                        MyAlertDialog alertDialog = new MyAlertDialog();
                        //メッセージの表示
                        alertDialog.showAlertDialog(getActivity(),
                                alertMessage.getTitle(),
                                alertMessage.getBody().replaceAll("<br />", "\n"),
                                getString(R.string.ok),
                                null, null, null);
                        cardClickFlg = false;
                    } else if (QrUtil.isEmpty(PreferenceUtil.getQrCodeReadDate(getContext()))) {
                        // Qrコード読み取り前
                        MessageTable alertMessage = MessageDAO.selectByCode(getContext(),"0023");
                        //アラーとボタン生成
                        MyAlertDialog alertDialog = new MyAlertDialog();

                        //メッセージの表示
                        alertDialog.showAlertDialog(getActivity(),
                                alertMessage.getTitle(),
                                alertMessage.getBody().replaceAll("<br />", "\n"),
                                getString(R.string.main_navigation_drawer_read_qr_code),
                                getString(R.string.cancel),
                                //カメラ権限を要求
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        // The request is made through the activity, so the result
                                        // goes to the activity with request code
                                        // PERMISSION_REQUEST_CAMERA.
                                        ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.CAMERA}, PERMISSION_REQUEST_CAMERA);
                                    }
                                }, null);
                        // A QR code has not been read yet, so the alert offers a scan and the tap
                        // does not navigate.
                        cardClickFlg = false;
                    } else {
                        // Qrコード読み取り後の読み取り期限チェック
                        if (!QrUtil.checkExpiration(
                                PreferenceUtil.getQrCodeReadDate(getContext()),
                                facilityTable.getQr_code_release_expiration_time())
                                ) {
                            // 有効期限切れエラー
                            MessageTable alertMessage = MessageDAO.selectByCode(getContext(),"0025");
                            //アラーとボタン生成
                            MyAlertDialog alertDialog = new MyAlertDialog();
                            //メッセージの表示
                            alertDialog.showAlertDialog(getActivity(),
                                    alertMessage.getTitle(),
                                    alertMessage.getBody().replaceAll("<br />", "\n"),
                                    getString(R.string.ok),
                                    null, null, null);
                            // The read date has passed the facility's QR release expiration time,
                            // so message 0025 is shown and the tap is blocked.
                            cardClickFlg = false;
                        }
                    }
                }
            }
            //ダイアログ表示した場合は遷移させない
            if(!cardClickFlg){
                return;
            }

            // カテゴリの展示が2件以上なら作品一覧へ、それ以外は作品詳細へ
            final long count = CategoryExhibitDAO.selectCount(getContext(), categoryTable.getCode());
            final String categoryCode = categoryTable.getCode();
            // For example, 3 linked exhibits give the works list; 1 exhibit, or 0, goes to the
            // detail path, where an empty list does nothing.
            if(1 < count){
                worksFragment = new WorksFragment();
                worksFragment.setCategoryId(categoryCode);
                innerFragment = InnerFragment.WORKS;
                // add rather than replace keeps the category view under the works list; the
                // back-stack entry raises the count to 2, which pauses category listening.
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.setCustomAnimations( R.anim.fragment_slide_right_enter,R.anim.fragment_slide_left_exit,R.anim.fragment_slide_left_enter,R.anim.fragment_slide_right_exit );
                transaction.add(R.id.container, worksFragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }else{
                // The category's exhibit lookups run on a worker thread, and only the screen
                // change is posted to the main thread.
                Thread thread = new Thread(new RunnableBaseForFragment(getFragment(), new Runnable() {
                    @Override
                    public void run() {
                        try {
                            List<CategoryExhibitTable> list = CategoryExhibitDAO.selectCategory(getContext(), categoryCode);
                            // Only the first linked exhibit is used; an empty or null list ends
                            // the tap silently.
                            if (list != null && list.size() != 0) {
                                //先頭の展示を取得
                                final ExhibitTable exhibitTable = ExhibitDAO.selectByCode(getContext(), list.get(0).getExhibit_id());
                                HANDLER.post(new RunnableBaseForFragment(getFragment(), new Runnable() {
                                    public void run() {
                                        try {
                                            if (exhibitTable != null) {
                                                //公開限定判定等はここでおこなう
                                                if(ListeningUtil.checkState(getContext(),facilityTable,categoryTable,exhibitTable)){
                                                    // The detail activity class depends on the exhibit,
                                                    // and the exhibit is handed over through a static
                                                    // setter before startActivity, not through the
                                                    // intent.
                                                    Intent intent = new Intent(getContext(), WorksDetailActivity.getClass(exhibitTable));
                                                    WorksDetailActivity.setExhibitTable(exhibitTable);
                                                    startActivity(intent);
                                                }
                                            }
                                        } catch (NullPointerException e) {
                                            // 画面破棄後は何もしない
                                        }
                                    }
                                }));
                            }
                        } catch (NullPointerException e) {
                            // 画面破棄後は何もしない
                        }

                    }
                }));

                // Any NullPointerException from a destroyed screen is caught inside the runnables
                // and ignored.
                thread.start();
            }
        }
    };

    /**
     * バックスタック変更のリスナークラス
     */
    private final FragmentManager.OnBackStackChangedListener onBackStackChangedListener = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            // バックスタック変更時イベント
            FragmentManager fragmentManager = getFragmentManager();
            // A count above the last seen one is a push; an equal or smaller count takes the pop
            // branch. For example, opening works goes from 1 to 2 and pauses listening, and back
            // goes from 2 to 1 and resumes it.
            if (fragmentManager.getBackStackEntryCount() > backStackEntryCount) {

                // 画面が追加された場合
                if (fragmentManager.getBackStackEntryCount() == 2) {
                    // 深い階層に進む時
                    // カテゴリ画面のリスニングを停止する
                    categoryFragment.onPauseInner();
                }
            } else {
                // 画面が戻った場合

                if (fragmentManager.getBackStackEntryCount() == 1) {
                    // カテゴリ画面に戻った時
                    // カテゴリ画面のリスニングを再開する
                    categoryFragment.onResumeInner();
                }



            }
            // Saved so the next change can be compared against this size.
            backStackEntryCount = getFragmentManager().getBackStackEntryCount();
        }
    };
}
