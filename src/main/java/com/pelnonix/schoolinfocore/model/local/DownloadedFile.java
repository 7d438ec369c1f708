/*
 * Records a downloaded file as its source URL, local path and MIME type, all fixed by the
 * constructor and exposed through getters only.
 */
package com.pelnonix.schoolinfocore.model.local;

public class DownloadedFile {

    private String url;
    private String localPath;
    private String mime;

    public DownloadedFile(String url, String localPath, String mime) {
        this.url = url;
        this.localPath = localPath;
        this.mime = mime;
    }

    public String getUrl() {
        return url;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getMime() {
        return mime;
    }
}
