/*
 * Opens stories.db at version 1 with create and upgrade hooks that do nothing. It runs raw read
 * queries, and it adds and removes favourite rows keyed by the post id stored in Recipe_Name.
 */
package app.recipe.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database. Its callers create the favourites table wp_postt before they use it.
 */
public class RecipeDbHelper extends SQLiteOpenHelper {

    public RecipeDbHelper(Context context) {
        super(context, "stories.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The caller owns the returned Cursor and has to close it.
     */
    public Cursor runQuery(String sql) {
        return getReadableDatabase().rawQuery(sql, null);
    }

    // The number of rows that sql returns; the Cursor is closed before this returns.
    public int countRows(String sql) {
        Cursor cursor = runQuery(sql);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    // The columns in the order FavActivity reads them back into a Post.
    public void addFavorite(String id, String slug, String category, String title, String content) {
        // Mapping: id to Recipe_Name, slug to Ingredients, category to Method, title to
        // Ingredient_Type, content to Meal_Type.
        ContentValues values = new ContentValues();
        values.put("Recipe_Name", id);
        values.put("Ingredients", slug);
        values.put("Method", category);
        values.put("Ingredient_Type", title);
        values.put("Meal_Type", content);
        // SQLiteDatabase.insert logs a failure and returns -1 instead of throwing, so a missing
        // wp_postt raises nothing here.
        getWritableDatabase().insert("wp_postt", null, values);
    }

    public void deleteFavorite(String id) {
        // Removes every row whose Recipe_Name equals id, so duplicates from repeated adds all go
        // at once.
        getWritableDatabase().delete("wp_postt", "Recipe_Name=?", new String[]{id});
    }
}
