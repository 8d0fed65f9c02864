package usertop

import android.net.Uri
import android.widget.ImageView
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.browser.UrlOpener
import app.imageloader.ImageLoader
import app.usermedia.UserMediaListFragment
import app.uservideos.UserVideos
import app.uservideos.Video
import content.Optional
import jp.solveren.melrotia.R
import jp.solveren.melrotia.ui.TabNavigator
import jp.solveren.melrotia.ui.user.UserMenuBottomSheetDialog
import mylist2.MylistSummary
import theme.LocalAppColors

/**
 * ユーザートップ：プロフィール、SNSリンク、フォロー、投稿動画（全て／人気）、公開マイリスト、ミュート中の表示
 *
 * Each Optional is null until its first value arrives. The menu sheet is shown on the parent
 * fragment manager of the fragment that hosts this view, where that fragment listens for its
 * result ("user_menu_from_user_top").
 */
@Composable
fun UserTopScreenContent(
    viewModel: UserTopViewModel,
    filterState: Optional<UserTopViewModel.MediaListType>?,
    userResult: Optional<Result<UserTopInfo>>?,
    summaryResult: Optional<Result<UserVideos>>?,
    followResult: Optional<UserTopViewModel.FollowButtonState>?,
    isLoading: Boolean,
    mediaListResult: Optional<Result<List<MylistSummary>>>?,
    mediaWrapper: Optional<Result<UserVideos>>?,
    onMediaMenuClicked: (Video) -> Unit,
    onMediaClicked: (Video) -> Unit,
    onLog: (String) -> Unit,
    onError: (String) -> Unit,
) {
    val colors = LocalAppColors.current
    val context = LocalContext.current
    val view = LocalView.current
    val errorMessages = UserTopErrorMessages()
    val user = userResult?.value
    LazyColumn(modifier = Modifier.fillMaxSize().background(colors.background)) {
        if (user == null) {
            if (isLoading) item { Message(stringResource(R.string.user_top_loading)) }
            return@LazyColumn
        }
        val info = user.getOrElse<UserTopInfo, UserTopInfo> { e ->
            val message = errorMessages.userDetailErrorMessage(context, e)
            onLog("user detail: $message")
            item {
                Message(message)
                Action(stringResource(R.string.user_top_reload)) { viewModel.load(UserTopViewModel.LoadType.ALL) }
            }
            return@LazyColumn
        }
        item {
            Row(modifier = Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                AndroidView(
                    factory = { ImageView(it) },
                    modifier = Modifier.size(64.dp).clip(RoundedCornerShape(32.dp)),
                    update = { ImageLoader.loadUrlWithPlaceholder(it.context, info.iconUrl, it, listOf(ImageLoader.ImageTransform.CIRCLE_CROP)) },
                )
                Column(modifier = Modifier.padding(start = 12.dp).weight(1f)) {
                    BasicText(info.name, style = TextStyle(color = colors.text, fontSize = 18.sp, fontWeight = FontWeight.Bold))
                    BasicText(
                        stringResource(R.string.user_top_follower_count_format, info.followerCount, info.followeeCount),
                        style = TextStyle(color = colors.subText, fontSize = 12.sp),
                    )
                }
                BasicText(
                    stringResource(R.string.user_top_menu),
                    style = TextStyle(color = colors.text, fontSize = 14.sp),
                    modifier = Modifier.clickable {
                        UserMenuBottomSheetDialog.newInstance("user_menu_from_user_top", UserMenuBottomSheetDialog.Request.UserTop(info.name))
                            .show(FragmentManager.findFragment<Fragment>(view).parentFragmentManager, "")
                    }.padding(8.dp),
                )
            }
        }
        if (info.isMuted) {
            item {
                Message(stringResource(R.string.user_top_muted_mask_message_format, info.name))
                Action(stringResource(R.string.user_top_unmute)) { viewModel.unmuteUser() }
            }
            return@LazyColumn
        }
        when (followResult?.value) {
            UserTopViewModel.FollowButtonState.FollowVisible -> item {
                Action(stringResource(R.string.user_top_follow)) { viewModel.followUser() }
            }
            UserTopViewModel.FollowButtonState.FollowingVisible -> item {
                Action(stringResource(R.string.user_top_following)) { viewModel.unfollowUser() }
            }
            else -> Unit
        }
        if (info.description.isNotEmpty()) {
            item { Message(info.description) }
        }
        if (info.snsInfoList.isNotEmpty()) {
            item {
                Row(modifier = Modifier.padding(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    info.snsInfoList.forEach { sns ->
                        BasicText(
                            sns.type.name,
                            style = TextStyle(color = colors.accent, fontSize = 14.sp),
                            modifier = Modifier.clickable { UrlOpener.openUri(context, Uri.parse(sns.url)) }.padding(vertical = 8.dp),
                        )
                    }
                }
            }
        }
        val filter = filterState?.value ?: UserTopViewModel.MediaListType.ALL
        item {
            Row(modifier = Modifier.padding(16.dp)) {
                UserTopViewModel.MediaListType.values().forEach { type ->
                    val label = if (type == UserTopViewModel.MediaListType.ALL) R.string.user_top_all_media else R.string.user_top_trend_media
                    BasicText(
                        stringResource(label),
                        style = TextStyle(
                            color = if (type == filter) colors.accent else colors.subText,
                            fontSize = 16.sp,
                            fontWeight = if (type == filter) FontWeight.Bold else FontWeight.Normal,
                        ),
                        modifier = Modifier.clickable { viewModel.setFilter(type) },
                    )
                    Spacer(modifier = Modifier.width(24.dp))
                }
                BasicText(
                    stringResource(R.string.user_top_see_all),
                    style = TextStyle(color = colors.accent, fontSize = 14.sp),
                    modifier = Modifier.clickable {
                        TabNavigator.pushFragment(
                            FragmentManager.findFragment<Fragment>(view).requireActivity(),
                            UserMediaListFragment.newInstanceWithIcon(info.id, info.name, info.iconUrl, info.isFollowing),
                        )
                    },
                )
            }
        }
        val medias = if (filter == UserTopViewModel.MediaListType.ALL) summaryResult?.value else mediaWrapper?.value
        medias?.onSuccess { videos ->
            if (videos.items.isEmpty()) item { Message(stringResource(R.string.user_top_no_media)) }
            mediaRows(videos.items.map { it.video }, colors.text, onMediaClicked, onMediaMenuClicked)
        }?.onFailure { e ->
            item { Message(errorMessages.allArtworksErrorMessage(context, e)) }
        }
        item {
            BasicText(
                stringResource(R.string.user_top_public_mylists),
                style = TextStyle(color = colors.text, fontSize = 16.sp, fontWeight = FontWeight.Bold),
                modifier = Modifier.padding(16.dp),
            )
        }
        mediaListResult?.value?.onSuccess { mylists ->
            items(mylists) { mylist ->
                Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)) {
                    BasicText(mylist.name, style = TextStyle(color = colors.text, fontSize = 14.sp), modifier = Modifier.weight(1f))
                    BasicText(
                        stringResource(R.string.user_top_mylist_items_format, mylist.itemsCount),
                        style = TextStyle(color = colors.subText, fontSize = 12.sp),
                    )
                }
            }
        }?.onFailure { e ->
            item { Message(errorMessages.velveViaErrorMessage(context, e)) }
        }
    }
}

