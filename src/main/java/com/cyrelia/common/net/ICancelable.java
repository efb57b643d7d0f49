/*
 * Defines one contract: implementers provide a no-argument, void cancel() method.
 */
package com.cyrelia.common.net;

public interface ICancelable {
    void cancel();
}
