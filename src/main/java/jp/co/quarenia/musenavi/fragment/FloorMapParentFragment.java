/*
 * Hosts the floor map and a per-category works list in R.id.container. onCreateView loads the
 * first facility row and posts a transaction that puts a FloorMapFragment, wired to
 * categoryListener, into the container. A category tap first runs the listening-restriction
 * checks, showing a message dialog and stopping when blocked. Otherwise, a category with more than
 * one exhibit pushes a WorksFragment onto the back stack. A category with one exhibit looks that
 * exhibit up on a background thread and opens WorksDetailActivity from HANDLER. innerFragment
 * records which child is showing so backPage can pop the works list. onDestroyView empties the
 * back stack.
 */
package jp.co.quarenia.musenavi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.List;

import jp.co.quarenia.musenavi.R;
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
import jp.co.quarenia.musenavi.util.ListeningUtil;
import jp.co.quarenia.musenavi.util.PreferenceUtil;
import jp.co.quarenia.musenavi.util.QrUtil;
import jp.co.quarenia.musenavi.util.RunnableBaseForFragment;

public class FloorMapParentFragment extends BaseFragment {

    /**
     * Which child fragment is in the container; backPage reads it to decide whether a back press
     * pops the works list.
     */
    public enum InnerFragment {
        FLOOR_MAP,
        WORKS
    }

    private Unbinder unbinder = null;

    /**
     * ルートレイアウト
     */
    private ViewGroup rootLayout;

    private FloorMapFragment floorMapFragment;

    private WorksFragment worksFragment;
    /**
     * 現在表示しているフラグメント
     */
    private InnerFragment innerFragment;

    /** 施設情報 */
    private FacilityTable facilityTable;

