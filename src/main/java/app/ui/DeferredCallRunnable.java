package app.ui;

import android.support.v4.app.FragmentManager;

/**
 * Pops the target's back stack later, down to the given entry.
 */
final class DeferredCallRunnable
  implements Runnable
{
  final int id;
  final FragmentManager target;
  final int flags;

  DeferredCallRunnable(FragmentManager fragmentManager, int id)
  {
    this.target = fragmentManager;
    this.id = id;
    this.flags = FragmentManager.POP_BACK_STACK_INCLUSIVE;
  }

  @Override
  public final void run()
  {
    this.target.popBackStackImmediate(this.id, this.flags);
  }
}
