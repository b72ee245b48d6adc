/*
 * Lets the user edit a product description, shows a live character count, and hands the edited
 * text back to the activity that opened it. start() launches it for a result, passing the existing
 * text in the "productbundle" extra, and getExtras() prefills the editor from that extra. A
 * toolbar menu click returns the text under "product" and closes the screen.
 */
package cn.sylarel.xinangou.app.store.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.sylarel.xinangou.app.store.R;
import cn.sylarel.xinangou.app.store.model.request.GetSysLabelRequest;
import cn.sylarel.xinangou.app.store.presenter.StoreDataBrandContract;
import cn.sylarel.xinangou.app.store.presenter.StoreDataBrandPresenter;
import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.lib.base.widgets.MaterialToolBar;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewAfterTextChangeEvent;

import rx.functions.Action1;

public class StoreDataProductActivity extends BaseActivity<StoreDataBrandPresenter> implements StoreDataBrandContract.View, View.OnClickListener{
    private MaterialToolBar mToolBar;
    GetSysLabelRequest mGetSysLabelRequest=new GetSysLabelRequest();
    private EditText mEditText;
    private static int MAX_NOTICE_LENGTH = 300;

    /**
     * The caller's requestcode comes back to its onActivityResult unchanged, but the result code
     * is always 102, set by the menu handler.
     */
    public static void start(Activity activity,String labels,int requestcode ){
        Intent intent=new Intent(activity,StoreDataProductActivity.class);
        intent.putExtra("productbundle",labels);
        activity.startActivityForResult(intent,requestcode);
    }
    @Override
    protected StoreDataBrandPresenter initPresenter() {
        return new StoreDataBrandPresenter();
    }

    @Override
    protected boolean isRegisterEventBus() {
        return false;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_storedata_product;
    }

    @Override
    protected void assignViews() {
        mToolBar = findViewById( R.id.tool_bar );
        mEditText=findViewById(R.id.et_storedata_product);
        mTvProductMeasureLength=findViewById(R.id.tv_product_measure_length);
    }
    private TextView mTvProductMeasureLength;
    @Override
    protected void registerListeners() {
        // RxBinding emits the editor's current state as soon as this subscribes and again after
        // every edit, so the counter also tracks text set programmatically.
        RxTextView.afterTextChangeEvents(mEditText).subscribe(new Action1<TextViewAfterTextChangeEvent>() {
            @Override
            public void call(TextViewAfterTextChangeEvent textViewAfterTextChangeEvent) {
                // Formats the store_product_length string with the editable's char count, e.g. a
                // 12-character description fills in 12.
                mTvProductMeasureLength.setText(getString(R.string.store_product_length,textViewAfterTextChangeEvent.editable().length()));
            }
        });
        mToolBar.setOnMenuItemClickListener(new MaterialToolBar.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int index) {
                Intent intent=new Intent();
                intent.putExtra("product",mEditText.getText().toString());
                setResult(102,intent);
                finish();
            }
        });

    }

    @Override
    protected void getExtras(Bundle bundle) {
        // If the extra is missing, getString yields null, which TextView shows as empty text.
        mEditText.setText(bundle.getString("productbundle"));
    }


    @Override
    protected void doAction() {


    }

    @Override
    public void onClick(View view) {

    }
}
