package cn.sylarel.xinangou.app.promotion.model.request;

/**
 * The system categories of a level, under one parent (id) when given.
 */
public class CategoryRequest {
    private int level;
    private String id;

    public CategoryRequest(int level, String id) {
        this.level = level;
        this.id = id;
    }
}
