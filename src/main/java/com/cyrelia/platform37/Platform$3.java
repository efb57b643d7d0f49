package com.cyrelia.platform37;

/**
 * Holds the Platform whose context and init state the float view runnables Platform$3$1..3 read.
 */
class Platform$3 {
    final Platform platform;

    Platform$3(Platform platform) {
        this.platform = platform;
    }
}
