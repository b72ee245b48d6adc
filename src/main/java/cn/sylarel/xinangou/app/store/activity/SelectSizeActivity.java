/*
 * Lets a caller edit four size values and returns them as an activity result. start puts the
 * values into extras under KEY_V, KEY_M, KEY_C and KEY_UNIT and launches this screen for a result.
 * getExtras formats each value and fills the matching field. Input filters and after-text-change
 * listeners limit what can be typed. The save button trims all four fields and returns them under
 * the same keys before finishing.
 */
package cn.sylarel.xinangou.app.store.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.sylarel.android.utils.DecimalDigitsInputFilter;
import cn.sylarel.android.utils.StringUtils;
import cn.sylarel.xinangou.app.store.R;
import cn.sylarel.xinangou.app.store.presenter.SelectSizeContract;
import cn.sylarel.xinangou.app.store.presenter.SelectSizePresenter;
import cn.sylarel.xinangou.app.store.uitls.Utils;
import cn.sylarel.xinangou.lib.base.BaseActivity;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewAfterTextChangeEvent;

import rx.functions.Action1;

public class SelectSizeActivity extends BaseActivity<SelectSizePresenter> implements SelectSizeContract.View, View.OnClickListener {

    /**
     * These keys are used for both the launching intent and the result intent, so a caller reads
     * the answer back with the same constants it passed in.
     */
    public static final String KEY_V = "V";
    public static final String KEY_M = "M";
    public static final String KEY_C = "C";
    public static final String KEY_UNIT = "UNIT";

    private EditText mEtSizeV;
    private EditText mEtSizeWeight;
    private EditText mEtSizeNumber;
    private EditText mEtSizeUnit;
    private Button mBtnSelectSave;

    /**
     * This takes an Activity because the result comes back to that activity's onActivityResult
     * with requestCode. Each of the four strings may be null and is put into the intent as it is.
     */
    public static void start(Activity context, String sizeV, String sizeW, String sizeC, String sizeUnit, int requestCode) {
        Intent intent = new Intent(context, SelectSizeActivity.class);
        intent.putExtra(KEY_V, sizeV);
        intent.putExtra(KEY_M, sizeW);
        intent.putExtra(KEY_C, sizeC);
        intent.putExtra(KEY_UNIT, sizeUnit);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected SelectSizePresenter initPresenter() {
        return new SelectSizePresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_select_size;
    }

    @Override
    protected void assignViews() {
        mEtSizeV = findViewById(R.id.et_size_v);
        mEtSizeWeight = findViewById(R.id.et_size_weight);
        mEtSizeNumber = findViewById(R.id.et_size_number);
        mEtSizeUnit = findViewById(R.id.et_size_unit);
        mBtnSelectSave = findViewById(R.id.btn_select_save);
        // The first two fields share one instance of each filter. The number field gets its own
        // LengthFilter of 12 and a DecimalDigitsInputFilter built with no arguments. LengthFilter
        // counts every character, including the dot, so text containing a dot can reach 9
        // characters in the first two fields.
        DecimalDigitsInputFilter decimalDigitsInputFilter = new DecimalDigitsInputFilter(3);
        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(9);
        mEtSizeV.setFilters(new InputFilter[]{lengthFilter,decimalDigitsInputFilter});
        mEtSizeWeight.setFilters(new InputFilter[]{lengthFilter,decimalDigitsInputFilter});
        mEtSizeNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12),new DecimalDigitsInputFilter()});
    }

    @Override
    protected void registerListeners() {
        // Text without a decimal point is cut back to its first 5 characters, with the cursor at
        // the end. For example, typing "123456" leaves "12345". setText fires this listener again,
        // but the new length is 5, so the check fails and the listener does not loop. Text
        // containing a dot skips the check and is bounded only by the filters.
        RxTextView.afterTextChangeEvents(mEtSizeWeight).subscribe(new Action1<TextViewAfterTextChangeEvent>() {
            @Override
            public void call(TextViewAfterTextChangeEvent textViewAfterTextChangeEvent) {
                Editable editable = textViewAfterTextChangeEvent.editable();
                if (editable.toString().indexOf(".")==-1&&editable.length() > 5) {
                    mEtSizeWeight.setText(editable.subSequence(0,5));
                    mEtSizeWeight.setSelection(5);
                }
            }
        });
        // The V field gets the same 5-character cap for text without a dot.
        RxTextView.afterTextChangeEvents(mEtSizeV).subscribe(new Action1<TextViewAfterTextChangeEvent>() {
            @Override
            public void call(TextViewAfterTextChangeEvent textViewAfterTextChangeEvent) {
                Editable editable = textViewAfterTextChangeEvent.editable();
                if (editable.toString().indexOf(".")==-1&&editable.length() > 5) {
                    mEtSizeV.setText(editable.subSequence(0,5));
                    mEtSizeV.setSelection(5);
                }
            }
        });
        // Without a dot the number field keeps 9 characters, so a tenth is dropped. Once a dot is
        // present it can reach 12 characters, the limit set by its LengthFilter.
        RxTextView.afterTextChangeEvents(mEtSizeNumber).subscribe(new Action1<TextViewAfterTextChangeEvent>() {
            @Override
            public void call(TextViewAfterTextChangeEvent textViewAfterTextChangeEvent) {
                Editable editable = textViewAfterTextChangeEvent.editable();
                if (editable.toString().indexOf(".")==-1&&editable.length() > 9) {
                    mEtSizeNumber.setText(editable.subSequence(0,9));
                    mEtSizeNumber.setSelection(9);
                }
            }
        });
        mBtnSelectSave.setOnClickListener(this);
    }

    /**
     * This reads views that assignViews sets, so it must run after assignViews. Each value,
     * including the unit, goes through Utils.formatNumber before it is shown.
     */
    @Override
    protected void getExtras(Bundle bundle) {
        mEtSizeV.setText(Utils.formatNumber(bundle.getString(KEY_V)));
        mEtSizeWeight.setText(Utils.formatNumber(bundle.getString(KEY_M)));
        mEtSizeNumber.setText(Utils.formatNumber(bundle.getString(KEY_C)));
        mEtSizeUnit.setText(Utils.formatNumber(bundle.getString(KEY_UNIT)));
    }

    @Override
    protected boolean isRegisterEventBus() {
        return false;
    }

    @Override
    protected void doAction() {

    }

    /**
     * Only the save button uses this listener. Each returned value is the trimmed text and may be
     * empty. Leaving by any other route sets no result, so the caller gets RESULT_CANCELED with no
     * data.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_select_save) {
            String sizeV = StringUtils.trimString(mEtSizeV.getText());
            String sizeW = StringUtils.trimString(mEtSizeWeight.getText());
            String sizeC = StringUtils.trimString(mEtSizeNumber.getText());
            String sizeUnit = StringUtils.trimString(mEtSizeUnit.getText());
            Intent intent = new Intent();
            intent.putExtra(KEY_V, sizeV);
            intent.putExtra(KEY_M, sizeW);
            intent.putExtra(KEY_C, sizeC);
            intent.putExtra(KEY_UNIT, sizeUnit);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
