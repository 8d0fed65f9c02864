/*
 * A bottom-sheet dialog for creating a playlist: the user types a title, picks a category in a
 * spinner and sets a public switch, and the completion menu item passes these to
 * PlaylistCreateViewModel.createPlaylist. The request code from the arguments is kept in
 * viewModel.title and used later as the fragment result key. Creation outcomes arrive through
 * createResultFlow: on success the new id is posted to the parent fragment manager as
 * RequestResult and the sheet dismisses itself. On failure, PlaylistCreateErrorHandler reports
 * back through messageListener and dismissListener, and the second can open a premium lead dialog
 * whose result comes back to the listener registered in onCreate.
 */
package playlist

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import app.adapter.ExpandedBottomSheetDialog
import app.adapter.tintMenuTitles
import app.adapter.Notifier
import app.analytics.Screen
import app.binding.PlaylistCreateBinding
import app.playlist.PlaylistKind
import app.styles.attachCrashlyticsObserver
import app.styles.collectIn
import app.styles.showToast
import analytics.ReproEvent
import analytics.ReproEventTracker
import callback.ReasonCallback
import callback.TextListener
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.io.Serializable
import jp.solveren.melrotia.R
import jp.solveren.melrotia.ui.common.autoCleared
import jp.solveren.melrotia.ui.common.screenevent.ScreenViewLogger
import premium.ui.LorviTixNavigator
import premium.ui.EvvoTraLeadDialog

class PlaylistCreateBottomSheet : BottomSheetDialogFragment() {

    /**
     * Spinner positions map straight to ordinals, because getLabels builds the labels in values()
     * order and fromOrdinal indexes the same array.
     */
    enum class Category(@StringRes private val stringId: Int) {
        MYLIST(R.string.mylist),
        LOCALLIST(R.string.locallist);

        @StringRes
        fun getStringId(): Int {
            return stringId
        }

        fun toPlaylistType(): PlaylistKind {
            return when (this) {
                MYLIST -> PlaylistKind.MYLIST
                LOCALLIST -> PlaylistKind.LOCALLIST
            }
        }

        companion object Helper {
            /**
             * Index i of the returned array is the label of values()[i], so with the two entries
             * position 0 is MYLIST and position 1 is LOCALLIST.
             */
            fun getLabels(context: Context): Array<String> {
                return values().map { category ->
                    context.getString(category.getStringId())
                }.toTypedArray()
            }

            /**
             * Returns null when the ordinal is at or past the end, so with two entries 1 gives
             * LOCALLIST and 2 gives null.
             */
            fun fromOrdinal(ordinal: Int): Category? {
                if (values().size <= ordinal) {
                    return null
                }

                return values()[ordinal]
            }
        }
    }

