/*
 * Three int counters, one per tab, each 0 until set. Every count has a setter, so counts can be
 * changed in place: when one product moves from public to private, publicCount 5 becomes 4 and
 * privateCount 2 becomes 3.
 */
package cn.sylarel.xinangou.app.store.model.response;

/**
 * The number of products on each status tab.
 */
public class ProductCount {
    private int publicCount;
    private int privateCount;
    private int soldOutCount;

    public int getPublicCount() {
        return publicCount;
    }

    public void setPublicCount(int publicCount) {
        this.publicCount = publicCount;
    }

    public int getPrivateCount() {
        return privateCount;
    }

    public void setPrivateCount(int privateCount) {
        this.privateCount = privateCount;
    }

    public int getSoldOutCount() {
        return soldOutCount;
    }

    public void setSoldOutCount(int soldOutCount) {
        this.soldOutCount = soldOutCount;
    }
}
