/*
 * Stand-in for the market licensing library's obfuscator (not served).
 * Only its constructor is called; it keeps what it is given.
 */
package com.android.vending.licensing;

public class AESObfuscator {
    private final byte[] salt;
    private final String applicationId;
    private final String deviceId;

    /**
     * Unlike the library's, derives no AES key here.
     */
    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
        this.salt = salt.clone();
        this.applicationId = applicationId;
        this.deviceId = deviceId;
    }
}
