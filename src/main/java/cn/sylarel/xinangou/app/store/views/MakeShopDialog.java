/*
 * Builds a two-button alert once, in the constructor; show() displays that same dialog each time.
 * The close button has no listener and just dismisses the dialog. The other button opens the quick
 * shop-setup route through Routers, using the constructor's context.
 */
package cn.sylarel.xinangou.app.store.views;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import cn.sylarel.xinangou.lib.base.utils.Routers;

/**
 * Asks a seller without a shop to open one first.
 */
public class MakeShopDialog {
    private final AlertDialog mDialog;

    public MakeShopDialog(final Context context) {
        mDialog = new AlertDialog.Builder(context)
                .setMessage("完善商铺资料后就能管理您的商铺啦～")
                .setNegativeButton("关闭", null)
                .setPositiveButton("立即完善资料", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Routers.open("sylarel://makeShopQuick", context);
                    }
                })
                .create();
    }

    public void show() {
        mDialog.show();
    }
}
