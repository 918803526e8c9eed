package com.belnonex.fnets.BEACONETS.Library.core;

/**
 * Outcomes of FragmentAssembler.addFragment, from an ignored fragment to a completed message.
 */
public enum FrameResult {
    Accept,
    AcceptButResetHappened,
    Ignore,
    Complete,
    CompleteButDecryptFailed;

    public static FrameResult[] copyValues() {
        // Returns a copy, so changing it does not affect later calls.
        return values().clone();
    }
}
