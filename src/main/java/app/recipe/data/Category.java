package app.recipe.data;

/**
 * One row of the category list. description holds the count text as shown, e.g. "07".
 */
public class Category {

    public final String id, name, description;

    public Category(String id, String name, String count) {
        this.id = id;
        this.name = name;
        this.description = count;
    }

    public String countText() {
        return description;
    }
}
