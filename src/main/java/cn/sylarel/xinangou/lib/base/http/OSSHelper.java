/*
 * Uploads local files as multipart POSTs to the base URL plus "upload". Each request has a "type"
 * part holding the UploadFileType name and a "file" part. The answer is read as the
 * HttpResult<ImageInfo> envelope. upload() wraps a blocking OkHttp call in fromCallable and sets
 * no scheduler, so callers must subscribe off the main thread. uploadFile reduces the result to
 * its URL. uploadMultiFiles runs the uploads strictly one after another and gathers them into one
 * list.
 */
package cn.sylarel.xinangou.lib.base.http;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.List;
import java.util.concurrent.Callable;

import cn.sylarel.xinangou.lib.base.model.ImageInfo;
import cn.sylarel.xinangou.lib.base.model.response.HttpResult;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import rx.Observable;
import rx.functions.Func1;

/**
 * Uploads files to the server's upload endpoint (multipart "type" and "file"), see README.
 */
public class OSSHelper {

    private static final OSSHelper sInstance = new OSSHelper();

    public static OSSHelper getInstance() {
        return sInstance;
    }

    public Observable<String> uploadFile(File file, UploadFileType type) {
        // Emits only the URL of the uploaded file's ImageInfo.
        return upload(file, type).map(new Func1<ImageInfo, String>() {
            @Override
            public String call(ImageInfo imageInfo) {
                return imageInfo.getUrl();
            }
        });
    }

    /** Uploads one after another; the list keeps the order of paths. */
    public Observable<List<ImageInfo>> uploadMultiFiles(String[] paths, final UploadFileType type) {
        // concatMap starts the next upload only after the previous one has finished. The first
        // failure ends the whole stream with that error, and no list is emitted; files already
        // uploaded stay on the server. An empty paths array emits an empty list.
        return Observable.from(paths).concatMap(new Func1<String, Observable<ImageInfo>>() {
            @Override
            public Observable<ImageInfo> call(String path) {
                return upload(new File(path), type);
            }
        }).toList();
    }

    private Observable<ImageInfo> upload(final File file, final UploadFileType type) {
        return Observable.fromCallable(new Callable<ImageInfo>() {
            @Override
            public ImageInfo call() throws Exception {
                // The content type is guessed from the file extension, for example "image/png" for
                // "a.png". A name with an unknown extension falls back to
                // application/octet-stream.
                String contentType = URLConnection.guessContentTypeFromName(file.getName());
                RequestBody body = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("type", type.name())
                        .addFormDataPart("file", file.getName(), RequestBody.create(
                                MediaType.parse(contentType != null ? contentType : "application/octet-stream"), file))
                        .build();
                Request request = new Request.Builder()
                        .url(HttpClientManager.getBaseUrl() + "upload")
                        .post(body)
                        .build();
                // try-with-resources closes the response and its body, even when an exception is
                // thrown.
                try (Response response = HttpClientManager.getInstance().getOkHttpClient().newCall(request).execute()) {
                    // A non-2xx status or a missing body becomes an IOException, so BaseSubscriber
                    // shows its network message rather than a server message.
                    if (!response.isSuccessful() || response.body() == null) {
                        throw new IOException("upload failed: " + response.code());
                    }
                    // The TypeToken keeps the generic type HttpResult<ImageInfo>. Without it Gson
                    // could not build the ImageInfo data field.
                    HttpResult<ImageInfo> result = new Gson().fromJson(response.body().charStream(),
                            new TypeToken<HttpResult<ImageInfo>>() {
                            }.getType());
                    // A null parse result or a non-success code becomes an ApiException, the same
                    // failure HttpResultFunc gives for gateway calls.
                    if (result == null || !HttpResult.SUCCESS.equals(result.getCode())) {
                        throw new ApiException(result);
                    }
                    return result.getData();
                }
            }
        });
    }
}