    /**
     * カテゴリークリックリスナー
     */
    private CategoryOnClickListener categoryListener = new CategoryOnClickListener() {

        // Checks apply only when the category's hearing_limit is 1 and the stored listening flag
        // is false. If the facility has no QR release, message 0007 is shown. If there is no QR
        // read date, message 0023 is shown. If the read date fails QrUtil.checkExpiration, message
        // 0025 is shown. Each of these ends the tap without navigating.
        @Override
        public void categoryOnClick(final CategoryTable categoryTable) {

            //カテゴリーに視聴制限がある場合
            if (categoryTable.getHearing_limit() != null && categoryTable.getHearing_limit() == 1) {

                if (!PreferenceUtil.getListeningFlg(getContext())) {

                    //QR読み取り状態
                    if (facilityTable.getQr_code_hearing_limit() != null && facilityTable.getQr_code_hearing_limit() == 1) {

                        //QR未読み取りの場合
                        if (QrUtil.isEmpty(PreferenceUtil.getQrCodeReadDate(getContext()))) {

                            MessageTable messageTable = MessageDAO.selectByCode(getContext(), "0023");
                            // The stored message body uses "<br />" tags, which are turned into
                            // newlines for the dialog text.
                            new MyAlertDialog().showAlertDialog(getActivity(), messageTable.getTitle(),
                                    messageTable.getBody().replaceAll("<br />", "\n"), getString(R.string.ok), null, null, null);
                            return;
                        } else {

                            //有効期限の確認
                            if (!QrUtil.checkExpiration(PreferenceUtil.getQrCodeReadDate(getContext()), facilityTable.getQr_code_release_expiration_time())) {

                                //有効期限切れの場合
                                MessageTable messageTable = MessageDAO.selectByCode(getContext(), "0025");
                                new MyAlertDialog().showAlertDialog(getActivity(), messageTable.getTitle(),
                                        messageTable.getBody().replaceAll("<br />", "\n"), getString(R.string.ok), null, null, null);
                                return;
                            }
                        }
                    } else {

                        //QRによる制限解除がない場合
                        MessageTable messageTable = MessageDAO.selectByCode(getContext(), "0007");
                        new MyAlertDialog().showAlertDialog(getActivity(), messageTable.getTitle(),
                                messageTable.getBody().replaceAll("<br />", "\n"), getString(R.string.ok), null, null, null);
                        return;
                    }
                }
            }

            //表示カテゴリーの展示物数取得
            long exhibitCount = CategoryExhibitDAO.selectCount(getContext(), categoryTable.getCode());

            // Final copy of the code so the anonymous runnables below can capture it.
            final String categoryCode = categoryTable.getCode();
            //展示物数が2以上の場合
            if (1 < exhibitCount ) {
                //作品一覧を表示
                worksFragment = new WorksFragment();
                worksFragment.setCategoryId(categoryCode);
                innerFragment = InnerFragment.WORKS;

                // The works list is added, not swapped in, on this fragment's own manager, leaving
                // the floor map beneath it. addToBackStack lets backPage pop back to the map, and
                // the four animations cover enter, exit, pop-enter and pop-exit.
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.fragment_slide_right_enter, R.anim.fragment_slide_left_exit,
                        R.anim.fragment_slide_left_enter, R.anim.fragment_slide_right_exit);
                transaction.add(R.id.container, worksFragment);
                transaction.addToBackStack(null);
                transaction.commit();
            } else {
                //別スレッドで実行
                new Thread(new RunnableBaseForFragment(getFragment(), new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Database reads run on the new thread; only the screen transition is
                            // posted back.
                            List<CategoryExhibitTable> categoryExhibitList = CategoryExhibitDAO.selectCategory(getContext(), categoryCode);
                            if (categoryExhibitList == null || categoryExhibitList.size() == 0) {
                                return;
                            }
                            // Only the first exhibit linked to the category is opened.
                            final ExhibitTable exhibitTable = ExhibitDAO.selectByCode(getContext(), categoryExhibitList.get(0).getExhibit_id());
                            //UIスレッドで画面遷移を行う
                            HANDLER.post(new RunnableBaseForFragment(getFragment(), new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (exhibitTable != null) {

                                            ExhibitTable exhibit = exhibitTable;

                                            // When ListeningUtil.checkState returns false, the tap
                                            // ends with no navigation.
                                            if (ListeningUtil.checkState(getContext(), facilityTable, categoryTable, exhibit)) {

                                                // 次の画面へ遷移
                                                Intent intent = new Intent(getContext(), WorksDetailActivity.getClass(exhibit));
                                                // The exhibit is handed to WorksDetailActivity
                                                // through a static setter before the start, and
                                                // getClass(exhibit) picks which activity class the
                                                // intent targets.
                                                WorksDetailActivity.setExhibitTable(exhibit);
                                                startActivity(intent);
                                            } else {
                                                return;
                                            }
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            }));
                        } catch (Exception e) {
                        }
                    }
                })).start();
            }
        }
    };

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = (ViewGroup) inflater.inflate(R.layout.fragment_floor_map_parent, container, false);

        unbinder = ButterKnife.bind(this, rootLayout);
        // The first facility row supplies the QR settings read by categoryListener, so it has to
        // be loaded before any category tap.
        facilityTable = FacilityDAO.selectAll(getContext()).get(0);
        try {
            setViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootLayout;
    }

    /**
     * 必要なViewを設定する
     */
    private void setViews() {
        // Posted so the transaction runs on a later loop pass, after onCreateView returns. The
        // isDetached and getActivity checks skip it if the fragment has been detached or has no
        // activity by then.
        HANDLER.post(new RunnableBaseForFragment(getFragment(), new Runnable() {
            @Override
            public void run() {
                if (isDetached() || getActivity() == null)
                    return;
                floorMapFragment = new FloorMapFragment();
                floorMapFragment.setCategoryListener(categoryListener);
                innerFragment = InnerFragment.FLOOR_MAP;

                // This transaction goes through the activity's support fragment manager, while the
                // works list uses getFragmentManager(); replace removes whatever is currently in
                // the container.
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.container, floorMapFragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        }));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) unbinder.unbind();

        /**
         * 再表示に備えバックスタックは開放する
         */
        if (getActivity() != null && !getActivity().isFinishing()) {
            int count = getFragmentManager().getBackStackEntryCount();
            for (int i = 0; i < count; i++) {
                getFragmentManager().popBackStack();
            }
        }

        rootLayout = null;

        // Child references and state are dropped so the next onCreateView starts again from a
        // fresh FloorMapFragment.
        floorMapFragment = null;
        worksFragment = null;
        innerFragment = null;

    }

    /**
     * フロアマップ表示 <-> 作品リスト
     */
    public boolean backPage() {
        //作品リスト表示中ならフロアマップへ戻す
        if (InnerFragment.WORKS.equals(innerFragment)) {
            innerFragment = InnerFragment.FLOOR_MAP;
            getFragmentManager().popBackStack();
            return true;
        }
        return false;
    }

}
