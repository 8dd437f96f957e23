/*
 * Tracks sent bytes for a Graph API request and forwards progress to a handler. Callers update
 * bytesDone and totalBytes, then notifyProgress posts a ProgressRunnable holding a snapshot of
 * both counts.
 */
package app.ui;

import android.os.Handler;

import com.facebook.GraphRequest;

final class ProgressTracker {
  private final Handler handler;
  private final GraphRequest request;
  final long startTime;
  long bytesDone;
  long lastReported;
  long totalBytes;

  ProgressTracker( Handler handler, GraphRequest request ) {
    this.request = request;
    this.handler = handler;

    this.startTime = System.currentTimeMillis();
  }

  final void notifyProgress()
  {
  if( this.bytesDone > this.lastReported ) {
    GraphRequest.Callback callback = this.request.getCallback();
    if( ( this.totalBytes > 0L ) && ( callback instanceof GraphRequest.OnProgressCallback ) ) {
      GraphRequest.OnProgressCallback onProgressCallback =
          (GraphRequest.OnProgressCallback)callback;

      // Progress is only posted when a handler was supplied
      if( this.handler != null ) {
  this.handler.post( new ProgressRunnable( this, onProgressCallback,
      this.bytesDone, this.totalBytes ) );
      }

      // lastReported advances even when there is no handler, so repeated calls without new bytes
      // post nothing.
      this.lastReported = this.bytesDone;
    }

    }
        }
      }
