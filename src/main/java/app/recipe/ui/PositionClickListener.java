/*
 * Records a tapped category row as CategoryAdapter's selected position and redraws the whole list,
 * so the old highlight clears and the new one appears.
 */
package app.recipe.ui;

import android.view.View;

public class PositionClickListener implements View.OnClickListener {

    public final CategoryAdapter adapter;
    public final int position;


    public PositionClickListener(CategoryAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The position was captured when the row was bound and is an index into visibleItems.
        adapter.selectedPosition = position;
        try{
            // A full redraw is needed because the previously selected row is not tracked and must
            // lose its colours as well.
            adapter.notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }
        }
}
