/*
 * Binds exhibit entries to grid cells showing a name, an image, an exhibit number and a darkening
 * overlay that follows the item's detection status. getView reuses recycled cells through a view
 * holder and picks the layout by list type; a facility, when given, decides whether names are
 * shown. CATCH and RELEASE play a one-second overlay fade and, when it finishes, move the item to
 * DETECTED or UNDETECTED; other statuses draw the overlay in a fixed state and pop the cell in
 * from 60% scale. The item and the view holder both keep the running AnimatorSet so a rebind or a
 * recycled cell can stop it.
 */
package jp.co.quarenia.musenavi.adapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.entity.ExhibitTable;
import jp.co.quarenia.musenavi.entity.FacilityTable;
import jp.co.quarenia.musenavi.util.ImageUtil;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * 展示物グリッド用アダプター
 */
public class WorksGridAdapter extends ArrayAdapter<WorksGridAdapter.ExhibitData> {

    /**
     * Lombok generates getters, setters, equals and hashCode over these fields without the
     * superclass, plus the no-arg constructor, which leaves status at NOMAL.
     */
    @Data
    @EqualsAndHashCode(callSuper = false)
    @NoArgsConstructor
    public static class ExhibitData {
        private ExhibitTable exhibitTable;

        /**
         * Within this adapter only two transitions happen on their own: CATCH becomes DETECTED and
         * RELEASE becomes UNDETECTED when their fade ends; any other change comes through
         * setStatus.
         */
        public enum Status {
            /**
             * 展示物データのみ。
             */
            NOMAL,
            /**
             * BLE未検出。
             */
            UNDETECTED,
            /**
             * BLE初回検出。
             */
            CATCH,
            /**
             * BLE検出済み。
             */
            DETECTED,
            /**
             * BLEがスキャン範囲外へ。
             */
            RELEASE
        }

        private Status status = Status.NOMAL;
        /**
         * Fade animation last started for this item, kept on the item so the next bind of the same
         * item can stop it before starting over.
         */
        private AnimatorSet animatorSet;

        public ExhibitData(ExhibitTable exhibitTable, Status status) {
            this.exhibitTable = exhibitTable;
            this.status = status;
        }
    }

    private LayoutInflater mInflater;
    private int listType;
    private FacilityTable facility;

    /**
     * Without a facility the name-hiding flag is never consulted; type selects the cell layout, 1
     * or 2.
     */
    public WorksGridAdapter(Context context, int textViewResourceId, int type) {
        super(context, textViewResourceId);
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.facility = null;
        this.listType = type;
    }

    /**
     * The list type comes from the facility, and the facility's name-display flag is read again on
     * each bind.
     */
    public WorksGridAdapter(Context context, int textViewResourceId, FacilityTable facility) {
        super(context, textViewResourceId);
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.facility = facility;
        this.listType = facility.getExhibit_list_type();
    }

    @SuppressLint("SetTextI18n")
    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        ViewGroup view = (ViewGroup) convertView;
        ViewHolderItem viewHolder;

