package jp.solveren.melrotia.model.api.search.response;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * Keyword candidates that complete what the user typed. Empty when nothing was found.
 */
public class SuggestionResult {
  @Getter
  @Setter
  private List<String> candidates = new ArrayList<>();
}
