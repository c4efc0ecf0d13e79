/*
 * Stand-in for the market licensing library's server managed policy (not served).
 * It holds what it is given; the stand-in checker refuses whatever the policy says.
 */
package com.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy {
    private final Context context;
    private final AESObfuscator obfuscator;

    public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
        this.context = context;
        this.obfuscator = obfuscator;
    }
}
