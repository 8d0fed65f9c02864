package mortar.bundler;

import android.os.Bundle;

import mortar.MortarScope;

/**
 * Saves and restores state of a {@link MortarScope} through {@link Bundle}s.
 */
public interface Bundler {
  void a();

  void b(MortarScope scope);

  void c(Bundle bundle);

  void d(Bundle bundle);

  String e();
}
