package com.belnonex.fnets.BEACONETS.Library.core;

/**
 * Whether a FragmentAssembler still takes fragments; reset switches it to Unavailable.
 */
public enum ReceiverState {
    Accepting,
    Unavailable
}
