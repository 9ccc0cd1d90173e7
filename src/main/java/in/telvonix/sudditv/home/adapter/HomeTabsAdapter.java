/*
 * Supplies a view pager with one page per menu category. Each page is titled with the category's
 * title and shown as a news listing built from its content URL, title and the ad flag. The
 * category list is stored as passed, not copied.
 */
package in.telvonix.sudditv.home.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;

import in.telvonix.sudditv.home.fragment.NewsListingFragment;
import in.telvonix.sudditv.menu.model.MenuItemCategory;

import java.util.List;

public class HomeTabsAdapter extends FragmentStatePagerAdapter {

    private final List<MenuItemCategory> mCategory;
    private boolean mEnableAd;

    public HomeTabsAdapter(FragmentManager fm, List<MenuItemCategory> category, boolean enableAd) {
        super(fm);
        mCategory = category;
        mEnableAd = enableAd;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mCategory.get(position).title;
    }

    @Override
    public Fragment getItem(int position) {
        return NewsListingFragment.getInstance(mCategory.get(position).contentURL, mCategory.get(position).title, mEnableAd);
    }

    @Override
    public int getCount() {
        return mCategory.size();
    }

    /**
     * POSITION_NONE tells the pager that no existing page keeps its place, so every page is
     * rebuilt when the data set changes and no page from an earlier category list is reused.
     */
    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }
}
