/*
 * Maps a profile's code byte to a profile kind; codes 0 to 4 and 0x0F have named kinds, and any
 * other byte becomes Unknown.
 */
package com.belnonex.fnets.BEACONETS.Library.core.Profiles;

/** プロファイルコード / profile code */
public enum ProfileCode {
    Void,
    WLANConnection,
    URL,
    Message,
    ID,
    FreeFormat,
    Unknown
    ;

    /** raw code byte of the last conversion to Unknown */
    private short unknownCode = -1;

    public static ProfileCode convert(byte b) {
        ProfileCode code;
        switch (b) {
            case 0:
                code = Void;
                break;
            case 1:
                code = WLANConnection;
                break;
            case 2:
                code = URL;
                break;
            case 3:
                code = Message;
                break;
            case 4:
                code = ID;
                break;
            case 0x0F:
                code = FreeFormat;
                break;
            default:
                code = Unknown;
                // Enum constants are single shared instances, so this stores the byte on the one
                // Unknown object; a byte of 0x80 is sign-extended and stored as -128.
                code.unknownCode = b;
                break;
        }
        return code;
    }

    public final short getUnknownCode() {
        return unknownCode;
    }
}
