/*
 * Stand-in for RxDownload (zlc.season.rxdownload.RxDownload, not served by any registry): downloads the URL with
 * OkHttp into savePath/saveName, emitting DownloadStatus while reading, then completes; a non-2xx reply or an IO
 * failure is an error. With the system property lovewords.server set, the request goes to that scheme/host/port,
 * path and query kept (as the app's ApiRetrofit does).
 */
package zlc.season.rxdownload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;

public class RxDownload {

    private static RxDownload instance;
    private final OkHttpClient client = new OkHttpClient();

    public static synchronized RxDownload getInstance() {
        if (instance == null) {
            instance = new RxDownload();
        }
        return instance;
    }

    public Observable<DownloadStatus> download(final String url, final String saveName, final String savePath) {
        // LATEST: a slow observer only misses intermediate progress, never the end
        return Observable.create(new Action1<Emitter<DownloadStatus>>() {
            @Override
            public void call(Emitter<DownloadStatus> emitter) {
                HttpUrl httpUrl = HttpUrl.get(url);
                String server = System.getProperty("lovewords.server");
                if (server != null) {
                    HttpUrl to = HttpUrl.get(server);
                    httpUrl = httpUrl.newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build();
                }
                // One plain request, without ranges or resume, unlike RxDownload, which resumes
                // broken downloads and splits them across threads.
                try (Response response = client.newCall(new Request.Builder().url(httpUrl).build()).execute()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + httpUrl);
                    }
                    long total = response.body().contentLength();
                    long done = 0;
                    byte[] buffer = new byte[8192];
                    InputStream in = response.body().byteStream();
                    try (OutputStream out = new FileOutputStream(new File(savePath, saveName))) {
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            done += n;
                            emitter.onNext(new DownloadStatus(done, total));
                        }
                    }
                    emitter.onCompleted();
                } catch (IOException e) {
                    emitter.onError(e);
                }
            }
        }, Emitter.BackpressureMode.LATEST);
    }
}
