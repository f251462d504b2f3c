// Stand-in for the legacy AdMob SDK (com.google.ads), which can't be had: an ad as the listener sees it.
package com.google.ads;

public interface Ad {
}
