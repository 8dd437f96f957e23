package app.ui;

import android.support.v4.app.FragmentManager;

/**
 * Pops the target's back stack later, down to the given entry.
 */
final class DeferredCallRunnable
  implements Runnable
{
  final int argument;
  final FragmentManager target;
  final int secondArgument;

  DeferredCallRunnable(FragmentManager paramNotifier, int paramInt)
  {
    this.target = paramNotifier;
    this.argument = paramInt;
    // The flags are always 1, POP_BACK_STACK_INCLUSIVE.
    this.secondArgument = 1;
  }

  @Override
  public final void run()
  {
    this.target.popBackStackImmediate(this.argument, this.secondArgument);
  }
}
