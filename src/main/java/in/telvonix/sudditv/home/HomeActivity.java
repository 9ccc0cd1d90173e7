/*
 * Hosts the home screen: a toolbar with a navigation drawer, a content area that shows a tabbed
 * category listing, a loading bar and space for ads. The navigation fragment drives the screen
 * through listener callbacks. Once it reports the downloaded menu, the activity keeps that
 * response, and the response then gates every ad request and is passed on to listings, detail
 * screens and live TV. Detail and live TV screens are started for a result, and a successful
 * return may show an interstitial. A local broadcast receiver is registered in onCreate and
 * unregistered in onDestroy, and it shows or hides the loading bar while categories download.
 */
package in.telvonix.sudditv.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import in.telvonix.sudditv.R;
import in.telvonix.sudditv.aboutus.AboutUsActivity;
import in.telvonix.sudditv.database.model.NewsItem;
import in.telvonix.sudditv.gcm.RegistrationIntentService;
import in.telvonix.sudditv.home.fragment.CategoriesTabsFragment;
import in.telvonix.sudditv.home.fragment.PostsFragment;
import in.telvonix.sudditv.livetv.activity.LiveTvActvity;
import in.telvonix.sudditv.menu.NavigationFragment;
import in.telvonix.sudditv.menu.model.MenuItemResponse;
import in.telvonix.sudditv.network.AccessTokenHelper;
import in.telvonix.sudditv.news.NewsDetailActivity;
import in.telvonix.sudditv.savedarticle.activity.SavedArticleActivity;
import in.telvonix.sudditv.settings.SettingsActivity;
import in.telvonix.sudditv.util.UiHelper;
import in.telvonix.sudditv.video.VideoDetailActivity;

import java.util.ArrayList;

