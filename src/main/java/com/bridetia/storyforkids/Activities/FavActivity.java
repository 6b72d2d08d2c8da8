/*
 * Shows the saved favourites in a vertical list. onCreate binds the views and adapter and
 * schedules openAll one second later. openAll makes sure the wp_postt table exists, reads its rows
 * newest first into postArrayList, which the adapter shares, and then toggles the empty view and
 * hides the progress bar. An observer on the adapter keeps the empty view in step with later
 * changes to the list.
 */
package com.bridetia.storyforkids.Activities;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.BannerAdRequest;
import app.recipe.ui.PostAdapter;
import app.recipe.data.Post;
import app.recipe.data.RecipeDbHelper;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.bridetia.storyforkids.R;

import java.util.ArrayList;

public class FavActivity extends AppCompatActivity {
    public RecyclerView recyclerView;
    public PostAdapter adapter;
    public LinearLayoutManager layoutManager;
    /**
     * Shared by reference with the adapter, so it is filled in place rather than replaced.
     */
    public ArrayList<Post> postArrayList = new ArrayList<>();
    public ProgressBar progressBar;
    public TextView noDataView;
    public RecipeDbHelper recipeDbHelper;



    public final void openAll() {
        try {
            //DB Helper
            recipeDbHelper = new RecipeDbHelper(FavActivity.this);
            //Create table if not exists
            SQLiteDatabase db = recipeDbHelper.getWritableDatabase();
            // Lets the query below run on a first launch, when no favourite has been stored yet.
            db.execSQL("CREATE TABLE IF NOT EXISTS wp_postt(fav_id INTEGER PRIMARY KEY AUTOINCREMENT ,Recipe_Name VARCHAR, Ingredients VARCHAR, Method VARCHAR, Ingredient_Type VARCHAR, Meal_Type BLOB)");

            //Read all favourites
            db = recipeDbHelper.getReadableDatabase();

            // Descending fav_id puts the most recently added favourites first.
            Cursor cursor = db.rawQuery("SELECT * FROM wp_postt order by fav_id desc", null);
            // Cleared first so that calling this again does not list the same rows twice.
            postArrayList.clear();

            while (cursor.moveToNext()) {
                // Column 0 is fav_id and is skipped; columns 1 to 5 are passed to the Post
                // constructor in table order.
                String id = cursor.getString(1);
                String slug = cursor.getString(2);
                String category = cursor.getString(3);
                String title = cursor.getString(4);
                String content = cursor.getString(5);
                postArrayList.add(new Post(id, slug,
                        category, title, content));


            }
            cursor.close();
            if (postArrayList.size() <= 0) {
                noDataView.setVisibility(View.VISIBLE);
            } else {
                noDataView.setVisibility(View.GONE);
            }
            // This also fires the onChanged observer registered in onCreate.
            adapter.notifyDataSetChanged();
            progressBar.setVisibility(View.GONE);
        } catch (Exception e) {
            // Any failure, such as a database error, is only printed, and the progress bar then
            // stays visible.
            e.printStackTrace();
        }
    }

    /**
     * Static entry that reloads the list of the given activity by calling openAll on it.
     */
    public static void refreshFavList(final FavActivity activity) {
        activity.openAll();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fav);

        //Banner ad
        PublisherAdView mPublisherAdView = findViewById(R.id.publisherAdView);
        BannerAdRequest adRequest = new BannerAdRequest.Builder().build();
        mPublisherAdView.a(adRequest);

        recyclerView = findViewById(R.id.menu);
        progressBar = findViewById(R.id.progress);
        noDataView = findViewById(R.id.noDataFound);
        getSupportActionBar().setTitle(getString(R.string.Favourites));
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        recyclerView.hasFixedSize();
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL,
                false);
        recyclerView.setLayoutManager(layoutManager);
        // The delayed run happens on the main thread after onCreate returns, so adapter, assigned
        // just below, already exists when openAll uses it.
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                refreshFavList(FavActivity.this);
            }
        };
        handler.postDelayed(runnable, 1000);

        //Adapter setup
        adapter = new PostAdapter(postArrayList, this);
        recyclerView.setAdapter(adapter);
        // Removing the last favourite shows the no-data view in place of the empty list.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                noDataView.setVisibility(postArrayList.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    //Toolbar icons' click ActionBar
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
