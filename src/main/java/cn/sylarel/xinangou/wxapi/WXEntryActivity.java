/*
 * Receives WeChat's reply to a login request. onCreate builds the WeChat API with the app id from
 * the properties file and hands it the launching intent, and the SDK passes a reply to onResp.
 * Only login replies are used: each becomes a WxLoginEvent on the default EventBus. The activity
 * finishes right away and shows nothing.
 */
package cn.sylarel.xinangou.wxapi;

import android.app.Activity;
import android.os.Bundle;

import cn.sylarel.xinangou.app.account.model.event.WxLoginEvent;
import cn.sylarel.xinangou.appstub.PropertiesManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat answers the login request (SendAuth) here; the answer goes on to the login screen as a
 * WxLoginEvent: 0 authorised (with the code), 1 cancelled, 2 denied or failed.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id comes from the properties under this key; the SDK needs it to accept the reply.
        String appId = PropertiesManager.getInstance().getProperties(this, "WECHAT_APPID");
        WXAPIFactory.createWXAPI(this, appId, false).handleIntent(getIntent(), this);
        // Finishes at once; the reply travels on by event, not through this screen.
        finish();
    }

    /**
     * Requests sent from WeChat are ignored; only replies matter here.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            // Codes map to 0 for success, 1 for a user cancel and 2 for anything else. For
            // example, a denial maps to 2, and the code is still posted as given and may be null.
            int type = resp.errCode == BaseResp.ErrCode.ERR_OK ? 0 : resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? 1 : 2;
            EventBus.getDefault().post(new WxLoginEvent(type, ((SendAuth.Resp) resp).code));
        }
    }
}