public class HomeActivity extends AppCompatActivity implements NavigationFragment.OnNavigationItemClickListener,
        PostsFragment.OnPostListListener, CategoriesTabsFragment.OnCategoriesTabsFragmentListener {

    /**
     * Request codes that onActivityResult uses to tell which screen returned, so the two values
     * must differ.
     */
    private static final int LAUNCH_DETAIL = 101;
    private static final int LAUNCH_LIVE_TV = 100;

    /**
     * Request code handed to the Play Services error dialog when the user can fix the problem.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * ButterKnife.bind in onCreate fills these four views, so they are null before that call.
     */
    @BindView(R.id.adViewContainer)
    public RelativeLayout adViewContainer;

    @BindView(R.id.drawer_layout)
    public DrawerLayout drawer;

    @BindView(R.id.loading_bar)
    public ProgressBar mLoadingBar;

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    /**
     * Set in onMenuDownloaded and null until then; the listing, ad and launch code all read its
     * stream settings.
     */
    private MenuItemResponse mMenuResponse;
    private InterstitialAd mInterstitialAd;
    private AdView mAdView;

    /**
     * Tab and category of the listing last shown, where -1 means none, so the first pick can never
     * count as a repeat and is never treated as a scroll.
     */
    private int mNewsCategoryIndex = -1;
    private int mTabIndex = -1;
    /**
     * Counts detail screens opened since requestInterstitials last built a new ad.
     * onActivityResult shows an interstitial after a detail screen only once this count reaches 5.
     */
    private int mInterstitialIndex;
    private ActionBarDrawerToggle mDrawerToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        ButterKnife.bind(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("downloaded_categories");
        intentFilter.addAction("downloading_categories");
        // Registered here and removed in onDestroy, so the loading bar follows category downloads
        // for the whole life of the activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, intentFilter);

        setSupportActionBar(toolbar);
        initGCM();
    }

    /**
     * Starts the registration service only when the device is not yet registered and notifications
     * are on. The Play Services check comes last in the condition, so its dialog or finish happens
     * only when the first two tests hold. For example, an already registered device only logs its
     * two flags.
     */
    private void initGCM() {
        boolean deviceRegistered = AccessTokenHelper.isDeviceRegistered(this);
        boolean notification = AccessTokenHelper.isNotificationEnabled(this);
        if (!deviceRegistered && notification && checkPlayServices()) {
            Log.d("FCM", "Home Init Gcm");
            Log.d("FCM", "Notification Enable:" + notification + " Device Reg:" + deviceRegistered);
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        } else {
            Log.d("FCM", "Notification Enable:" + notification + " Device Reg:" + deviceRegistered);
        }
    }


    /**
     * Returns true only when Play Services reports SUCCESS. Otherwise it shows the library's
     * fix-it dialog when the user can resolve the error, or closes the activity when they can't,
     * and returns false in both cases.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                finish();
            }
            return false;
        }
        return true;
    }


    /**
     * Runs after onCreate has inflated the layout, so the navigation fragment can be found. setUp
     * returns the drawer toggle, and syncState makes the toolbar icon match the drawer's restored
     * open or closed state.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (toolbar != null) {
            NavigationFragment navigationFragment = (NavigationFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_fragment);
            mDrawerToggle = navigationFragment.setUp(drawer, toolbar);
            mDrawerToggle.syncState();
        }
    }

    /**
     * Back first closes an open drawer and leaves the activity only when the drawer is already
     * closed.
     */
    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }


    /**
     * On first use this adds the categories fragment, which reads mMenuResponse, so the menu must
     * already have arrived. With a fragment already shown, picking the same tab and category again
     * only scrolls to the subcategory, and any other pick swaps in the new category list. For
     * example, tab 0, category 2 picked twice scrolls on the second pick, while tab 1, category 2
     * reloads. A fragment of another type in the slot is left alone, but the indices are still
     * recorded.
     */
    @Override
    public void onShowNewsListing(MenuItemResponse.MenuItem category, int tabIndex, int categoryIndex, int subcategoryIndex) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment content = fragmentManager.findFragmentById(R.id.content_home);
        if (content == null) {
            UiHelper.addFragment(this, R.id.content_home, CategoriesTabsFragment.getInstance(category.categories, mMenuResponse.stream.advertise));
        } else if (content instanceof CategoriesTabsFragment) {
            if (categoryIndex == mNewsCategoryIndex && mTabIndex == tabIndex) {
                ((CategoriesTabsFragment) content).OnScrollToCategory(subcategoryIndex);
            } else {
                ((CategoriesTabsFragment) content).OnNewCategories(category.categories, subcategoryIndex);
            }
        }

        mNewsCategoryIndex = categoryIndex;
        mTabIndex = tabIndex;
    }

    @Override
    public void onShowAboutUs() {
        startActivity(new Intent(this, AboutUsActivity.class));
    }

    /**
     * Clearing the category index makes the match in onShowNewsListing fail unless categoryIndex
     * is -1, so a video pick loads its categories instead of only scrolling.
     */
    @Override
    public void onShowVideoListing(MenuItemResponse.MenuItem item, int tabIndex, int categoryIndex, int subcategoryIndex) {
        mNewsCategoryIndex = -1;
        onShowNewsListing(item, tabIndex, categoryIndex, subcategoryIndex);
    }

    @Override
    public void onShowSavedArticles() {
        startActivity(new Intent(this, SavedArticleActivity.class));
    }

    @Override
    public void onShowSettings() {
        startActivity(new Intent(this, SettingsActivity.class));
    }

    /**
     * The banner and the interstitials both need the stream settings, so they are requested only
     * after the response is stored.
     */
    @Override
    public void onMenuDownloaded(MenuItemResponse response) {
        mMenuResponse = response;
        showBannerAd();
        requestInterstitials();
    }


    /**
     * Counts this open toward the interstitial threshold. It then opens the video screen when the
     * post has a non-empty video id and the news screen otherwise. Both screens get the ad flag
     * and return under LAUNCH_DETAIL.
     */
    @Override
    public void onPostItemClicked(int position, ArrayList<NewsItem> posts, View imageView) {
        mInterstitialIndex++;
        NewsItem newsItem = posts.get(position);
        Intent intent;
        if (!TextUtils.isEmpty(newsItem.videoId)) {
            intent = new Intent(this, VideoDetailActivity.class);
            intent.putExtra("youtube_video_id", newsItem.videoId);
            intent.putExtra("video_id", newsItem.id);
        } else {
            intent = new Intent(this, NewsDetailActivity.class);
            intent.putExtra("news_id", newsItem.id);
        }
        intent.putExtra("ads_enabled", mMenuResponse.stream.advertise);
        startActivityForResult(intent, LAUNCH_DETAIL);
    }

    /**
     * Requests an interstitial first, so one can load while live TV plays and be shown on return.
     * The else belongs to the inner if. With no menu or no stream nothing starts, the youtube flag
     * picks the YouTube screen, and any other stream opens the HLS screen with its URL and the ad
     * flag.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    public void OnLaunchLiveTV() {
        requestInterstitials();
        if (mMenuResponse != null && mMenuResponse.stream != null)
            if (mMenuResponse.stream.youtube) {
                startActivityForResult(new Intent(this, LiveTvActvity.class), LAUNCH_LIVE_TV);
            } else {
                Intent intent = new Intent(this, in.telvonix.sudditv.hls.activity.LiveTvActvity.class);
                intent.putExtra("live_tv_url", mMenuResponse.stream.hls);
                intent.putExtra("ads_enabled", mMenuResponse.stream.advertise);
                startActivityForResult(intent, LAUNCH_LIVE_TV);
            }
    }


    /**
     * Runs only when ads are enabled, and keeps the banner in mAdView so onDestroy can destroy it.
     * The listener shows the container when an ad loads and hides it when loading fails.
     */
    private void showBannerAd() {
        if (mMenuResponse.stream.advertise) {
            AdView adView = new AdView(this);
            mAdView = adView;
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(getString(R.string.banner_ad_unit_home));
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adViewContainer.addView(adView);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    if (adViewContainer != null) adViewContainer.setVisibility(View.GONE);
                    Log.d("ADMOB", "onAdFailedToLoad" + i);
                }

                @Override
                public void onAdLoaded() {
                    if (adViewContainer != null) adViewContainer.setVisibility(View.VISIBLE);
                    Log.d("ADMOB", "onAdLoaded");
                }
            });
        }
    }


    /**
     * Does nothing unless the menu is known and ads are enabled. A loaded ad is kept until it is
     * shown. When there is no ad, or only one that has not finished loading, a new ad is built and
     * loaded and the detail counter restarts at 0, so calling this while an ad is still loading
     * replaces it. Closing an ad calls back here to prepare the next one.
     */
    private void requestInterstitials() {
        if (mMenuResponse != null && mMenuResponse.stream.advertise)
            if ((mInterstitialAd == null || !mInterstitialAd.isLoaded())) {
                mInterstitialIndex = 0;
                mInterstitialAd = new InterstitialAd(this);
                mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_livetv));
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        requestInterstitials();
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        Log.d("INTERSTITIAL", "onAdFailedToLoad " + i);
                    }

                    @Override
                    public void onAdLoaded() {
                        Log.d("INTERSTITIAL", "onAdLoaded");
                    }
                });
                AdRequest adRequest = new AdRequest.Builder().build();
                mInterstitialAd.loadAd(adRequest);
            }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return counts. Live TV always tries to show an interstitial, and a
        // detail screen tries only after five or more opens. For example, the fifth detail screen
        // opened after a new ad leaves the counter at 5, so its return shows the ad.
        if (resultCode == RESULT_OK) {
            if (requestCode == LAUNCH_LIVE_TV) {
                showInterstitial();
            } else if (requestCode == LAUNCH_DETAIL && mInterstitialIndex >= 5) {
                showInterstitial();
            }
        }
    }

    /**
     * Does nothing when no ad exists or it hasn't finished loading, so a return simply skips the
     * ad.
     */
    private void showInterstitial() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        if (mAdView != null)
            mAdView.destroy();
    }


    /**
     * Toggles the loading bar for the two actions registered in onCreate and ignores any other
     * action.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "downloading_categories":
                    mLoadingBar.setVisibility(View.VISIBLE);
                    break;
                case "downloaded_categories":
                    mLoadingBar.setVisibility(View.GONE);
                    break;
            }
        }
    };

}