        // A new cell is inflated only when there is nothing to recycle; its child views are looked
        // up once and cached in the tag, and later binds read them back from there.
        if (view == null) {
            if (this.listType == 1) {
                view = (ViewGroup) this.mInflater.inflate(R.layout.grid_item_works1, null);
            } else if (this.listType == 2) {
                view = (ViewGroup) this.mInflater.inflate(R.layout.grid_item_works2, null);
            }
            viewHolder = new ViewHolderItem();
            viewHolder.name = view.findViewById(R.id.author_name);
            viewHolder.image = view.findViewById(R.id.image);
            viewHolder.exhibitNum = view.findViewById(R.id.exhibit_num);
            viewHolder.bgTopDark = view.findViewById(R.id.bg_top_dark);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolderItem) view.getTag();
        }

        ExhibitData data = this.getItem(position);
        // 作者名
        if (viewHolder.name != null) {
            // A flag of exactly 0 hides names: the title background is cleared and the name text
            // is left as it was; a null flag or any other value shows the name.
            if (this.facility != null && this.facility.getExhibit_list_exhibit_name_display_flg() != null &&
                    this.facility.getExhibit_list_exhibit_name_display_flg() == 0) {
                if (view.findViewById(R.id.title_layout) != null) {
                    view.findViewById(R.id.title_layout).setBackground(null);
                }
            } else {
                // getName is preferred and getName_title is the fallback; if both are null the
                // text view keeps whatever the recycled cell held.
                String name = null;
                if (data.getExhibitTable().getName(getContext()) != null) {
                    name = data.getExhibitTable().getName(getContext());
                } else if (data.getExhibitTable().getName_title(getContext()) != null) {
                    name = data.getExhibitTable().getName_title(getContext());
                }
                if (name != null) {
                    viewHolder.name.setText(name);
                }
            }
        }
        // 展示品画像
        if (data.getExhibitTable().getThumbnail_image(getContext()) != null) {
            Bitmap bitmap = ImageUtil.byteArraytoBitmap(data.getExhibitTable().getThumbnail_image(getContext()));
            if (bitmap != null) {
                viewHolder.image.setImageBitmap(bitmap);
                viewHolder.image.setVisibility(View.VISIBLE);
            } else {
                viewHolder.image.setVisibility(View.INVISIBLE);
            }
        } else if (data.getExhibitTable().getImage(getContext()) != null) {
            Bitmap bitmap = ImageUtil.byteArraytoBitmap(data.getExhibitTable().getImage(getContext()));
            if (bitmap != null) {
                viewHolder.image.setImageBitmap(bitmap);
                viewHolder.image.setVisibility(View.VISIBLE);
            } else {
                viewHolder.image.setVisibility(View.INVISIBLE);
            }
        } else {
            viewHolder.image.setVisibility(View.INVISIBLE);
        }
        // 番号
        if (viewHolder.exhibitNum != null) {
            // The number is formatted through the exhibit_num_format string resource; with no
            // number the view is GONE and takes no space.
            if (data.getExhibitTable().getExhibit_num() != null) {
                viewHolder.exhibitNum.setText(String.format(getContext().getString(R.string.exhibit_num_format),
                        data.getExhibitTable().getExhibit_num()));
                viewHolder.exhibitNum.setVisibility(View.VISIBLE);
            } else {
                viewHolder.exhibitNum.setVisibility(View.GONE);
            }
        }

        boolean animFlg = false;

        // Listeners are removed before end() because end() would fire onAnimationEnd and advance
        // the status as if the fade had finished; with them gone, the set stops without changing
        // the item.
        if (data.getAnimatorSet() != null) {
            data.getAnimatorSet().removeAllListeners();
            data.getAnimatorSet().end();
            data.getAnimatorSet().cancel();
        }
        // Stops an animation still running on this cell for an item it showed before.
        if (viewHolder.animatorSet != null) {
            viewHolder.animatorSet.cancel();
        }

        if (ExhibitData.Status.NOMAL.equals(data.getStatus())) {

            // NOMAL hides the overlay but resets its alpha to 1.0, undoing a value a recycled cell
            // may still carry from a fade.
            viewHolder.bgTopDark.setVisibility(View.GONE);
            viewHolder.bgTopDark.setAlpha(1.0f);
            animFlg = true;
        } else if (ExhibitData.Status.UNDETECTED.equals(data.getStatus())) {
            // ビーコンISが取れない。未検出時

            // 暗くするアニメーションは行わない。
            viewHolder.bgTopDark.setVisibility(View.VISIBLE);
            viewHolder.bgTopDark.setAlpha(1.0f);
            animFlg = true;
        } else if (ExhibitData.Status.CATCH.equals(data.getStatus())) {
            // ビーコンISが取れる。初回検出時

            viewHolder.bgTopDark.setVisibility(View.VISIBLE);
            // Example: the overlay starts fully dark at alpha 1.0 and reaches 0.0 after 1000 ms;
            // the listener then sets DETECTED, so the next bind of this item draws the overlay
            // GONE at alpha 0.0 and pops the cell.
            viewHolder.bgTopDark.setAlpha(1.0f);

            // 明るくするアニメーションを行う
            if (viewHolder.bgTopDark != null) {
                List<Animator> animatorList = new ArrayList<>();

                PropertyValuesHolder holderFadeIn = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f);
                ObjectAnimator animatorFadeIn = ObjectAnimator.ofPropertyValuesHolder(viewHolder.bgTopDark, holderFadeIn);
                animatorFadeIn.setDuration(1000);
                animatorList.add(animatorFadeIn);

                AnimatorSet animatorSet = new AnimatorSet();
                data.setAnimatorSet(animatorSet);
                viewHolder.animatorSet = animatorSet;
                animatorSet.playSequentially(animatorList);

                animatorSet.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Only the item's status changes here; the cell is not redrawn until the
                        // adapter binds it again.
                        data.setStatus(ExhibitData.Status.DETECTED);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                animatorSet.start();
            }
        } else if (ExhibitData.Status.DETECTED.equals(data.getStatus())) {
            // ビーコンISが取れる。検出済み時

            // 暗くするアニメーションは行わない。
            viewHolder.bgTopDark.setVisibility(View.GONE);
            viewHolder.bgTopDark.setAlpha(0.0f);

            animFlg = true;
        } else if (ExhibitData.Status.RELEASE.equals(data.getStatus())) {

            viewHolder.bgTopDark.setVisibility(View.VISIBLE);
            viewHolder.bgTopDark.setAlpha(0.0f);

            // 暗くするアニメーションを行う
            if (viewHolder.bgTopDark != null) {
                List<Animator> animatorList = new ArrayList<>();

                // Reverse of the CATCH fade: the overlay goes from clear at 0.0 to fully dark at
                // 1.0 over 1000 ms, after which the item becomes UNDETECTED and later binds show
                // it dark without a fade.
                PropertyValuesHolder holderFadeIn = PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f);
                ObjectAnimator animatorFadeIn = ObjectAnimator.ofPropertyValuesHolder(viewHolder.bgTopDark, holderFadeIn);
                animatorFadeIn.setDuration(1000);
                animatorList.add(animatorFadeIn);

                AnimatorSet animatorSet = new AnimatorSet();
                data.setAnimatorSet(animatorSet);
                viewHolder.animatorSet = animatorSet;
                animatorSet.playSequentially(animatorList);

                animatorSet.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        data.setStatus(ExhibitData.Status.UNDETECTED);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                animatorSet.start();
            }

        } else {
            animFlg = true;
        }

        if (animFlg) {
            // The whole cell grows from 60% to full size in 300 ms; this pop is not stored
            // anywhere, so a rebind does not cancel it.
            PropertyValuesHolder holderX = PropertyValuesHolder.ofFloat("scaleX", 0.6f, 1.0f);
            PropertyValuesHolder holderY = PropertyValuesHolder.ofFloat("scaleY", 0.6f, 1.0f);
            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, holderX, holderY);
            animator.setDuration(300);
            animator.start();
        }

        return view;
    }

    /**
     * Child views looked up once per inflated cell, plus the AnimatorSet last started on that
     * cell, which may belong to a different item after recycling.
     */
    private class ViewHolderItem {
        public TextView name;
        public ImageView image;
        public TextView exhibitNum;
        public View bgTopDark;
        public AnimatorSet animatorSet;
    }
}
