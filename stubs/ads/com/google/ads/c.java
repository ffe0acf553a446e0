// Stand-in for the ad service's request (not the real ad SDK): it carries nothing here.
package com.google.ads;

public class c {
}
