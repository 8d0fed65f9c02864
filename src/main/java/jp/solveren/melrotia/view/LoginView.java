/*
 * Login form view that copies the ID and password fields into the view model, enables the login
 * button only when both hold non-blank text, and runs the view model's command from the button or
 * the keyboard. The reset and register buttons post web-open events to the event bus instead of
 * navigating themselves. Child views are looked up after inflation. Listeners, the alert popup and
 * the presenter link are set up on attach and torn down on detach, where the keyboard is also
 * hidden.
 */
package jp.solveren.melrotia.view;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ogaclejapan.rx.binding.RxActions;
import com.ogaclejapan.rx.binding.RxView;

import javax.inject.Inject;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.di.MainActivityComponent;
import jp.solveren.melrotia.event.OpenWebEvent;
import jp.solveren.melrotia.popup.SimpleAlertPopup;
import jp.solveren.melrotia.presenter.LoginPresenter;
import jp.solveren.melrotia.util.EditTextEventListenter;
import jp.solveren.melrotia.viewmodel.LoginViewModel;

import mortar.dagger2support.DaggerService;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;

public class LoginView extends FrameLayout {

    @Inject
    LoginPresenter presenter;
    @Inject
    LoginViewModel viewModel;
    @Inject
    EventBus eventBus;

    ImageView progressImage;

    EditText idField;
    EditText passwordField;
    Button loginButton;
    ImageButton passwordResetButton;
    Button registerButton;

    private SimpleAlertPopup locoPopup;
    /**
     * True while the password field is in Typeface.DEFAULT, so the typeface changes only when the
     * field moves between empty and non-empty.
     */
    private boolean passwordMasked = true;

    public LoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            DaggerService.<MainActivityComponent>getDaggerComponent(context).inject(this);
        }
    }

    private void onIdChanged(CharSequence text, int start, int before, int count) {
        viewModel.getUsername().set(text.toString());
    }

    /**
     * Keeps an empty field in the default typeface and restores the original once text appears.
     * For example, typing a into an empty field switches to the original and clears the flag;
     * typing b then changes nothing; deleting both letters returns to DEFAULT and sets the flag.
     */
    private void onPasswordChanged(Typeface originalTypeFace, CharSequence text, int start, int before, int count) {
        if (text.length() == 0) {
            passwordField.setTypeface(Typeface.DEFAULT);
            passwordMasked = true;
        } else {
            if (passwordMasked) {
                passwordField.setTypeface(originalTypeFace);
                passwordMasked = false;
            }
        }
        viewModel.getPassword().set(text.toString());
    }

    /**
     * Done from the IME runs the command but returns false, so default handling still runs. An
     * Enter key event is consumed on both press and release, but the keyboard is hidden and the
     * command run only on release, so each Enter keystroke runs the command once.
     */
    private boolean onPasswordEditorAction(TextView v, int action, KeyEvent event) {
        if (action == EditorInfo.IME_ACTION_DONE) {
            viewModel.getCommand().call();
        }
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                viewModel.getCommand().call();
            }
            return true;
        }
        return false;
    }

    /**
     * Hides the keyboard first, and skips the command if the view model has none.
     */
    private void onLoginClick(View v) {
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        if (viewModel.getCommand() != null) {
            viewModel.getCommand().call();
        }
    }

    /**
     * Opening the page is left to whatever subscribes to OpenWebEvent on the bus.
     */
    private void onPasswordResetClick(View v) {
        eventBus.post(new OpenWebEvent("https://account.solveren.jp/password/reset?cpwebto=melrotia_android"));
    }

    private void onRegisterClick(View v) {
        eventBus.post(new OpenWebEvent("https://account.solveren.jp/register/simple?site=melrotia_android&sec=melrotia_android_newaccount&after_landing=1&nolinks=1&show_merit=melrotia_android"));
    }

    public SimpleAlertPopup getAlertPopup() {
        return locoPopup;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            locoPopup = new SimpleAlertPopup(getContext());
            presenter.takeView(this);
            idField.addTextChangedListener(EditTextEventListenter.a(this::onIdChanged));
            // The original typeface is captured before DEFAULT is forced. The field starts empty
            // and must start in DEFAULT, and onPasswordChanged needs the original to restore it.
            Typeface originalTypeface = passwordField.getTypeface();
            passwordField.setTypeface(Typeface.DEFAULT);
            passwordField.addTextChangedListener(EditTextEventListenter.a((c,s,before,count)-> onPasswordChanged(originalTypeface, c, s, before, count)));
            RxView.g(this, R.id.verification_code_box)
                    .a(viewModel.getVerificationCode(), RxActions.a());
            passwordField.setOnEditorActionListener(this::onPasswordEditorAction);

            // The combining lambda is true only when both username and password have
            // non-whitespace text; a username of only spaces gives false. That value is passed to
            // setEnabled on the login button.
            RxView.i(loginButton).b(Observable.c(viewModel.getUsername().a()
                    , viewModel.getPassword().a()
                    , (username, password) -> username.trim().length() != 0 && password.trim().length() != 0), (button, aBoolean) -> button.setEnabled(aBoolean));
            loginButton.setOnClickListener(this::onLoginClick);
            passwordResetButton.setOnClickListener(this::onPasswordResetClick);
            registerButton.setOnClickListener(this::onRegisterClick);

            // The loading animation lives in the background, so the image drawable is cleared to
            // keep it from covering the animation.
            progressImage.setImageDrawable(null);
            progressImage.setBackgroundResource(R.drawable.ic_login_loading_ani);
            setLoading(false);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (!isInEditMode()) {
            AnimationDrawable progressImageAnimation = (AnimationDrawable) progressImage.getBackground();
            progressImageAnimation.stop();
            presenter.dropView(this);
        }
        // This runs even in the layout editor. Both fields' window tokens are used, so the
        // keyboard is hidden whichever field had focus.
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(idField.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        inputMethodManager.hideSoftInputFromWindow(passwordField.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        progressImage = (ImageView) findViewById(R.id.login_progress_image);

        idField = (EditText) findViewById(R.id.nicoid_box);
        passwordField = (EditText) findViewById(R.id.verification_code_box);
        loginButton = (Button) findViewById(R.id.login_button);
        passwordResetButton = (ImageButton) findViewById(R.id.password_reset_button);
        registerButton = (Button) findViewById(R.id.register_button);
    }

    /**
     * Disables the login button while loading. The animation is started or stopped only when its
     * running state differs from what is wanted, and a missing background drawable is ignored.
     */
    public void setLoading(boolean loading) {
        AnimationDrawable progressImageAnimation = (AnimationDrawable) progressImage.getBackground();
        loginButton.setEnabled(!loading);
        if(loading) {
            if(progressImageAnimation != null && progressImageAnimation.isRunning())
                progressImageAnimation.stop();
        }else {
            if(progressImageAnimation != null && !progressImageAnimation.isRunning())
                progressImageAnimation.start();
        }
    }
}
