/*
 * Pairs a view that shows translated text with a presenter that asks for a translation.
 */
package cn.sylarel.xinangou.app.marketservice.presenter;

import cn.sylarel.xinangou.lib.base.IView;

public interface SpeechContract {

    interface View extends IView {
        void showTranslation(String result);
    }

    interface Presenter {
        void translate(String text, String from, String to);
    }
}
