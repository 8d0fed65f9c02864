package theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.res.colorResource
import jp.solveren.melrotia.R

/**
 * プレイヤー設定画面の下地。アプリの色で MaterialTheme を組み、画面全体を塗る
 */
@Composable
fun PlayerSettingsSurface(content: @Composable () -> Unit) {
    val colorScheme = lightColorScheme(
        primary = colorResource(R.color.colorPrimary),
        background = colorResource(R.color.background),
        surface = colorResource(R.color.background),
        onBackground = colorResource(R.color.common_text),
        onSurface = colorResource(R.color.common_text),
    )
    MaterialTheme(colorScheme = colorScheme) {
        Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
            content()
        }
    }
}
