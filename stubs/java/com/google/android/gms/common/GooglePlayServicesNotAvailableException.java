/* Stand-in for Play services' exception (not served by any registry reached here): nothing in the stand-ins throws it. */
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}
