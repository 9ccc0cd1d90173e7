/*
 * Shows the articles saved in the local ORMLite database in the list inherited from PostsFragment,
 * and removes entries when a local "removed_article" broadcast arrives. downloadPosts loads every
 * saved row, shows a no-data message when there are none, and otherwise requests one Facebook
 * native ad. When that ad loads, the adapter is marked as having an ad and redrawn, and
 * loadNativeAd then fills the ad row views it is handed. The receiver is registered in
 * onActivityCreated and unregistered in onDestroy, where the database helper taken in
 * downloadPosts is also released.
 */
package in.telvonix.sudditv.savedarticle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import in.telvonix.sudditv.R;
import in.telvonix.sudditv.database.DatabaseHelper;
import in.telvonix.sudditv.database.model.NewsItem;
import in.telvonix.sudditv.home.fragment.PostsFragment;

import java.sql.SQLException;

public class SavedArticlesFragment extends PostsFragment {

    /**
     * Reacts only to "removed_article"; its "id" extra names the article to drop from the shown
     * list.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {


            switch (intent.getAction()) {
                case "removed_article": {
                    String id = intent.getStringExtra("id");
                    removeSavedArticle(id);
                    break;
                }
            }
        }
    };
    /**
     * Obtained from OpenHelperManager in downloadPosts and released in onDestroy only when it was
     * obtained.
     */
    private DatabaseHelper helper;
    private NativeAd nativeAd;
    private AdChoicesView adChoicesView;
    private long mlastLoadTime;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().setTitle(R.string.saved_article);

        IntentFilter filter = new IntentFilter("removed_article");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mReceiver, filter);
    }

    /**
     * Finds the first post whose id matches ignoring case and removes it, passing the same index
     * to the adapter so only that row animates out; an unknown id changes nothing.
     */
    private void removeSavedArticle(String id) {

        NewsItem item = null;
        int index = 0;
        for (index = 0; index < mPosts.size(); index++) {
            if (mPosts.get(index).id.equalsIgnoreCase(id)) {
                item = mPosts.get(index);
                break;
            }
        }

        // After the loop, index points at the match; when nothing matched, item stays null and
        // index equals the list size, so the removal is skipped.
        if (item != null) {
            mPosts.remove(item);
            mAdapter.notifyItemRemoved(index);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mReceiver);
        if (helper != null)
            OpenHelperManager.releaseHelper();
    }

    @Override
    public void downloadPosts() {

        helper = OpenHelperManager.getHelper(getContext(), DatabaseHelper.class);

        try {
            Dao<NewsItem, String> dao = helper.getSavedArticleDao();
            // Every saved row is appended to mPosts.
            mPosts.addAll(dao.queryForAll());

            mAdapter.notifyDataSetChanged();

            // The ad is only requested when at least one saved article exists, so an empty list
            // shows just the no-data text.
            if (mPosts.size() == 0) {
                mNodataView.setText(R.string.no_data_available);
                mNodataView.setVisibility(View.VISIBLE);
            } else {

                downloadNativeAd();
                mNodataView.setVisibility(View.GONE);
            }
            hideLoadingBar();
            mDataDownloading = true;

        } catch (SQLException e) {
            e.printStackTrace();
            hideLoadingBar();
            mNodataView.setText(R.string.no_data_available);
            mNodataView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pull to refresh does nothing here; the list changes only through the removal broadcast.
     */
    @Override
    public void onRefresh() {

    }

    private void downloadNativeAd() {
        nativeAd = new NativeAd(getContext(), "YOUR_PLACEMENT_ID");
        nativeAd.setAdListener(new AdListener() {

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            // The adapter is told an ad exists and redrawn, which is what leads it to call
            // loadNativeAd for its ad rows.
            @Override
            public void onAdLoaded(Ad ad) {
                Log.d("display", "onAdLoaded");
                if (mAdapter != null)
                    mAdapter.setNativeAvailable();

                if (mPosts != null)
                    mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        nativeAd.loadAd();
    }


    @Override
    public void loadNativeAd(ViewGroup adView) {

        Log.d("display", "loadNativeAd:"+ adView);

        // Skip reloading if this view got an ad within the last 30 minutes
        if (adView.getTag(R.id.ad_last_load_time) != null) {
            mlastLoadTime = (long) adView.getTag(R.id.ad_last_load_time);

            // A stored time of 0 never counts as recent.
            if (mlastLoadTime != 0 && (System.currentTimeMillis() - mlastLoadTime) < DateUtils.MINUTE_IN_MILLIS * 30) {
                Log.d("display", "Not loading native ad"+(System.currentTimeMillis() - mlastLoadTime));
                return;
            }
        }

        // These ids must exist in the ad layout, since each view is dereferenced below without a
        // null check.
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView sponsored = adView.findViewById(R.id.sponsored);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);


        nativeAdTitle.setText(nativeAd.getAdTitle());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(View.VISIBLE);
        sponsored.setText("Sponsored");

        nativeAd.getAdIcon();

        nativeAdMedia.setNativeAd(nativeAd);
        adView.setTag(nativeAd);


        nativeAd.registerViewForInteraction(adView);

        // Any AdChoicesView from an earlier fill is removed first so repeated fills do not stack
        // them; adView must be a FrameLayout for these casts to succeed.
        if (adView.getTag(R.id.adchoice_tag) != null) {
            Log.d("display", "removing existing adchoice");
            ((FrameLayout) adView).removeView((View) adView.getTag(R.id.adchoice_tag));
        }

        adChoicesView = new AdChoicesView(getContext(), nativeAd, true);
        ((FrameLayout) adView).addView(adChoicesView);
        adView.setTag(R.id.adchoice_tag, adChoicesView);

        if (adView.getTag() != null)
            ((NativeAd) adView.getTag()).unregisterView();


        // Stored last, so the 30-minute window counts from this completed fill.
        adView.setTag(R.id.ad_last_load_time, System.currentTimeMillis());

    }
}
