/*
 * Keeps crash stack traces as files in the cache and sends them to the server later. The
 * constructor installs a default uncaught-exception handler, so logging starts with the first
 * getInstance call. Each crash writes one log, named by the current milliseconds, into the crash
 * folder. It then passes the throwable to the handler that was there before. uploadCrashLog is
 * called separately: it reads those files back one at a time and deletes each one the server
 * accepted.
 */
package cn.sylarel.xinangou.lib.base.manager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import cn.sylarel.xinangou.lib.base.http.ApiService;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Writes each crash to a log file in the cache and uploads the logs at the next start.
 */
public class CrashManager {

    private static volatile CrashManager sInstance;

    private final ApiService mApi = HttpClientManager.getInstance().getApiService(ApiService.class);

    private CrashManager() {
        // The earlier handler is captured before it is replaced, so whatever it did on a crash
        // still happens after the log is written.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                saveCrashLog(e);
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                }
            }
        });
    }

    public static CrashManager getInstance() {
        if (sInstance == null) {
            synchronized (CrashManager.class) {
                if (sInstance == null) {
                    sInstance = new CrashManager();
                }
            }
        }
        return sInstance;
    }

    private File getCrashDir() {
        File dir = new File(FileManager.getInstance().getCacheDir(), "crash");
        // mkdirs runs on every lookup so the folder exists before any write or list; its result is
        // not checked, and an existing folder is fine.
        dir.mkdirs();
        return dir;
    }

    private void saveCrashLog(Throwable e) {
        try {
            PrintWriter writer = new PrintWriter(new FileWriter(new File(getCrashDir(), System.currentTimeMillis() + ".log")));
            e.printStackTrace(writer);
            writer.close();
        } catch (IOException ignored) {
            // nothing more can be done while crashing
        }
    }

    /** Uploads every kept log; a log is deleted once the server took it. */
    public void uploadCrashLog() {
        File[] logs = getCrashDir().listFiles();
        if (logs == null || logs.length == 0) {
            return;
        }
        // concatMap sends the logs strictly one after another, in the order listFiles returned
        // them, and each upload emits its File only after the server answered; an error from any
        // upload ends the chain, so that log and the later ones stay for the next call.
        Observable.from(logs)
                .concatMap(new Func1<File, Observable<File>>() {
                    @Override
                    public Observable<File> call(final File log) {
                        Map<String, Object> params = new HashMap<>();
                        // lastModified gives the time the log was written, in milliseconds.
                        params.put("time", log.lastModified());
                        params.put("log", read(log));
                        return mApi.post(ParamsManager.composeParams("mtop.app.uploadCrashLog", params))
                                .flatMap(new HttpResultFunc<Object>())
                                .map(new Func1<Object, File>() {
                                    @Override
                                    public File call(Object o) {
                                        return log;
                                    }
                                });
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<File>() {
                    @Override
                    public void call(File log) {
                        // Files are deleted only here, after a successful answer, so a failed
                        // upload keeps its file.
                        log.delete();
                    }
                }, new Action1<Throwable>() {
                    // Upload errors are dropped here and the remaining files stay on disk.
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }

    private static String read(File file) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            InputStream in = new FileInputStream(file);
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
        } catch (IOException e) {
            // A read failure sends an empty log rather than skipping the file, and that file is
            // still deleted if the server accepts it.
            return "";
        }
        // toString decodes the bytes with the platform default charset.
        return out.toString();
    }
}
