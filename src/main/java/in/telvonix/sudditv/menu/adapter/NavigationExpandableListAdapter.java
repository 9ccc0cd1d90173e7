/*
 * Feeds an ExpandableListView from a list of menu items: each group row is an item and each child
 * row one of its categories. All rows reuse one layout through getHolder, which stores a
 * NavigationItemHolder as the view's tag. Group rows show an optional remote icon loaded by
 * Picasso and an expand indicator, while child rows are indented by the icon size. Checked state
 * is read from the item and category objects on every bind, so code that changes those flags must
 * call notifyDataSetChanged for the rows to update.
 */
package in.telvonix.sudditv.menu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import in.telvonix.sudditv.R;
import in.telvonix.sudditv.menu.model.MenuItemCategory;
import in.telvonix.sudditv.menu.model.MenuItemResponse;

import java.util.List;

/**
 * The drawer menu: groups are the menu items, children their categories. Rows show the checked
 * state the navigation fragment keeps on the items. Group and child clicks come through the list's
 * own listeners, so the click listener is not attached to the rows.
 */
public class NavigationExpandableListAdapter extends BaseExpandableListAdapter {

    private final Context mContext;
    private final List<MenuItemResponse.MenuItem> mItems;
    /**
     * Used both as the square size that icons are resized to and as the left padding of child
     * rows, so children are indented by one icon width.
     */
    private final int mIconSize;

    /**
     * The list is held by reference, so the fragment changes it in place and notifies.
     */
    public NavigationExpandableListAdapter(Context context, List<MenuItemResponse.MenuItem> items, int iconSize,
                                           View.OnClickListener listener) {
        mContext = context;
        mItems = items;
        mIconSize = iconSize;
    }

    @Override
    public int getGroupCount() {
        return mItems.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every item needs a non-null categories list; an empty list gives a group with no
        // children.
        return mItems.get(groupPosition).categories.size();
    }

    @Override
    public MenuItemResponse.MenuItem getGroup(int groupPosition) {
        return mItems.get(groupPosition);
    }

    @Override
    public MenuItemCategory getChild(int groupPosition, int childPosition) {
        return mItems.get(groupPosition).categories.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds is false, so an id only names a row within the
        // current data.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // A child id is only its position inside the group, so ids repeat across groups.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        NavigationItemHolder holder = getHolder(convertView, parent);
        MenuItemResponse.MenuItem item = getGroup(groupPosition);
        holder.name.setText(item.title);
        holder.name.setChecked(item.isChecked);
        // Padding, icon and indicator are all set on every bind, so nothing carries over from the
        // row this view showed before.
        holder.name.setPadding(0, 0, 0, 0);
        // An item with an empty or null secondary icon URL hides the icon, so the title starts at
        // the row edge.
        if (!TextUtils.isEmpty(item.secondaryIcon)) {
            holder.icon.setVisibility(View.VISIBLE);
            // Resizing to mIconSize by mIconSize makes Picasso deliver the image at the icon's
            // size.
            Picasso.with(mContext).load(item.secondaryIcon).resize(mIconSize, mIconSize).into(holder.icon);
        } else {
            holder.icon.setVisibility(View.GONE);
        }
        // Only groups with categories expand, so only they show the indicator.
        if (getChildrenCount(groupPosition) > 0) {
            holder.indicator.setVisibility(View.VISIBLE);
            // The indicator shows the collapse image while the group is open and the expand image
            // while it is closed.
            holder.indicator.setImageResource(isExpanded ? R.drawable.icn_collapse : R.drawable.icn_expand);
        } else {
            holder.indicator.setVisibility(View.GONE);
        }
        return holder.itemView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        NavigationItemHolder holder = getHolder(convertView, parent);
        MenuItemCategory category = getChild(groupPosition, childPosition);
        holder.name.setText(category.title);
        holder.name.setChecked(category.isChecked);
        // Left padding of mIconSize pixels indents the category under its group.
        holder.name.setPadding(mIconSize, 0, 0, 0);
        holder.icon.setVisibility(View.GONE);
        holder.indicator.setVisibility(View.GONE);
        return holder.itemView;
    }

    private NavigationItemHolder getHolder(View convertView, ViewGroup parent) {
        // A row is inflated only when there is no view to reuse, and its holder is created once
        // per inflated view.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_navigation_item, parent, false);
            convertView.setTag(new NavigationItemHolder(convertView));
        }
        // A reused view is expected to come from this adapter, so its tag is a holder.
        return (NavigationItemHolder) convertView.getTag();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true keeps child rows enabled, so they take clicks.
        return true;
    }

    /**
     * Kept as the row's tag, so the navigation fragment can flip the indicator of a clicked group.
     */
    public static class NavigationItemHolder {
        /**
         * Public so that code holding the row's tag can reach the views directly.
         */
        public final View itemView;
        public final ImageView icon;
        public final CheckedTextView name;
        public final ImageView indicator;

        NavigationItemHolder(View itemView) {
            this.itemView = itemView;
            icon = itemView.findViewById(R.id.navigation_icon);
            name = itemView.findViewById(R.id.navigation_name);
            indicator = itemView.findViewById(R.id.indicator);
        }
    }
}
