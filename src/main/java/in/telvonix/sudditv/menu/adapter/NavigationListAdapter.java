/*
 * Shows the navigation menu as a RecyclerView list, one row per menu item, with each row's text
 * checked and its icon tinted and loaded according to its item. Every row shares the one click
 * listener given to the constructor, and each bound row carries its adapter position as its view
 * tag so that listener can tell which item was tapped. The list is held by reference, not copied,
 * so changes to it show only after the caller notifies the adapter.
 */
package in.telvonix.sudditv.menu.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import in.telvonix.sudditv.R;
import in.telvonix.sudditv.menu.model.MenuItemResponse;

import java.util.List;

public class NavigationListAdapter extends RecyclerView.Adapter<NavigationListAdapter.NavigationHolder> {
    private static final int FOOTER_VIEW = 100;
    private static final int NORMAL_VIEW = 200;
    /**
     * Tint lists for the icon of the checked row and of every other row, resolved once from color
     * resources.
     */
    private final ColorStateList mSelectedList;
    private final ColorStateList mUnSelectedList;
    private final View.OnClickListener mListener;
    private List<MenuItemResponse.MenuItem> mCategories;
    /**
     * Edge length in pixels that each loaded icon is resized to, used as both width and height.
     */
    private int mIconSize;

    public NavigationListAdapter(Context context, List<MenuItemResponse.MenuItem> categories, int iconSize, View.OnClickListener listener) {
        mCategories = categories;
        mListener = listener;
        mSelectedList = ContextCompat.getColorStateList(context, R.color.navigation_icon_color_selected);
        mUnSelectedList = ContextCompat.getColorStateList(context, R.color.navigation_icon_color);
        mIconSize = iconSize;

    }

    @Override
    public NavigationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NavigationHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_navigation_item, parent, false), mListener);
    }

    @Override
    public void onBindViewHolder(NavigationHolder holder, int position) {
        // getItemViewType returns NORMAL_VIEW for every position, so this branch runs for each
        // row.
        if (getItemViewType(position) == NORMAL_VIEW) {
            MenuItemResponse.MenuItem category = mCategories.get(position);
            holder.navigationName.setText(category.title);
            // Both branches set the checked state and the tint, so a recycled holder never keeps
            // the state of the item it showed before.
            if (category.isChecked) {
                holder.navigationName.setChecked(true);
                // setImageTintList exists only from API 21, so on older devices the icon is shown
                // untinted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    holder.navigationIcon.setImageTintList(mSelectedList);
                }
            } else {
                holder.navigationName.setChecked(false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    holder.navigationIcon.setImageTintList(mUnSelectedList);
                }
            }
            // When there is no highlighted icon, a pending load is cancelled and the image cleared
            // so a recycled row does not keep or later get the icon of an earlier item.
            if (!TextUtils.isEmpty(category.secondaryIcon)) {
                // Picasso fetches the highlighted icon URL and scales it to mIconSize by mIconSize
                // before placing it in the row's image.
                Picasso.with(holder.navigationIcon.getContext())
                        .load(category.secondaryIcon)
                        .resize(mIconSize, mIconSize)
                        .into(holder.navigationIcon);
            } else {
                Picasso.with(holder.navigationIcon.getContext()).cancelRequest(holder.navigationIcon);
                holder.navigationIcon.setImageURI(Uri.EMPTY);
            }
            // The shared click listener reads this position back from the tapped view's tag.
            holder.itemView.setTag(position);
        }


    }

    @Override
    public int getItemViewType(int position) {
        return NORMAL_VIEW;

    }

    @Override
    public int getItemCount() {
        // One row per menu item; an empty list shows no rows.
        return mCategories.size();
    }

    public static class NavigationHolder extends RecyclerView.ViewHolder {
        @Nullable
        @BindView(R.id.navigation_icon) public ImageView navigationIcon;
        @BindView(R.id.navigation_name) public CheckedTextView navigationName;

        /**
         * Binding the fields first and then registering the listener on the whole row makes a tap
         * anywhere on the row reach it.
         */
        public NavigationHolder(View itemView, View.OnClickListener listener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(listener);
        }
    }


}
