package app.ui;

/**
 * Calls dispatch on the target later, with a null first argument.
 */
final class DeferredCallRunnable
  implements Runnable
{
  final int argument;
  final Notifier target;
  final int secondArgument;

  DeferredCallRunnable(Notifier paramNotifier, int paramInt)
  {
    this.target = paramNotifier;
    this.argument = paramInt;
    // The second dispatch argument is always 1.
    this.secondArgument = 1;
  }

  @Override
  public final void run()
  {
    this.target.dispatch(null, this.argument, this.secondArgument);
  }
}
