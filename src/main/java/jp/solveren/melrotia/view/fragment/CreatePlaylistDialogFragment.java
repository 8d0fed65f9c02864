/*
 * Lets the user name a new playlist and create it either locally or as an online mylist. onAttach
 * keeps the host as callback and activity, and onCreateDialog builds the input dialog and radio
 * group. onActivityCreated then injects the DAOs and clients and preselects online only when a
 * stored login exists. OK runs createLocalPlaylist, which hands the new playlist to the callback.
 * Otherwise it runs createOnlinePlaylist, which adds a mylist on the server, reloads the user's
 * mylists, picks the first one without a local playlist, saves it in a transaction and reports it
 * to the host. Session expiry is posted as a sticky event, and other failures show an error
 * dialog.
 */
package jp.solveren.melrotia.view.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import flow.Flow;

import java.util.List;

import jp.solveren.melrotia.api.gadget.CachedGadgetApiClient;
import jp.solveren.melrotia.di.AppComponent;
import jp.solveren.melrotia.event.UserSessionExpiredEvent;
import jp.solveren.melrotia.exception.MaxErrorException;
import jp.solveren.melrotia.exception.UserSessionExpiredException;
import jp.solveren.melrotia.model.api.gadget.request.CookieValues;
import jp.solveren.melrotia.model.api.gadget.request.Nicosid;
import jp.solveren.melrotia.model.api.gadget.response.EmptyMylist;
import jp.solveren.melrotia.model.api.gadget.response.Mylist;
import jp.solveren.melrotia.model.local.DaoSession;
import jp.solveren.melrotia.model.local.Playlist;
import jp.solveren.melrotia.model.local.PlaylistDao;
import jp.solveren.melrotia.model.local.UserLogin;
import jp.solveren.melrotia.model.local.UserLoginDao;
import jp.solveren.melrotia.screen.LoginScreen;
import jp.solveren.melrotia.util.TokenUtils;

import mortar.dagger2support.DaggerService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.QueryBuilder;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

public class CreatePlaylistDialogFragment extends DialogFragment {

    private CreatePlaylistFragmentCallback callback;
    private Activity activity;

    /**
     * These package-visible fields stay null until component.inject runs in onActivityCreated, so
     * nothing that uses them may run earlier.
     */
    PlaylistDao playlistDao;
    UserLoginDao userLoginDao;
    transient DaoSession daoSession;
    CachedGadgetApiClient gadgetApiClient;
    private RadioGroup radioGroup;

    EventBus eventBus;
    Nicosid nicosid;
    transient TokenUtils tokenUtils;
    /**
     * Kept so onRadioChecked can close the input dialog when online is chosen without a login.
     */
    private MaterialDialog dialog;

    private void onEmptyMylistFetched(EmptyMylist emptyMylist) {

        // Once the server has added the mylist, the lists are reloaded so the new one can be found
        // and imported locally.
        loadUserLogins();

    }

    /**
     * Session expiry is posted sticky so a subscriber that registers later still receives it.
     * MaxErrorException gets its own message, and every other failure gets a generic creation
     * error.
     */
    private void onAddMylistError(Throwable throwable) {
        if (throwable instanceof UserSessionExpiredException) {
            eventBus.postSticky(new UserSessionExpiredEvent());
        } else if (throwable instanceof MaxErrorException) {
            showErrorDialog(activity.getString(jp.solveren.melrotia.R.string.playlist_create_failed), activity.getString(jp.solveren.melrotia.R.string.mylist_max_dialog_message));
        } else {
            showErrorDialog(activity.getString(jp.solveren.melrotia.R.string.playlist_create_failed), activity.getString(jp.solveren.melrotia.R.string.mylist_create_failed_dialog_message));
        }

    }

    private Observable<List<Mylist>> fetchMylists(UserLogin u) {
        // Sends the shared nicosid with the login's session key object as cookie values and asks
        // for the mylists of that login's user id.
        return gadgetApiClient.mylists(new CookieValues(nicosid, u.createSessionKeyObject()), u.getId());
    }

    /**
     * Choosing online with no stored login closes this dialog and asks the user to log in. The
     * initial check in onActivityCreated selects online only when a login exists, so it never takes this path.
     */
    private void onRadioChecked(RadioGroup group, int checkedId) {
        if (checkedId == jp.solveren.melrotia.R.id.createPlaylistRequestLoggedInDialogRadioLoggedin) {
            if (!hasUserLogin()) {
                dialog.dismiss();
                showLoginRequiredDialog();
            }
        }
    }

