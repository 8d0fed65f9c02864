/*
 * Holds the parameters of one search request, with defaults set in the field initializers so the
 * no-argument constructor gives a complete video search sorted by view count in descending order.
 * Lombok generates accessors and an equals over every field, which the pager relies on to match
 * conditions.
 */
package jp.solveren.melrotia.model.api.search.request;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * Search condition
 */
@Data
@AllArgsConstructor
public class SearchCondition {
  public static final long DEFAULT_SIZE = 100;
  private String query;
  private Long from = 0L;
  private Long size = DEFAULT_SIZE;
  private String sortBy = "view_counter";
  private String order = "desc";
  private String issuer = "melrotia_android";
  private String reason = "melrotia_android";
  /**
   * Each instance gets its own mutable lists here, unlike the fixed-size list that tagCondition
   * sets.
   */
  private List<String> search = new ArrayList<>(Arrays.asList("title", "description", "tags"));
  private List<String> service = new ArrayList<>(Collections.singletonList("video"));
  private List<String> join = new ArrayList<>(Arrays.asList("cmsid", "title", "view_counter", "thumbnail_url", "mylist_counter", "comment_counter", "length_seconds"));
  private List<Filter> filters = new ArrayList<>(Arrays.asList(
      new Filter("equal", "is_sp_ok", true),
      new Filter("equal", "channel_id", null),
      new Filter("equal", "dev_melrotia_ok", true)
  ));

  @Data
  public static final class Filter {
    private final String type;
    private final String field;
    private final Object value;
  }

  /**
   * 都度設定がめんどくさい時に
   */
  public SearchCondition() {
  }

  /**
   * from以外が一緒のConditionを生成する
   */
  public SearchCondition withFrom(Long from) {
    if (this.from == from) {
      return this;
    }
    // Copies every other field through its getter, so the new condition shares the same list
    // objects with this one.
    return new SearchCondition(this.getQuery(), from, this.getSize(), this.getSortBy(), this.getOrder(), this.getIssuer(), this.getReason(), this.getSearch(), this.getService(), this.getJoin(), this.getFilters());
  }

  /**
   * tagに特化したConditionを生成する
   */
  public static SearchCondition tagCondition(@NonNull final String tag) {
    SearchCondition searchCondition = new SearchCondition();
    searchCondition.setQuery(tag);
    // Replaces only the searched fields; every other default, filters included, stays as
    // initialized.
    searchCondition.setSearch(Arrays.asList("tags_exact"));
    return searchCondition;
  }
}
