// Stand-in for the push SDK's Constants, which can't be had here. a() unhides the SDK's hidden
// strings; this one gives back what it is given and decodes nothing.
package com.pushpole.sdk;

public final class Constants {
    public static String a(String hidden) {
        return hidden;
    }
}
