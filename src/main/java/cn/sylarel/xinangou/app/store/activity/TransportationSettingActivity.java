/*
 * Lets the user pick one of three shipping fee modes (buyer pays, free shipping or a freight
 * template) and returns the choice to the caller through setResult. select holds the current mode,
 * and changeSelect keeps at most one option checked by unchecking the previous one. A template
 * passed in the intent preselects the mode from its fid. The template list screen returns a picked
 * template through onActivityResult, which commits at once, and the presenter's list result
 * supplies a template otherwise. commit stays on screen while nothing is selected and attaches the
 * template only in template mode.
 */
package cn.sylarel.xinangou.app.store.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.sylarel.android.utils.ToastUtils;
import cn.sylarel.xinangou.app.store.R;
import cn.sylarel.xinangou.app.store.model.response.TransportTemplate;
import cn.sylarel.xinangou.app.store.presenter.TemplateStateContract;
import cn.sylarel.xinangou.app.store.presenter.TemplateStatePresenter;
import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.lib.base.widgets.MaterialToolBar;

public class TransportationSettingActivity extends BaseActivity<TemplateStatePresenter> implements TemplateStateContract.View, View.OnClickListener {

    /**
     * These values double as fid codes: getExtras reads fid -1 as buyer pays, 0 as free shipping
     * and any other number as a real template. UN_SELECT is only the starting state; commit never
     * returns it.
     */
    public static final int TRANSPORTATION_TEMPLATE = 1;//模板
    public static final int FREE_SHIPPING = 0;//包邮
    public static final int BUYER_TO_PAY = -1;//买家付
    public static final int UN_SELECT = -2;//未选择
    MaterialToolBar toolBar;
    CheckedTextView tvBuyerToPay;
    CheckedTextView tvFreeShipping;
    CheckedTextView tvTransportationTemplate;
    ImageButton btnComfirm;
    TextView tvDetail;
    private TransportTemplate transportTemplate;
    private int select = UN_SELECT;

    public static void start(Activity context, int requestCode) {
        // Passing null puts a null template extra, so getExtras finds no template and nothing is
        // preselected.
        start(context, requestCode, null);
    }

    public static void start(Activity context, int requestCode, TransportTemplate transportTemplate) {
        Intent starter = new Intent(context, TransportationSettingActivity.class);
        starter.putExtra("template", transportTemplate);
        // Started for a result so the caller receives "transportionType" and, in template mode,
        // "template".
        context.startActivityForResult(starter, requestCode);
    }

    @Override
    protected TemplateStatePresenter initPresenter() {
        return new TemplateStatePresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_transportation_setting;
    }

    @Override
    protected void assignViews() {
        toolBar = findViewById(R.id.tool_bar);
        tvBuyerToPay = findViewById(R.id.tv_buyer_to_pay);
        tvFreeShipping = findViewById(R.id.tv_free_shipping);
        tvTransportationTemplate = findViewById(R.id.tv_transportation_template);
        btnComfirm = findViewById(R.id.btn_comfirm);
        tvDetail = findViewById(R.id.tv_detail);
        // Placeholder text until getExtras or onActivityResult supplies a template name.
        tvDetail.setText("请选择模版");

    }

    @Override
    protected void registerListeners() {
        btnComfirm.setOnClickListener(this);
        tvBuyerToPay.setOnClickListener(this);
        tvFreeShipping.setOnClickListener(this);
        tvTransportationTemplate.setOnClickListener(this);
        tvDetail.setOnClickListener(this);
    }

