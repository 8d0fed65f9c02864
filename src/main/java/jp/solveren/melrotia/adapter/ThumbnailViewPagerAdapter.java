/*
 * Supplies ViewPager pages of player thumbnails, one per MusicThumbnail in the list. Each page is
 * inflated into a PlayerImageLayout, given the Picasso instance, the thumbnail and its data
 * source, and has a margin that depends on whether it is the selected position. Because
 * getItemPosition always returns POSITION_NONE, notifyDataSetChanged rebuilds every page, so a new
 * selected position or list contents reach pages already on screen. The inflater is created lazily
 * and kept once made.
 */
package jp.solveren.melrotia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.view.customview.PlayerImageLayout;
import jp.solveren.melrotia.viewmodel.player.MusicThumbnail;

public class ThumbnailViewPagerAdapter extends PagerAdapter {

    /**
     * Holds the inflater after the first call. If creation gave null, the holder itself is stored
     * as a marker, so the failure is not retried.
     */
    private final AtomicReference<Object> inflaterHolder = new AtomicReference<Object>();

    private Context context;

    private List<MusicThumbnail> thumbnails;

    private Picasso picasso;

    /**
     * Defaults to 0. It only affects pages instantiated after it is set.
     */
    private int selectedPosition;

    public ThumbnailViewPagerAdapter(Context context, List<MusicThumbnail> thumbnails, Picasso picasso) {
        this.context = context;
        this.thumbnails = thumbnails;
        this.picasso = picasso;
    }

    private LayoutInflater createInflater() {
        return LayoutInflater.from(context);
    }

    // Lazily creates the inflater once; the holder itself marks a null result
    public LayoutInflater getInflater() {
        // Double-checked: a read without the lock first, then a second read inside synchronized,
        // so createInflater runs at most once. When the marker was stored, the method returns
        // null.
        Object obj = inflaterHolder.get();
        Object value = null;
        if (obj == null) {
            synchronized (inflaterHolder) {
                obj = inflaterHolder.get();
                if (obj == null) {
                    obj = this.createInflater();
                    if (obj == null) {
                        obj = inflaterHolder;
                    }
                    inflaterHolder.set(obj);
                }
            }
        }
        if (obj != inflaterHolder) {
            value = obj;
        }
        return (LayoutInflater) value;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    // PagerAdapter

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object here is the view that instantiateItem added and returned.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return thumbnails.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final MusicThumbnail thumbnail = thumbnails.get(position);
        final PlayerImageLayout view = (PlayerImageLayout) getInflater().inflate(R.layout.item_player_thumbnail, container, false);
        // The selected page has no image margin; every other page is offset by the player
        // thumbnail dimension.
        if (selectedPosition == position) {
            view.setImageViewMargin(0);
        } else {
            view.setImageViewMargin(context.getResources().getDimensionPixelSize(R.dimen.player_bottom_thumbnail_offset));
        }
        container.addView(view);
        view.setPicasso(picasso);
        view.setPatternImageLayoutVisible(true);
        view.setThumbnail(thumbnail);
        view.setThumbnailSource(thumbnail.getDataSource());
        // The tag records the page's position so that callers can find it.
        view.setTag(position);
        return view;
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is reported as changed, which makes the ViewPager destroy and reinstantiate
        // them all on notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is the view itself, as returned by instantiateItem.
        return (view == object) ? true : false;
    }
}
