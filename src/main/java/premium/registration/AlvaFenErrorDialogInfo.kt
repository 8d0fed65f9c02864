package premium.registration

import androidx.annotation.StringRes

/**
 * A null title or message id leaves that part unset; without a type, the action is CLOSE.
 */
data class AlvaFenErrorDialogInfo(
    @StringRes
    val titleResId: Int? = null,
    @StringRes
    val messageResId: Int? = null,
    val type: RegistrationErrorAction = RegistrationErrorAction.CLOSE
)
