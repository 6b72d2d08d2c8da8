/*
 * Shows a list of Post items as cards with title, category, plain-text content and a heart icon
 * for favorite state, with no filtering. The constructor makes sure the wp_postt table exists and
 * builds the helper and ad gate that the click listeners read through public fields. Tapping the
 * heart goes to PostFavoriteClickListener, which can remove an entry from posts in place;
 * getItemCount reads posts directly, so the count follows.
 */
package app.recipe.ui;

import android.content.Context;
import android.database.DatabaseUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import org.jsoup.Jsoup;

public class PostAdapter extends RecyclerView.Adapter {

    public ArrayList<Post> posts;
    public Context context;
    public RecipeDbHelper dbHelper;
    public AdGate adGate;



    public class PostViewHolder extends RecyclerView.ViewHolder {

        public TextView title,description, categoryLabel;

        public ImageView favoriteIcon;

        public PostViewHolder(View itemView) {

            super(itemView);

            title = itemView.findViewById(R.id.title);
            description=itemView.findViewById(R.id.description);
            categoryLabel = itemView.findViewById(R.id.category);

            favoriteIcon = itemView.findViewById(R.id.fav);

        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final PostViewHolder h = (PostViewHolder) holder;

        final Post post =  posts.get(position);

        h.title.setText( post.title);
        h.categoryLabel.setText(post.category);
        // The content is parsed as HTML and only its text is shown, so "<p>Stir</p>" shows as
        // "Stir".
        org.jsoup.nodes.Document doc = Jsoup.parse(post.content);
        h.description.setText(doc.text());

        h.itemView.setOnClickListener(new PostClickListener(this,post));

        // Runs one query per bind. sqlEscapeString turns the id into a quoted literal, so 7
        // becomes '7', which is matched against Recipe_Name.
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
         // The bind-time position is passed along because the listener removes that index from
         // posts when a favorite is cleared.
         h.favoriteIcon.setOnClickListener(new PostFavoriteClickListener(this,post,h,position));

    }
   @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.post_cardview,parent,false);
        return new PostViewHolder(v);
    }



    public  PostAdapter(ArrayList<Post> items, Context context){
        this.posts=items;
        this.context=context;
        dbHelper=new RecipeDbHelper(context);
        // IF NOT EXISTS lets each new adapter run this without error once the table exists.
        dbHelper.getWritableDatabase().execSQL(
                "CREATE TABLE IF NOT EXISTS wp_postt(fav_id INTEGER PRIMARY KEY AUTOINCREMENT ,Recipe_Name VARCHAR, Ingredients VARCHAR, Method VARCHAR, Ingredient_Type VARCHAR, Meal_Type BLOB)");
        adGate = new AdGate(context);
    }

    // Requests an interstitial ad; the listener shows it once loaded
    public static void loadInterstitial(PostAdapter adapter) {


        // Follows the same sequence as FilterablePostAdapter.loadInterstitial, but registers a
        // PostInterstitialListener.
        d mInterstitialAd = new d(adapter.context);
        mInterstitialAd.a(adapter.context.getResources().getString(R.string.interstitial));
        c_2 adRequest = new c_2.a_2().a();
        mInterstitialAd.a(adRequest);
        PostInterstitialListener listener = new PostInterstitialListener(adapter,mInterstitialAd);
        mInterstitialAd.a.a(listener);

    }


    @Override
    public int getItemCount() {
        // Reads posts directly, so a removal made by PostFavoriteClickListener changes the count
        // once notifyDataSetChanged runs.
        return posts.size();
    }


}
