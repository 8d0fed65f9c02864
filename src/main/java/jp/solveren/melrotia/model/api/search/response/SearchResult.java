/*
 * Carries a search response body: the hit count, the rows, and an error id whose presence marks a
 * failed request.
 */
package jp.solveren.melrotia.model.api.search.response;

import android.text.TextUtils;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * SearchResult
 */
public class SearchResult {
  @Getter
  @Setter
  private Long total;
  @Getter
  @Setter
  private List<SearchResultRow> rows;
  @Getter
  @Setter
  private String errid;

  public boolean hasError() {
    return !TextUtils.isEmpty(errid);
  }

  public boolean isInMaintenance() {
    // Maintenance is reported as the error id "101".
    return hasError() && TextUtils.equals(errid, "101");
  }
}
