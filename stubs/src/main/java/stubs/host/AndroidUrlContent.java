// Stand-in for a behaviour of the Android runtime that the JDK under Robolectric lacks:
// URLConnection.getContent() hands back the body as an InputStream for every content type,
// where the JDK turns images into AWT image sources. Installed by the editor tests.
package stubs.host;

import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;

public final class AndroidUrlContent {

    private static boolean installed;

    private AndroidUrlContent() {
    }

    public static synchronized void install() {
        if (installed || System.getProperty("stubs.host.urlcontent") != null) {
            return;
        }
        URLConnection.setContentHandlerFactory(mimeType -> new ContentHandler() {
            @Override
            public Object getContent(URLConnection connection) throws IOException {
                return connection.getInputStream();
            }
        });
        installed = true;
        // The factory is set once per JVM, whichever class loader (Robolectric's sandbox) asks.
        System.setProperty("stubs.host.urlcontent", "installed");
    }
}
