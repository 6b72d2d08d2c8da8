/*
 * Immutable story record of five strings; the constructor checks nothing, so any of them may be
 * null.
 */
package app.recipe.data;

import java.io.Serializable;

/**
 * A story. Serializable, because it travels in Intent extras.
 */
public class Post implements Serializable {

    public final String id, slug, category, title, content;

    public Post(String id, String slug, String category, String title, String content) {
        this.id = id;
        this.slug = slug;
        this.category = category;
        this.title = title;
        this.content = content;
    }
}
