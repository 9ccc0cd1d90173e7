/*
 * Shows a set of categories as swipeable tabs, with a live TV banner above them. onCreate copies
 * the category list and ad flag from the arguments, onCreateView binds the views, and
 * onActivityCreated loads the banner and wires a HomeTabsAdapter to the ViewPager and TabLayout.
 * The host activity must implement OnCategoriesTabsFragmentListener, because banner taps are
 * forwarded to it. OnNewCategories and OnScrollToCategory may only be called after
 * onActivityCreated, since the adapter and views are set up only then.
 */
package in.telvonix.sudditv.home.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;

import in.telvonix.sudditv.R;
import in.telvonix.sudditv.home.adapter.HomeTabsAdapter;
import in.telvonix.sudditv.home.model.CategoriesResponse;
import in.telvonix.sudditv.menu.model.MenuItemCategory;

import java.util.ArrayList;

import retrofit2.Call;

public class CategoriesTabsFragment extends Fragment implements ViewPager.OnPageChangeListener {

    private boolean mAdEnabled;
    private HomeTabsAdapter adapter;

    public interface OnCategoriesTabsFragmentListener {
        void OnLaunchLiveTV();
    }

    @BindView(R.id.sliding_tabs)
    public TabLayout mSlidingTabLayout;

    @BindView(R.id.view_pager)
    public ViewPager mViewPager;

    @BindView(R.id.livetv_bg)
    public ImageView mLiveTvBg;
    @BindDimen(R.dimen.livetv_bg_height)
    public int mLiveTvbgHeight;

    private ArrayList<MenuItemCategory> mCategories = new ArrayList<>();
    private OnCategoriesTabsFragmentListener mListener;
    private Call<CategoriesResponse> mCall;

    /**
     * The boolean is stored under "ads_enabled" and is passed on to the tabs adapter as the ad
     * flag.
     */
    public static Fragment getInstance(ArrayList<MenuItemCategory> categories, boolean adEnabled) {
        Fragment fragment = new CategoriesTabsFragment();
        // The 1 is only an initial capacity; the bundle grows to hold both entries.
        Bundle arguments = new Bundle(1);
        arguments.putParcelableArrayList("categories", categories);
        arguments.putBoolean("ads_enabled", adEnabled);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // If the flag is missing, ads default to on.
        mAdEnabled = bundle.getBoolean("ads_enabled", true);
        // getInstance always stores this list; if the key were missing the list would be null and
        // addAll would throw.
        ArrayList<MenuItemCategory> categories = bundle.getParcelableArrayList("categories");
        // The list is filled in place rather than replaced, so mCategories stays the same object
        // that handleCategories later passes to the adapter.
        mCategories.addAll(categories);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement the listener
        // interface.
        mListener = (OnCategoriesTabsFragmentListener) context;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().setTitle(R.string.app_name);
        mLiveTvBg.setVisibility(View.VISIBLE);
        // In Picasso, a width of 0 keeps the aspect ratio and scales the image to the banner
        // height from resources.
        Picasso.with(getContext()).load(R.drawable.livetv_bg).resize(0, mLiveTvbgHeight).into(mLiveTvBg);
        handleCategories();
    }

    private void handleCategories() {
        mViewPager.setAdapter(adapter = new HomeTabsAdapter(getChildFragmentManager(), mCategories, mAdEnabled));
        // Keeps two pages on each side of the current one alive, so nearby category lists are not
        // rebuilt on every swipe.
        mViewPager.setOffscreenPageLimit(2);
        // Four or more tabs scroll; with three or fewer, the layout's own tab mode stays in place.
        if (mCategories.size() > 3) {
            mSlidingTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }
        mSlidingTabLayout.setTabTextColors(ContextCompat.getColorStateList(getContext(), R.color.tabs_selector));
        // The tabs are built from the pager's adapter, so this must come after setAdapter.
        mSlidingTabLayout.setupWithViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void OnNewCategories(ArrayList<MenuItemCategory> items, int index) {
        // Clears and refills the same list object handed to the adapter constructor, rather than
        // swapping in a new list.
        mCategories.clear();
        mCategories.addAll(items);
        // Both branches are needed because an earlier, longer list may already have switched the
        // tabs to scrollable.
        if (mCategories.size() > 3) {
            mSlidingTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else {
            mSlidingTabLayout.setTabMode(TabLayout.MODE_FIXED);
        }
        adapter.notifyDataSetChanged();
        // index is a tab position in the new list, and the pager animates to it.
        mViewPager.setCurrentItem(index, true);
    }

    public void OnScrollToCategory(int index) {
        mViewPager.setCurrentItem(index, true);
    }

    @OnClick(R.id.livetv_bg)
    public void OnLiveTVClicked() {
        mListener.OnLaunchLiveTV();
    }
}
