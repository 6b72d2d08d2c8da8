/*
 * Home screen listing story categories read from a bundled JSON resource, with a one-item purchase
 * that removes ads. onCreate sets up billing, the banner, the category list and a delayed
 * CategoryReloader; loadCategories fills the categories list the adapter shares, and a tap reads
 * the stories resource, keeps the stories of that category and hands them to StoriesActivity. The
 * options menu opens favourites, the store page and the purchase flow, whose result returns
 * through onActivityResult to the PurchaseManager, and through onProductPurchased, which records
 * the purchase and hides the menu entry.
 */
package com.bridetia.storyforkids.Activities;

import android.app.PendingIntent;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.billing.PurchaseInfo;
import app.billing.PurchaseManager;
import app.recipe.ui.CategoryAdapter;
import app.recipe.data.Category;
import app.recipe.data.Post;
import app.recipe.data.AdGate;
import app.recipe.data.ItemTouchListener;
import app.recipe.util.CategoryReloader;
import app.ads.BannerAdRequest;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.bridetia.storyforkids.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements PurchaseManager.PurchaseListener {

    public RecyclerView postRecycler;
    public CategoryAdapter adapter;
    public ProgressBar progressBar;
    public StaggeredGridLayoutManager layoutManager;
    /**
     * Shared with the adapter, which shows a filtered view of it; it is cleared and refilled in
     * place on each load.
     */
    public ArrayList<Category> categories = new ArrayList<>();
    /**
     * Both are assigned only in onCreateOptionsMenu, so they stay null until the menu has been
     * built.
     */
    public MenuItem removeAdsItem, searchItem;

    public PurchaseManager billingProcessor;
    public AdGate preferences;


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        preferences = new AdGate(MainActivity.this);
        // The activity is passed twice, as the context and as the PurchaseListener that receives
        // purchase callbacks.
        billingProcessor = new PurchaseManager(MainActivity.this, getString(R.string.baseKeys), MainActivity.this);
        billingProcessor.initialize();

        postRecycler = findViewById(R.id.post);
        postRecycler.hasFixedSize();
        // A span count of one makes the staggered grid a single vertical column.
        layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        progressBar = findViewById(R.id.progress);
        postRecycler.setLayoutManager(layoutManager);

        //Banner ad
        PublisherAdView mPublisherAdView = findViewById(R.id.publisherAdView);
        BannerAdRequest adRequest = new BannerAdRequest.Builder().build();
        mPublisherAdView.a(adRequest);

        //Adapter setup
        adapter = new CategoryAdapter(categories, MainActivity.this);
        postRecycler.setAdapter(adapter);

        Handler handler = new Handler();
        handler.postDelayed(new CategoryReloader(MainActivity.this),
                600);

        postRecycler.addOnItemTouchListener(new ItemTouchListener(this,
                new ItemTouchListener.ClickListener() {
                    // Opens the tapped category's stories
                    @Override
                    public void onClick(View view, int position) {
                        // position indexes the adapter's visible, possibly filtered items, not the
                        // full categories list.
                        Category category = adapter.visibleItems.get(position);
                        ArrayList<Post> stories = new ArrayList<>();
                        try {
                            // Any value other than 1 selects the stories resource; the whole file
                            // is read and parsed again on every tap.
                            JSONArray jsonArray = new JSONArray(readRawResource(2));
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                // Exact, case-sensitive match between the category name and each
                                // story's category field.
                                if (category.name.equals(object.getString("category"))) {
                                    stories.add(new Post(object.getString("id"), object.getString("slug"),
                                            object.getString("category"), object.getString("title"),
                                            object.getString("content")));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Still runs after a JSON error, passing whatever stories were collected
                        // before it, possibly none.
                        startActivity(new Intent(MainActivity.this, StoriesActivity.class)
                                .putExtra("stories", stories).putExtra("category", category.name));
                    }
                }));
    }


    @Override
    public void onDestroy() {
        // Unbinds only when billing was initialized and a service connection exists; an unbind
        // failure is logged and the service reference is dropped anyway.
        if (billingProcessor != null && billingProcessor.isInitialized()) {
            ServiceConnection connection = billingProcessor.serviceConnection;
            if (connection != null) {
                try {
                    billingProcessor.context.unbindService(connection);
                } catch (Exception e) {
                    Log.e("iabv3", "Error in release", e);
                }
                billingProcessor.billingService = null;
            }
        }

        super.onDestroy();
    }

    //Toolbar icons' click ActionBar
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            case R.id.privacy:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy-policy.example/home"));
                startActivity(intent);
                break;
            case R.id.rate:
                // Open the store app, or the store web page when no store app is installed
                Uri uri = Uri.parse(getString(R.string.rate_url) + getApplicationContext().getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // On Lollipop and later these flags open the store in its own document task and
                // keep it out of the history, so leaving it lands back here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.rate) + getApplicationContext().getPackageName()));
                    startActivity(intent);
                }
                break;
            case R.id.fav:
                intent = new Intent(this, FavActivity.class);
                startActivity(intent);
                break;


                //For removing the ADs
            case R.id.remove_ads:
                if (billingProcessor.isInitialized() && !TextUtils.isEmpty("android.tenure.bedtime.stories")
                        && !TextUtils.isEmpty("inapp")) {
                    try {
                        // The payload joins the item type, the product id and a random UUID with
                        // colons, and is stored through savePurchasePayload before the buy request
                        // is made.
                        String purchasePayload = new StringBuilder().append("inapp").append(":")
                                .append("android.tenure.bedtime.stories").toString() + ":"
                                + UUID.randomUUID().toString();
                        billingProcessor.savePurchasePayload(purchasePayload);
                        // Asks the bound billing service for a purchase bundle for the product; a
                        // null bundle ends the branch with nothing reported.
                        Bundle bundle = billingProcessor.billingService.getBuyIntent(3, billingProcessor.packageName,
                                "android.tenure.bedtime.stories", "inapp", purchasePayload);
                        if (bundle != null) {
                            // Code 0 launches the buy flow, 7 takes the owned path below, and any
                            // other code is reported as billing error 101.
                            int response = bundle.getInt("RESPONSE_CODE");
                            if (response == 0) {
                                PendingIntent pendingIntent = bundle.getParcelable("BUY_INTENT");
                                if (pendingIntent != null) {
                                    // The purchase screen's result comes back to onActivityResult
                                    // with request code 32459, where handleActivityResult gets the
                                    // first chance to consume it.
                                    startIntentSenderForResult(pendingIntent.getIntentSender(), 32459,
                                            new Intent(), 0, 0, 0);
                                } else {
                                    billingProcessor.reportBillingError(103, null);
                                }
                            } else if (response == 7) {
                                // Already owned: refresh the owned purchases if the product is not cached yet
                                if (!billingProcessor.purchasesCache.includesProduct("android.tenure.bedtime.stories")
                                        && !billingProcessor.subscriptionsCache.includesProduct("android.tenure.bedtime.stories")) {
                                    billingProcessor.loadOwnedPurchases();
                                }
                                PurchaseInfo purchaseInfo = billingProcessor.getPurchaseInfo("android.tenure.bedtime.stories",
                                        billingProcessor.purchasesCache);
                                if (!billingProcessor.isValidPurchase(purchaseInfo)) {
                                    Log.i("iabv3", "Invalid or tampered merchant id!");
                                    billingProcessor.reportBillingError(104, null);
                                } else if (billingProcessor.purchaseListener != null) {
                                    // Falls back to the subscriptions cache when the product was
                                    // not found in the purchases cache.
                                    PurchaseInfo details = purchaseInfo == null
                                            ? billingProcessor.getPurchaseInfo("android.tenure.bedtime.stories",
                                                    billingProcessor.subscriptionsCache)
                                            : purchaseInfo;
                                    billingProcessor.purchaseListener.onProductPurchased("android.tenure.bedtime.stories", details);
                                }
                            } else {
                                billingProcessor.reportBillingError(101, null);
                            }
                        }
                    } catch (Exception e) {
                        // Any exception in the flow is logged and reported as billing error 110
                        // with the exception attached.
                        Log.e("iabv3", "Error in purchase", e);
                        billingProcessor.reportBillingError(110, e);
                    }
                }
                break;

        }
        // Each case breaks out to here, so the superclass result is returned even for items
        // handled above.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Static entry that reloads the categories of the given activity by calling loadCategories on
     * it.
     */
    public static void reloadCategories(MainActivity activity) {
        activity.loadCategories();
    }

    @Override
    public void onProductPurchased(@NonNull String s, @Nullable PurchaseInfo transactionDetails) {
        // Sets IsLoggedIn in AdGate's editor and commits at once, before the menu entry is
        // updated.
        preferences.editor.putBoolean("IsLoggedIn", true);
        preferences.editor.commit();
        // The menu entry is hidden only if isAdsRemoved now reports true.
        if (preferences.isAdsRemoved()) {
            removeAdsItem.setVisible(false);
        }

        Toast.makeText(this, "You've successfully removed disruptive ads", Toast.LENGTH_SHORT).show();
    }


    /**
     * Billing errors, as well as the restore and initialization callbacks below, are ignored by
     * this screen.
     */
    @Override
    public void onBillingError(int i, @Nullable Throwable throwable) {
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onBillingInitialized() {

    }

    /**
     * Reads a raw resource whole into a String: 1 selects the category list, any other value the
     * stories. It copies in 1024-character chunks decoded as UTF-8 until read returns -1; on an
     * I/O error the text read so far is returned, and the stream is closed in every case.
     */
    public final String readRawResource(final int CONTENT_TYPE) {
        final InputStream inputStream = CONTENT_TYPE == 1 ? getResources().openRawResource(R.raw.cat) : getResources().openRawResource(R.raw.stories);
        final Writer writer = new StringWriter();

        final char[] buffer = new char[1024];
        try {
            final Reader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            int n;

            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {

                inputStream.close();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return writer.toString();
    }

    public final void loadCategories() {
        try {
            final JSONArray jsonArray = new JSONArray(readRawResource(1));
            JSONObject object;
            categories.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                object = jsonArray.getJSONObject(i);
                // The JSON field names come from string resources rather than literals, so they
                // follow whatever keys those resources hold.
                final String CATID = object.getString(getString(R.string.cat_id));
                final String TITLE = object.getString(getString(R.string.title));
                final String COUNTS = object.getString(getString(R.string.counts));

                Log.d("categories",TITLE);

                // Single-character counts get a leading zero, e.g. "7" becomes "07", while "12" is
                // kept as is.
                if(COUNTS.length() ==1){
                    categories.add(new Category(
                            CATID,
                            TITLE,
                            "0"+COUNTS));
                }else{
                    categories.add(new Category(
                            CATID,
                            TITLE,
                            COUNTS));
                }

            }

            // Shuffled on every load, so the order of categories differs between loads.
            Collections.shuffle(categories);
            adapter.notifyDataSetChanged();
            progressBar.setVisibility(View.GONE);
        } catch (JSONException e) {
            // A parse error leaves the list cleared or partly filled and the progress bar still
            // visible.
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // PurchaseManager consumes its own purchase results; any result it does not handle goes to
        // the superclass.
        if (!billingProcessor.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //Toolbar Menu
        getMenuInflater().inflate(R.menu.main_menu, menu);
        removeAdsItem = menu.findItem(R.id.remove_ads);
        searchItem = menu.findItem(R.id.action_search);
        if (preferences.isAdsRemoved()) {
            removeAdsItem.setVisible(false);
        }
        // Get the SearchView and set the searchable configuration
        SearchManager searchManager = (SearchManager) getApplicationContext().getSystemService(Context.SEARCH_SERVICE);
        // Assumes current activity is the searchable activity
        SearchView searchView = null;
        if (searchItem != null) {
            searchView = (SearchView) searchItem.getActionView();
            searchView.setQueryHint("Search...");
            // Capitalizes the first letter of each sentence typed into the query.
            searchView.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        }
        if (searchView != null) {
            if (searchManager != null) {
                searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            }
            searchView.setSubmitButtonEnabled(false);
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Returning false lets the SearchView run its default submit action; filtering
                    // already happens as the text changes.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Filter the categories by the typed text; an empty text shows them all again
                    adapter.getFilter().filter(newText);
                    return false;
                }
            });
        }
        return super.onCreateOptionsMenu(menu);
    }
}
