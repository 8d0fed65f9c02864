/*
 * Backs a login form with three observable text properties that start empty, and a command the
 * caller sets to run the login. The properties are created once and have no setters, so anything
 * bound to them stays attached. The command is null until setCommand is called.
 */
package jp.solveren.melrotia.viewmodel;

import com.ogaclejapan.rx.binding.RxProperty;

import rx.functions.Action0;

public class LoginViewModel {

  private RxProperty<String> username = RxProperty.of("");
  private RxProperty<String> password = RxProperty.of("");
  private RxProperty<String> verificationCode = RxProperty.of("");

  private Action0 command;

  public Action0 getCommand() {
    return command;
  }

  public RxProperty<String> getPassword() {
    return password;
  }

  public RxProperty<String> getVerificationCode() {
    return verificationCode;
  }

  public void setCommand(Action0 command) {
    this.command = command;
  }

  public RxProperty<String> getUsername() {
    return username;
  }
}
