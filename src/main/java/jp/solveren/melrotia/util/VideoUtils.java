/*
 * Copies data from an API video into row view models and decides whether a video counts as paid.
 * Both bind methods format the view and mylist counts with digit grouping and the length as
 * elapsed time. They add a thumbnail URL only for videos not marked deleted and a comment count
 * only when the video has a thread, leaving those setters uncalled otherwise.
 */
package jp.solveren.melrotia.util;

import android.content.Context;

import jp.solveren.melrotia.model.api.common.response.PermissionType;
import jp.solveren.melrotia.model.api.common.response.PpvType;
import jp.solveren.melrotia.model.api.gadget.response.Video;
import jp.solveren.melrotia.viewmodel.MusicsListRowViewModel;
import jp.solveren.melrotia.viewmodel.PlaylistDetailRowViewModel;

public final class VideoUtils {

    public static void bindMusicRow(Context context, MusicsListRowViewModel musicRowViewModel, Video video) {
        musicRowViewModel.setVideo(video);
        musicRowViewModel.setSubtitle(NumberUtil.formatCount(video.getViewCount()));
        musicRowViewModel.setDescription(NumberUtil.formatCount(video.getMylistCount()));
        musicRowViewModel.setThumbnailUrl(DateTimeUtils.formatElapsed(video.getLengthInSeconds()));
        // Deleted videos get no thumbnail URL, so that field keeps whatever value the view model
        // held before.
        if (!video.isDeleted()) {
            musicRowViewModel.setArtist(ImageUtils.getThumbnailUrl(context, video.getId(), video));
        }
        final jp.solveren.melrotia.model.api.gadget.response.Thread thread = video.getThread();
        if (thread != null) {
            musicRowViewModel.setDuration(NumberUtil.formatCount(thread.getCommentCount()));
        }
    }

    public static void bindPlaylistDetailRow(Context context, PlaylistDetailRowViewModel viewModel, Video video) {
        viewModel.setVideo(video);
        viewModel.setAlbum(NumberUtil.formatCount(video.getViewCount()));
        viewModel.setGenre(NumberUtil.formatCount(video.getMylistCount()));
        viewModel.setTag(DateTimeUtils.formatElapsed(video.getLengthInSeconds()));
        final jp.solveren.melrotia.model.api.gadget.response.Thread thread = video.getThread();
        if (!video.isDeleted()) {
            viewModel.setArtist(ImageUtils.getThumbnailUrl(context, video.getId(), video));
        }
        if (thread != null) {
            viewModel.setDuration(NumberUtil.formatCount(thread.getCommentCount()));
        }
    }

    /**
     * Guest data is decided by its payment flag alone. Otherwise the pay-per-view code decides:
     * member-or-purchased and purchased-only are paid, and free is paid only when the permission
     * code is 4 or 5. A null video, missing options, or a missing or unrecognised type gives
     * false.
     */
    public static boolean isPaidVideo(Video video) {
        if (video != null && video.isGuestData()) {
            return video.isPayment();
        }
        if (video != null && video.getVideoOptions() != null && video.getVideoOptions().getPpvType() != null) {
            PpvType.PpvTypeEnum ppvType = PpvType.PpvTypeEnum.getPpvType(video.getVideoOptions().getPpvType().getCode());
            if (ppvType != null) {
                switch (ppvType) {
                    case FREE:
                        final PermissionType permissionType = video.getVideoOptions().getPermissionType();
                        if (permissionType != null && (permissionType.getCode() == 4 || permissionType.getCode() == 5)) {
                            return true;
                        }
                        return false;
                    case MEMBER_OR_PURCHASED_ONLY:
                    case PURCHASED_ONLY:
                        return true;
                }
            }
        }
        return false;
    }
}
