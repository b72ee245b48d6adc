/*
 * Carries one product's listing data, read-only except for the selected flag, which can be toggled
 * through setSelected.
 */
package cn.sylarel.xinangou.app.store.model.response;

/**
 * A product as listed under one of the shop's categories.
 */
public class TypeProduct {
    private String id;
    private String name;
    private String price;
    private int status;
    private String statusName;
    private String sourceType;
    /**
     * main is a primitive boolean, so it reads as false when never assigned.
     */
    private boolean main;
    private String link;
    /**
     * pic stays null when never assigned, so callers must check it before reaching the string
     * through getP().
     */
    private Pic pic;
    /**
     * selected is the only field with a setter, so it is the only one that can change after
     * creation; it starts as false.
     */
    private boolean selected;

    /**
     * Nested holder with a single string field p and a getter but no setter.
     */
    public static class Pic {
        private String p;

        public String getP() {
            return p;
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusName() {
        return statusName;
    }

    public String getSourceType() {
        return sourceType;
    }

    public boolean isMain() {
        return main;
    }

    public String getLink() {
        return link;
    }

    public Pic getPic() {
        return pic;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
