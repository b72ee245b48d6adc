package cn.sylarel.xinangou.lib.base;

/**
 * What every presenter may call on its view.
 */
public interface IView {

    void showProgressDialog();

    void showProgressDialog(String msg);

    void dismissProgressDialog();
}
