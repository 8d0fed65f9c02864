/*
 * Row model for a related mylist, built either from bundled defaults through loadRelativeMylists
 * or from a server Mylist response. Both constructors copy the id, name and item count. Each also
 * formats the count into itemCountStr with the info_mylist_item_count string and the default
 * locale. refreshItemCountStr rebuilds that text from the stored count.
 */
package jp.solveren.melrotia.viewmodel;

import android.content.Context;

import com.google.gson.Gson;

import java.util.List;
import java.util.Locale;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.model.DefaultRelativeMylist;
import jp.solveren.melrotia.model.DefaultRelativeMylists;
import jp.solveren.melrotia.model.api.melrotia.response.Mylist;
import jp.solveren.melrotia.model.api.melrotia.response.MylistVideo;

import lombok.Getter;
import lombok.ToString;

import rx.Observable;

@ToString
public class RelativeMylistRowViewModel {
  @Getter private final int id;
  @Getter private final String name;
  @Getter private int itemCount;
  @Getter
  private String itemCountStr;
  @Getter private String thumbnailUrl;

  /**
   * The format string needs one integer placeholder; for example a pattern of "%d items" with
   * itemCount 12 gives "12 items".
   */
  public void refreshItemCountStr(final Context context) {
    this.itemCountStr = String.format(Locale.getDefault(),
        context.getString(R.string.info_mylist_item_count), this.itemCount);
  }

  /**
   * Private, so default rows are only made through loadRelativeMylists; the thumbnail is taken
   * straight from the default entry.
   */
  private RelativeMylistRowViewModel(final Context context, final DefaultRelativeMylist mylist) {
    this.id = mylist.getId();
    this.name = mylist.getTitle();
    this.itemCount = mylist.getItemCount();
    this.itemCountStr = String.format(Locale.getDefault(), context.getString(R.string.info_mylist_item_count), mylist.getItemCount());
    this.thumbnailUrl = mylist.getThumbnailUrl();
  }

  public static List<RelativeMylistRowViewModel> loadRelativeMylists(final Context context,
      final Gson gson) {
    // toBlocking makes this call wait on the calling thread until the source completes. toList
    // emits exactly one list, so single returns it, or an empty list when there are no defaults.
    return DefaultRelativeMylists.defaulRelativetMylists(context, gson, 3)
        .map(mylist -> new RelativeMylistRowViewModel(context, mylist)).toList().toBlocking().single();
  }

  // Thumbnail of the first video in the list that is not deleted, or "" if none.
  private String extractThumbnailUrl(List<MylistVideo> mylistVideoList) {
    // The chain runs synchronously, and firstOrDefault stops at the first match; for example
    // deleted flags 1, 0, 0 yield the second video's URL.
    return Observable.from(mylistVideoList).onErrorReturn(item -> null)
        .filter(item -> item.getDeleted() == 0)
        .map(MylistVideo::getThumbnailUrl).toBlocking()
        .firstOrDefault("");
  }

  /**
   * Unlike the defaults constructor, this one takes the thumbnail from the first video that is not
   * deleted rather than from a field of the mylist.
   */
  public RelativeMylistRowViewModel(Context context, Mylist mylist) {
    this.id = mylist.getId();
    this.name = mylist.getName();
    this.itemCount = mylist.getItemCount();
    this.itemCountStr = String.format(Locale.getDefault(), context.getString(R.string.info_mylist_item_count), mylist.getItemCount());
    this.thumbnailUrl = extractThumbnailUrl(mylist.getMylistVideoList());
  }
}
