// Part of the backend stand-in for the app's server: HTTPS for hosts the code names with https://.
package backend;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * A proxy on loopback for the JVM's https.proxyHost/https.proxyPort: it accepts CONNECT, ends TLS
 * with the stand-in's own certificate (keystore(), CN api.appsite.example, SAN also h5.51xianwan.com) and passes the
 * plain requests on to the Backend, so HTTPS requests get the same routes. Clients trust the
 * certificate through javax.net.ssl.trustStore=keystore() (password PASSWORD); under Robolectric
 * the test class needs @ConscryptMode(OFF), so that both sides use the JDK's TLS.
 */
public final class HttpsFront {
    public static final String PASSWORD = "stand-in";

    private final ServerSocket server;
    private final SSLSocketFactory tls;
    private final int backendPort;

    private HttpsFront(Backend backend) throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore())) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        tls = context.getSocketFactory();
        backendPort = backend.port();
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
    }

    /** stubs/server/stand-in.p12: the key and self-signed certificate, also the clients' trust store. */
    public static File keystore() {
        return new File(Data.dir().getParentFile(), "stand-in.p12");
    }

    public static HttpsFront start(Backend backend) {
        try {
            HttpsFront front = new HttpsFront(backend);
            daemon(front::acceptLoop);
            return front;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return server.getLocalPort();
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket client = server.accept();
                daemon(() -> tunnel(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void tunnel(Socket client) {
        try (Socket c = client) {
            String head = readHead(c.getInputStream());
            if (!head.startsWith("CONNECT ")) {
                c.getOutputStream().write("HTTP/1.1 405 Method Not Allowed\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            c.getOutputStream().flush();
            SSLSocket ssl = (SSLSocket) tls.createSocket(c, null, c.getPort(), false);
            ssl.setUseClientMode(false);
            try (Socket s = ssl; Socket plain = new Socket(InetAddress.getLoopbackAddress(), backendPort)) {
                daemon(() -> pump(plain, s));
                pump(s, plain);
            }
        } catch (IOException e) {
            // the client went away
        } catch (RuntimeException | Error e) {
            // e.g. the JDK's TLS with Robolectric's Conscrypt installed: run with @ConscryptMode(OFF)
            System.err.println("[backend] https: " + e);
        }
    }

    /** Copies until from ends, then closes to's output so the other side sees the end. */
    private static void pump(Socket from, Socket to) {
        byte[] buf = new byte[8192];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException | UnsupportedOperationException e) {
            try {
                to.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            head.write(b);
            byte[] h = head.toByteArray();
            int n = h.length;
            if (n >= 4 && h[n - 4] == '\r' && h[n - 3] == '\n' && h[n - 2] == '\r' && h[n - 1] == '\n') {
                break;
            }
        }
        return head.toString(StandardCharsets.US_ASCII.name());
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "backend-https");
        t.setDaemon(true);
        t.start();
    }
}