    companion object Factory {
        /**
         * The request code is read back in onCreate into viewModel.title, and notifyResult uses it
         * as the key of the result it posts.
         */
        fun newInstance(requestCode: String): PlaylistCreateBottomSheet {
            val fragment = PlaylistCreateBottomSheet()
            val args = Bundle()
            args.putString("request_code", requestCode)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Serializable so bundleOf can put it into the result Bundle under "result_data".
     */
    data class RequestResult(val ownerPlaylistId: Long) : Serializable

    private val viewModel by viewModels<PlaylistCreateViewModel>()
    private var binding by autoCleared<PlaylistCreateBinding>()
    /**
     * Only NormalLimitExceeded leads to the premium lead dialog; every other reason is ignored
     * here.
     */
    private val dismissListener = object : ReasonCallback<PlaylistCreateErrorHandler.CustomErrorMessage> {

        override fun notify(reason: PlaylistCreateErrorHandler.CustomErrorMessage) {
            when (reason) {
                is PlaylistCreateErrorHandler.CustomErrorMessage.NormalLimitExceeded -> showEvvoTra()
                else -> {
                }
            }
        }
    }
    /**
     * The error handler's two message kinds are routed here: onFirst becomes a toast and onSecond
     * a snackbar on the sheet's root view.
     */
    private val messageListener = object : TextListener {
        override fun onFirst(message: String) {
            showToast(message)
        }

        override fun onSecond(message: String) {
            showSnackbar(message)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return ExpandedBottomSheetDialog(requireContext())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ScreenViewLogger(Screen.PlaylistsCreateScreen).bind(this)

        // Without the argument, viewModel.title keeps its current value, and notifyResult posts
        // nothing if that value is null.
        arguments?.getString("request_code")?.let { viewModel.title = it }

        // This key must match the request key passed to EvvoTraLeadDialog in
        // showEvvoTra.
        setFragmentResultListener("premium_merit_lead_from_playlist_create") { _, result ->
            val requestResult =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // From API 33 the typed getSerializable overload is used; older releases cast
                    // with as?, so a value of another type becomes null.
                    result.getSerializable(
                        "result_data",
                        EvvoTraLeadDialog.RequestResult::class.java
                    )
                } else {
                    result.getSerializable(
                        "result_data"
                    ) as? EvvoTraLeadDialog.RequestResult
                }

            requestResult?.let {
                // Registration opens only when the lead dialog reports that its detail button was
                // tapped, and only while an activity is attached.
                if (requestResult.isMoreDetailButtonTapped) {
                    activity?.let { LorviTixNavigator.openRegistration(it) }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        val bindingOwn = PlaylistCreateBinding.inflate(inflater, container, false).also {
            it.playlistTitleEdit.imeOptions = EditorInfo.IME_ACTION_DONE
            it.playlistTitleEdit.setOnEditorActionListener(this::onEditorAction)
            it.categorySectionTitle.text = getString(R.string.playlist_create_category_section_title)
            it.makePublicSectionTitle.text =
                getString(R.string.playlist_create_make_public_section_title)
        }
        // The listener is attached only after the selection is restored. updateCategory reads
        // this.binding, which is not assigned until after this block.
        bindingOwn.categorySectionSpinner.apply {
            val position = this.selectedItemPosition
            adapter = PlaylistSpinnerAdapter(this.context, Category.getLabels(this.context)).apply {
                setDropDownViewResource(R.layout.common_spinner_dropdown)
            }
            onItemSelectedListener = null
            setSelection(position, false)
            onItemSelectedListener = categorySelectedListener
        }

        binding = bindingOwn
        applyToolbarColors()
        // Sets the descriptions and switch state for MYLIST before any spinner selection event
        // arrives.
        updateCategory(Category.MYLIST)

        return this.binding.root
    }

    /**
     * Tints the title, background, current navigation icon and menu item titles with the toolbar
     * colours.
     */
    private fun applyToolbarColors() {
        val toolbar = binding.toolbarContainer.toolbar
        toolbar.setTitleTextColor(ContextCompat.getColor(requireActivity(), R.color.toolbar_text))
        toolbar.setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.toolbar_background))
        toolbar.navigationIcon?.let {
            it.setTint(ContextCompat.getColor(requireContext(), R.color.toolbar_text))
        }
        toolbar.tintMenuTitles(
            ContextCompat.getColor(requireActivity(), R.color.toolbar_text)
        )
    }

    override fun onStart() {
        super.onStart()
        val defaultTitleBase = requireContext().getString(R.string.playlist_default_title_prefix)
        // Runs on every start, and the ViewModel decides whether a default title still needs
        // loading from this prefix.
        viewModel.loadDefaultTitleIfNeeded(defaultTitleBase)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        attachCrashlyticsObserver("PlaylistCreateBottomSheetDialogFragment")
        val toolbarContainer = binding.toolbarContainer
        toolbarContainer.setTitle(getString(R.string.playlist_create))
        val toolbar = toolbarContainer.toolbar
        toolbar.apply {
            // The navigation icon is replaced here, after applyToolbarColors tinted the old one in
            // onCreateView, so the new drawable is tinted again.
            navigationIcon =
                ContextCompat.getDrawable(requireActivity(), R.drawable.ic_common_cross_back)
            navigationIcon?.let {
                it.setTint(ContextCompat.getColor(requireContext(), R.color.toolbar_text))
            }
            setNavigationOnClickListener { dismiss() }
            inflateMenu(R.menu.playlist_create_menu)
            setOnMenuItemClickListener(::onMenuItemClick)
        }

        // Observers are tied to the view lifecycle, so they stop when the view is destroyed, even
        // while the fragment and its ViewModel survive.
        val viewLifecycleOwner = viewLifecycleOwner
        viewModel.loading.observe(viewLifecycleOwner) { loading ->
            binding.playlistCreateProgress.isVisible = loading
        }
        // The error message is shown as the title field's hint, and onMenuItemClick also reads it
        // as the fallback title.
        viewModel.errorMessage.observe(viewLifecycleOwner) { message ->
            binding.playlistTitleEdit.hint = message
        }
        // On success the steps run in order: the completion event is tracked, the result is
        // posted, and then the sheet dismisses.
        viewModel.createResultFlow.collectIn(viewLifecycleOwner) { result ->
            result.onSuccess { id ->
                ReproEventTracker.trackActionEvent(ReproEvent.LibraryPlaylistCreateComp)
                notifyResult(RequestResult(id))
                dismiss()
            }.onFailure { error ->
                PlaylistCreateErrorHandler().showError(
                    requireActivity(),
                    error,
                    messageListener,
                    dismissListener
                )
            }
        }
    }

    private val categorySelectedListener: AdapterView.OnItemSelectedListener =
        object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // A position with no matching category is ignored, so the descriptions stay as
                // they were.
                Category.fromOrdinal(position)?.let(::updateCategory)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

    /**
     * The closed spinner uses common_spinner, and onCreateView sets common_spinner_dropdown for
     * the open list.
     */
    private class PlaylistSpinnerAdapter(
        context: Context,
        categories: Array<String>
    ) : ArrayAdapter<String>(context, R.layout.common_spinner, categories)

    private fun onEditorAction(
        textView: TextView?,
        actionId: Int,
        keyEvent: KeyEvent?
    ): Boolean {
        /**
         * The keyboard hides on the Done action or on a hardware Enter key-down. The method
         * returns true in every case, so the editor action is always consumed.
         */
        if (
            (keyEvent != null && keyEvent.action == KeyEvent.ACTION_DOWN &&
                keyEvent.keyCode == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE
        ) {
            hideKeyboard()
        }
        return true
    }

    private fun onMenuItemClick(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.playlist_create_complete -> {
                // isPrivate is the inverse of the make-public switch. If no category maps to the
                // spinner position, nothing is created, but the click still counts as handled.
                val title = binding.playlistTitleEdit.text?.toString().orEmpty()
                val isPrivate = binding.makePublicSectionSwitch.isChecked.not()
                val type = getSelectedPlaylistType()
                type?.let {
                    if (title.isNotEmpty()) {
                        viewModel.createPlaylist(title, type, isPrivate)
                    } else {
                        // If the field is empty, the current errorMessage value (the hint text)
                        // becomes the title. If that is also null, no playlist is created.
                        val defaultTitle = viewModel.errorMessage.value
                        defaultTitle?.let {
                            viewModel.createPlaylist(defaultTitle, type, isPrivate)
                        }
                    }
                }
                true
            }
            else -> false
        }
    }

    private fun updateCategory(category: Category) {
        val binding = this.binding
        when (category) {
            Category.MYLIST -> {
                binding.categorySectionDescription.text =
                    getString(R.string.playlist_create_category_section_description_mylist)
                binding.makePublicSectionDescription.text =
                    getString(R.string.playlist_create_make_public_section_description_mylist)
                // MYLIST re-enables the switch but leaves its checked state as it was.
                binding.makePublicSectionSwitch.isEnabled = true
            }
            Category.LOCALLIST -> {
                binding.categorySectionDescription.text =
                    getString(R.string.playlist_create_category_section_description_locallist)
                binding.makePublicSectionDescription.text =
                    getString(R.string.playlist_create_make_public_section_description_locallist)
                // LOCALLIST unchecks the switch and then disables it, so a local list is always
                // created with isPrivate true.
                binding.makePublicSectionSwitch.isChecked = false
                binding.makePublicSectionSwitch.isEnabled = false
            }
        }
    }

    private fun getSelectedPlaylistType(): PlaylistKind? {
        // The spinner position is read when the menu is tapped, rather than taken from the last
        // updateCategory call.
        return Category.fromOrdinal(binding.categorySectionSpinner.selectedItemPosition)?.toPlaylistType()
    }

    private fun hideKeyboard() {
        // Does nothing when the view or its window token is null. HIDE_NOT_ALWAYS leaves a
        // keyboard the user opened explicitly.
        view?.windowToken?.let { windowToken ->
            ContextCompat.getSystemService(requireActivity(), InputMethodManager::class.java)?.apply {
                hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }
    }

    // The stored request code is used as the fragment result key.
    private fun notifyResult(requestResult: RequestResult) {
        // A null title means no result is posted, while the success path in onViewCreated still
        // dismisses the sheet.
        viewModel.title?.let { title ->
            parentFragmentManager.setFragmentResult(
                title,
                bundleOf("result_data" to requestResult)
            )
        }
    }

    private fun showEvvoTra() {
        // The request key matches the listener registered in onCreate, and MYLIST_CREATE_COUNT
        // selects the lead shown when the normal limit is exceeded.
        val message = EvvoTraLeadDialog.newInstance(
            "premium_merit_lead_from_playlist_create",
            EvvoTraLeadDialog.EvvoTraType.MYLIST_CREATE_COUNT
        )
        message.show(
            requireActivity().supportFragmentManager,
            EvvoTraLeadDialog::class.simpleName
        )
    }

    private fun showSnackbar(text: String) {
        // The snackbar is anchored to the sheet's root view, so it appears inside the dialog
        // rather than on the activity behind it.
        Notifier.showSnackbar(binding.root, text)
    }
}
