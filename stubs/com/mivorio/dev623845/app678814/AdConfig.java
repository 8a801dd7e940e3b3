package com.mivorio.dev623845.app678814;

/**
 * Stand-in for the ad network's configuration, which is not part of this build: only the
 * placement that the screens name.
 */
public final class AdConfig {
    public enum Placement {
        CONTENT
    }
}
