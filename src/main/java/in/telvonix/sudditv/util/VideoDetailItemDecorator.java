/*
 * Adds two-column grid spacing to a RecyclerView whose first item sits outside the grid and gets
 * no spacing.
 */
package in.telvonix.sudditv.util;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class VideoDetailItemDecorator extends RecyclerView.ItemDecoration {
    private final int mGridSpace;

    public VideoDetailItemDecorator(int space) {
        mGridSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int position = parent.getChildLayoutPosition(view);
        // The first item gets no spacing; the grid starts after it
        if (position != 0) {
            // Shifting by one makes the grid start at 0, as in ItemDecorator. With space 8,
            // position 1 maps to 0 and gets (8,8,8,8), position 2 maps to 1 and gets (0,8,8,8),
            // and position 4 maps to 3 and gets (0,0,8,8).
            position = position - 1;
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
}
