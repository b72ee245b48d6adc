/*
 * Getters return the live lists, so adding to getPics() or getLabels() changes this object
 * directly, while setTypes and setLabels swap the list reference instead. All three lists start as
 * empty ArrayLists rather than null. setSize writes four related fields in one call, and status
 * keeps its starting value unless setStatus runs.
 */
package cn.sylarel.xinangou.app.store.model.request;

import cn.sylarel.xinangou.app.store.model.response.CategoryResponse;
import cn.sylarel.xinangou.app.store.model.response.ProductType;
import cn.sylarel.xinangou.app.store.model.response.TransportTemplate;

import java.util.ArrayList;
import java.util.List;

/**
 * A product as the form sends it (mtop.shop.prod.save) and as the server returns it for editing
 * (mtop.shop.prod.detail). status: 1 public, 2 private.
 */
public class AddProductRequest {
    /**
     * No setter, so an object built through the setters keeps id null.
     */
    private String id;
    private String name;
    private CategoryResponse sysCate;
    /**
     * Starts as an empty ArrayList; setTypes stores whatever reference it gets, null included.
     */
    private List<ProductType> types = new ArrayList<>();
    private String v;
    private String m;
    private String c;
    private String unit;
    private String measure;
    private String desc;
    private String detail;
    /**
     * pics has no setter: pictures are added or removed only through the list returned by getPics.
     */
    private List<String> pics = new ArrayList<>();
    private List<String> labels = new ArrayList<>();
    private String price;
    private TransportTemplate freight;
    /**
     * Starts at 1, so a product goes out as public unless setStatus(2) is called.
     */
    private int status = 1;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public CategoryResponse getSysCate() {
        return sysCate;
    }

    public void setSysCate(CategoryResponse sysCate) {
        this.sysCate = sysCate;
    }

    public List<ProductType> getTypes() {
        return types;
    }

    public void setTypes(List<ProductType> types) {
        this.types = types;
    }

    public String getV() {
        return v;
    }

    public String getM() {
        return m;
    }

    public String getC() {
        return c;
    }

    public String getUnit() {
        return unit;
    }

    /**
     * Sets v, m, c and unit together; none of them has its own setter, so each call overwrites all
     * four, including with null.
     */
    public void setSize(String v, String m, String c, String unit) {
        this.v = v;
        this.m = m;
        this.c = c;
        this.unit = unit;
    }

    public String getMeasure() {
        return measure;
    }

    public void setMeasure(String measure) {
        this.measure = measure;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public List<String> getPics() {
        return pics;
    }

    public List<String> getLabels() {
        return labels;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public TransportTemplate getFreight() {
        return freight;
    }

    public void setFreight(TransportTemplate freight) {
        this.freight = freight;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
