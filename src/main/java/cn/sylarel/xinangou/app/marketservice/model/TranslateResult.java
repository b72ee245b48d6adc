/*
 * Server answer to a translation request; result carries the translated text.
 */
package cn.sylarel.xinangou.app.marketservice.model;

public class TranslateResult {
    private String result;

    public String getResult() {
        return result;
    }
}
