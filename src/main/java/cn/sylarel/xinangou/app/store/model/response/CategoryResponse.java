package cn.sylarel.xinangou.app.store.model.response;

import java.io.Serializable;

/**
 * A leaf of the system category tree with its path ("服装 > 女装 > 连衣裙").
 */
public class CategoryResponse implements Serializable {
    private int id;
    private String name;
    private String path;

    public CategoryResponse(int id, String name, String path) {
        this.id = id;
        this.name = name;
        this.path = path;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
