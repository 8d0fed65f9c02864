/*
 * Composable body of the muted owner list screen. On each composition that is not skipped, it gets
 * the loading flag, list state and load result through MutedOwnerListFragment's read helpers,
 * which are given the matching State holders. It then passes those values, together with the five
 * callbacks, to MutedOwnerListScreen.Content. The trace section is opened and closed only while
 * tracing is in progress.
 */
package jp.solveren.melrotia.ui.mute

import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import holder.ValueHolder
import item.MutedOwner
import screen.MutedOwnerListScreen
import state.ListState

class MutedOwnerListScreenContent(
    private val onFirstAction: () -> Unit,
    private val onSecondAction: () -> Unit,
    private val onOwnerSelected: (MutedOwner) -> Unit,
    private val onThirdAction: () -> Unit,
    private val onFourthAction: () -> Unit,
    private val isLoading: State<Boolean>,
    private val state: State<ListState>,
    private val result: State<Result<MutedOwnerListData.Page>?>,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // Nothing changed since the last composition: skip this group.
        if ((changed and 0x3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -309055307,
                    changed,
                    -1,
                    "jp.solveren.melrotia.ui.mute.MutedOwnerListFragment.Screen.<anonymous> (MutedOwnerListFragment.kt:182)"
                )
            }
            val loading = MutedOwnerListFragment.readLoading(
                isLoading,
            )
            val listState = MutedOwnerListFragment.readListState(
                state,
            )
            val loadResult = MutedOwnerListFragment.readResult(
                result,
            )
            // A null load result is passed as null. A present result is wrapped in a ValueHolder
            // before it reaches the screen.
            MutedOwnerListScreen.Content(
                loading,
                listState,
                loadResult?.let { ValueHolder(it) },
                onFirstAction,
                onSecondAction,
                onOwnerSelected,
                onThirdAction,
                onFourthAction,
                composer,
                0xdb6c00
            )
            // Closes the trace section begun above, once the screen content has been emitted.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
