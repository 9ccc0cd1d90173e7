/*
 * Adds spacing to a two-column RecyclerView grid so that each gap between cells, and each outer
 * edge, is one spacing wide rather than two.
 */
package in.telvonix.sudditv.util;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ItemDecorator extends RecyclerView.ItemDecoration {
    private final int mGridSpace;

    public ItemDecorator(int space) {
        mGridSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // Example with space 8: position 0 gets (8,8,8,8), position 1 gets (0,8,8,8), position 2
        // gets (8,0,8,8) and position 3 gets (0,0,8,8); only the first row gets top space and only
        // the left column gets left space.
        int position = parent.getChildLayoutPosition(view);

        if (position % 2 == 0) { //Left Column
            if (position == 0) //Top Left
                outRect.set(mGridSpace, mGridSpace, mGridSpace, mGridSpace);
            else
                outRect.set(mGridSpace, 0, mGridSpace, mGridSpace);
        } else { // Right Column
            if (position == 1) //Top Right
                outRect.set(0, mGridSpace, mGridSpace, mGridSpace);
            else
                outRect.set(0, 0, mGridSpace, mGridSpace);
        }

    }
}
