/*
 * Declares overloaded a methods that take a context, raw response data, an error report, nothing,
 * or a full ad request; the nested ContentFetchListener receives content success, resource success
 * or an error code.
 */
package com.elvovia.ad;

import android.content.Context;

import java.util.Map;

interface RequestSender {
    void a(Context context);

    void a(String responseData);

    void a(String functionName, FiveAdListener.ErrorCode errorCode, String errorMessage);

    interface ContentFetchListener {
        void onContentSuccess(final w content);
        void onContentResourceSuccess(final w content);
        void onError(FiveAdListener.ErrorCode errorCode);
    }
    void a();
    void a(final a adRequestParams,
           final FiveAdFormat format,
           final String slotId,
           final long cacheTime,
           final boolean preload,
           final int numFetchContent,
           final r adDisplayConfig,
           final bq adLoaderListener,
           final Map<String,String>adReportParam);
}
