/*
 * Gives each grid cell offsets so that every gap between columns, and between rows, equals
 * spacing. The horizontal share of each column is split with integer arithmetic over spanCount.
 * With includeEdge the outer border also gets spacing; without it only the inner gaps do.
 */
package app.ui.decor;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    public int spanCount;
    public int spacing;
    public boolean includeEdge;

    public GridSpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        // The column is the position modulo spanCount, so each item is treated as filling one
        // column. For example, position 7 with 3 spans is column 1.
        int column = position % spanCount; // item column

        if (includeEdge) {
            // A column's right offset plus its neighbour's left offset always adds up to spacing.
            // With spanCount 3 and spacing 30, columns 0, 1 and 2 get left/right 30/10, 20/20 and
            // 10/30, so every inner gap is 10+20 = 30.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;

            // Only first-row items get a top offset, while every item gets a bottom offset, so
            // each vertical gap and both outer edges equal spacing.
            if (position < spanCount) { // top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing; // item bottom
        } else {
            // Without edges, the outer columns sit flush with the border. With spanCount 3 and
            // spacing 30, the left/right offsets are 0/20, 10/10 and 20/0, so the inner gaps are
            // still 30.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            // Every row but the first gets top spacing, which separates the rows and keeps the top
            // border flush.
            if (position >= spanCount) {
                outRect.top = spacing; // item top
            }
        }
    }
}
