/*
 * Lets the user pick one transport template from a list loaded by the presenter and returns it to
 * the calling activity as its result. The caller launches it through start with an optional
 * template in the "template" extra, and getExtras reads that extra back. On doAction and on every
 * onResume it shows the loading view and asks the presenter for data. The adapter draws two kinds
 * of rows: hint rows, whose fid is "hint", show text only, and every other row can be checked.
 * Tapping a checkable row stores its position in selectPosition, and the toolbar confirm button
 * sends the item at that position back with RESULT_OK.
 */
package cn.sylarel.xinangou.app.store.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageButton;

import cn.sylarel.android.utils.ToastUtils;
import cn.sylarel.xinangou.app.store.R;
import cn.sylarel.xinangou.app.store.model.response.TransportTemplate;
import cn.sylarel.xinangou.app.store.presenter.TransportationTemplateListContract;
import cn.sylarel.xinangou.app.store.presenter.TransportationTemplateListPresenter;
import cn.sylarel.xinangou.lib.base.adapter.BaseViewHolder;
import cn.sylarel.xinangou.lib.base.adapter.QuickRecyclerAdapter;
import cn.sylarel.xinangou.lib.base.utils.Routers;
import cn.sylarel.xinangou.lib.base.widgets.BaseListActivity;
import cn.sylarel.xinangou.lib.base.widgets.DividerItemDecoration;


public class TransportationTemplateListActivity extends BaseListActivity<TransportTemplate, TransportationTemplateListPresenter>
        implements TransportationTemplateListContract.View {
    /**
     * The caller receives the chosen template in onActivityResult under this request code.
     */
    static final int REQUEST_CODE_SELECT_TEMPLATE = 1;
    /**
     * Adapter position of the checked row, or -1 while nothing is checked; the confirm button
     * refuses to finish while it is -1.
     */
    int selectPosition = -1;
    private TransportTemplate transportTemplate;

    /**
     * Launches without a preselected template by passing null for the extra.
     */
    public static void start(Activity activity) {
        start(activity, null);
    }

    public static void start(Activity activity, TransportTemplate transportTemplate) {
        Intent intent = new Intent(activity, TransportationTemplateListActivity.class);
        // The "template" key is shared by getExtras and by the result intent built in the confirm
        // handler.
        intent.putExtra("template", transportTemplate);
        activity.startActivityForResult(intent, REQUEST_CODE_SELECT_TEMPLATE);
    }

    @Override
    protected TransportationTemplateListPresenter initPresenter() {
        return new TransportationTemplateListPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_customer_list;
    }

    @Override
    protected void assignViews() {
        super.assignViews();
        toolBar.setTitle("选择模板");
        toolBar.addMenu(initImageButton());
    }

    private ImageButton initImageButton() {
        ImageButton imageButton = new ImageButton(mContext);
        // Right padding equal to the horizontal margin keeps the confirm icon off the toolbar's
        // right edge.
        imageButton.setPadding(0, 0, (int) getResources().getDimension(R.dimen.activity_horizontal_margin), 0);
        imageButton.setImageResource(R.drawable.btn_confirm);
        imageButton.setBackgroundColor(Color.TRANSPARENT);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectPosition == -1) {
                    ToastUtils.showShortToast(mContext, "请选择运费模版");
                    return;
                } else {
                    // Returns the template under the same "template" key that start uses for its
                    // input, then closes the screen.
                    setResult(Activity.RESULT_OK, new Intent().putExtra("template", mAdapter.getItem(selectPosition)));
                    finish();
                }
            }
        });
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Right gravity places the button at the toolbar's trailing end, vertically centred.
        layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        imageButton.setLayoutParams(layoutParams);
        return imageButton;
    }

    @Override
    protected void registerListeners() {
        super.registerListeners();
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, getResources().getColor(R.color.line_color), 2));
    }

    @Override
    protected QuickRecyclerAdapter createAdapter() {
        return new QuickRecyclerAdapter<TransportTemplate>(mContext,
                new int[]{R.layout.item_transport_template, R.layout.item_transport_template_hint}) {
            @Override
            protected void convert(BaseViewHolder helper, final TransportTemplate item, final int position) {
                // Hint rows only fill tv_content and get no click handlers, so they can never
                // become selectPosition.
                if ("hint".equals(mAdapter.getItem(position).getFid())) {
                    helper.setText(R.id.tv_content, item.getFname());
                } else {
                    CheckedTextView tvTransportationTemplate = helper.getView(R.id.tv_transportation_template);
                    // The checked state is recomputed from selectPosition on every bind, so one
                    // notifyDataSetChanged moves the check mark from the old row to the new one.
                    tvTransportationTemplate.setChecked(position == selectPosition);
                    tvTransportationTemplate.setText(item.getFname());
                    tvTransportationTemplate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Uses the position captured when the row was bound. For example,
                            // tapping the third row sets selectPosition to 2, and the redraw then
                            // checks only that row.
                            selectPosition = position;
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                    helper.getView(R.id.tv_detail).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The detail button opens the template's own URL through Routers,
                            // separately from selection.
                            Routers.open(item.getUrl(), mContext);
                        }
                    });
                }
            }
            @Override
            public int getItemViewType(int position) {
                // Uses the same "hint" test as convert, so each row's view type always matches the
                // branch that binds it.
                if ("hint".equals(mAdapter.getItem(position).getFid())) {
                    return 1;
                } else {
                    return 0;
                }
            }
        };
    }

    @Override
    protected void requestData(boolean isRefresh) {
        mPresenter.getListData(false);
    }

    @Override
    protected void getExtras(Bundle bundle) {
        transportTemplate = (TransportTemplate)bundle.getSerializable("template");
    }

    @Override
    protected boolean isRegisterEventBus() {
        return false;
    }

    @Override
    protected void doAction() {
        showLoadingView();
        requestData(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showLoadingView();
        requestData(true);
    }
}
