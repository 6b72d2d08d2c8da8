/*
 * Lists one category's stories, taken whole from the Intent, in a RecyclerView with a search
 * action. onCreate builds the FilterablePostAdapter before the options menu exists, and
 * onCreateOptionsMenu then wires the SearchView so that each text change runs that adapter's
 * filter. Because the menu is created after onCreate, adapter is never null inside the listener.
 */
package com.bridetia.storyforkids.Activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.recipe.data.Post;
import app.recipe.ui.FilterablePostAdapter;

import com.bridetia.storyforkids.R;

import java.util.ArrayList;

/**
 * The stories of one category, passed in by MainActivity under "stories", with a search that
 * filters them.
 */
public class StoriesActivity extends AppCompatActivity {

    public RecyclerView recyclerView;
    public FilterablePostAdapter adapter;
    public MenuItem searchItem;

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The favourites layout is reused; its progress bar is hidden at once because nothing is
        // loaded here.
        setContentView(R.layout.activity_fav);
        findViewById(R.id.progress).setVisibility(View.GONE);
        // The title is the "category" extra; when that extra is missing the title is null.
        getSupportActionBar().setTitle(getIntent().getStringExtra("category"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = findViewById(R.id.menu);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The unchecked cast assumes "stories" holds an ArrayList of Post; when the extra is
        // missing the adapter receives null.
        adapter = new FilterablePostAdapter((ArrayList<Post>) getIntent().getSerializableExtra("stories"), this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.stories_menu, menu);
        searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submit adds nothing, because the list is already filtered as the user types.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Every keystroke refilters; returning false leaves the SearchView's default
                // handling in place.
                adapter.getFilter().filter(newText);
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The Up arrow behaves exactly as Back and finishes this activity.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
