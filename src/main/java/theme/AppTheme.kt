package theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import jp.solveren.melrotia.R

/**
 * Compose画面で使うアプリの配色
 */
@Immutable
data class AppColors(
    val background: Color,
    val text: Color,
    val subText: Color,
    val accent: Color,
    val skeleton: Color,
)

/**
 * AppTheme の外では黒い文字の白背景になる
 */
val LocalAppColors = staticCompositionLocalOf {
    AppColors(Color.White, Color.Black, Color.Gray, Color.Blue, Color.LightGray)
}

/**
 * アプリの配色（colors.xml）を中の画面に渡す
 */
@Composable
fun AppTheme(content: @Composable () -> Unit) {
    val colors = AppColors(
        background = colorResource(R.color.background),
        text = colorResource(R.color.common_text),
        subText = colorResource(R.color.gray3),
        accent = colorResource(R.color.colorPrimary),
        skeleton = colorResource(R.color.list_skeleton_background),
    )
    CompositionLocalProvider(LocalAppColors provides colors, content = content)
}
