/*
 * Lays out the search top page as a single LazyColumn: an optional pickup banner, a popular tags
 * heading, and then skeleton rows, a tappable error line or a two-column grid of tag thumbnails,
 * chosen from the current state. Tag rows come from chunking the tag list. TagRow sizes the cells,
 * TagCell lays the name over a darkened thumbnail, and Thumbnail hosts an ImageView that
 * ImageLoader fills. canUseButtons gates only the banner and tag taps; the error line always calls
 * onRefresh.
 */
package searchview

import android.widget.ImageView
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import app.feed.FeedItem
import app.imageloader.ImageLoader
import app.search.top.SearchTopHeaderContent
import jp.solveren.melrotia.R
import theme.LocalAppColors

/**
 * TagRow, the skeleton rows and the chunking all use this width, so changing it reshapes the whole
 * grid.
 */
private const val TAG_COLUMNS = 2
/**
 * The number of placeholder rows shown while loading.
 */
private const val SKELETON_ROWS = 5

/**
 * 検索トップ：ピックアップ枠、人気タグ（サムネイル付き 2 列）
 *
 * @param resultState タグの取得結果（まだ無いときは null）
 * @param formIds ピックアップ枠
 * @param canUseButtons false の間はタップを受け付けない
 * @param isLoading true の間はタグの代わりにスケルトンを出す
 * @param onRankingClick タグのタップ
 * @param onSearchCompletionClick ピックアップ枠のタップ
 * @param onRefresh 取得失敗の表示のタップ
 */
@Composable
fun SearchTopLayout(
    resultState: Result<List<FeedItem>>?,
    formIds: SearchTopHeaderContent?,
    canUseButtons: Boolean,
    listState: LazyListState,
    isLoading: Boolean,
    onRankingClick: (FeedItem) -> Unit,
    onSearchCompletionClick: (SearchTopHeaderContent) -> Unit,
    onRefresh: () -> Unit,
) {
    val colors = LocalAppColors.current
    LazyColumn(
        state = listState,
        modifier = Modifier.fillMaxSize().background(colors.background),
    ) {
        // The url is read into a local so the null check below can smart-cast it for the item
        // lambda.
        val pickupUrl = formIds?.imageUrl
        // The banner needs all three: content, its display flag and an image url.
        if (formIds != null && formIds.isDisplayPickupArea && pickupUrl != null) {
            item {
                Thumbnail(
                    url = pickupUrl,
                    modifier = Modifier
                        .padding(16.dp)
                        .fillMaxWidth()
                        .aspectRatio(16f / 9f)
                        .clip(RoundedCornerShape(8.dp))
                        .clickable(enabled = canUseButtons) { onSearchCompletionClick(formIds) },
                )
            }
        }
        // The heading shows in every state, loading and failure included.
        item {
            BasicText(
                text = stringResource(R.string.search_top_popular_tags),
                modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 8.dp),
                style = TextStyle(color = colors.text, fontSize = 16.sp, fontWeight = FontWeight.Bold),
            )
        }
        val tags = resultState?.getOrNull()
        // The order of the branches matters. isLoading wins over any stored result, so a reload
        // shows skeletons even while older tags or an older failure are still held. With no result
        // and no load running, nothing appears below the heading.
        when {
            isLoading -> items(SKELETON_ROWS) {
                // Skeleton rows pass nulls only to fill every column; the cell ignores the item
                // and draws a plain box.
                TagRow(List(TAG_COLUMNS) { null }) { cellModifier, _ ->
                    Box(modifier = cellModifier.background(colors.skeleton))
                }
            }
            resultState?.isFailure == true -> item {
                BasicText(
                    text = stringResource(R.string.search_top_error),
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable(onClick = onRefresh)
                        .padding(32.dp),
                    style = TextStyle(color = colors.subText, fontSize = 14.sp),
                )
            }
            // chunked makes rows of two, so 5 tags give rows of 2, 2 and 1, and an empty list
            // gives no rows. Real rows hold only non-null tags, so the non-null assertion holds.
            tags != null -> items(tags.chunked(TAG_COLUMNS)) { row ->
                TagRow(row) { cellModifier, tag ->
                    TagCell(tag!!, cellModifier.clickable(enabled = canUseButtons) { onRankingClick(tag) })
                }
            }
        }
    }
}

/**
 * 1 行ぶんのセル。足りない分は空けておく
 */
@Composable
private fun TagRow(row: List<FeedItem?>, cell: @Composable (Modifier, FeedItem?) -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        for (index in 0 until TAG_COLUMNS) {
            // Equal weight and a 16:9 ratio give each cell the same size, so the Spacer in a short
            // row keeps the lone cell at half width.
            val cellModifier = Modifier.weight(1f).aspectRatio(16f / 9f).clip(RoundedCornerShape(4.dp))
            if (index < row.size) cell(cellModifier, row[index]) else Spacer(cellModifier)
        }
    }
}

/**
 * サムネイルの上に、下から暗くしたタグ名を重ねる
 */
@Composable
private fun TagCell(tag: FeedItem, modifier: Modifier) {
    // Children stack in order, image then gradient then text, and the text is anchored at the
    // bottom left.
    Box(modifier = modifier, contentAlignment = Alignment.BottomStart) {
        Thumbnail(url = tag.thumbnailUrl, modifier = Modifier.fillMaxSize())
        // The gradient runs from transparent at the top to black at about 39% alpha (100/255) at
        // the bottom, so the white name stays readable over any thumbnail.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Brush.verticalGradient(listOf(Color.Transparent, Color.Black.copy(alpha = 100f / 255f))))
        )
        BasicText(
            text = tag.name,
            modifier = Modifier.padding(8.dp),
            style = TextStyle(color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold),
            maxLines = 2,
        )
    }
}

/**
 * url が無いときはプレイリストの空サムネイルを出す
 */
@Composable
private fun Thumbnail(url: String?, modifier: Modifier) {
    // The factory builds the ImageView once; update sets its image from the current url.
    AndroidView(
        factory = { context -> ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP } },
        modifier = modifier,
        update = { imageView ->
            if (url != null) {
                ImageLoader.loadUrlWithPlaceholder(
                    imageView.context,
                    url,
                    imageView,
                    listOf(ImageLoader.ImageTransform.CENTER_CROP),
                    ContextCompat.getDrawable(imageView.context, R.drawable.thumbnail_empty_playlist)
                )
            } else {
                // With no url the empty-playlist drawable is set directly, replacing any image
                // loaded earlier.
                imageView.setImageResource(R.drawable.thumbnail_empty_playlist)
            }
        },
    )
}
