/*
 * Asks for a category name in an AlertDialog holding a single EditText. If the arguments carry a
 * typeId, the dialog renames that category and pre-fills its current name; otherwise it creates a
 * new category. On confirm, the trimmed name must not be empty before the listener gets the
 * typeId, the name and a flag that is true exactly when a typeId was given. The listener is set
 * through a setter, not stored in the arguments.
 */
package cn.sylarel.xinangou.app.store.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.EditText;

import cn.sylarel.android.utils.StringUtils;
import cn.sylarel.android.utils.ToastUtils;

/**
 * Asks for a category name: a new one, or a new name for the given category.
 */
public class TypeNameDialogFragment extends DialogFragment {

    public interface OnConfirmClickListener {
        void onConfirm(String typeId, String typeName, boolean isRename);
    }

    private OnConfirmClickListener mListener;

    public static TypeNameDialogFragment newInstance() {
        return new TypeNameDialogFragment();
    }

    public static TypeNameDialogFragment newInstance(String typeId, String typeName) {
        TypeNameDialogFragment fragment = new TypeNameDialogFragment();
        Bundle args = new Bundle();
        args.putString("typeId", typeId);
        args.putString("typeName", typeName);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnConfirmClickListener(OnConfirmClickListener listener) {
        mListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The no-argument newInstance sets no arguments; the empty Bundle then yields null typeId
        // and typeName, which means create mode.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        final String typeId = args.getString("typeId");
        final EditText editText = new EditText(getActivity());
        editText.setHint("请输入分类名称");
        // Input is capped at 10 characters as it is typed.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        // In create mode the name is null, so the field starts empty and shows the hint.
        editText.setText(args.getString("typeName"));
        return new AlertDialog.Builder(getActivity())
                .setTitle(typeId == null ? "新建分类" : "修改分类名称")
                .setView(editText)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = StringUtils.trimString(editText.getText());
                        // AlertDialog buttons close the dialog on click, so an empty name ends
                        // with the toast and no listener call.
                        if (TextUtils.isEmpty(name)) {
                            ToastUtils.showShortToast(getActivity(), "分类名称不能为空");
                        } else if (mListener != null) {
                            // In create mode typeId is null here and isRename is false.
                            mListener.onConfirm(typeId, name, typeId != null);
                        }
                    }
                }).create();
    }
}
