// Stand-in for the StartApp ad service (not served by any registry): an ad that is never shown.
package com.startapp.android.publish.adsCommon;

public class Ad {
}
