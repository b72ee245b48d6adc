/*
 * A market notice; only its title is read from the response.
 */
package cn.sylarel.xinangou.app.marketservice.model;

public class Message {
    private String title;

    public String getTitle() {
        return title;
    }
}
