/*
 * Holds the list of mylist entries offered for import; the setter stores the given list reference
 * as is.
 */
package jp.solveren.melrotia.viewmodel;

import java.util.List;

public class ImportMylistViewModel {
  private List<MylistViewModel> mylists;

  public List<MylistViewModel> getMylists() {
    return mylists;
  }

  public void setMylists(List<MylistViewModel> mylists) {
    this.mylists = mylists;
  }
}
