package backend;

import java.io.IOException;

/** The one backend stand-in of a test run, on the port config.xml names, shared by every Robolectric sandbox. */
public final class TestBackend {
    private static BackendServer server;

    private TestBackend() {
    }

    public static synchronized BackendServer get() throws IOException {
        if (server == null) {
            server = BackendServer.start(18080);
        }
        return server;
    }
}
