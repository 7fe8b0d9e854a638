/*
 * Host stand-in, not the app's code: Robolectric's own MediaScannerConnection shadow records paths
 * and never calls back. This empty shadow takes its place, so the platform's scanFile runs and asks
 * the media provider (MediaStoreStandIn) to scan the file.
 */
package host;

import android.media.MediaScannerConnection;

import org.robolectric.annotation.Implements;

@Implements(MediaScannerConnection.class)
public class ShadowMediaScanner {
}