private fun LazyListScope.mediaRows(
    videos: List<Video>,
    textColor: Color,
    onMediaClicked: (Video) -> Unit,
    onMediaMenuClicked: (Video) -> Unit,
) {
    items(videos) { video ->
        Row(
            modifier = Modifier.fillMaxWidth().clickable { onMediaClicked(video) }.padding(horizontal = 16.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            AndroidView(
                factory = { ImageView(it).apply { scaleType = ImageView.ScaleType.CENTER_CROP } },
                modifier = Modifier.size(width = 96.dp, height = 54.dp).clip(RoundedCornerShape(4.dp)),
                update = { ImageLoader.loadUrlWithPlaceholder(it.context, video.thumbnailUrl, it) },
            )
            BasicText(
                video.title,
                style = TextStyle(color = textColor, fontSize = 14.sp),
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.padding(horizontal = 12.dp).weight(1f),
            )
            BasicText(
                "⋮",
                style = TextStyle(color = textColor, fontSize = 18.sp),
                modifier = Modifier.clickable { onMediaMenuClicked(video) }.padding(8.dp),
            )
        }
    }
}

@Composable
private fun Message(text: String) {
    BasicText(
        text,
        style = TextStyle(color = LocalAppColors.current.text, fontSize = 14.sp),
        modifier = Modifier.fillMaxWidth().padding(16.dp),
    )
}

@Composable
private fun Action(text: String, onClick: () -> Unit) {
    val colors = LocalAppColors.current
    BasicText(
        text,
        style = TextStyle(color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold),
        modifier = Modifier
            .padding(horizontal = 16.dp, vertical = 8.dp)
            .clip(RoundedCornerShape(18.dp))
            .background(colors.accent)
            .clickable(onClick = onClick)
            .padding(horizontal = 24.dp, vertical = 8.dp),
    )
}
