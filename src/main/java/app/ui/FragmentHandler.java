package app.ui;

import android.os.Handler;
import android.os.Message;

final class FragmentHandler extends Handler {
	final ActivityBase owner;

	FragmentHandler(ActivityBase owner) {
		this.owner = owner;
	}
	
	@Override public final void handleMessage(Message msg) {
		switch (msg.what) {
			// Fragments are resumed before pending transactions run.
			case 2 : {
				owner.resumeFragments();
				owner.fragments.host.fragmentManager.execPendingActions();
				break;
			}
			case 1 : {
				// Skipped unless the owner is still stopped when the message runs.
				if (owner.stopped) {
					owner.finishStop(false);
				}
				break;
			}
			default : super.handleMessage(msg);
		}
	}
}
