package cn.sylarel.xinangou.app.main.nim;

/**
 * The app's parts of the IM session screens. The product message holders, the product action and
 * the chat screen are registered here by the chat issue, which brings them in.
 */
public class SessionHelper {
    public static void init() {
    }
}
