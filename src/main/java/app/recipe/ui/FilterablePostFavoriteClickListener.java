/*
 * Toggles a post's favorite state when its heart icon is tapped. It checks the wp_postt table for
 * a row matching the post id, then removes or adds that favorite and switches the icon at once on
 * the held view holder. On each tap, loadInterstitial is called first unless adGate reports
 * ad-free.
 */
package app.recipe.ui;

import android.database.DatabaseUtils;
import android.view.View;

import app.recipe.data.Post;

import com.bridetia.storyforkids.R;

public class FilterablePostFavoriteClickListener implements View.OnClickListener {
    public final FilterablePostAdapter adapter;
    public final FilterablePostAdapter.FilterablePostViewHolder holder;
    public final Post post;



    public FilterablePostFavoriteClickListener(FilterablePostAdapter adapter, Post post, FilterablePostAdapter.FilterablePostViewHolder holder) {
        this.adapter = adapter;
        this.post = post;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (!adapter.adGate.isAdFree()) {
            adapter.loadInterstitial(adapter);
        }

        // Repeats the lookup from onBindViewHolder at tap time, so the toggle follows the database
        // rather than the icon's current image.
        int count=adapter.dbHelper.countRows("SELECT * FROM wp_postt where Recipe_Name=" + DatabaseUtils.sqlEscapeString(String.valueOf(post.id)));

        // Toggle the favorite state
        try{
            // A count above zero means the post is a favorite, so the tap removes it. Zero means
            // the tap adds it, storing the post's id, slug, category, title and content. The icon
            // is set before the database call, so if that call throws, the catch only prints the
            // trace and the icon stays switched.
            if(count>0){
                holder.favoriteIcon.setImageResource(R.drawable.ic_favorite_border_black_24dp);
                adapter.dbHelper.deleteFavorite(post.id);



            }
            else{
                holder.favoriteIcon.setImageResource(R.drawable.ic_favorite_black_24dp);
                adapter.dbHelper.addFavorite(post.id,post.slug, post.category, post.title, post.content);

            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }


}
