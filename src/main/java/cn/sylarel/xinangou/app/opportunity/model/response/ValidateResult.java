package cn.sylarel.xinangou.app.opportunity.model.response;

import cn.sylarel.xinangou.lib.base.model.response.RedirectResult;

/**
 * The answer to "may I quote": a redirect to follow first, or the tip shown on the quote form.
 */
public class ValidateResult {
    private RedirectResult.Redirect redirect;
    private String ds;

    public RedirectResult.Redirect getRedirect() {
        return redirect;
    }

    public String getDs() {
        return ds;
    }
}
