/*
 * Turns speech or typed text into a translation between Chinese and English. mFromChinese is the
 * single direction flag: the talk button sets the recognizer language from it, and translate()
 * derives the source and target codes from it. Recognized text arrives in parts through mListener
 * and is appended to the input; the last part starts translate() by itself, and the presenter's
 * answer comes back through showTranslation. The recognizer lives from doAction to onDestroy.
 */
package cn.sylarel.xinangou.app.marketservice.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.sylarel.android.utils.ToastUtils;
import cn.sylarel.xinangou.app.marketservice.R;
import cn.sylarel.xinangou.app.marketservice.presenter.SpeechContract;
import cn.sylarel.xinangou.app.marketservice.presenter.SpeechPresenter;
import cn.sylarel.xinangou.lib.base.BaseActivity;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Voice translation (route sylarel://translate): what iFlytek hears, or what is typed, is
 * translated between Chinese and English by the server.
 */
public class SpeechActivity extends BaseActivity<SpeechPresenter> implements SpeechContract.View, View.OnClickListener {
    private TextView mTvDirection, mTvStatus, mTvResult;
    private EditText mEtSource;
    /**
     * Created in doAction and released in onDestroy; only the talk button and onDestroy use it.
     */
    private SpeechRecognizer mRecognizer;
    /**
     * true means Chinese to English; it starts that way and flips on each tap of the direction
     * label.
     */
    private boolean mFromChinese = true;

    @Override
    protected SpeechPresenter initPresenter() {
        return new SpeechPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_speech;
    }

    @Override
    protected void assignViews() {
        mTvDirection = findViewById(R.id.tv_speech_direction);
        mTvStatus = findViewById(R.id.tv_speech_status);
        mTvResult = findViewById(R.id.tv_speech_result);
        mEtSource = findViewById(R.id.et_speech_source);
    }

    @Override
    protected void registerListeners() {
        mTvDirection.setOnClickListener(this);
        findViewById(R.id.btn_speech_talk).setOnClickListener(this);
        findViewById(R.id.btn_speech_translate).setOnClickListener(this);
    }

    @Override
    protected void getExtras(Bundle bundle) {
    }

    @Override
    protected boolean isRegisterEventBus() {
        return false;
    }

    @Override
    protected void doAction() {
        mRecognizer = SpeechRecognizer.createRecognizer(this, null);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_speech_direction) {
            mFromChinese = !mFromChinese;
            mTvDirection.setText(mFromChinese ? "中文 → 英文" : "英文 → 中文");
        } else if (id == R.id.btn_speech_talk) {
            // Results are appended part by part, so the input is cleared first; otherwise a new
            // utterance would join the previous text.
            mEtSource.setText("");
            mTvStatus.setText("请说话…");
            // Set on every start, so a direction change between utterances takes effect on the
            // next one.
            mRecognizer.setParameter(SpeechConstant.LANGUAGE, mFromChinese ? "zh_cn" : "en_us");
            mRecognizer.startListening(mListener);
        } else if (id == R.id.btn_speech_translate) {
            translate();
        }
    }

    private void translate() {
        // Trimmed so input made only of spaces counts as empty and is refused with a toast.
        String text = mEtSource.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            ToastUtils.showShortToast(this, "请输入要翻译的内容");
            return;
        }
        // Codes follow the flag in pairs: Chinese first sends zh to en, otherwise en to zh.
        mPresenter.translate(text, mFromChinese ? "zh" : "en", mFromChinese ? "en" : "zh");
    }

    private final RecognizerListener mListener = new RecognizerListener() {
        @Override
        public void onBeginOfSpeech() {
            mTvStatus.setText("正在聆听…");
        }

        @Override
        public void onEndOfSpeech() {
            mTvStatus.setText("识别中…");
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            mEtSource.append(words(results.getResultString()));
            // Only the final part clears the status and translates, so one utterance leads to one
            // request.
            if (isLast) {
                mTvStatus.setText("");
                translate();
            }
        }

        @Override
        public void onError(SpeechError error) {
            mTvStatus.setText(error.getPlainDescription(false));
        }
    };

    /** The words of one result part: ws[].cw[0].w. */
    private static String words(String json) {
        // Takes the first candidate of each segment in order; for example ws
        // [{cw:[{w:"Hi"}]},{cw:[{w:" there"}]}] gives "Hi there".
        StringBuilder text = new StringBuilder();
        try {
            JSONArray ws = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < ws.length(); i++) {
                text.append(ws.getJSONObject(i).getJSONArray("cw").getJSONObject(0).getString("w"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text.toString();
    }

    @Override
    public void showTranslation(String result) {
        mTvResult.setText(result);
    }

    @Override
    protected void onDestroy() {
        mRecognizer.destroy();
        super.onDestroy();
    }
}
