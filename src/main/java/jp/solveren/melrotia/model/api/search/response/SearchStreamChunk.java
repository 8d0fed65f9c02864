/*
 * Describes one chunk of a streamed search response, with its type, an end-of-stream flag and the
 * rows it carries.
 */
package jp.solveren.melrotia.model.api.search.response;

import java.util.List;
import java.util.Locale;

import lombok.Getter;

/**
 * Search stream chunk
 */
@Getter
public class SearchStreamChunk {
  private Type type;
  private boolean endofstream;
  private List<SearchResultRow> values;

  public enum Type {
    STATS, // 统计信息
    HITS; // 命中信息

    public static Type stringValueOf(String typeString) {
      // Uppercases with Locale.US so "hits" becomes HITS on any device locale; an unknown name
      // throws IllegalArgumentException.
      return Type.valueOf(typeString.toUpperCase(Locale.US));
    }
  }
}
