/*
 * Handles a tap on a post's heart icon in PostAdapter. It calls loadInterstitial unless adGate
 * reports ad-free, then checks wp_postt for the post id. It either deletes the favorite or stores
 * the post's fields as a new one, and switches the icon on the held view holder; a removal also
 * drops the entry from the adapter's list.
 */
package app.recipe.ui;

import android.database.DatabaseUtils;
import android.view.View;

import app.recipe.data.Post;

import com.bridetia.storyforkids.R;

public class PostFavoriteClickListener implements View.OnClickListener {

    public final PostAdapter adapter;
    public final PostAdapter.PostViewHolder holder;
    public final Post post;
    /**
     * This is the adapter position at bind time. After any removal the adapter redraws all rows,
     * so each row gets a fresh listener with its new index.
     */
    public final  int position;



    public PostFavoriteClickListener(PostAdapter adapter, Post post, PostAdapter.PostViewHolder holder,int position) {
        this.adapter = adapter;
        this.post = post;
        this.holder = holder;
        this.position=position;
    }

    @Override
    public void onClick(View v) {
        if (!adapter.adGate.isAdFree()) {
            adapter.loadInterstitial(adapter);
        }

        int count=adapter.dbHelper.countRows("SELECT * FROM wp_postt where Recipe_Name=" + DatabaseUtils.sqlEscapeString(String.valueOf(post.id)));

        // Toggle the favorite state; removing a favorite also drops it from this list
        try{
            if(count>0){
                holder.favoriteIcon.setImageResource(R.drawable.ic_favorite_border_black_24dp);
                adapter.dbHelper.deleteFavorite(post.id);
                // Removes by index, not by object, so position must still point at this post; that
                // holds because notifyDataSetChanged rebinds every row with current positions. If
                // deleteFavorite throws, the removal and redraw are skipped and only the trace is
                // printed.
                adapter.posts.remove(position);
                adapter.notifyDataSetChanged();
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
