/* Stand-in for RxDownload's progress value (zlc.season.rxdownload.DownloadStatus). */
package zlc.season.rxdownload;

import java.util.Locale;

public class DownloadStatus {

    private final long downloadSize;
    private final long totalSize;

    public DownloadStatus(long downloadSize, long totalSize) {
        this.downloadSize = downloadSize;
        this.totalSize = totalSize;
    }

    //如 "42.00%"，总大小未知时为 "0.00%"
    public String getPercent() {
        double percent = totalSize > 0 ? downloadSize * 100.0 / totalSize : 0;
        return String.format(Locale.US, "%.2f%%", percent);
    }
}
