/*
 * Gives typed access to the views of the activity_startup layout: logo and background images,
 * guest and login buttons with their container, a splash container holding a SplashView, and a
 * terms text. The inflate overloads create the layout and call bind. bind finds eight views below
 * the root in a fixed order and builds the binding only when all are present, otherwise throwing
 * with the first missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.ui.splash.SplashView;

public final class StartupBinding implements ViewBinding {
    public final ConstraintLayout rootView;

    public final ImageView startupAppTitleLogo;

    public final ImageView startupBackground;

    public final FrameLayout startupGuestStartBorderedButton;

    public final FrameLayout startupLoginButton;

    public final LinearLayout startupLoginButtonsContainer;

    /**
     * Found by id below the root, so it is a separate object from rootView even though both are
     * ConstraintLayouts.
     */
    public final ConstraintLayout startupSplashContainer;

    public final SplashView startupSplashContent;

    public final TextView startupTermOfServiceDescription;

    public StartupBinding(ConstraintLayout rootView,
            ImageView startupAppTitleLogo, ImageView startupBackground,
            FrameLayout startupGuestStartBorderedButton,
            FrameLayout startupLoginButton,
            LinearLayout startupLoginButtonsContainer,
            ConstraintLayout startupSplashContainer,
            SplashView startupSplashContent,
            TextView startupTermOfServiceDescription) {
        this.rootView = rootView;
        this.startupAppTitleLogo = startupAppTitleLogo;
        this.startupBackground = startupBackground;
        this.startupGuestStartBorderedButton = startupGuestStartBorderedButton;
        this.startupLoginButton = startupLoginButton;
        this.startupLoginButtonsContainer = startupLoginButtonsContainer;
        this.startupSplashContainer = startupSplashContainer;
        this.startupSplashContent = startupSplashContent;
        this.startupTermOfServiceDescription = startupTermOfServiceDescription;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Needs a ConstraintLayout root; all eight lookups run before the cast in the return, so a
     * missing view is reported ahead of a wrong root type.
     */
    public static StartupBinding bind(View rootView) {
        int i;
        i = R.id.startup_app_title_logo;
        ImageView startupAppTitleLogo = ViewBindings.findChildViewById(rootView, i);
        if (startupAppTitleLogo != null) {
            i = R.id.startup_background;
            ImageView startupBackground = ViewBindings.findChildViewById(rootView, i);
            if (startupBackground != null) {
                i = R.id.startup_guest_start_bordered_button;
                FrameLayout startupGuestStartBorderedButton = ViewBindings.findChildViewById(rootView, i);
                if (startupGuestStartBorderedButton != null) {
                    i = R.id.startup_login_button;
                    FrameLayout startupLoginButton = ViewBindings.findChildViewById(rootView, i);
                    if (startupLoginButton != null) {
                        i = R.id.startup_login_buttons_container;
                        LinearLayout startupLoginButtonsContainer = ViewBindings.findChildViewById(rootView, i);
                        if (startupLoginButtonsContainer != null) {
                            i = R.id.startup_splash_container;
                            ConstraintLayout startupSplashContainer = ViewBindings.findChildViewById(rootView, i);
                            if (startupSplashContainer != null) {
                                i = R.id.startup_splash_content;
                                SplashView startupSplashContent = ViewBindings.findChildViewById(rootView, i);
                                if (startupSplashContent != null) {
                                    i = R.id.startup_term_of_service_description;
                                    TextView startupTermOfServiceDescription = ViewBindings.findChildViewById(rootView, i);
                                    if (startupTermOfServiceDescription != null) {
                                        // Arguments go in the constructor's parameter order, which
                                        // matches the lookup order.
                                        return new StartupBinding((ConstraintLayout) rootView, startupAppTitleLogo, startupBackground, startupGuestStartBorderedButton, startupLoginButton, startupLoginButtonsContainer, startupSplashContainer, startupSplashContent, startupTermOfServiceDescription);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: a layout without the login buttons container lets four lookups succeed, leaves
        // i at R.id.startup_login_buttons_container, and the message ends with the resource name
        // for id/startup_login_buttons_container.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }

    /**
     * Same as inflating with a null parent and no attach, so the root gets no parent-derived
     * layout parameters until it is added somewhere.
     */
    public static StartupBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static StartupBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so the startup root, not parent, is what bind receives.
        View root = inflater.inflate(R.layout.activity_startup, parent, false);
        if (attachToParent) {
            // Appends the root as parent's last child; parent must be non-null on this path.
            parent.addView(root);
        }
        return StartupBinding.bind(root);
    }
}
