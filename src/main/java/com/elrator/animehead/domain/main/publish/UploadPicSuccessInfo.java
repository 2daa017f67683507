/*
 * Pairs a picture's local path with the server path it received after upload; both are set once,
 * in the constructor.
 */
package com.elrator.animehead.domain.main.publish;

public class UploadPicSuccessInfo {
    public String localPath;
    public String serverPath;

    public UploadPicSuccessInfo(String localPath, String serverPath) {
        this.localPath = localPath;
        this.serverPath = serverPath;
    }
}
