/*
 * Opens ReadingActivity for a tapped post and passes the Post under the "cat_ID" extra. Before
 * that, it calls loadInterstitial when the adapter's adGate reports the user is not ad-free.
 */
package app.recipe.ui;

import android.content.Intent;
import android.view.View;

import app.recipe.data.Post;

import com.bridetia.storyforkids.Activities.ReadingActivity;

public class FilterablePostClickListener implements View.OnClickListener {

    public final FilterablePostAdapter adapter;
    public final Post post;


    public FilterablePostClickListener(FilterablePostAdapter adapter, Post post) {
        this.adapter = adapter;
        this.post = post;

    }

    @Override
    public void onClick(View v)
    {

        if (!adapter.adGate.isAdFree()) {
            adapter.loadInterstitial(adapter);
        }

        Intent intent= new Intent(adapter.context,ReadingActivity.class);
        // putExtra can only take a Post if Post is Serializable or Parcelable, and ReadingActivity
        // must read it back with the same "cat_ID" key.
        intent.putExtra("cat_ID",post);
        adapter.context.startActivity(intent);

    }
}
