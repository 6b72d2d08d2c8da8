/*
 * Immutable row data; countText hands back the stored text as is, so whoever creates the Category
 * formats the count.
 */
package app.recipe.data;

/**
 * One row of the category list. count holds the count text as shown, e.g. "07".
 */
public class Category {

    public final String id, name, count;

    public Category(String id, String name, String count) {
        this.id = id;
        this.name = name;
        this.count = count;
    }

    public String countText() {
        return count;
    }
}
