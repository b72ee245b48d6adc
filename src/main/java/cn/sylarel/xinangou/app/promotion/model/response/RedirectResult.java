package cn.sylarel.xinangou.app.promotion.model.response;

/**
 * What the server asks of the user first: a message, two buttons and a page.
 */
public class RedirectResult {
    private Redirect redirect;

    public Redirect getRedirect() {
        return redirect;
    }

    public static class Redirect {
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
