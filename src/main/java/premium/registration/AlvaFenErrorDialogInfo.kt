package premium.registration

import androidx.annotation.StringRes

/**
 * A null title or message id leaves that part unset; without an action, it is CLOSE.
 */
data class AlvaFenErrorDialogInfo(
    @StringRes
    val titleResId: Int? = null,
    @StringRes
    val messageResId: Int? = null,
    val action: RegistrationErrorAction = RegistrationErrorAction.CLOSE
)
