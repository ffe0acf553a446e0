// Stand-in for the ad service's banner sizes (not the real ad SDK): a is the standard banner.
package com.google.ads;

public class e {
    public static final e a = new e();
}
