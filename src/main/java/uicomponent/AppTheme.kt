package uicomponent

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import jp.solveren.melrotia.R

/**
 * アプリの背景色の上に画面を表示する
 */
@Composable
fun AppTheme(content: @Composable () -> Unit) {
    Box(modifier = Modifier.fillMaxSize().background(colorResource(R.color.background))) {
        content()
    }
}