    private void onPositiveClick(EditText input, MaterialDialog dialog, DialogAction which) {
        // The name is trimmed, so surrounding spaces never reach the playlist name; the OK button
        // is only enabled for a name that is not blank.
        String title = input.getEditableText().toString().trim();

        // The radio selection at the moment of the click decides the path, not the one set at
        // startup.
        if (radioGroup.getCheckedRadioButtonId() == jp.solveren.melrotia.R.id.createPlaylistRequestLoggedInDialogRadioLoggedin) {
            createOnlinePlaylist(title);
        } else {
            createLocalPlaylist(title);
        }

    }

    private void savePlaylist(Mylist m, UserLogin u) {

        // Blocks until Playlist.create emits and takes the first playlist. Its mylist id, entry
        // total and user id are then set and written with update, all inside the transaction from
        // saveMylistInTransaction.
        Playlist playlist = Playlist.create(m.getName(), playlistDao, eventBus).toList().toBlocking().single().get(0);
        playlist.setMylistId(m.getId());
        playlist.setTotal(m.getMylistEntries().getTotal());
        playlist.setUserId(u.getId());

        playlistDao.update(playlist);
        ((CreatePlaylistFragmentCallback) activity).onCreatePlaylist(playlist);
    }

    /**
     * Also serves as the OK handler of the error dialog, so acknowledging an error closes this
     * fragment too.
     */
    private void onCancelClick(MaterialDialog dialog, DialogAction which) {
        dismiss();
    }

    private void onLoginDialogConfirm(MaterialDialog dialog, DialogAction which) {
        dismiss();
        navigateToLogin();
    }

    private void onLoginDialogCancel(MaterialDialog dialog, DialogAction which) {
        dismiss();
    }

    public static CreatePlaylistDialogFragment newInstance() {
        CreatePlaylistDialogFragment fragment = new CreatePlaylistDialogFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private void saveMylistInTransaction(Mylist mylist, UserLogin u) {
        // Runs the create and the follow-up update in one database transaction so they are
        // committed together.
        daoSession.runInTx(() -> savePlaylist(mylist, u));
    }

    private void showErrorDialog(String title, String message) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
        builder.title(title);
        builder.content(message);
        builder.positiveText(jp.solveren.melrotia.R.string.dialog_ok);
        builder.onPositive(this::onCancelClick);
        builder.build().show();
    }

