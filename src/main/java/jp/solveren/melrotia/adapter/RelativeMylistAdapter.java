/*
 * Shows related playlist rows in a RecyclerView, with an optional footer row after the last item
 * that drives paging. The hasMore flag decides whether that footer exists, and getItemCount and
 * getItemViewType both rely on it. When the footer is bound while loading is false, it calls
 * loadNextCommand to ask for the next page. The caller then passes the new rows to appendItems,
 * which grows the list and moves or drops the footer. Tapping a row pushes a PlaylistDetailScreen
 * onto the Flow history found from the context.
 */
package jp.solveren.melrotia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import flow.Flow;

import java.util.List;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.model.local.Playlist;
import jp.solveren.melrotia.screen.PlaylistDetailScreen;
import jp.solveren.melrotia.viewmodel.RelativeMylistRowViewModel;

import lombok.NonNull;

import rx.functions.Action0;

public class RelativeMylistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    /**
     * The caller's list is kept as is, without a copy, so appendItems adds to that same list.
     */
    private List<RelativeMylistRowViewModel> items;

    private Picasso picasso;

    private Action0 loadNextCommand;

    /**
     * When true, one footer row sits at index items.size(), after every item.
     */
    private boolean hasMore;

    /**
     * Controls the footer button's visibility, and whether binding the footer starts another load.
     */
    private boolean loading = false;

    public RelativeMylistAdapter(@NonNull Context context, @NonNull List<RelativeMylistRowViewModel> items, @NonNull Picasso picasso, @NonNull Action0 loadNextCommand, boolean hasMore) {
        this.context = context;
        this.items = items;
        this.picasso = picasso;
        this.loadNextCommand = loadNextCommand;
        this.hasMore = hasMore;
    }

    private void removeLoadingFooter() {
        // This is read while hasMore is still true, so it equals items.size(), the footer's index.
        // From appendItems that is the old size plus the new rows, which is where the footer has
        // been pushed to.
        int position = getItemCount() - 1;
        if (hasMore) {
            notifyItemRemoved(position);
            hasMore = false;
        }
    }

    // Click event
    private void onItemClick(RelativeMylistRowViewModel item, View view) {
        openPlaylistDetail(item.getId());
    }

    private void onLoadMoreClicked(View v) {
        loadNextCommand.call();
    }

    // Screen navigation
    private void openPlaylistDetail(int mylistId) {
        Playlist playlist = new Playlist();
        // Only the id and the flag are set on a fresh Playlist; the int id is widened to long.
        playlist.setMylistId((long) mylistId);
        playlist.setIsVelveVia(true);
        Flow.get(context).set(new PlaylistDetailScreen(playlist, true));
    }

    /**
     * Example with a footer shown: 3 rows plus the footer at 3, then 2 rows appended with hasMore
     * true. Position 3 is rebound as the first new row, positions 4 and 5 are inserted, and the
     * footer ends at 5 out of 6. With hasMore false, the rows are inserted and the footer is
     * removed.
     */
    public void appendItems(List<RelativeMylistRowViewModel> model, boolean hasMore) {
        // Read before addAll, so this count holds only the old items, which is also the footer's
        // position if one was shown.
        int oldSize = items.size();
        items.addAll(model);
        if (hasMore) {
            notifyItemChanged(oldSize);
            oldSize += 1;
            notifyItemRangeInserted(oldSize, model.size());
        } else {
            notifyItemRangeInserted(oldSize, model.size());
            removeLoadingFooter();
        }
        // This is set last, because removeLoadingFooter relies on the old value to find and drop
        // the footer.
        this.hasMore = hasMore;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        // Only the footer is rebound, so its button picks up the new loading state. Without a
        // footer, nothing is notified.
        if (hasMore) {
            notifyItemRangeChanged(getItemCount() - 1, 1);
        }
    }

    @Override
    public int getItemCount() {
        int size = hasMore ? items.size() + 1 : items.size();
        return size;
    }

    @Override
    public int getItemViewType(int position) {
        // Any position at or past the item count is the footer (type 1); the rest are rows (type
        // 0). These match the cases in onCreateViewHolder.
        if (items.size() <= position) {
            return 1;
        }
        return 0;
    }

    /**
     * Each row's count text is rebuilt from the given context, then everything is rebound.
     */
    public void refreshItems(Context context) {
        for (RelativeMylistRowViewModel item : items) {
            item.refreshItemCountStr(context);
        }
        notifyDataSetChanged();
    }

    public static class RelativeMylistViewHolder extends RecyclerView.ViewHolder {
        View row;
        ImageView thumbnail;
        TextView title;
        TextView description;

        public RelativeMylistViewHolder(View view) {
            super(view);
            row = view.findViewById(R.id.relative_mylist_row_view);
            thumbnail = view.findViewById(R.id.relative_mylist_row_thumbnail);
            title = view.findViewById(R.id.relative_mylist_row_title);
            description = view.findViewById(R.id.relative_mylist_row_description);
        }
    }

    public static class LoadingMoreViewHolder extends RecyclerView.ViewHolder {
        Button loadMoreButton;

        public LoadingMoreViewHolder(View view) {
            super(view);
            loadMoreButton = view.findViewById(R.id.relative_mylist_load_more_button);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RelativeMylistViewHolder) {
            RelativeMylistRowViewModel model = items.get(position);
            if (!TextUtils.isEmpty(model.getThumbnailUrl())) {
                // Only the scheme prefix is rewritten, so thumbnails load over HTTPS; an empty or
                // missing URL falls back to the default image.
                String url = model.getThumbnailUrl().replace("http://", "https://");
                // The thumbnail is cropped to a square whose side is the row height.
                int height = context.getResources().getDimensionPixelOffset(R.dimen.user_video_mylist_row_height);
                Picasso picasso1 = picasso;
                RequestCreator r = picasso1.load(url);
                r.resize(height, height);
                r.centerCrop();
                r.error(R.drawable.img_default_thumb_mylist_history_redsquare);
                r.into(((RelativeMylistViewHolder) holder).thumbnail);
            } else {
                ((RelativeMylistViewHolder) holder).thumbnail.setImageResource(R.drawable.img_default_thumb_mylist_history_redsquare);
            }
            ((RelativeMylistViewHolder) holder).title.setText(model.getName());
            ((RelativeMylistViewHolder) holder).description.setText(model.getItemCountStr());
            ((RelativeMylistViewHolder) holder).row.setOnClickListener(v -> onItemClick(model, v));

        } else if (holder instanceof LoadingMoreViewHolder) {
            ((LoadingMoreViewHolder) holder).loadMoreButton.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
            ((LoadingMoreViewHolder) holder).loadMoreButton.setOnClickListener(this::onLoadMoreClicked);
            // Binding the footer, which usually happens as it scrolls into view, asks for the next
            // page at once unless setLoading(true) has marked a load in progress.
            if (!loading) {
                loadNextCommand.call();
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder vh;
        switch (viewType) {
            case 0: {
                vh = new RelativeMylistViewHolder(LayoutInflater.from(context).inflate(R.layout.relative_mylist_row, viewGroup, false));
                break;
            }
            case 1: {
                vh = new LoadingMoreViewHolder(LayoutInflater.from(context).inflate(R.layout.row_relative_mylist_footer, viewGroup, false));
                break;
            }
            default: {
                // Only the two view types from getItemViewType are expected.
                throw new IllegalArgumentException();
            }
        }
        return vh;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }
}
