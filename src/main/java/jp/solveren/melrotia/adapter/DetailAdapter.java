/*
 * Builds the video detail screen as one list: a row of title, counts, owner, notice and channel
 * link, then the linkified description, then one row per tag, and an advert row at the end. Row
 * kinds are numbered 0 to 3. getItemViewType derives the kind from the position,
 * onCreateViewHolder inflates the matching holder, and onBindViewHolder fills it from the
 * VideoDetail view model. Tag taps go to the listener, link handling comes from the market
 * presenter, and the advert is fetched through the advert client when its row is bound.
 */
package jp.solveren.melrotia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

import jp.solveren.melrotia.api.advert.AdvertApiClient;
import jp.solveren.melrotia.model.api.advert.AdvertResult;
import jp.solveren.melrotia.model.api.gadget.response.Tag;
import jp.solveren.melrotia.presenter.IMarketPresenter;
import jp.solveren.melrotia.util.HtmlUtils;
import jp.solveren.melrotia.view.customview.RectangleAdvertView;
import jp.solveren.melrotia.viewmodel.VideoDetail;

import lombok.NonNull;

import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

public class DetailAdapter extends RecyclerView.Adapter<DetailAdapter.ViewHolder> {
    /**
     * Holds the lazily made LayoutInflater, or the AtomicReference itself as a marker when none
     * could be made, so a null result is cached as well.
     */
    private final AtomicReference<Object> inflaterCache = new AtomicReference<>();
    @NonNull private Context context;
    @NonNull private VideoDetail videoDetail;
    @NonNull private OnTagSelectedListener tagListener;
    @NonNull private AdvertApiClient advertClient;
    @NonNull private IMarketPresenter marketPresenter;
    /**
     * Stays true until the first advert request is sent. Nothing in the adapter sets it back.
     */
    private boolean advertNeedsLoad = true;

    public interface OnTagSelectedListener {
        void onTagSelected(Tag tag);
    }

    public DetailAdapter(@NonNull Context context,
                         @NonNull VideoDetail viewModel,
                         @NonNull OnTagSelectedListener onTagSelectedListener,
                         @NonNull AdvertApiClient advertApiClient,
                         @NonNull IMarketPresenter marketPresenter) {
        super();
        // Each argument is checked here, so a null throws NullPointerException at construction
        // rather than later during binding.
        this.context = Objects.requireNonNull(context, "context is marked non-null but is null");
        this.videoDetail = Objects.requireNonNull(viewModel, "viewModel is marked non-null but is null");
        this.tagListener = Objects.requireNonNull(onTagSelectedListener, "onTagSelectedListener is marked non-null but is null");
        this.advertClient = Objects.requireNonNull(advertApiClient, "advertApiClient is marked non-null but is null");
        this.marketPresenter = Objects.requireNonNull(marketPresenter, "marketPresenter is marked non-null but is null");
    }

    /**
     * The notice rows depend on the user name: they are shown with it when it is non-empty and
     * hidden otherwise.
     */
    private boolean hasNoticeText() {
        return !TextUtils.isEmpty(videoDetail.getUserName());
    }

    private void onTagClicked(Tag tag, View view) {
        tagListener.onTagSelected(tag);
    }

    public LayoutInflater getInflater() {
        Object inflater = inflaterCache.get();
        // The unlocked read skips locking once the value is set. The second read inside the lock
        // keeps two threads from each creating an inflater.
        if (inflater == null) {
            synchronized (inflaterCache) {
                inflater = inflaterCache.get();
                if (inflater == null) {
                    inflater = LayoutInflater.from(context);
                    if (inflater == null) {
                        inflater = inflaterCache;
                    }
                    inflaterCache.set(inflater);
                }
            }
        }
        // Maps the marker back to null, so a missing inflater is reported the same way on every
        // call.
        return (inflater != inflaterCache) ? (LayoutInflater) inflater : null;
    }

