/*
 * Inflates the muted-user mask layout into this LinearLayout and fills its message with a user
 * name.
 */
package jp.solveren.melrotia.ui.user

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import app.binding.UserTopMuteMaskBinding
import jp.solveren.melrotia.R

class UserTopMuteMaskView : LinearLayout {

    private val binding: UserTopMuteMaskBinding

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val lm = LayoutInflater.from(getContext())
        binding = UserTopMuteMaskBinding.inflate(lm, this, true)
    }

    fun setUserName(userName: String) {
        // The name is substituted into the format string resource, and each call replaces the
        // previous message.
        binding.muteMessage.text = context.getString(R.string.user_top_muted_mask_message_format, userName)
    }
}
