/*
 * Draws a button that looks like a search field. A full-width rounded row in the skeleton color
 * holds a hand-drawn magnifier and a hint text, and the whole row is one click target that calls
 * onSearchClick. All colors come from LocalAppColors, so the box follows the app theme.
 */
package searchview

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import jp.solveren.melrotia.R
import theme.LocalAppColors

/**
 * 検索窓の見た目のボタン。入力はせず、タップで [onSearchClick] を呼ぶ
 */
@Composable
fun SearchBox(onSearchClick: () -> Unit) {
    val colors = LocalAppColors.current
    // The order of the modifiers matters: the outer padding comes before background and clickable,
    // so that margin is neither colored nor tappable, while the inner padding lies inside the tap
    // area.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp)
            .background(colors.skeleton, RoundedCornerShape(8.dp))
            .clickable(onClick = onSearchClick)
            .padding(horizontal = 12.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // 虫眼鏡
        Canvas(modifier = Modifier.size(16.dp)) {
            // The radius is 35% of the canvas's smaller side, and the center is inset by the
            // radius plus one pixel, which places the lens at the top left. A 48px canvas gives
            // radius 16.8 and center (17.8, 17.8).
            val radius = size.minDimension * 0.35f
            val center = Offset(radius + 1f, radius + 1f)
            drawCircle(colors.subText, radius, center, style = Stroke(width = 2.dp.toPx()))
            // The handle starts 0.7 radius along each axis from the center, about on the circle's
            // lower-right edge (0.7·√2 ≈ 0.99), and runs to the canvas's bottom-right corner.
            drawLine(colors.subText, Offset(center.x + radius * 0.7f, center.y + radius * 0.7f),
                Offset(size.width, size.height), strokeWidth = 2.dp.toPx())
        }
        Spacer(modifier = Modifier.width(8.dp))
        BasicText(
            text = stringResource(R.string.search_box_hint),
            style = TextStyle(color = colors.subText, fontSize = 14.sp),
        )
    }
}
