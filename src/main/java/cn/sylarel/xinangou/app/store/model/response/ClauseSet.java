package cn.sylarel.xinangou.app.store.model.response;

/**
 * The clause and bank card printed on bills; display "1" prints them.
 */
public class ClauseSet {
    private String display;
    private String content;
    private String bankCard;

    public String getDisplay() { return display; }

    public String getContent() { return content; }

    public String getBankCard() { return bankCard; }
}
