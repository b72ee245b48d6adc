/*
 * A bottom share menu built by newInstance, which stores the ShareInfo in the fragment arguments
 * so it survives a rebuild. bindView reads it back and wires all six buttons to onClick. The four
 * platform buttons hand the content to OnekeyShare in silent mode, which targets that platform's
 * app directly and falls back to the system chooser. The contacts button starts the picker by
 * class name with the ShareInfo as an extra under the same key. Every click, cancel included, then
 * closes the menu.
 */
package cn.sylarel.xinangou.lib.share;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sylarel.xinangou.R;
import cn.sylarel.xinangou.appstub.BaseBottomDialog;
import cn.sylarel.xinangou.lib.share.onekeyshare.OnekeyShare;

/**
 * Share panel: WeChat friends, Moments, QQ, QZone, or the app's own contacts (the contact
 * picker sends the share as a chat message).
 */
public class ShareBottomDialog extends BaseBottomDialog implements View.OnClickListener {
    /**
     * Used both as the argument key and as the extra name for the contact picker, so the picker
     * reads the content under this key.
     */
    private static final String KEY_SHARE_INFO = "shareInfo";
    // started by name: the picker lives in the app's main module
    private static final String SELECT_CONTACT = "cn.sylarel.xinangou.app.main.activity.SelectContactListActivity";

    private ShareInfo mShareInfo;

    /**
     * The only intended way in, because bindView expects this argument to be present.
     */
    public static ShareBottomDialog newInstance(ShareInfo shareInfo) {
        Bundle args = new Bundle();
        args.putSerializable(KEY_SHARE_INFO, shareInfo);
        ShareBottomDialog dialog = new ShareBottomDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public void show(FragmentManager manager) {
        show(manager, "share");
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_share_bottom;
    }

    @Override
    public void bindView(View v) {
        // Read here, not in a field initialiser, because the arguments belong to the fragment and
        // exist only after newInstance set them.
        mShareInfo = (ShareInfo) getArguments().getSerializable(KEY_SHARE_INFO);
        v.findViewById(R.id.tv_share_wechat).setOnClickListener(this);
        v.findViewById(R.id.tv_share_wechat_moments).setOnClickListener(this);
        v.findViewById(R.id.tv_share_qq).setOnClickListener(this);
        v.findViewById(R.id.tv_share_qzone).setOnClickListener(this);
        v.findViewById(R.id.tv_share_contacts).setOnClickListener(this);
        v.findViewById(R.id.tv_share_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_share_wechat) {
            share(Wechat.NAME);
        } else if (id == R.id.tv_share_wechat_moments) {
            share(WechatMoments.NAME);
        } else if (id == R.id.tv_share_qq) {
            share(QQ.NAME);
        } else if (id == R.id.tv_share_qzone) {
            share(QZone.NAME);
        } else if (id == R.id.tv_share_contacts) {
            // Named by string rather than by class, so this module compiles without the module
            // that holds the picker; a wrong name fails only when started.
            Intent intent = new Intent().setClassName(getActivity(), SELECT_CONTACT);
            intent.putExtra(KEY_SHARE_INFO, mShareInfo);
            startActivity(intent);
        }
        // Reached for every button, so cancel needs no branch of its own.
        dismiss();
    }

    private void share(String platform) {
        OnekeyShare oks = new OnekeyShare();
        // With silent set and a known platform, OnekeyShare sends straight to that app's package
        // and uses the chooser only when the app is missing.
        oks.setSilent(true);
        oks.setPlatform(platform);
        oks.setTitle(mShareInfo.getTitle());
        oks.setTitleUrl(mShareInfo.getTitleUrl());
        oks.setText(mShareInfo.getText());
        oks.setImageUrl(mShareInfo.getImageUrl());
        // The title link doubles as the link OnekeyShare appends after the text; OnekeyShare takes
        // this url first and falls back to the title link.
        oks.setUrl(mShareInfo.getTitleUrl());
        oks.show(getActivity());
    }
}
