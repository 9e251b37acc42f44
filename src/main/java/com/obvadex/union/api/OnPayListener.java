package com.obvadex.union.api;

/**
 * Gets the result of a payment.
 */
public interface OnPayListener {
    void onPaySuccess();

    void onPayFailed(String msg);

    void onPayCancel();
}
