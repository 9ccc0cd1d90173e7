/*
 * Links CategoriesTabsFragment to its layout. It finds the tab bar, pager and banner by id and
 * stores them in the fragment's fields, and sends banner taps to OnLiveTVClicked. It also reads
 * the banner height from resources. unbind clears everything again.
 */
package in.telvonix.sudditv.home.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import in.telvonix.sudditv.R;

public class CategoriesTabsFragment_ViewBinding implements Unbinder {
    private CategoriesTabsFragment target;

    private View livetvBgView;

    @UiThread
    public CategoriesTabsFragment_ViewBinding(final CategoriesTabsFragment target, View source) {
        this.target = target;

        View view;
        // Throws if the id is missing from the layout or the view has a different type, so a
        // layout change fails here at once.
        target.mSlidingTabLayout = Utils.findRequiredViewAsType(source, R.id.sliding_tabs, "field 'mSlidingTabLayout'", TabLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
        view = Utils.findRequiredView(source, R.id.livetv_bg, "field 'mLiveTvBg' and method 'OnLiveTVClicked'");
        target.mLiveTvBg = Utils.castView(view, R.id.livetv_bg, "field 'mLiveTvBg'", ImageView.class);
        // The banner view is kept so unbind can remove its click listener.
        livetvBgView = view;
        // The debouncing listener keeps rapid repeated taps from each launching live TV.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnLiveTVClicked();
            }
        });

        Context context = source.getContext();
        Resources res = context.getResources();
        target.mLiveTvbgHeight = res.getDimensionPixelSize(R.dimen.livetv_bg_height);
    }

    @Override
    @CallSuper
    public void unbind() {
        CategoriesTabsFragment target = this.target;
        // A second unbind call fails here, because the first call already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSlidingTabLayout = null;
        target.mViewPager = null;
        target.mLiveTvBg = null;

        livetvBgView.setOnClickListener(null);
        livetvBgView = null;
    }
}
