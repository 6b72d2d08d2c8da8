/*
 * Shows one story: it takes the Post from the cat_ID intent extra, puts its title in the action
 * bar, renders its content as HTML in a TextView and loads a banner ad, while the progress bar is
 * hidden after half a second.
 */
package com.bridetia.storyforkids.Activities;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import app.ads.BannerAdRequest;
import app.recipe.data.Post;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.bridetia.storyforkids.R;

import java.util.Objects;

public class ReadingActivity extends AppCompatActivity {


    public TextView storyView;
    public Post story;

    public ProgressBar progressBar;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reading);
        progressBar = findViewById(R.id.progress);
        storyView = findViewById(R.id.story);
        // The extra must hold a Post; if it is absent, story is null and reading its title on the
        // next line throws.
        story = (Post) getIntent().getSerializableExtra("cat_ID");
        // requireNonNull throws at once when the theme provides no action bar.
        Objects.requireNonNull(getSupportActionBar()).setTitle(story.title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Hide the progress bar after a short delay
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);

            }
        };
        handler.postDelayed(runnable, 500);

        //Show the story text as HTML
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // FROM_HTML_MODE_COMPACT exists only from Android N, so older releases use the
            // one-argument form; concatenating with an empty string turns a null content into the
            // text "null".
            storyView.setText(Html.fromHtml("" + story.content, Html.FROM_HTML_MODE_COMPACT));
        } else {
            storyView.setText(Html.fromHtml("" + story.content));
        }

        //Banner ad
        PublisherAdView mPublisherAdView = findViewById(R.id.publisherAdView);
        BannerAdRequest adRequest = new BannerAdRequest.Builder().build();
        mPublisherAdView.a(adRequest);
    }


    //Toolbar icons' click ActionBar
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                // After going back, the method still falls through to the superclass instead of
                // returning true.
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
