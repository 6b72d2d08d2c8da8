/*
 * Shows a list of Category rows in a RecyclerView, each with its name and count text, and lets the
 * user filter them by a query and pick one. allItems keeps the full list, while visibleItems is
 * what onBindViewHolder and getItemCount read. The filter replaces visibleItems and then redraws.
 * A tap on a row goes to a PositionClickListener, which stores that row's position in
 * selectedPosition and redraws, so the row bound at that index gets the highlight colours.
 */
package app.recipe.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.recipe.data.Category;

import com.bridetia.storyforkids.R;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter implements Filterable {

    public ArrayList<Category> allItems;
    public List<Category> visibleItems;
    /**
     * Minus one means no row is highlighted, because no adapter position is negative. The value is
     * an index into visibleItems and is not reset when a filter changes visibleItems, so the
     * highlight follows the index, not the category.
     */
    public int selectedPosition=-1;

    public class CategoryViewHolder extends RecyclerView.ViewHolder{

        public TextView title, count;

        public CategoryViewHolder(View itemView) {

            super(itemView);

            title = itemView.findViewById(R.id.title);

            count =  itemView.findViewById(R.id.count);

        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        ((CategoryViewHolder) holder).title.setText(visibleItems.get(position).name);

        ((CategoryViewHolder) holder).count.setText( visibleItems.get(position).countText());

        // The listener holds the position given at bind time. A selection triggers a redraw of
        // every row, so each row is rebound and gets a fresh listener with its current position.
        holder.itemView.setOnClickListener(new PositionClickListener(CategoryAdapter.this, position));
        // Highlight the selected category
        if(selectedPosition==position){
           ((CategoryViewHolder) holder).title.setBackgroundColor(Color.parseColor("#edb600"));
            ((CategoryViewHolder) holder).title.setTextColor(Color.WHITE);
           }else{
            ((CategoryViewHolder) holder).title.setBackgroundColor(Color.WHITE);
            ((CategoryViewHolder) holder).title.setTextColor(Color.BLACK);

        }

    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cats_cardview,parent,false);

        return new CategoryViewHolder(v);

    }
    public CategoryAdapter(ArrayList<Category> items, Context context){
        this.allItems = items;
        // Both fields start as the same list object, so until a filter runs, changes made to the
        // passed list show up directly.
        visibleItems = items;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            // Filter runs performFiltering on a worker thread and publishResults on the main
            // thread, so visibleItems is only replaced on the main thread.
            @Override
            public FilterResults performFiltering(CharSequence constraint) {
                // An empty query shows allItems again. Otherwise a category matches by its name,
                // ignoring case, or by its count text.
                String charString = constraint.toString();
                List<Category> shownItems;
                if (charString.isEmpty()) {
                    shownItems = allItems;
                } else {
                    List<Category> filteredList = new ArrayList<>();
                    for (Category category : allItems) {

                        // Only the name test lowers case. The count test is case-sensitive and
                        // uses the raw constraint, so a query of "Cake" matches a category named
                        // "cakes" through the name test alone.
                        if (category.name.toLowerCase().contains(charString.toLowerCase()) || category.count.contains(constraint)) {
                            filteredList.add(category);
                        }
                    }

                    shownItems = filteredList;

                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = shownItems;
                return filterResults;
            }

            @Override
            public void publishResults(CharSequence constraint, FilterResults results) {
                // The cast holds because both branches produce an ArrayList: either allItems
                // itself or the new filteredList. With an empty query, visibleItems becomes the
                // same object as allItems again.
                visibleItems = (ArrayList<Category>) results.values;
                notifyDataSetChanged();
            }
        };
    }
    @Override

    public int getItemCount() {

        // Counts only the visible rows, so after filtering RecyclerView asks for no position past
        // the end of the filtered list.
        return visibleItems.size();

    }
}
