/*
 * Loads one category's news feed page by page into the list that PostsFragment shows, and fills
 * the native ad rows. downloadPosts asks the server for mPageSize items starting at offset mSkip,
 * appends them, and sets mDataDownloading to true once the server's total count is reached, which
 * stops further scroll paging. onRefresh and setContentUrl reset the offset and list before
 * fetching again. When ads are enabled, one NativeAd is loaded per fragment, and the adapter calls
 * loadNativeAd for each ad row view. That method uses view tags to remember the registered ad, its
 * AdChoices view and the time of the last fill.
 */
package in.telvonix.sudditv.home.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.TimingLogger;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindInt;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

import in.telvonix.sudditv.R;
import in.telvonix.sudditv.home.model.NewsItemsResponse;
import in.telvonix.sudditv.network.APIError;
import in.telvonix.sudditv.network.APIErrorUtil;
import in.telvonix.sudditv.network.Api;
import in.telvonix.sudditv.network.ServiceGenerator;
import in.telvonix.sudditv.util.UiHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsListingFragment extends PostsFragment {

    private String mCategory;

    @BindInt(R.integer.pagination_size)
    public int mPageSize;


    private Call<NewsItemsResponse> mCall;
    /**
     * Offset of the next page on the server, kept equal to the number of posts received so far.
     */
    private int mSkip = 0;
    private NewsItemsResponse posts;
    TimingLogger timings;
    private NativeAd nativeAd;
    private boolean mAdEnabled;
    private AdChoicesView adChoicesView;
    private long mlastLoadTime;

    public static Fragment getInstance(String contentURL, String categoryname, boolean adEnabled) {
        Fragment fragment = new NewsListingFragment();
        Bundle arguments = new Bundle();
        arguments.putString("contentURL", contentURL);
        arguments.putString("category", categoryname);
        arguments.putBoolean("ads_enabled", adEnabled);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Switches the feed to another URL and starts from the first page; mAdapter must exist, so
     * call this only after onActivityCreated.
     */
    public void setContentUrl(String url) {
        mSkip = 0;
        mPath = url;
        mPosts.clear();
        mAdapter.notifyDataSetChanged();
        downloadPosts();
    }

    @Override
    public void onRefresh() {
        // mDataDownloading is not reset here; it is set again when the first page arrives.
        mSkip = 0;
        mPosts.clear();
        mAdapter.notifyDataSetChanged();
        downloadPosts();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        setHasOptionsMenu(true);
        mPath = bundle.getString("contentURL");
        mAdEnabled = bundle.getBoolean("ads_enabled", true);
        mCategory = bundle.getString("category");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void downloadPosts() {
        // With ads enabled, nativeAd is set on the first call and never cleared, so the ad is
        // requested once per fragment. With ads off, it stays null and downloadNativeAd just
        // returns.
        if (nativeAd == null) {
            downloadNativeAd();
        }
        showLoadingBar();
        mNodataView.setVisibility(View.GONE);
        timings = new TimingLogger("TopicLogTag", "downloadPosts");
        Api api = ServiceGenerator.createService(Api.class);
        // A refresh or a new URL drops the page still in flight, so its items are not appended.
        if (mCall != null) {
            mCall.cancel();
        }
        // Example: with a page size of 20, the first request uses skip 0; once 20 items arrive,
        // the next uses skip 20.
        mCall = api.getNewsItems(mPath, mSkip, mPageSize);
        mCall.enqueue(new Callback<NewsItemsResponse>() {
            @Override
            public void onResponse(Call<NewsItemsResponse> call, Response<NewsItemsResponse> response) {
                hideLoadingBar();
                if (response.isSuccessful()) {
                    Log.d("display", "data loaded");
                    posts = response.body();
                    // The start position comes from the adapter count, not from mPosts, because
                    // adapter rows can include ad rows.
                    int lastpos = mAdapter.getItemCount();
                    mPosts.addAll(posts.categories);
                    // The offset follows the items actually received, so a short page of 7 moves
                    // it by 7, not by the page size.
                    mSkip = mPosts.size();
                    // Every row the page added, ad rows included, is reported.
                    mAdapter.notifyItemRangeInserted(lastpos, mAdapter.getItemCount() - lastpos);
                    if (mPosts.size() == 0) {
                        mNodataView.setText(R.string.no_data_available);
                        mNodataView.setVisibility(View.VISIBLE);
                    } else {
                        mNodataView.setVisibility(View.GONE);
                    }
                    // true here means there are no more pages and stops the scroll listener. For
                    // example, a total of 45 with 40 posts held gives false (more to load), and 45
                    // held gives true. A response without pagination is treated as the last page.
                    if (posts.pagination == null || posts.pagination.totalCount <= mPosts.size()) {
                        mDataDownloading = true;
                    } else {
                        mDataDownloading = false;
                    }
                    hideLoadingBar();
                } else {
                    APIError error = APIErrorUtil.parseError(response);
                    // The loading bar was already hidden at the top of onResponse.
                    UiHelper.showSnackBar(getView(), error.getDebugMessage());
                }
            }

            @Override
            public void onFailure(Call<NewsItemsResponse> call, Throwable t) {
                // Cancelled calls (after a refresh, a new URL or onDestroy) also arrive here and
                // are ignored, so a stale request does not show the no-network message.
                if (!call.isCanceled()) {
                    hideLoadingBar();
                    showNoNetwork();
                }
            }
        });
    }

    private void downloadNativeAd() {
        if (mAdEnabled) {
            nativeAd = new NativeAd(getContext(), "YOUR_PLACEMENT_ID");
            nativeAd.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {

                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Log.d("display", "onAdLoaded");
                    // Marks the adapter as having an ad available; a full redraw follows only once
                    // a page of posts has arrived.
                    if (mAdapter != null) {
                        mAdapter.setNativeAvailable();
                    }
                    if (posts != null) {
                        mAdapter.notifyDataSetChanged();
                    }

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
    }

    @Override
    public void loadNativeAd(ViewGroup view) {

        Log.d("display", "loadNativeAd:" + view);

        // Skip reloading if this view was filled less than 30 minutes ago.
        if (view.getTag(R.id.ad_last_load_time) != null) {
            // Example: a row filled 10 minutes ago returns early; one filled 31 minutes ago is
            // filled again.
            mlastLoadTime = (long) view.getTag(R.id.ad_last_load_time);
            if (mlastLoadTime != 0) {
                if (System.currentTimeMillis() - mlastLoadTime < DateUtils.MINUTE_IN_MILLIS * 30) {
                    Log.d("display", "Not loading native ad" + (System.currentTimeMillis() - mlastLoadTime));
                    return;
                }
            }
        }
        TextView nativeAdTitle = view.findViewById(R.id.native_ad_title);
        TextView sponsored = view.findViewById(R.id.sponsored);
        MediaView nativeAdMedia = view.findViewById(R.id.native_ad_media);
        Button nativeAdCallToAction = view.findViewById(R.id.native_ad_call_to_action);

        // Setting the Text.
        nativeAdTitle.setText(nativeAd.getAdTitle());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(View.VISIBLE);
        sponsored.setText("Sponsored");

        nativeAd.getAdIcon();

        // Download and display the cover image.
        nativeAdMedia.setNativeAd(nativeAd);

        // A recycled row may still be registered to an ad, so it is unregistered before this row
        // is registered.
        if (view.getTag() != null) {
            ((NativeAd) view.getTag()).unregisterView();
        }

        view.setTag(nativeAd);
        nativeAd.registerViewForInteraction(view);

        // Removes the AdChoices view added on an earlier fill, so recycled rows do not stack
        // several of them.
        if (view.getTag(R.id.adchoice_tag) != null) {
            Log.d("display", "removing existing adchoice");
            ((FrameLayout) view).removeView((View) view.getTag(R.id.adchoice_tag));
        }
        adChoicesView = new AdChoicesView(getContext(), nativeAd, true);
        ((FrameLayout) view).addView(adChoicesView);
        view.setTag(R.id.adchoice_tag, adChoicesView);

        // This timestamp is what the 30-minute check above reads on the next call.
        view.setTag(R.id.ad_last_load_time, System.currentTimeMillis());
    }

    @Override
    public void onDestroy() {
        // Cancelling stops a late response from touching views after destroy; onFailure skips
        // cancelled calls.
        if (mCall != null) {
            mCall.cancel();
        }
        super.onDestroy();
    }
}
