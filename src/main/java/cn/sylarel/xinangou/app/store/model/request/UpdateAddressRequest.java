/*
 * Five write-only strings, submarket and gr1 to gr4, each stored as given and null until its
 * setter runs; nothing here ties them together.
 */
package cn.sylarel.xinangou.app.store.model.request;

public class UpdateAddressRequest {
    private String submarket;
    private String gr1;
    private String gr2;
    private String gr3;
    private String gr4;

    public void setSubmarket(String submarket) {
        this.submarket = submarket;
    }

    public void setGr1(String gr1) {
        this.gr1 = gr1;
    }

    public void setGr2(String gr2) {
        this.gr2 = gr2;
    }

    public void setGr3(String gr3) {
        this.gr3 = gr3;
    }

    public void setGr4(String gr4) {
        this.gr4 = gr4;
    }
}
