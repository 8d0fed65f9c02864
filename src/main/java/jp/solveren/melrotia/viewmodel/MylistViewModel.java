/*
 * Mutable model for one selectable mylist entry: a name, a selected flag and a listener that takes
 * a Boolean. setSelected only stores the flag and does not call the listener, so callers must
 * invoke it themselves.
 */
package jp.solveren.melrotia.viewmodel;

import rx.functions.Action1;

public class MylistViewModel {
  private String name;
  private boolean selected;
  private Action1<Boolean> selectionListener;

  public String getName() {
    return name;
  }

  public boolean isSelected() {
    return selected;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  public Action1<Boolean> getSelectionListener() {
    return selectionListener;
  }

  public void setSelectionListener(Action1<Boolean> selectionListener) {
    this.selectionListener = selectionListener;
  }
}
