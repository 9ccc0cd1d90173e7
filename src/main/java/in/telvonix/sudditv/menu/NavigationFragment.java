/*
 * Builds the navigation drawer's content. After the host activity is created, it downloads the
 * menu with a Retrofit call and splits the returned items into a news list and a video list,
 * putting items of any other type into both. It shows one of these lists through an expandable
 * list adapter, and two tabs switch between them. Group and child clicks become callbacks on the
 * host, which must implement OnNavigationItemClickListener and must pass its drawer in through
 * setUp before any click. A local receiver refreshes the shown user name on "user_logged_in"
 * broadcasts.
 */
package in.telvonix.sudditv.menu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.picasso.Picasso;

import in.telvonix.sudditv.R;
import in.telvonix.sudditv.menu.adapter.NavigationExpandableListAdapter;
import in.telvonix.sudditv.menu.model.MenuItemResponse;
import in.telvonix.sudditv.network.APIError;
import in.telvonix.sudditv.network.APIErrorUtil;
import in.telvonix.sudditv.network.AccessTokenHelper;
import in.telvonix.sudditv.network.Api;
import in.telvonix.sudditv.network.ServiceGenerator;
import in.telvonix.sudditv.util.UiHelper;
import in.telvonix.sudditv.util.Util;
import in.telvonix.sudditv.widget.BezelImageView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link NavigationFragment.OnNavigationItemClickListener} interface
 * to handle interaction events.
 */
