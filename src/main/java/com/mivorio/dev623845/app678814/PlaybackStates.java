/*
 * Holds a nested enum naming four playback states.
 */
package com.mivorio.dev623845.app678814;

public final class PlaybackStates {
  /**
   * Package-private, so only this package's code can use it.
   */
  enum PlaybackState {
    Stopped, Preparing, Playing, Paused
  }
}
