/*
 * Immutable result holding a success flag, an optional message and an optional cause; SUCCESS is a
 * shared successful instance with both left null, and getErrorMessage returns the message
 * unchanged, whatever the flag.
 */
package app.common.support;

import javax.annotation.Nullable;

/**
 * Outcome of an operation with an optional message and cause.
 */
public class OperationResult {
  public static final OperationResult SUCCESS = new OperationResult(true, null, null);
  public final boolean successful;
  @Nullable public final String message;
  @Nullable public final Throwable throwable;

  public OperationResult(boolean successful, @Nullable String message, @Nullable Exception throwable) {
      this.successful = successful;
      this.message = message;
      this.throwable = throwable;
  }

  @Nullable
  public String getErrorMessage() {
    return message;
  }
}
