/*
 * Immutable search entry pairing a keyword, a flag marking it as a suggestion and an action to run
 * on selection; Lombok generates getters, equality and the constructor.
 */
package jp.solveren.melrotia.viewmodel;

import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.Value;

import rx.functions.Action0;

@Value
@EqualsAndHashCode
@ToString
public final class SearchKeyword {
  private final String keyword;
  private final boolean suggestion;
  private final Action0 selectedCommand;
}
