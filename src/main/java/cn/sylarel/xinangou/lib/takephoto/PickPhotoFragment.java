/*
 * A bottom menu that starts the camera or the gallery through EasyImage for the host activity, so
 * the image comes back to the host's onActivityResult. The type given to newInstance is kept in
 * the arguments and passed on each time, and EasyImage records it for the callback. The camera
 * needs the runtime permission first. Without it the menu asks and stays open, and
 * onRequestPermissionsResult then opens the camera or shows a toast before closing. The gallery
 * needs no permission here.
 */
package cn.sylarel.xinangou.lib.takephoto;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;

import cn.sylarel.android.utils.ToastUtils;
import cn.sylarel.xinangou.R;
import cn.sylarel.xinangou.appstub.BaseBottomDialog;

/**
 * Bottom menu: take a photo or pick one from the gallery. The image comes back to the host
 * activity's onActivityResult (EasyImage.handleActivityResult) with the type given here.
 */
public class PickPhotoFragment extends BaseBottomDialog implements View.OnClickListener {
    private static final String KEY_TYPE = "type";
    private static final int REQUEST_CAMERA_PERMISSION = 1;

    public static PickPhotoFragment newInstance() {
        // Type 0 is also what EasyImage reports when nothing was recorded, so callers that need no
        // type can ignore it.
        return newInstance(0);
    }

    public static PickPhotoFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, type);
        PickPhotoFragment fragment = new PickPhotoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_pick_photo;
    }

    @Override
    public void bindView(View v) {
        v.findViewById(R.id.tv_pick_camera).setOnClickListener(this);
        v.findViewById(R.id.tv_pick_gallery).setOnClickListener(this);
        v.findViewById(R.id.tv_pick_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_pick_camera) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                // the menu stays open until the answer comes
                requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
                // Returning skips the dismiss below, because the permission answer is delivered to
                // this fragment and it must still be attached to receive it.
                return;
            }
            // Passes getActivity(), not this fragment, so the camera result goes to the host
            // activity, where EasyImage.handleActivityResult is expected to run.
            EasyImage.openCamera(getActivity(), getArguments().getInt(KEY_TYPE));
        } else if (id == R.id.tv_pick_gallery) {
            EasyImage.openGallery(getActivity(), getArguments().getInt(KEY_TYPE));
        }
        // Closes the menu after camera, gallery or cancel, since each of these is a final choice.
        dismiss();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // An empty result array, as after an interrupted request, counts as refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                EasyImage.openCamera(getActivity(), getArguments().getInt(KEY_TYPE));
            } else {
                ToastUtils.showShortToast(getActivity(), "未授权，请在手机设置中允许使用相机");
            }
            // The permission answer can arrive while the host's state is saved, where a plain
            // dismiss would throw; this form closes the menu either way.
            dismissAllowingStateLoss();
        }
    }
}
