/*
 * Carries a download's progress, a DownloadStatus state and a button label. Each is set by a
 * with-method that changes this object and returns it, so calls chain.
 */
package com.belvimex.android.dataholder;

public class DownloadStatusBean {

    private int progress;
    private DownloadStatusBean.DownloadStatus downloadStatus;
    private String downloadButtonText;

    /**
     * Only progress is set here; downloadStatus and downloadButtonText stay null until their
     * with-methods are called.
     */
    public DownloadStatusBean()
    {
        progress = 0;
    }
    public int getProgress() {
        return progress;
    }

    public DownloadStatusBean withProgress(int progress) {
        this.progress = progress;
        return this;
    }

    public enum DownloadStatus {
        DOWNLOAD_COMPLETE,
        DOWNLOAD_RESUME,
        DOWNLOAD_WAITING,
        DOWNLOAD_NOT_STARTED,
        DOWNLOADING_NOW
    }

    public DownloadStatus getDownloadStatus() {
        return downloadStatus;
    }

    public DownloadStatusBean withDownloadStatus(DownloadStatus downloadStatus) {
        this.downloadStatus = downloadStatus;
        return this;
    }
    public String getDownloadButtonText() {
        return downloadButtonText;
    }

    public DownloadStatusBean withDownloadButtonText(String downloadButtonText) {
        this.downloadButtonText = downloadButtonText;
        return this;
    }

}
