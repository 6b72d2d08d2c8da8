/*
 * Binds a list of Post items to cards that show the title, the category, the post content stripped
 * to plain text, and a heart icon showing whether the post is stored as a favorite. The
 * constructor creates the wp_postt table if it is missing, so the favorite lookup here and the
 * toggle in FilterablePostFavoriteClickListener have a table to query. posts holds the full list
 * and visiblePosts the filtered view that binding and counting read; getFilter swaps visiblePosts.
 * The click listeners reach back into the public context, dbHelper and adGate fields, and call
 * loadInterstitial unless adGate reports ad-free.
 */
package app.recipe.ui;

import android.content.Context;
import android.database.DatabaseUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.recipe.data.AdGate;
import app.recipe.data.Post;
import app.recipe.data.RecipeDbHelper;

import b.c.a.a.a.n.c_2;
import b.c.a.a.a.n.d;

import com.bridetia.storyforkids.R;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class FilterablePostAdapter extends RecyclerView.Adapter implements Filterable {
    public ArrayList<Post> posts;
    /**
     * Starts as the same object as posts. Filtering replaces it with another list and never edits
     * posts.
     */
    public List<Post>visiblePosts;
    public Context context;
    public RecipeDbHelper dbHelper;
    public AdGate adGate;



    public class FilterablePostViewHolder extends RecyclerView.ViewHolder {
        public TextView title,description, categoryLabel;

        public ImageView favoriteIcon;

        public FilterablePostViewHolder(View itemView) {

            super(itemView);

            title = itemView.findViewById(R.id.title);
            description=itemView.findViewById(R.id.description);
            categoryLabel = itemView.findViewById(R.id.category);

            favoriteIcon = itemView.findViewById(R.id.fav);

        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final FilterablePostViewHolder h = (FilterablePostViewHolder) holder;

        final Post post =  visiblePosts.get(position);

        h.title.setText( post.title);
        h.categoryLabel.setText(post.category);
        // Jsoup treats the content as HTML, and text() returns only its visible text, so "<p>Mix
        // <b>well</b></p>" shows as "Mix well".
        Document doc = Jsoup.parse(post.content);
        h.description.setText(doc.text());

        h.itemView.setOnClickListener(new FilterablePostClickListener(this,post));

        // Each bind runs one query. The post id is turned into a string and quoted by
        // sqlEscapeString, so an id of 42 becomes the literal '42' compared against Recipe_Name.
        // Any matching row marks the post as a favorite.
        int count=dbHelper.countRows("SELECT * FROM wp_postt where Recipe_Name=" + DatabaseUtils.sqlEscapeString(String.valueOf(post.id)));

        if (count > 0) {
            try {
                h.favoriteIcon.setImageResource(R.drawable.ic_favorite_black_24dp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            h.favoriteIcon.setImageResource(R.drawable.ic_favorite_border_black_24dp);
        }
        // The listener gets this holder so it can swap the icon straight away, without waiting for
        // a rebind.
        h.favoriteIcon.setOnClickListener(new FilterablePostFavoriteClickListener(this,post,h));

    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.post_cardview,parent,false);
        return new FilterablePostViewHolder(v);
    }



    public FilterablePostAdapter(ArrayList<Post> items, Context context){
        this.posts=items;
        visiblePosts=items;
        this.context=context;
        dbHelper=new RecipeDbHelper(context);
        // Runs on every construction. IF NOT EXISTS turns later runs into no-ops once the table is
        // there.
        dbHelper.getWritableDatabase().execSQL(
                "CREATE TABLE IF NOT EXISTS wp_postt(fav_id INTEGER PRIMARY KEY AUTOINCREMENT ,Recipe_Name VARCHAR, Ingredients VARCHAR, Method VARCHAR, Ingredient_Type VARCHAR, Meal_Type BLOB)");
        adGate = new AdGate(context);
    }


    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public FilterResults performFiltering(CharSequence constraint) {
                String charString = constraint.toString();
                List<Post> shownPosts;
                if (charString.isEmpty()) {
                    shownPosts = posts;
                } else {
                    List<Post> filteredList = new ArrayList<>();
                    for (Post post : posts) {

                        // The title match ignores case. The content test is case-sensitive and
                        // checks the raw HTML, so text inside markup can match too.
                        if (post.title.toLowerCase().contains(charString.toLowerCase()) || post.content.contains(constraint)) {
                            filteredList.add(post);
                        }
                    }

                    shownPosts = filteredList;

                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = shownPosts;
                return filterResults;
            }

            @Override
            public void publishResults(CharSequence constraint, FilterResults results) {
                // Both branches of performFiltering produce an ArrayList, so the cast holds.
                // notifyDataSetChanged redraws every row because no per-row changes are tracked.
                visiblePosts = (ArrayList<Post>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    // Requests an interstitial ad; the listener shows it once loaded
    public static void loadInterstitial(

            FilterablePostAdapter adapter) {

        // A new d is built from the adapter's context on each call. It is given the interstitial
        // string resource, then a request built through c_2.a_2, and last a listener holding the
        // same d is registered on its field a.
        d mInterstitialAd = new d(adapter.context);
        mInterstitialAd.a(adapter.context.getResources().getString(R.string.interstitial));
        c_2 adRequest = new c_2.a_2().a();
        mInterstitialAd.a(adRequest);
        FilterablePostInterstitialListener listener = new FilterablePostInterstitialListener(adapter,mInterstitialAd);
        mInterstitialAd.a.a(listener);

    }
    @Override

    public int getItemCount() {

        // Counts only the filtered rows.
        return visiblePosts.size();

    }
}
