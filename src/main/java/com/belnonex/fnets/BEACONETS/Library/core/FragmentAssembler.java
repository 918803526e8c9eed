/*
 * Collects fragment payloads for one serial number into slots ordered by fragment index and, once
 * every slot is filled, concatenates them and builds a BeaconMessage from this assembler. The
 * constructor sizes the slots from a packet but does not store its payload, so that packet must
 * also be passed to addFragment. Each addFragment call returns a FrameResult telling whether the
 * fragment was new, forced a restart, or completed the message. After completion the slots are
 * emptied, so the next fragment restarts collection. After reset the assembler is Unavailable and
 * ignores every fragment, since nothing sets the state back to Accepting.
 */
package com.belnonex.fnets.BEACONETS.Library.core;

import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;
import java.util.Date;

public final class FragmentAssembler {
    /**
     * Minimum gap in milliseconds between true results of isRefreshDue; it is static, so every
     * assembler shares it.
     */
    private static long rssiNotificationInterval = 10;
    private byte[] assembledData = null;
    private BluetoothDevice device;
    /**
     * One slot per fragment at position fragmentIndex - 1; null means not yet received.
     */
    private ArrayList<byte[]> fragments;
    private Date lastUpdate;

    private BeaconMessage message;

    private int receivedCount;
    private int rssi;
    private boolean protectMode;
    private ReceiverState state = ReceiverState.Accepting;
    private long serialNumber;

    public FragmentAssembler(BeaconPacket packet) {
        this.serialNumber = packet.serialNumber;
        this.protectMode = packet.protectMode;

        allocateFragments(packet.fragmentCount);
    }

    /**
     * Reuses the list when its size already matches and replaces it otherwise; either way every
     * slot ends up null and the received counter restarts at zero.
     */
    private void allocateFragments(int fragmentCount) {
        if (fragments != null && fragments.size() == fragmentCount) {
            this.fragments.clear();
        } else {
            this.fragments = new ArrayList<byte[]>(fragmentCount);
        }
        this.receivedCount = 0;
        // Populate the fragments list with 'null' elements
        for (int i = 0; i < fragmentCount; i++) {
            fragments.add(null);
        }
    }

    // Method to set the reset interval
    public static void setRssiNotificationInterval(long rssiNotificationInterval) {
        FragmentAssembler.rssiNotificationInterval = rssiNotificationInterval;
    }

    public final boolean isProtectMode() {
        return this.protectMode;
    }

    /**
     * Returns true at most once per interval and restarts the clock when it does, so calling it
     * has a side effect. It stays false until a message has been completed, and once the assembler
     * is Unavailable.
     */
    public final boolean isRefreshDue() {
        boolean refreshDue = false;
        if (message != null && this.lastUpdate != null && state == ReceiverState.Accepting) {
            if (new Date().getTime() - this.lastUpdate.getTime() >= rssiNotificationInterval) {
                refreshDue = true;
                this.lastUpdate = new Date();
            }
        }
        return refreshDue;
    }

    public final BluetoothDevice getDevice() {
        return this.device;
    }

    public final int getRssi() {
        return this.rssi;
    }

    public final byte[] getAssembledData() {
        return assembledData;
    }

    /**
     * Keeps serialNumber and device.
     */
    public final void reset() {
        this.state = ReceiverState.Unavailable;
        this.rssi = 0;
        this.fragments = null;
        this.protectMode = false;
        this.assembledData = null;
        this.message = null;
        this.lastUpdate = null;
    }

    public final BeaconMessage getMessage() {
        return message;
    }

    /**
     * Only refreshes an already completed message; before completion the packet is dropped.
     */
    public final void applyFrameUpdate(BeaconPacket packet) {
        if (message != null) {
            message.setRssi(packet.rssi);
            this.device = packet.device;
            this.protectMode = packet.protectMode;
        }
    }

    public final long getSerialNumber() {
        return this.serialNumber;
    }

    /**
     * Example with three slots: index 1 and then index 3 each return Accept, and index 2 then
     * fills the last slot and returns Complete or CompleteButDecryptFailed. Repeating an index
     * already held returns Ignore.
     */
    public final FrameResult addFragment(BeaconPacket packet) {
        FrameResult result = FrameResult.Ignore;
        if (this.state != ReceiverState.Unavailable) {
            this.protectMode = packet.protectMode;
            this.rssi = packet.rssi;
            // A count that differs from the slot count discards everything collected so far and
            // restarts with this packet's count.
            if (fragments.size() == packet.fragmentCount) {
                try {
                    // An index outside 1..count throws IndexOutOfBoundsException, caught below as
                    // Ignore.
                    if (fragments.get(packet.fragmentIndex - 1) == null) {
                        fragments.set(packet.fragmentIndex - 1, packet.payload);
                        this.receivedCount++;
                        result = FrameResult.Accept;
                    }
                } catch (IndexOutOfBoundsException e) {
                    result = FrameResult.Ignore;
                }
            } else {
                allocateFragments(packet.fragmentCount);
                try {
                    fragments.set(packet.fragmentIndex - 1, packet.payload);
                    this.receivedCount++;
                    result = FrameResult.AcceptButResetHappened;
                } catch (IndexOutOfBoundsException e) {
                    result = FrameResult.Ignore;
                }
            }
            switch (result) {
                case Accept, AcceptButResetHappened -> {
                    boolean allFragmentsAvailable = true;
                    int totalLen = 0;
                    // Stops at the first empty slot while summing lengths, so this loop doubles as
                    // the completeness check.
                    for (byte[] frag : fragments) {
                        if (frag != null) {
                            totalLen += frag.length;
                        } else {
                            // 'frag' is not present, break from the loop
                            allFragmentsAvailable = false;
                            break;
                        }
                    }

                    if (allFragmentsAvailable) {
                        // Merge all fragments into a single byte array
                        byte[] merged = new byte[totalLen];
                        int dpos = 0;
                        for (byte[] frag : fragments) {
                            System.arraycopy(frag, 0, merged, dpos, frag.length);
                            dpos += frag.length;
                        }
                        this.assembledData = merged;

                        // Create new BeaconMessage
                        BeaconMessage msg = new BeaconMessage(this);
                        // A null profile keeps any earlier message in place and reports the
                        // failure instead of Complete.
                        if (msg.getProfile() != null) {
                            this.message = msg;
                            result = FrameResult.Complete;
                        } else {
                            // decrypt failed
                            result = FrameResult.CompleteButDecryptFailed;
                        }

                        // Starts the refresh clock only on the first completion, so isRefreshDue
                        // measures from then on.
                        if (lastUpdate == null) {
                            lastUpdate = new Date();
                        }
                        this.device = packet.device;
                        // Emptying the list makes its size 0, so the next packet takes the
                        // reallocation branch and returns AcceptButResetHappened.
                        fragments.clear();
                    }
                }
                default -> {
                }
            }
        }
        return result;
    }
}
