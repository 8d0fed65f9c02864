/*
 * Gives the view the first chance to consume a back press when it implements HandlesBack, and
 * otherwise asks Flow to go back.
 */
package jp.solveren.melrotia.flow.pathview;

import android.view.View;

import flow.Flow;

public class BackSupport {

  public static boolean handleBack(View view) {
    if (view instanceof HandlesBack && ((HandlesBack) view).onBackPressed()) {
      return true;
    }
    return Flow.get(view).goBack();
  }

}
