package com.belnonex.fnets.BEACONETS.Library.core;

import com.belnonex.fnets.BEACONETS.Library.receiver.base.auth.AuthEntry;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one FragmentAssembler per serial number and hands completed and refreshed messages to
 * the listener.
 */
public final class BeaconDispatcher {
    /**
     * Keyed by serial number widened to long. Entries leave only through clear; resetSession keeps
     * them.
     */
    private final Map<Long, FragmentAssembler> assemblers = new HashMap<>();
    private BeaconListener listener;

    public void setListener(BeaconListener listener) {
        this.listener = listener;
    }

    public void clear() {
        assemblers.clear();
    }

    /**
     * The serial's assembler is reset and kept, so later frames of that serial are ignored.
     */
    public void resetSession(long serialNumber) {
        FragmentAssembler assembler = assemblers.get(serialNumber);
        if (assembler != null) {
            assembler.reset();
        }
    }

    public void notifyDeviceEvent(BeaconPacket packet) {
        // Lookup and put both box the key as Long; a key boxed as Integer would never match a
        // stored entry.
        FragmentAssembler assembler = assemblers.get((long) packet.serialNumber);
        if (assembler == null) {
            assembler = new FragmentAssembler(packet);
            assemblers.put((long) packet.serialNumber, assembler);
        }
        // Only a Complete result reaches onComplete; any other result updates the message, if one
        // exists.
        if (assembler.addFragment(packet) == FrameResult.Complete) {
            if (listener != null) {
                listener.onComplete(packet, assembler.getMessage(), packet.device);
            }
        } else if (assembler.getMessage() != null) {
            // The update is applied even when no listener is set or no refresh is due.
            assembler.applyFrameUpdate(packet);
            if (assembler.isRefreshDue() && listener != null) {
                listener.onUpdate(packet, assembler.getMessage(), packet.device);
            }
        }
    }

    /**
     * An auth key is hex: five digits of company code, then optionally the control code (none or
     * 0 accepts any control code). The key itself is kept as the entry's auth key; anything else,
     * null included, gives an entry that is not valid.
     */
    public static AuthEntry parse(String hex) {
        AuthEntry entry = new AuthEntry();
        entry.authKey = hex;
        try {
            // For "0A1B2" the company code is 0xA1B2 = 41394 and the control code 0; "0A1B2FF"
            // adds control code 255. A null key or one under five characters throws and is caught.
            entry.companyCode = Long.parseLong(hex.substring(0, 5), 16);
            entry.controlCode = hex.length() > 5 ? Long.parseLong(hex.substring(5), 16) : 0;
            entry.valid = true;
        } catch (RuntimeException e) {
            entry.valid = false;
        }
        return entry;
    }
}
