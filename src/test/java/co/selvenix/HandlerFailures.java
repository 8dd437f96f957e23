/*
 * Collects the throwables the default EventBus reports through SubscriberExceptionEvent, so a test
 * can call listen() before posting events and then expect the list to stay empty.
 */
package co.selvenix;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.SubscriberExceptionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * What the screens' event handlers threw: the event bus catches it, logs it and posts it on.
 */
public final class HandlerFailures {
    public final List<Throwable> thrown = new ArrayList<>();

    public static HandlerFailures listen() {
        HandlerFailures failures = new HandlerFailures();
        EventBus.getDefault().register(failures);
        return failures;
    }

    public void onEvent(SubscriberExceptionEvent event) {
        thrown.add(event.throwable);
    }
}
