/*
 * Supplies one page for each category in the list it was given. The page count and the tab titles
 * come from that list, and each page is a fresh NewsChildFragment created for its position.
 */
package jp.co.quarenia.musenavi.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

import jp.co.quarenia.android.baasatrakuza.model.RKZObjectData;
import jp.co.quarenia.musenavi.fragment.NewsChildFragment;

/**
 * お知らせカテゴリごとのページのアダプター. One NewsChildFragment a category; the tab title is the
 * category name.
 */
public class NewsViewPagerAdapter extends FragmentPagerAdapter {
    private final List<RKZObjectData> categoryList;

    public NewsViewPagerAdapter(FragmentManager fragmentManager, List<RKZObjectData> categoryList) {
        // With this behavior only the page on screen is resumed, and the neighbouring pages the
        // pager keeps stop at started.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.categoryList = categoryList;
    }

    @Override
    public Fragment getItem(int position) {
        // Only the index is handed over, not the category object, so the order of the list decides
        // which page gets which position.
        return NewsChildFragment.getNewInstance(position);
    }

    @Override
    public int getCount() {
        // The list is stored by reference, so the count always reflects its current size.
        return categoryList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categoryList.get(position).getName();
    }
}
