/*
 * Shows a dialog about loading more trends, whose text and positive action depend on the
 * UserStatus passed to newInstance. For a user who is not logged in, the positive button posts an
 * event that goes to the login screen. For a logged-in user, it posts an event that opens a
 * registration web page. Both buttons close the dialog, and the EventBus used for posting is
 * injected in onActivityCreated.
 */
package jp.solveren.melrotia.view.fragment;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import jp.solveren.melrotia.di.AppComponent;
import jp.solveren.melrotia.event.OpenWebEvent;
import jp.solveren.melrotia.event.SetScreenEvent;
import jp.solveren.melrotia.screen.LoginScreen;
import jp.solveren.melrotia.util.MemberUtils;

import mortar.dagger2support.DaggerService;

import org.greenrobot.eventbus.EventBus;

@SuppressWarnings({"ConstantConditions", "WeakerAccess"})
public class LoadMoreTrendsDialogFragment extends DialogFragment {

    // Null until onActivityCreated injects it, so a click before then cannot post.
    EventBus eventBus;

    // A status that matches neither case posts nothing and only closes the dialog.
    private void onStatusActionClick(MemberUtils.UserStatus userStatus, MaterialDialog dialog, DialogAction which) {
        switch (userStatus) {
            case NOTLOGIN:
                eventBus.post(new SetScreenEvent(new LoginScreen(), SetScreenEvent.Mode.GOTO));
                break;
            case LOGIN:
                // String.format fills the single %s in the query with "melrotia_trend"; the two
                // trailing nulls are passed to OpenWebEvent as given.
                eventBus.post(
                        new OpenWebEvent(String.format(
                                "https://account.example/premium/register"
                                        + "?site=melrotia_android&sec=melrotia_android&sub=%s&show_merit=melrotia_android&specify_merit=melrotia",
                                "melrotia_trend"
                        ), null, null)
                );
                break;
        }
        dismiss();
    }

    private void onCancelClick(MaterialDialog dialog, DialogAction which) {
        dismiss();
    }

    public static LoadMoreTrendsDialogFragment newInstance(MemberUtils.UserStatus userStatus) {
        LoadMoreTrendsDialogFragment fragment = new LoadMoreTrendsDialogFragment();
        Bundle args = new Bundle();
        // The status travels in the arguments as a Serializable, so it survives fragment
        // recreation.
        args.putSerializable("userStatus", userStatus);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        MemberUtils.UserStatus userStatus = null;
        if (args != null) {
            userStatus = (MemberUtils.UserStatus) args.getSerializable("userStatus");
        }

        // Both a missing arguments Bundle and a missing status end up here.
        if (userStatus == null) {
            throw new IllegalArgumentException("UserStatus must be not null.");
        }

        MaterialDialog.Builder builder = new MaterialDialog.Builder(requireContext());

        // A status matched by neither case leaves the builder without content or positive text.
        switch (userStatus) {
            case NOTLOGIN:
                builder.content(jp.solveren.melrotia.R.string.load_more_trends_dialog_message_notlogin);
                builder.positiveText(jp.solveren.melrotia.R.string.dialog_login);
                break;
            case LOGIN:
                builder.content(jp.solveren.melrotia.R.string.load_more_trends_dialog_message_logged_in);
                builder.positiveText(jp.solveren.melrotia.R.string.trends_play_offline_dialog_confirm);
                break;
        }
        builder.title(jp.solveren.melrotia.R.string.load_more_trends_dialog_title);
        builder.negativeText(jp.solveren.melrotia.R.string.common_cancel);

        // Copied into a final local because userStatus is reassigned above and the lambda needs an
        // effectively final value.
        MemberUtils.UserStatus finalUserStatus = userStatus;
        builder.onPositive((dialog, which) -> onStatusActionClick(finalUserStatus, dialog, which));
        builder.onNegative((dialog, which) -> onCancelClick(dialog, which));

        return builder.build();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppComponent component = DaggerService.getDaggerComponent(requireContext().getApplicationContext());
        component.inject(this);
    }
}