    private void showLoginRequiredDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
        builder.title(jp.solveren.melrotia.R.string.onlinePlaylistLoginRequiredDialogTitle);
        builder.content(jp.solveren.melrotia.R.string.onlinePlaylistLoginRequiredDialogContent);
        builder.negativeText(jp.solveren.melrotia.R.string.common_cancel);
        builder.positiveText(jp.solveren.melrotia.R.string.dialog_login);
        builder.onPositive(this::onLoginDialogConfirm);
        builder.onNegative(this::onLoginDialogCancel);
        builder.build().show();
    }

    private void navigateToLogin() {
        Flow.get(activity).set(new LoginScreen());
    }


    private void createOnlinePlaylist(final String title) {
        UserLogin.userLogins(userLoginDao)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(u -> addMylist(title, u));
    }

    private void createLocalPlaylist(final String title) {
        Playlist.create(title, playlistDao, eventBus)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPlaylistCreated);
    }

    private void loadUserLogins() {
        // Failures while reading the stored logins are only logged as warnings.
        UserLogin.userLogins(userLoginDao)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::fetchMylistsForLogin,
                        error -> Timber.w(error, null)
                );
    }

    private boolean hasUserLogin() {
        // Blocks the calling thread on the stored-login query. single expects exactly one emitted
        // list, and an empty list means there is no login.
        return !UserLogin.userLogins(userLoginDao).toBlocking().single().isEmpty();
    }

    private void addMylist(final String title, List<UserLogin> userLogins) {
        // tokenUtils.callWithLogin supplies the UserLogin for the request. Success continues with
        // onEmptyMylistFetched and failures go to onAddMylistError, both on the main thread.
        tokenUtils.callWithLogin(u -> createMylistObservable(title, u))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onEmptyMylistFetched, this::onAddMylistError);

    }

    private void onPlaylistCreated(Playlist createdPlaylist) {
        callback.onCreatePlaylist(createdPlaylist);
        dismiss();
    }

    private void fetchMylistsForLogin(List<UserLogin> userLogins) {
        // The first stored login supplies the user id saved on the imported playlist; with no
        // stored login, get(0) throws.
        UserLogin u = userLogins.get(0);
        // The mylists response is flattened and regathered with toList so importMylists receives
        // one complete List.
        tokenUtils.callWithLogin(this::fetchMylists)
                .flatMap(Observable::from)
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        m -> importMylists(u, m),
                        throwable -> onFetchError(throwable)
                );
    }

    private void importMylists(UserLogin u, List<Mylist> m) {

        // Only playlists already linked to a mylist take part in the match.
        QueryBuilder<Playlist> builder = playlistDao.queryBuilder();
        builder.where(PlaylistDao.Properties.MylistId.isNotNull());
        List<Playlist> existingPlaylist = builder.list();
        // pick the first mylist that has no local playlist yet
        saveMylistInTransaction(
                Observable.from(m)
                        .filter(
                                mylist -> {
                                    // A matched playlist is removed so it can pair with only one
                                    // mylist, and the loop returns right after the removal, so it
                                    // never continues over the changed list. For example, with
                                    // mylists A and B and one local playlist linked to A, A is
                                    // filtered out and B is imported. If every mylist is already
                                    // linked, first() finds no element and throws.
                                    for (Playlist playlist : existingPlaylist) {
                                        if (mylist.getId().equals(playlist.getMylistId())) {
                                            existingPlaylist.remove(playlist);
                                            return Boolean.FALSE;
                                        }
                                    }
                                    return Boolean.TRUE;
                                }
                        )
                        .toBlocking()
                        .first(),
                u
        );
    }

    private void onFetchError(Throwable throwable) {
        // Same split as onAddMylistError, without the mylist limit case.
        if (throwable instanceof UserSessionExpiredException) {
            eventBus.postSticky(new UserSessionExpiredEvent());
        } else {
            showErrorDialog(activity.getString(jp.solveren.melrotia.R.string.fetch_playlist_failed), activity.getString(jp.solveren.melrotia.R.string.mylist_fetch_failed_dialog_message));
        }
    }

    private Observable<EmptyMylist> createMylistObservable(String title, UserLogin u) {
        // Uses the same cookie values as fetchMylists, plus the session key and the trimmed title
        // as the new mylist's name.
        return gadgetApiClient.addMylist(new CookieValues(nicosid, u.createSessionKeyObject()), u.getSessionKey(), title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        View view = LayoutInflater.from(getContext()).inflate(jp.solveren.melrotia.R.layout.dialog_input, null);
        EditText inputText = (EditText) view.findViewById(jp.solveren.melrotia.R.id.textEditInputText);
        inputText.setHint(jp.solveren.melrotia.R.string.dialog_input_hint_playlist_name);
        radioGroup = (RadioGroup) view.findViewById(jp.solveren.melrotia.R.id.createPlaylistRequestLoggedInDialogRadioGroup);
        radioGroup.setOnCheckedChangeListener(this::onRadioChecked);
        final InputMethodManager systemService = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
        builder.customView(view, true);
        builder.title(jp.solveren.melrotia.R.string.playlist_create);
        builder.negativeText(jp.solveren.melrotia.R.string.common_cancel);
        builder.positiveText(jp.solveren.melrotia.R.string.common_ok);
        builder.onPositive((dialog, which) -> onPositiveClick(inputText, dialog, which));
        builder.showListener(di -> {
            if (systemService != null) systemService.showSoftInput(inputText, InputMethodManager.SHOW_IMPLICIT);
        });
        MaterialDialog dialog = builder.build();
        // Starts disabled because the input is empty. The watcher below enables it once the
        // trimmed text is not empty, so "  " keeps it off and " a " turns it on.
        dialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
        if (dialog.getWindow() != null)
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        inputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                boolean isValid = s.toString().trim().length() > 0;
                dialog.getActionButton(DialogAction.POSITIVE).setEnabled(isValid);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        this.dialog = dialog;

        return this.dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Relies on callback still being set, because onDetach clears it.
        callback.onCreatePlaylistCanceled();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppComponent component = DaggerService.getDaggerComponent(requireContext().getApplicationContext());
        // Injection must come first, because hasUserLogin needs userLoginDao. The check below also
        // relies on radioGroup already being set by onCreateDialog.
        component.inject(this);
        if (hasUserLogin()) {
            radioGroup.check(jp.solveren.melrotia.R.id.createPlaylistRequestLoggedInDialogRadioLoggedin);
        } else {
            radioGroup.check(jp.solveren.melrotia.R.id.createPlaylistRequestLoggedInDialogRadioLocal);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The context must be an Activity that implements CreatePlaylistFragmentCallback. A
            // failing cast is rethrown as a ClassCastException that names the context.
            callback = (CreatePlaylistFragmentCallback) context;
            activity = (Activity) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement CreatePlaylistFragmentCallback");
        }
    }

    /**
     * Implemented by the host activity. onCreatePlaylist receives each playlist created locally or
     * imported from a mylist, and onCreatePlaylistCanceled fires when the dialog is cancelled.
     */
    public interface CreatePlaylistFragmentCallback {
        void onCreatePlaylist(Playlist playlist);

        void onCreatePlaylistCanceled();
    }

}
