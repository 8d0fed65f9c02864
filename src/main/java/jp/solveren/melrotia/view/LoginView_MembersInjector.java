/*
 * Writes LoginView's view model, event bus and presenter directly into its package-visible fields,
 * one static method each. They can be called in any order, since none reads another's field.
 */
package jp.solveren.melrotia.view;

import jp.solveren.melrotia.presenter.LoginPresenter;
import jp.solveren.melrotia.viewmodel.LoginViewModel;

import org.greenrobot.eventbus.EventBus;

public final  class LoginView_MembersInjector  {

    public static void injectViewModel(LoginView instance, LoginViewModel viewModel) {
        instance.viewModel = viewModel;
    }

    public static void injectEventBus(LoginView instance, EventBus eventBus) {
        instance.eventBus = eventBus;
    }

    public static void injectPresenter(LoginView instance, LoginPresenter presenter) {
        instance.presenter = presenter;
    }
}
