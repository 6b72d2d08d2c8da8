/*
 * Detects single taps on RecyclerView rows without consuming them: every touch seen while
 * intercepting is fed to a GestureDetector, and a completed tap over a child calls the
 * ClickListener with that child and its adapter position.
 */
package app.recipe.data;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports a tap on a row to its ClickListener and lets the tap through to the row itself.
 */
public class ItemTouchListener implements RecyclerView.OnItemTouchListener {

    public interface ClickListener {
        void onClick(View view, int position);
    }

    public final GestureDetector gestureDetector;
    public final ClickListener clickListener;

    public ItemTouchListener(Context context, ClickListener clickListener) {
        this.clickListener = clickListener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true on the up of a tap is what makes gestureDetector.onTouchEvent
                // return true below; a down or a scroll does not.
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (child != null && gestureDetector.onTouchEvent(e)) {
            // The position is RecyclerView.NO_POSITION (-1) when the child has no known adapter
            // position, for example while the list is relaid out.
            clickListener.onClick(child, recyclerView.getChildAdapterPosition(child));
        }
        // Always false, so the RecyclerView and the row still receive the touch and the row's own
        // click handling runs too.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