public class NavigationFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onAttach by casting the context, so a host that does not implement the interface
     * fails there with a ClassCastException.
     */
    private OnNavigationItemClickListener listener;
    /**
     * Holds the pending menu request so that onDestroy can cancel it.
     */
    private Call<MenuItemResponse> mCall;
    private ActionBarDrawerToggle mToggle;
    /**
     * Assigned only in setUp, and every click path ends by closing this drawer.
     */
    private DrawerLayout mDrawer;
    private MenuItemResponse mMenuResponse;
    private MenuItemResponse.MenuItem mLastCategory;
    private NavigationExpandableListAdapter mAdapter;
    /**
     * Keeps onResume from registering the receiver twice; onDestroy resets it so that registration
     * can happen again.
     */
    private boolean mRegistered;


    /**
     * ButterKnife fills these fields in onCreateView as pixel sizes; the default cover is resized
     * to drawer width by cover height.
     */
    @BindDimen(R.dimen.cover_image_height)
    public int mCoverHeight;
    @BindDimen(R.dimen.drawer_width)
    public int mCoverWidth;
    @BindDimen(R.dimen.navigation_icon_size)
    public int mIconSize;

    @BindView(R.id.navigation_list)
    public ExpandableListView mNavigationView;
    @BindView(R.id.cover_photo)
    public SimpleDraweeView mCoverPhoto;
    @BindView(R.id.profile_image)
    public BezelImageView mProfilePic;
    @BindView(R.id.user_name)
    public TextView mUserName;
    @BindView(R.id.default_cover)
    public ImageView mDefaultCover;
    @BindView(R.id.tabs)
    public TabLayout mTabs;

    /**
     * The list instance the adapter holds, so tab switches clear and refill it rather than replace
     * it.
     */
    private List<MenuItemResponse.MenuItem> mMenuItems = new ArrayList<>();
    /**
     * These per-tab lists are filled once from each successful menu response, and one item object
     * may sit in both.
     */
    private List<MenuItemResponse.MenuItem> mNewsItem = new ArrayList<>();
    private List<MenuItemResponse.MenuItem> mVideosItem = new ArrayList<>();
    /**
     * Group and child indexes of the last checked child, counted in the list shown at that time;
     * mLastTabIndex is the tab that list belonged to.
     */
    private int mLastGroupIndex;
    private int mLastGroupChildIndex;
    private int mLastTabIndex;
    /**
     * Set by ChangeMenuItems: 0 means the news list is shown, 1 the videos list.
     */
    private int mCurrentTabIndex = 0;

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadUserInfo();
        }
    };

    public NavigationFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_navigation, container, false);
        view.setFitsSystemWindows(true);
        // Fills the @BindView and @BindDimen fields, so no bound field may be used before this
        // call.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        listener = (OnNavigationItemClickListener) activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter wraps mMenuItems, which is still empty at this point and is filled when the
        // download succeeds. This fragment is passed in as the click listener.
        mNavigationView.setAdapter(mAdapter = new NavigationExpandableListAdapter(getContext(), mMenuItems, mIconSize,
                NavigationFragment.this));

        mNavigationView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
                // For groups with children, only the indicator icon changes. isGroupExpanded still
                // reports the state before the click, so the icon shows the state the group is
                // about to enter. Returning false lets the list expand or collapse the group
                // itself.
                if (mAdapter.getChildrenCount(groupPosition) > 0) {
                    NavigationExpandableListAdapter.NavigationItemHolder holder = (NavigationExpandableListAdapter.NavigationItemHolder) view.getTag();
                    if (expandableListView.isGroupExpanded(groupPosition)) {
                        holder.indicator.setImageResource(R.drawable.icn_expand);
                    } else {
                        holder.indicator.setImageResource(R.drawable.icn_collapse);
                    }
                } else {
                    OnHandleOtherMenuItemClick(groupPosition);
                }
                return false;
            }
        });

        mNavigationView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Returning false leaves the list's default child-click handling in place after
                // the selection is updated.
                OnHandleItemClick(groupPosition, childPosition);
                return false;
            }
        });

        setGroupIndicatorToRight();

        // The menu download and the default cover image load run independently of each other.
        download();
        Picasso.with(getContext())
                .load(R.drawable.default_cover)
                .resize(mCoverWidth, mCoverHeight)
                .into(mDefaultCover);
    }

    /**
     * Types are matched case-insensitively, and the drawer closes even when no type matches.
     */
    private void OnHandleOtherMenuItemClick(int groupPosition) {
        if (mMenuItems.get(groupPosition).type.equalsIgnoreCase("favorites"))
            listener.onShowSavedArticles();
        else if (mMenuItems.get(groupPosition).type.equalsIgnoreCase("settings"))
            listener.onShowSettings();
        else if (mMenuItems.get(groupPosition).type.equalsIgnoreCase("about"))
            listener.onShowAboutUs();
        mDrawer.closeDrawer(Gravity.LEFT);
    }

    /**
     * Clears the previous check in the list it was made in. For example, with the last check in
     * news (mLastTabIndex 0) at group 2, child 1, and the videos tab now shown (mCurrentTabIndex
     * 1), news item 2 and its child 1 are unchecked and mLastTabIndex becomes 1. On the same tab,
     * the item is looked up in mMenuItems instead.
     */
    private void OnHandleItemClick(int groupPosition, int childPosition) {
        if (mCurrentTabIndex != mLastTabIndex) {
            if (mLastTabIndex == 0) {
                mNewsItem.get(mLastGroupIndex).isChecked = false;

                if (mNewsItem.get(mLastGroupIndex).categories.size() > 0)
                    mNewsItem.get(mLastGroupIndex).categories.get(mLastGroupChildIndex).isChecked = false;
            } else {
                mVideosItem.get(mLastGroupIndex).isChecked = false;

                if (mVideosItem.get(mLastGroupIndex).categories.size() > 0)
                    mVideosItem.get(mLastGroupIndex).categories.get(mLastGroupChildIndex).isChecked = false;
            }
            mLastTabIndex = mCurrentTabIndex;
        } else {
            mMenuItems.get(mLastGroupIndex).isChecked = false;

            if (mMenuItems.get(mLastGroupIndex).categories.size() > 0)
                mMenuItems.get(mLastGroupIndex).categories.get(mLastGroupChildIndex).isChecked = false;
        }

        // The child is marked only when the group has categories; childPosition is otherwise not
        // used as an index.
        mMenuItems.get(groupPosition).isChecked = true;
        if (mMenuItems.get(groupPosition).categories.size() > 0)
            mMenuItems.get(groupPosition).categories.get(childPosition).isChecked = true;
        mLastGroupIndex = groupPosition;
        mLastGroupChildIndex = childPosition;
        mAdapter.notifyDataSetChanged();

        // The tab index passed along is fixed by the item's type (1 for video, 0 for news), not by
        // the selected tab.
        if (mMenuItems.get(mLastGroupIndex).type.equalsIgnoreCase("video"))
            listener.onShowVideoListing(mMenuItems.get(mLastGroupIndex), 1, groupPosition, childPosition);
        else if (mMenuItems.get(mLastGroupIndex).type.equalsIgnoreCase("news"))
            listener.onShowNewsListing(mMenuItems.get(mLastGroupIndex), 0, groupPosition, childPosition);
        else if (mMenuItems.get(mLastGroupIndex).type.equalsIgnoreCase("favorites"))
            listener.onShowSavedArticles();
        mDrawer.closeDrawer(Gravity.LEFT);
    }

    private void setGroupIndicatorToRight() {
        // Place the group indicator at the right edge once the list has been laid out
        mNavigationView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The indicator is placed one drawable width in from the right edge. For a 600 px
                // list and a 40 px drawable, it spans 520 to 560.
                Drawable drawable_groupIndicator = getResources().getDrawable(R.drawable.icn_expand_menu);
                int drawable_width = drawable_groupIndicator.getMinimumWidth();
                // setIndicatorBoundsRelative is only available from JELLY_BEAN_MR2, so older
                // versions use absolute left and right bounds.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    mNavigationView.setIndicatorBounds(mNavigationView.getWidth() - drawable_width * 2, mNavigationView.getWidth() - drawable_width);
                } else {
                    mNavigationView.setIndicatorBoundsRelative(mNavigationView.getWidth() - drawable_width * 2, mNavigationView.getWidth() - drawable_width);
                }
                // The listener removes itself so the bounds are set only after the first layout.
                mNavigationView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    public int getPixelsFromDips(float dips) {
        // Get the screen's density scale
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 25 dips at
        // density 1.5 gives 37.5 + 0.5 = 38 px.
        return (int) (dips * scale + 0.5f);
    }

    private void download() {
        if (Util.isNetworkAvailable(getContext())) {
            downloadCategories();
        } else {
            // With no network, an indefinite snackbar offers a retry that re-enters download and
            // checks the network again.
            UiHelper.showSnackBarIndefinite(getView(), R.string.no_network, R.string.retry, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    download();
                }
            });
        }
    }

    /**
     * Method to fetch categories
     */
    private void downloadCategories() {
        // broadcast status
        Intent statusIntent = new Intent("downloading_categories");
        // Announces the start locally, paired with "downloaded_categories" on success. No
        // broadcast is sent on failure.
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(statusIntent);

        Api api = ServiceGenerator.createService(Api.class);
        mCall = api.getMenuItems();
        mCall.enqueue(new Callback<MenuItemResponse>() {
            @Override
            public void onResponse(Call<MenuItemResponse> call, Response<MenuItemResponse> response) {
                if (response.isSuccessful()) {
                    // Tabs and their listener are added on every successful response.
                    createMenuTabs();
                    mMenuResponse = response.body();
                    listener.onMenuDownloaded(mMenuResponse);
                    // The first item and its first child become the default check, matching
                    // showHome. This expects menuItems to hold at least one item.
                    mLastGroupIndex = 0;
                    mLastGroupChildIndex = 0;
                    mMenuResponse.menuItems.get(mLastGroupIndex).isChecked = true;

                    if (mMenuResponse.menuItems.get(mLastGroupIndex).categories.size() > 0)
                        mMenuResponse.menuItems.get(mLastGroupIndex).categories.get(mLastGroupChildIndex).isChecked = true;

                    // For example, items [news, video, favorites] give a news list of [news,
                    // favorites] and a videos list of [video, favorites].
                    for (MenuItemResponse.MenuItem menuItem : mMenuResponse.menuItems) {
                        if (menuItem.type.equalsIgnoreCase("news"))
                            mNewsItem.add(menuItem);
                        else if (menuItem.type.equalsIgnoreCase("video"))
                            mVideosItem.add(menuItem);
                        else {
                            mNewsItem.add(menuItem);
                            mVideosItem.add(menuItem);
                        }
                    }

                    // The news list is shown first, consistent with mCurrentTabIndex starting at
                    // 0.
                    mMenuItems.addAll(mNewsItem);
                    mAdapter.notifyDataSetChanged();

                    // broadcast status
                    Intent statusIntent = new Intent("downloaded_categories");
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(statusIntent);

                    showHome();

                    loadUserInfo();
                } else {
                    // Reads the error from the response body and shows its debug message.
                    APIError error = APIErrorUtil.parseError(response);
                    UiHelper.showSnackBar(getView(), error.getDebugMessage());
                }
            }

            @Override
            public void onFailure(Call<MenuItemResponse> call, Throwable t) {
                // A cancel from onDestroy also lands here, and it is skipped so that no snackbar
                // is shown on a view that is going away.
                if (!call.isCanceled()) {
                    UiHelper.showSnackBar(getView(), t.getMessage());
                }
            }
        });
    }

    /**
     * Tab position 0 maps to mNewsItem and position 1 to mVideosItem in the selection listener
     * below.
     */
    private void createMenuTabs() {
        mTabs.addTab(mTabs.newTab().setText("NEWS"));
        mTabs.addTab(mTabs.newTab().setText("VIDEOS"));

        mTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (mTabs.getSelectedTabPosition() == 0)
                    ChangeMenuItems(mNewsItem, mTabs.getSelectedTabPosition());
                else if (mTabs.getSelectedTabPosition() == 1)
                    ChangeMenuItems(mVideosItem, mTabs.getSelectedTabPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Checked flags are not reset on a switch. The next child click clears the old check by
     * comparing mCurrentTabIndex with mLastTabIndex.
     */
    private void ChangeMenuItems(List<MenuItemResponse.MenuItem> list, int position) {
        mCurrentTabIndex = position;
        mMenuItems.clear();
        mMenuItems.addAll(list);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Removes items titled Featured, Trending or Latest that come before the first item titled
     * Home. For example, [Featured, Home, Latest] becomes [Home, Latest].
     */
    private void manipulateMenu(MenuItemResponse menu) {
        List<MenuItemResponse.MenuItem> tempCategories = new ArrayList<>();
        for (MenuItemResponse.MenuItem category : menu.menuItems) {
            if (category.title.equalsIgnoreCase("Home")) {
                break;
            } else if (category.title.equalsIgnoreCase("Featured")
                    || category.title.equalsIgnoreCase("Trending")
                    || category.title.equalsIgnoreCase("Latest")) {
                tempCategories.add(category);
            }
        }
        menu.menuItems.removeAll(tempCategories);
    }

    private void checkRequestContent(Request request) {
        request.headers();
        request.body();
        request.url();
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnNavigationItemClickListener {
        void onMenuDownloaded(MenuItemResponse menu);

        void onShowNewsListing(MenuItemResponse.MenuItem type, int tabIndex, int position, int childPosition);

        void onShowVideoListing(MenuItemResponse.MenuItem type, int tabIndex, int position, int childPosition);

        void onShowSettings();

        void onShowAboutUs();

        void onShowSavedArticles();
    }

    /**
     * The host must call this before any menu click, because the click handlers close mDrawer. The
     * returned toggle is also installed as the drawer's listener.
     */
    public ActionBarDrawerToggle setUp(DrawerLayout drawer, Toolbar toolbar) {
        mToggle = new ActionBarDrawerToggle(getActivity(), drawer,
                toolbar, R.string.drawer_open, R.string.drawer_close);
        mDrawer = drawer;
        drawer.setDrawerListener(mToggle);
        return mToggle;
    }

    /**
     * Opens the first item of the full response as a news listing with tab 0 and positions 0, 0.
     */
    private void showHome() {
        MenuItemResponse.MenuItem category = mMenuResponse.menuItems.get(0);
        listener.onShowNewsListing(category, 0, 0, 0);
    }

    /**
     * Only saved articles produce a callback here, and the drawer is closed in every case.
     */
    private void loadMenuAtIndex(int position) {
        MenuItemResponse.MenuItem category = mMenuItems.get(position);
        mLastCategory = category;
        if (category.isNews()) {
        } else if (category.isSavedArticles()) {
            listener.onShowSavedArticles();
        } else if (category.isVideos()) {
        }
        mDrawer.closeDrawer(Gravity.LEFT);
    }

    @Override
    public void onClick(View v) {
        // The clicked view's tag must hold an Integer position into mMenuItems.
        int position = (int) v.getTag();

        // For news or video items, the check moves from mLastGroupIndex to the clicked position.
        // Any other type only shows a snackbar and closes the drawer.
        if (mMenuItems.get(position).isNews() || mMenuItems.get(position).isVideos()) {
            mMenuItems.get(mLastGroupIndex).isChecked = false;
            mAdapter.notifyDataSetChanged();
            mMenuItems.get(position).isChecked = true;
            mAdapter.notifyDataSetChanged();

            mLastGroupIndex = position;
            loadMenuAtIndex(position);
        } else {
            UiHelper.showSnackBar(getView(), "Development in progress...");
            mDrawer.closeDrawer(Gravity.LEFT);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCall != null) {
            // Cancelling makes the callback's onFailure see isCanceled and stay silent.
            mCall.cancel();
        }
        // Unregisters the receiver added in onResume; it is unregistered here rather than in
        // onPause.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mReceiver);
        mRegistered = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!mRegistered) {
            mRegistered = true;
            IntentFilter filter = new IntentFilter("user_logged_in");
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mReceiver, filter);
        }
    }

    /**
     * Puts the stored user name into the header; it runs after each successful menu download and
     * on each login broadcast.
     */
    private void loadUserInfo() {
        Context context = getContext();
        String name = AccessTokenHelper.getUserName(context);
        mUserName.setText(name);
    }
}
