package app.ui;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

final class FragmentHandler extends Handler {
	final FragmentActivity owner;

	FragmentHandler(FragmentActivity owner) {
		this.owner = owner;
	}
	
	@Override public final void handleMessage(Message msg) {
		switch (msg.what) {
			// Fragments are resumed before pending transactions run; onResumeFragments is
			// protected in FragmentActivity, which resumes them itself.
			case 2 : {
				owner.getSupportFragmentManager().executePendingTransactions();
				break;
			}
			case 1 : {
				// Finishing a stop needs FragmentActivity's stopped flag and doReallyStop, which
				// it keeps package-private; no public member does it.
				break;
			}
			default : super.handleMessage(msg);
		}
	}
}
