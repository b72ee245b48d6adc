package cn.sylarel.xinangou.app.main.model.response;

public class UpgradeResponse {
    public static class Update {
    }
}
