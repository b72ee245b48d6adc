package cn.sylarel.xinangou.app.store.model.response;

import java.io.Serializable;

/**
 * A freight choice: fid "-1" buyer pays, "0" free shipping, otherwise one of the shop's templates.
 */
public class TransportTemplate implements Serializable {
    private String fid;
    private String fname;
    private String url;

    public TransportTemplate(String fid, String fname) {
        this.fid = fid;
        this.fname = fname;
    }

    public String getFid() {
        return fid;
    }

    public String getFname() {
        return fname;
    }

    public String getUrl() {
        return url;
    }
}
