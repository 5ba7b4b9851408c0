/*
 * Adapts the ProgressListener interface to the shared waiting dialog. Only value and status
 * changes reach the dialog, and the other callbacks do nothing.
 */
package com.braverio.core.miner.waitingdialog;

import treeton.core.util.ProgressListener;

public class WaitingDialogProgressListener implements ProgressListener {
  public String getStatusString() {
    return null;
  }

  public void infiniteProgressStarted() {
  }

  public void progressFinished() {
  }

  public void progressStarted() {
  }

  public void progressStringChanged(String s) {
  }

  public void progressValueChanged(double value) {
    // The value is treated as a fraction and scaled to percent. The cast truncates, so 0.375
    // becomes 37.
    AsynchronousOperationManager.getInstance().setProgressValue((int) (100*value));
  }

  public void statusStringChanged(String s) {
      if (s != null)
        AsynchronousOperationManager.getInstance().setMessage(s);
  }
}
