/*
 * Renders the player settings screen in Compose: a 56dp top bar with a back button and title, a
 * divider, then a vertically scrolling list of switch rows and one volume slider. The composable
 * holds no state of its own. Every value arrives as a parameter and every change leaves through a
 * callback, so the caller must pass the new value back before a switch or slider moves. SwitchItem
 * draws each labelled row and shows a null value as off.
 */
package components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import jp.solveren.melrotia.R

/**
 * プレイヤー設定画面の中身
 *
 * 値が null の項目 (まだ読み込まれていない) はスイッチをオフ、スライダーを出さずに表示する。
 */
@Composable
fun PlayerSettingsContent(
    isChecked: Boolean?,
    isSoundToggleChecked: Boolean?,
    commentSoundVolume: Float?,
    isNGWordsChecked: Boolean?,
    isInitialDisplayChecked: Boolean?,
    onBack: () -> Unit,
    onAutoTransitionCheckedChange: (Boolean) -> Unit,
    onSoundToggleCheckedChange: (Boolean) -> Unit,
    onVolumeValueChange: (Float) -> Unit,
    onVolumeValueFinished: () -> Unit,
    onNGWordsCheckedChange: (Boolean) -> Unit,
    onInitialDisplayCheckedChange: (Boolean) -> Unit,
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        // The top bar has a fixed 56dp height and centres the back button and title vertically.
        Row(
            modifier = Modifier.fillMaxWidth().height(56.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icon has no visible text, so its content description is what screen readers
            // announce for the back action.
            IconButton(onClick = onBack) {
                Icon(
                    painter = painterResource(R.drawable.ic_android_arrow_back),
                    contentDescription = stringResource(R.string.player_setting_back),
                    modifier = Modifier.size(24.dp),
                )
            }
            Text(text = stringResource(R.string.setting_player), style = MaterialTheme.typography.titleLarge)
        }
        HorizontalDivider()
        // rememberScrollState keeps the scroll offset across recompositions, so changing a value
        // does not jump the list back to the top.
        Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
            // Each row is bound to one nullable value and its callback. The callback receives the
            // requested state, and the switch shows it only after the caller passes the new value
            // back in.
            SwitchItem(
                title = stringResource(R.string.player_setting_cross_fade_play),
                description = stringResource(R.string.player_setting_cross_fade_play_description),
                checked = isNGWordsChecked,
                onCheckedChange = onNGWordsCheckedChange,
            )
            SwitchItem(
                title = stringResource(R.string.player_setting_normalization),
                description = stringResource(R.string.player_setting_normalization_description),
                checked = isSoundToggleChecked,
                onCheckedChange = onSoundToggleCheckedChange,
            )
            // While the volume is null, the whole slider block is left out, including its title
            // and icons.
            if (commentSoundVolume != null) {
                Column(modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)) {
                    Text(text = stringResource(R.string.player_setting_loudness_correction), style = MaterialTheme.typography.bodyLarge)
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Icon(
                            painter = painterResource(R.drawable.ic_volume_down),
                            contentDescription = stringResource(R.string.player_setting_loudness_correction_down),
                            modifier = Modifier.size(24.dp),
                        )
                        // With no valueRange given, the slider uses 0 to 1. onValueChange fires on
                        // every drag step and onValueChangeFinished fires once when the drag ends,
                        // so the caller can preview while dragging and store the value only at the
                        // end.
                        Slider(
                            value = commentSoundVolume,
                            onValueChange = onVolumeValueChange,
                            onValueChangeFinished = onVolumeValueFinished,
                            modifier = Modifier.weight(1f).padding(horizontal = 8.dp),
                        )
                        Icon(
                            painter = painterResource(R.drawable.ic_volume_up),
                            contentDescription = stringResource(R.string.player_setting_loudness_correction_up),
                            modifier = Modifier.size(24.dp),
                        )
                    }
                }
            }
            SwitchItem(
                title = stringResource(R.string.player_setting_enable_mobile_play),
                description = stringResource(R.string.player_setting_enable_mobile_play_description),
                checked = isInitialDisplayChecked,
                onCheckedChange = onInitialDisplayCheckedChange,
            )
            SwitchItem(
                title = stringResource(R.string.player_setting_recommended_auto_play),
                description = stringResource(R.string.player_setting_recommended_auto_play_description),
                checked = isChecked,
                onCheckedChange = onAutoTransitionCheckedChange,
            )
        }
    }
}

/**
 * Draws one setting row, with the title and description on the left and a switch at the end.
 */
@Composable
private fun SwitchItem(
    title: String,
    description: String,
    checked: Boolean?,
    onCheckedChange: (Boolean) -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The weighted text column takes the remaining width, so long descriptions wrap and the
        // switch stays at the end of the row.
        Column(modifier = Modifier.weight(1f)) {
            Text(text = title, style = MaterialTheme.typography.bodyLarge)
            Text(text = description, style = MaterialTheme.typography.bodySmall)
        }
        // A null value shows as off, and tapping the switch then reports true to the callback.
        Switch(checked = checked ?: false, onCheckedChange = onCheckedChange)
    }
}
