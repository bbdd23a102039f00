/*
 * Bridges the SdkInitListener callbacks to a suspended coroutine. Completion resumes it with Unit,
 * and failure resumes it so the await throws the given exception.
 */
package net.almenex.adsdk.internal;

import kotlin.ResultKt;
import kotlin.Unit;

import kotlinx.coroutines.CancellableContinuation;

import net.almenex.adsdk.base.listeners.SdkInitListener;

import org.jetbrains.annotations.NotNull;

/**
 * Resumes a waiting coroutine when SDK initialization completes or fails.
 * It wraps the [SdkInitListener] contract so suspending coroutines can await initialization.
 */
public final class SdkInitCallback implements SdkInitListener {

  public final CancellableContinuation continuation;

  @Override
  public final void onInitializationComplete() {
    // Skips a continuation that is no longer active, such as one cancelled or already resumed, so
    // a second callback has no effect.
    if (this.continuation.isActive()) {
      this.continuation.resumeWith(Unit.INSTANCE);
    }
  }

  @Override
  public final void onInitializationFailed(@NotNull Throwable exception) {
    if (this.continuation.isActive()) {
      // createFailure wraps the throwable as a failed Result, which the resumed coroutine
      // rethrows.
      this.continuation.resumeWith(ResultKt.createFailure(exception));
    }
  }

  public SdkInitCallback(@NotNull CancellableContinuation continuation) {
    super();
    this.continuation = continuation;
  }
}
