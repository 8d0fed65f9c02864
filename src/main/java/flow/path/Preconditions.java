package flow.path;

final class Preconditions {

  /**
   * Ensures the truth of an expression.
   *
   * @param expression a boolean expression
   * @throws IllegalArgumentException if {@code expression} is false
   */
  static void a(boolean expression, String errorMessageTemplate,
      Object... errorMessageArgs) {
    // The message is formatted only when the check fails, so a passing check does no string work.
    if (!expression) {
      throw new IllegalArgumentException(String.format(errorMessageTemplate, errorMessageArgs));
    }
  }

  /**
   * Returns the reference unchanged so the check can be used inline. A null reference throws
   * NullPointerException with the formatted message.
   */
  static <T> T b(T reference, String errorMessageTemplate, Object... errorMessageArgs) {
    if (reference == null) {
      throw new NullPointerException(String.format(errorMessageTemplate, errorMessageArgs));
    }
    return reference;
  }

}
