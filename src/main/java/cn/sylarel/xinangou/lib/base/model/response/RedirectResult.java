package cn.sylarel.xinangou.lib.base.model.response;

import java.io.Serializable;

/**
 * A server hint to leave the current flow: a message, two buttons and a page.
 */
public class RedirectResult {

    public static class Redirect implements Serializable {

        private String msg;
        private String btn1;
        private String btn2;
        private String url;

        public String getMsg() {
            return msg;
        }

        public String getBtn1() {
            return btn1;
        }

        public String getBtn2() {
            return btn2;
        }

        public String getUrl() {
            return url;
        }
    }
}
