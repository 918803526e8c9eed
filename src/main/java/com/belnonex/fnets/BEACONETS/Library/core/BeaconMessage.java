package com.belnonex.fnets.BEACONETS.Library.core;

import com.belnonex.fnets.BEACONETS.Library.core.Profiles.Profile;
import com.belnonex.fnets.BEACONETS.Library.core.Profiles.ProfileCode;
import com.belnonex.fnets.BEACONETS.Library.core.Profiles.ProfileID;
import com.belnonex.fnets.BEACONETS.Library.core.Profiles.ProfileMessage;
import com.belnonex.fnets.BEACONETS.Library.core.Profiles.ProfileURL;
import com.belnonex.fnets.BEACONETS.Library.core.Profiles.ProfileWLANConnection;

/**
 * One assembled message. Layout: bytes 0-2 the header (profile code in the high 4 bits, then a
 * 20-bit company code), byte 3 the control code (the profiles' control address), the profile
 * body, and a 3-byte footer whose last two bytes hold, big-endian, the Crc16 of every byte before
 * the footer. A bad CRC, a protected frame (no key is known) or an unknown profile code gives a
 * null profile.
 */
public final class BeaconMessage {
    private long serialNumber;
    private long companyCode;
    private long controlCode;
    private ProfileCode profileCode;
    private Profile profile;
    private int rssi;

    public BeaconMessage(FragmentAssembler assembler) {
        this.serialNumber = assembler.getSerialNumber();
        this.rssi = assembler.getRssi();
        byte[] data = assembler.getAssembledData();
        // length is the index of the first footer byte; the two CRC bytes follow it.
        int length = data.length - Profile.LENGTH_FOOTER;
        // A message this short keeps a null profile code and profile, and both codes stay 0.
        if (length <= Profile.LENGTH_HEADER) {
            return;
        }
        this.profileCode = ProfileCode.convert((byte) ((data[0] >> 4) & 0x0F));
        // Example: bytes 0x2A 0x1B 0x2C give profile code 2 and company code 0xA1B2C = 662316.
        this.companyCode = ((data[0] & 0x0F) << 16) | ((data[1] & 0xFF) << 8) | (data[2] & 0xFF);
        this.controlCode = data[3] & 0xFF;
        int crc = ((data[length + 1] & 0xFF) << 8) | (data[length + 2] & 0xFF);
        // The CRC covers data[0] to data[length - 1]. In protect mode it is never computed and the
        // profile stays null.
        if (!assembler.isProtectMode() && Crc16.crc16(data, length) == crc) {
            this.profile = makeProfile(profileCode, data, length);
        }
    }

    private static Profile makeProfile(ProfileCode code, byte[] data, int length) {
        switch (code) {
            case WLANConnection:
                return ProfileWLANConnection.Builder.make(data, length);
            case URL:
                return ProfileURL.Builder.make(data, length);
            case Message:
                return ProfileMessage.Builder.make(data, length);
            case ID:
                return ProfileID.Builder.make(data, length);
            case Unknown:
                return null;
            // Unknown gives null, but any other code without its own builder gets a plain Profile.
            default:
                return Profile.Builder.make();
        }
    }

    public Profile getProfile() {
        return profile;
    }

    public ProfileCode getProfileCode() {
        return profileCode;
    }

    public long getSerialNumber() {
        return serialNumber;
    }

    public long getCompanyCode() {
        return companyCode;
    }

    public long getControlCode() {
        return controlCode;
    }

    public int getRssi() {
        return rssi;
    }

    /**
     * The rssi can be changed after construction, so it may differ from the assembler's value.
     */
    public void setRssi(int rssi) {
        this.rssi = rssi;
    }
}
