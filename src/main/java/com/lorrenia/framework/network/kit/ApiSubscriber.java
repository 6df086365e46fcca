/*
 * Adapts an RxJava observer to four callbacks for API calls: success, API error, network error and
 * finish. onNext records the value and calls onSuccess; if that throws, the throwable goes through
 * onError and the subscriber then ignores later events. onError maps each failure to a code and
 * message, parsing the JSON error body for HTTP errors. It first offers the error to the static
 * middleware list, which is shared by all subscribers. onFinish closes both the error path and the
 * completion path.
 */
package com.lorrenia.framework.network.kit;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tencent.bugly.crashreport.CrashReport;
import com.lorrenia.framework.network.model.ApiException;
import com.lorrenia.framework.network.model.ErrorMessageBean;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.framework.utils.rx.BaseObserver;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import io.reactivex.exceptions.Exceptions;

public abstract class ApiSubscriber<M> extends BaseObserver<M> {

    public boolean isReceivedValue() {
        return receivedValue;
    }

    /** The last value received, or null before any (a cached one arrives first). */
    public M getCachedData() {
        return cachedData;
    }

    /**
     * Shared by every subscriber and consulted in the order the middlewares were added.
     */
    private static List<ApiMiddleware> middlewares = new LinkedList<>();
    private boolean receivedValue = false;
    private M cachedData;
    /**
     * Set once onSuccess has thrown; after that, onNext, onError and onComplete do nothing.
     */
    private boolean onSuccessFailed = false;

    public static void addMiddleware(ApiMiddleware m) {
        middlewares.add(m);
    }

    @Override
    public final void onError(Throwable e) {
        if (onSuccessFailed) {
            return;
        }
        if (e instanceof IOException) {
            onNetworkError();
        } else if (e instanceof retrofit2.HttpException) {
            retrofit2.HttpException exception = (retrofit2.HttpException) e;
            Gson gson = new Gson();
            ErrorMessageBean bean;
            try {
                bean = gson.fromJson(exception.response().errorBody().string(), ErrorMessageBean.class);
                // A null bean or null error field falls back to code -1, as do unreadable bodies
                // and malformed JSON.
                if (bean != null && bean.error != null) {
                    // a middleware that handles the error stops further dispatch
                    for (ApiMiddleware m : middlewares) {
                        if (m.onApiError(bean.error.code, bean.error.message)) {
                            onFinish();
                            return;
                        }
                    }
                    // A null message is replaced with fixed text, so onApiError never receives
                    // null from this path.
                    onApiError(bean.error.code, (bean.error.message != null) ? bean.error.message : "un know error");
                } else {
                    onApiError(-1, "un know error");
                }
            } catch (IOException ex) {
                LogUtils2.e("parse error message failed");
                onApiError(-1, "un know error");
            } catch (JsonSyntaxException ex) {
                LogUtils2.e("parse error message failed");
                onApiError(-1, "un know error");
            }
        } else if (e instanceof HttpException) {
            // This is the unqualified HttpException, separate from the retrofit2 one above. Its
            // body is read through getResponse().body(), but it is otherwise handled the same way.
            HttpException exception = (HttpException) e;
            Gson gson = new Gson();
            try {
                ErrorMessageBean bean = gson.fromJson(exception.getResponse().body().string(), ErrorMessageBean.class);
                if (bean != null && bean.error != null) {
                    for (ApiMiddleware m : middlewares) {
                        if (m.onApiError(bean.error.code, bean.error.message)) {
                            onFinish();
                            return;
                        }
                    }
                    onApiError(bean.error.code, (bean.error.message != null) ? bean.error.message : "un know error");
                } else {
                    onApiError(-1, "un know error");
                }
            } catch (IOException ex) {
                LogUtils2.e("parse error message failed");
                onApiError(-1, "un know error");
            } catch (JsonSyntaxException ex) {
                LogUtils2.e("parse error message failed");
                onApiError(-1, "un know error");
            }
        } else if (e instanceof ApiException) {
            ApiException exception = (ApiException) e;
            for (ApiMiddleware m : middlewares) {
                // Middlewares receive getMessage(), while onApiError receives getErrorMsg() or the
                // fallback text.
                if (m.onApiError(exception.getCode(), exception.getMessage())) {
                    onFinish();
                    return;
                }
            }
            onApiError(exception.getCode(), (exception.getErrorMsg() != null) ? exception.getErrorMsg() : "un know error");
        } else {
            onApiError(-1, "un know error");
        }

        // Reached only when no middleware consumed the error, so each onError call runs onFinish
        // once.
        onFinish();
    }

    @Override
    public final void onNext(M value) {
        if (onSuccessFailed) {
            return;
        }
        try {
            // Set before onSuccess runs, so code inside onSuccess already sees the value as
            // received.
            receivedValue = true;
            cachedData = value;
            onSuccess(value);
        } catch (Throwable ex) {
            // onError runs before the flag is set, because with the flag already set it would
            // return at once. The flag then blocks later events.
            receivedValue = false;
            onError(ex);
            onSuccessFailed = true;
            CrashReport.postCatchedException(ex);
            // Rethrows only fatal errors such as VirtualMachineError; other throwables end here
            // after being reported.
            Exceptions.throwIfFatal(ex);
        }
    }

    @Override
    public void onComplete() {
        // After an onSuccess failure, onError has already called onFinish, so this check avoids a
        // second call.
        if (!onSuccessFailed) {
            onFinish();
        }
    }

    public abstract void onFinish();

    public abstract void onApiError(int code, String errorMsg);

    public abstract void onSuccess(M model);

    public abstract void onNetworkError();
}
