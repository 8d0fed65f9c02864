/*
 * Immutable pair of a title and the action to run on selection; Lombok generates getters, equality
 * and a constructor that rejects a null action.
 */
package jp.solveren.melrotia.viewmodel;

import lombok.EqualsAndHashCode;
import lombok.NonNull;
import lombok.ToString;
import lombok.Value;

import rx.functions.Action0;

@Value
@EqualsAndHashCode
@ToString
public final class InfoViewModel {
  private final String title;
  @NonNull private final Action0 selectedCommand;
}
