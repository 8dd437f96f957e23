/*
 * Handler callback for a RequestQueue. A message with what 0 carries a QueuedRequest, or null, in
 * obj; it is handled under the queue's lock and reported as handled. Other codes return false, so
 * the Handler falls back to its own handleMessage.
 */
package app.ui;

import android.os.Handler;
import android.os.Message;

final class MessageHandlerCallback implements Handler.Callback {
    final RequestQueue owner;

    MessageHandlerCallback(RequestQueue owner) {
        this.owner = owner;
    }

    @Override
    public final boolean handleMessage(Message message) {
        switch (message.what) {
            case 0:
                QueuedRequest request = (QueuedRequest) message.obj;
                synchronized (owner.lock) {
                    if (request != null)
                        request.reference.get();
                }

                return true;
            default:
                return false;
        }
    }
}