    @Override
    public int getItemCount() {
        // title + description + tags + advert ad
        return 1 + 1 + (videoDetail.getTags() != null ? videoDetail.getTags().size() : 0) + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The last row is checked first, so it is always the advert. With no tags the count is 3,
        // and position 2 is type 3, not a tag.
        if (getItemCount() - 1 == position) {
            return 3;
        }

        // Positions 0 and 1 map to themselves, and every later position caps at 2, the tag type.
        // With 3 tags, positions 2 to 4 are tags and 5 is the advert.
        return Math.min(position, 2);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 0:
                MiscViewHolder miscHolder = (MiscViewHolder) holder;
                miscHolder.titleView.setText(videoDetail.getTitle());
                miscHolder.dateView.setText(videoDetail.getUploadTime());
                miscHolder.lengthView.setText(videoDetail.getPlayTime());
                miscHolder.viewsView.setText(videoDetail.getPlayCount());
                miscHolder.commentsView.setText(videoDetail.getCommentCount());
                miscHolder.mylistView.setText(videoDetail.getMylistCount());
                miscHolder.ownerView.setText(videoDetail.getUserName());
                if (hasNoticeText()) {
                    miscHolder.noticeView.setVisibility(View.VISIBLE);
                    miscHolder.noticeLabelView.setVisibility(View.VISIBLE);
                    miscHolder.noticeView.setText(videoDetail.getUserName());
                } else {
                    miscHolder.noticeView.setVisibility(View.GONE);
                    miscHolder.noticeLabelView.setVisibility(View.GONE);
                }

                // Channel videos reuse this row's description label and view for the channel link;
                // for other videos both are hidden.
                if (videoDetail.hasChannel()) {
                    miscHolder.descriptionLabelView.setVisibility(View.VISIBLE);
                    miscHolder.descriptionView.setVisibility(View.VISIBLE);
                    miscHolder.descriptionView.setMovementMethod(marketPresenter.getMovementMethod());
                    miscHolder.descriptionView.setText(videoDetail.getChannelLink());
                } else {
                    miscHolder.descriptionLabelView.setVisibility(View.GONE);
                    miscHolder.descriptionView.setVisibility(View.GONE);
                }
                break;
            case 1:
                DescriptionViewHolder descriptionHolder = (DescriptionViewHolder) holder;
                HtmlUtils.linkifyText(descriptionHolder.descriptionView,
                        marketPresenter.normalizeUrl(videoDetail.getDescription()));
                // Marks the row with a Boolean flag under a view tag key. Nothing in this adapter
                // reads it back.
                descriptionHolder.itemView.setTag(2131362426, Boolean.TRUE);
                break;
            case 2:
                TagViewHolder tagHolder = (TagViewHolder) holder;
                // Tags start at position 2, so position - 2 gives the index into the tag list:
                // position 2 is tag 0.
                Tag tag = videoDetail.getTags().get(position - 2);
                tagHolder.tagView.setText(tag.getDecodedName());
                // The lambda captures this row's tag, so a recycled holder gets a fresh listener
                // on each bind.
                tagHolder.tagView.setOnClickListener(v -> onTagClicked(tag, v));
                break;
            case 3:
                AdvertViewHolder viewHolder = (AdvertViewHolder) holder;

                // A request goes out on the first bind, and again on any later bind while the
                // advert view is not shown on screen. The flag is cleared once the request is
                // sent, not when it succeeds.
                if (advertNeedsLoad || !viewHolder.advertView.isShown()) {
                    advertClient.advert(marketPresenter.getAdSlotId(IMarketPresenter.AdvertType.VIDEO_DETAIL_END))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe((AdvertResult advert) -> {
                                viewHolder.advertView.showAdvert(advert);
                            }, throwable -> {
                                Timber.w(throwable, "fetch advert failed");
                            });
                    advertNeedsLoad = false;
                }
                break;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case 0:
                view = getInflater().inflate(2131558568, parent, false);
                return new MiscViewHolder(view);
            case 1:
                view = getInflater().inflate(2131558567, parent, false);
                return new DescriptionViewHolder(view, this.marketPresenter);
            case 2:
                view = getInflater().inflate(2131558569, parent, false);
                return new TagViewHolder(view);
            case 3:
                view = getInflater().inflate(2131558565, parent, false);
                return new AdvertViewHolder(view);
        }

        // Only reached for a type outside 0 to 3, which getItemViewType never returns.
        return null;
    }

    /**
     * A common base lets one adapter hold all four row kinds; onBindViewHolder casts to the
     * subtype named by the row type.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class MiscViewHolder extends ViewHolder {
        TextView titleView;
        TextView dateView;
        TextView lengthView;
        TextView viewsView;
        TextView commentsView;
        TextView mylistView;
        TextView ownerView;

        TextView noticeLabelView;
        TextView noticeView;

        TextView descriptionLabelView;
        TextView descriptionView;

        public MiscViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(2131362575);
            dateView = (TextView) itemView.findViewById(2131362617);
            lengthView = (TextView) itemView.findViewById(2131362607);
            viewsView = (TextView) itemView.findViewById(2131362390);
            commentsView = (TextView) itemView.findViewById(2131362388);
            mylistView = (TextView) itemView.findViewById(2131361995);
            ownerView = (TextView) itemView.findViewById(2131362324);

            noticeLabelView = (TextView) itemView.findViewById(2131362615);
            noticeView = (TextView) itemView.findViewById(2131362614);

            descriptionLabelView = (TextView) itemView.findViewById(2131361974);
            descriptionView = (TextView) itemView.findViewById(2131361972);
        }
    }

    public static class DescriptionViewHolder extends ViewHolder {
        TextView descriptionView;

        /**
         * The presenter's movement method is set once, when the holder is created, unlike the misc
         * row, which sets it on every bind.
         */
        public DescriptionViewHolder(View itemView, @NonNull IMarketPresenter marketPresenter) {
            super(itemView);
            Objects.requireNonNull(marketPresenter, "marketPresenter is marked non-null but is null");
            descriptionView = (TextView) itemView.findViewById(2131362027);
            descriptionView.setMovementMethod(marketPresenter.getMovementMethod());
        }
    }

    public static class TagViewHolder extends ViewHolder {
        TextView tagView;

        public TagViewHolder(View itemView) {
            super(itemView);
            // The whole inflated row is the tag view, so that layout's root must be a TextView.
            tagView = (TextView) itemView;
        }
    }

    public static class AdvertViewHolder extends ViewHolder {
        RectangleAdvertView advertView;

        public AdvertViewHolder(View itemView) {
            super(itemView);
            // The row layout must hold a RectangleAdvertView under this id, or the cast or a later
            // showAdvert call fails.
            advertView = (RectangleAdvertView) itemView.findViewById(2131361910);
        }
    }
}
