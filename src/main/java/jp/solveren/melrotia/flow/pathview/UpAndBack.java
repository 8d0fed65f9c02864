package jp.solveren.melrotia.flow.pathview;

import android.view.View;

import flow.Flow;

/**
 * 戻るボタンの処理を行う.
 */
public class UpAndBack {

    /**
     * 戻るボタンの処理.
     */
    public static boolean handleBackPress(View v) {
        // A view implementing HandlesBack gets the first chance; only if it declines does
        // Flow.get(v).goBack() decide the result.
        if (v instanceof HandlesBack) {
            HandlesBack view = (HandlesBack) v;
            if (view.onBackPressed()) {
                // HandlesBack で処理する.
                return true;
            }
        }
        // バックスタック処理
        return Flow.get(v).goBack();
    }
}
