/*
 * Stand-in for the Facebook SDK's FacebookCallback. Its errors are app.ui.AppException, the
 * tree's FacebookException.
 */
package com.facebook;

import app.ui.AppException;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(AppException error);
}
