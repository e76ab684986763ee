package com.elravik.framework;

/**
 * Result of an init, login or account switch request.
 */
public interface ILoginCallback {
    /**
     * UserBDYouxi passes both results on unchanged, so only the code tells them apart.
     */
    public void onSuccessed(int code, String msg);

    public void onFailed(int code, String msg);
}
