/*
 * Sync status holder: an int state starting at -1 and a dirty flag starting false.
 */
package com.welnelio.pim.model;

public class SyncState {
  private int state = -1;

  private boolean dirty = false;

  public int getState() {
    return this.state;
  }

  public void setDirty(boolean dirty) {
    this.dirty = dirty;
  }

  public void setState(int state) {
    this.state = state;
  }

  public boolean isDirty() {
    return this.dirty;
  }
}
