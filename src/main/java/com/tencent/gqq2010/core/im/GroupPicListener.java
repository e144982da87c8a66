/*
 * Callbacks reporting picture upload progress, result, byte counts and a URL.
 */
package com.tencent.gqq2010.core.im;

public interface GroupPicListener {
    void onProgress(int progress);

    void onPicUploaded(int result, String info);

    void onTransferProgress(long transferred, long total);

    void onPicUrl(String url);
}
