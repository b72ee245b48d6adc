package cn.sylarel.xinangou.lib.takephoto;

import android.support.annotation.NonNull;

import java.io.File;
import java.util.List;

/**
 * Receives the picked images from EasyImage.handleActivityResult; type is the one given to
 * PickPhotoFragment.newInstance.
 */
public abstract class DefaultCallback {
    public abstract void onImagesPicked(@NonNull List<File> imageFiles, EasyImage.ImageSource source, int type);
}
