/*
 * Extends the parent view binding and also reads the page size resource into NewsListingFragment.
 */
package in.telvonix.sudditv.home.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.UiThread;
import android.view.View;

import in.telvonix.sudditv.R;

public class NewsListingFragment_ViewBinding extends PostsFragment_ViewBinding {
    @UiThread
    public NewsListingFragment_ViewBinding(NewsListingFragment target, View source) {
        super(target, source);

        Context context = source.getContext();
        Resources res = context.getResources();
        // Binding happens in onCreateView, before the first downloadPosts call in
        // onActivityCreated, so mPageSize is set when it is first used.
        target.mPageSize = res.getInteger(R.integer.pagination_size);
    }
}
