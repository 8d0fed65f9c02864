/*
 * Supplies the endpoint String from the module's loginApiClientEndpoint method, and a null result
 * throws NullPointerException. Because its type is Provider<String>, it can replace any other
 * endpoint provider here without a compile error. Only the constructor argument of the consuming
 * factory ties it to the login client.
 */
package jp.solveren.melrotia.di.module;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_LoginApiClientEndpointFactory
    implements Provider<String> {
  private final ApplicationModule module;

  public ApplicationModule_LoginApiClientEndpointFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public String get() {
    return Preconditions.checkNotNull(
        module.loginApiClientEndpoint(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ApplicationModule_LoginApiClientEndpointFactory create(ApplicationModule module) {
    return new ApplicationModule_LoginApiClientEndpointFactory(module);
  }

  public static String provideLoginApiClientEndpoint(ApplicationModule instance) {
    return Preconditions.checkNotNull(
        instance.loginApiClientEndpoint(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
