/*
 * Callback of ImageApi.upload: exactly one of these two methods runs per upload, on OkHttp's
 * callback thread rather than the main thread.
 */
package common.module.core.photo;

/** Result of an upload to the matting server. May be called on a background thread. */
public interface UploadListener {
    /** data is the server's data: the result image in Base64. */
    void onSuccess(String data);

    void error();
}