    @Override
    protected void getExtras(Bundle bundle) {
        // Views are touched below, so this must run after assignViews. fid is parsed with
        // Integer.parseInt, which throws NumberFormatException on a non-numeric value. Example:
        // fid "-1" selects buyer pays; fid "17" selects template mode and shows the template's
        // fname.
        transportTemplate = (TransportTemplate) bundle.getSerializable("template");
        if (transportTemplate != null) {
            switch (Integer.parseInt(transportTemplate.getFid())) {
                case BUYER_TO_PAY:
                    changeSelect(BUYER_TO_PAY);
                    break;
                case FREE_SHIPPING:
                    changeSelect(FREE_SHIPPING);
                    break;
                default:
                    changeSelect(TRANSPORTATION_TEMPLATE);
                    tvDetail.setText(transportTemplate.getFname());
                    break;
            }
        }
    }

    @Override
    protected boolean isRegisterEventBus() {
        return false;
    }

    @Override
    protected void doAction() {
        // When the result arrives, getDataSuccess replaces the template passed in, unless that one
        // is shown in template mode. checkTemplate then uses that result.
        mPresenter.getListData(true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_comfirm) {
            commit();
        } else if (id == R.id.tv_buyer_to_pay) {
            changeSelect(BUYER_TO_PAY);
        } else if (id == R.id.tv_free_shipping) {
            changeSelect(FREE_SHIPPING);
        } else if (id == R.id.tv_transportation_template) {
            checkTemplate();
        } else if (id == R.id.tv_detail) {
            checkTemplate();
        }
    }

    private void checkTemplate() {
        // With a known template, the list screen opens with it; with none, a hint dialog explains
        // that no template is set and nothing else happens.
        if (null != transportTemplate) {
            TransportationTemplateListActivity.start(this, transportTemplate);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage(getResources().getString(R.string.not_setting_transportation_template_hint));
            builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create();
            builder.show();
        }
    }

    private void changeSelect(int which) {
        // Choosing the current mode is a no-op, so tapping a checked option never unchecks it.
        // Example: select 0 and which -1 checks buyer pays, unchecks free shipping, then sets
        // select to -1; from UN_SELECT the second switch unchecks nothing.
        if (which != select) {
            switch (which) {
                case BUYER_TO_PAY:
                    tvBuyerToPay.setChecked(true);
                    break;
                case FREE_SHIPPING:
                    tvFreeShipping.setChecked(true);
                    break;
                case TRANSPORTATION_TEMPLATE:
                    tvTransportationTemplate.setChecked(true);
                    break;
                default:
                    break;
            }
            switch (select) {
                case BUYER_TO_PAY:
                    tvBuyerToPay.setChecked(false);
                    break;
                case FREE_SHIPPING:
                    tvFreeShipping.setChecked(false);
                    break;
                case TRANSPORTATION_TEMPLATE:
                    tvTransportationTemplate.setChecked(false);
                    break;
                default:
                    break;
            }
            select = which;
        }
    }

    private void commit() {
        // Without a choice the screen stays open with a toast.
        if (select == UN_SELECT) {
            ToastUtils.showShortToast(mContext, "请选择运费类型");
        } else {
            Intent intent = new Intent();
            intent.putExtra("transportionType", select);
            // For buyer pays and free shipping the caller gets only the type value.
            if (select == TRANSPORTATION_TEMPLATE) {
                intent.putExtra("template", transportTemplate);
            }
            setResult(RESULT_OK, intent);
            finish();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK result is read as a picked template; data and its template extra must be
        // non-null, since fname is read straight away. The selection switches to template mode and
        // commit then finishes the screen.
        if (RESULT_OK == resultCode) {
            transportTemplate = (TransportTemplate) data.getSerializableExtra("template");
            tvDetail.setText(transportTemplate.getFname());
            changeSelect(TRANSPORTATION_TEMPLATE);
            commit();
        }
    }

    @Override
    public void getDataSuccess(boolean shouldAddDefault, TransportTemplate template) {
        // Template mode keeps the template it shows; a commit returns that one.
        if (select != TRANSPORTATION_TEMPLATE) {
            // A null template from the presenter also overwrites, after which checkTemplate shows
            // the hint dialog instead of the list.
            transportTemplate = template;
        }
    }
}
