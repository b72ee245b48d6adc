package cn.sylarel.xinangou.app.main.model.response;

import cn.sylarel.xinangou.app.main.model.SelectContact;

import java.util.List;

/**
 * The people a share can be sent to: recent chats, and for sellers the shop's fans and visitors,
 * each with the number of days it covers.
 */
public class ContactListResponse {
    private List<SelectContact> imList;
    private List<SelectContact> fansList;
    private List<SelectContact> visitorsList;
    private String imDay;
    private String fansDay;
    private String visitorsDay;

    public List<SelectContact> getImList() {
        return imList;
    }

    public List<SelectContact> getFansList() {
        return fansList;
    }

    public List<SelectContact> getVisitorsList() {
        return visitorsList;
    }

    public String getImDay() {
        return imDay;
    }

    public String getFansDay() {
        return fansDay;
    }

    public String getVisitorsDay() {
        return visitorsDay;
    }
}
