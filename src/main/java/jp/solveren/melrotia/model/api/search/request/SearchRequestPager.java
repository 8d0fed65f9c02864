/*
 * Tracks paging through search results for one base condition. Callers report each loaded page
 * with setLoaded and the hit count with setTotal. getNextCondition then builds the request for the
 * next offset until the total is reached.
 */
package jp.solveren.melrotia.model.api.search.request;

import lombok.Getter;
import lombok.NonNull;
import lombok.Setter;

import timber.log.Timber;

@Getter
public class SearchRequestPager {
  private long total = 0;
  private boolean totalSet = false;
  private long loaded = 0;
  @NonNull
  private SearchCondition condition;

  public SearchRequestPager(@NonNull SearchCondition condition) {
    this.condition = condition;
  }

  public void setTotal(long total) {
    this.total = total;
    this.totalSet = true;
  }

  public void setLoaded(@androidx.annotation.NonNull SearchCondition condition) {
    // Only pages of the same condition, at any offset, are counted, which assumes the stored
    // condition has from 0.
    if (!this.condition.equals(condition.withFrom(0L))) {
      Timber.d("condition does not match original:%s loaded:%s", this.condition, condition);
      return;
    }
    // For example, from 200 and size 100 give loaded 300, which becomes the next from.
    this.loaded = condition.getFrom() + condition.getSize();
  }

  public SearchCondition getNextCondition() {
    if (!hasNext()) {
      return null;
    }
    return this.condition.withFrom(this.loaded);
  }

  public boolean hasNext() {
    // Until a total is set it is not known yet, so paging continues until then.
    return !totalSet || total > loaded;
  }
}
