/*
 * Hosts the news story screen: it inflates the layout, binds views with ButterKnife, installs the
 * toolbar as the action bar and, on first creation, adds a NewsDetailFragment for the story id in
 * the intent extras. Unless the intent's "ads_enabled" extra is false, it builds a banner ad in
 * code, places it in the ad container and shows or hides that container as the ad loads or fails.
 * The ad view is kept in a field so onDestroy can destroy it.
 */
package in.telvonix.sudditv.news;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import in.telvonix.sudditv.R;
import in.telvonix.sudditv.news.fragment.NewsDetailFragment;
import in.telvonix.sudditv.util.UiHelper;

public class NewsDetailActivity extends AppCompatActivity
{

    @Nullable
    @BindView(R.id.adViewContainer)
    public RelativeLayout adViewContainer;

    @Nullable
    @BindView(R.id.toolbar)
    public Toolbar mToolBar;

    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        ButterKnife.bind(this);
        mToolBar.setTitle("");
        setSupportActionBar(mToolBar);
        // The OK result is set before any fragment work, so the caller receives it when the screen
        // closes unless something later replaces it.
        setResult(Activity.RESULT_OK);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null && savedInstanceState == null)
        {
            // With no extras there is no story id, so no fragment is added and the content area
            // stays empty. A re-created activity keeps the fragment restored with its state.
            UiHelper.addFragment(this, R.id.content, NewsDetailFragment.getInstance(bundle.getString("news_id")));
        }
        // The default of true means an intent without this extra still shows the banner.
        boolean adEnabled = getIntent().getBooleanExtra("ads_enabled", true);

        if(adEnabled)
        {
            showBannerAd();
        }
    }

    /**
     * The ad is sized with SMART_BANNER and uses the unit id from a string resource. Container
     * visibility follows the load result: GONE on failure and VISIBLE once an ad arrives.
     */
    private void showBannerAd() {

        mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.SMART_BANNER);
        mAdView.setAdUnitId(getString(R.string.banner_ad_unit_news_detail));

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
        adViewContainer.addView(mAdView);

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (adViewContainer != null)
                    adViewContainer.setVisibility(View.GONE);
                Log.d("ADMOB", "onAdFailedToLoad");
            }

            @Override
            public void onAdLoaded() {
                if (adViewContainer != null)
                    adViewContainer.setVisibility(View.VISIBLE);
                Log.d("ADMOB", "onAdLoaded");

            }
        });

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        // This runs in onPostCreate, after onCreate has set the toolbar as the support action bar,
        // so getSupportActionBar returns that toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // mAdView stays null when ads are disabled, because showBannerAd is never called in that
        // case.
        if (mAdView != null)
            mAdView.destroy();
    }

}
