/*
 * Part of the stand-in for the app's own servers (see StubServer): its front door. The JDK's
 * HttpServer refuses (400) a request whose target java.net.URI rejects, while the app sends some
 * query values unencoded (the player's v_play carries profile={"counter":0,...}), as web servers
 * take them. The relay listens on the server's port, percent-encodes such characters in each
 * request line and hands the request on to the HttpServer behind it, one request a connection.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;

final class Relay {

    /** The characters a URI holds as they are; every other byte is percent-encoded. */
    private static final String KEPT = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"
            + "-._~:/?#[]@!$&'()*+,;=%";

    private final ServerSocket socket;
    private final InetSocketAddress target;
    private final ExecutorService threads;

    Relay(int port, InetSocketAddress target, ExecutorService threads) throws IOException {
        this.socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        this.target = target;
        this.threads = threads;
        threads.execute(this::accept);
    }

    int port() {
        return socket.getLocalPort();
    }

    void stop() throws IOException {
        socket.close();
    }

    private void accept() {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                threads.execute(() -> relay(client));
            } catch (IOException e) {
                // closed
            }
        }
    }

    private void relay(Socket client) {
        try (Socket c = client; Socket server = new Socket(target.getAddress(), target.getPort())) {
            InputStream in = c.getInputStream();
            String head = head(in);
            if (head == null) {
                return;
            }
            int end = head.indexOf("\r\n");
            String[] line = head.substring(0, end).split(" ", 3);
            if (line.length == 3) {
                line[1] = encode(line[1]);
            }
            server.getOutputStream().write((String.join(" ", line) + closing(head.substring(end)))
                    .getBytes(StandardCharsets.ISO_8859_1));
            threads.execute(() -> copy(in, server));
            InputStream answer = server.getInputStream();
            String answerHead = head(answer);
            if (answerHead != null) {
                OutputStream out = c.getOutputStream();
                end = answerHead.indexOf("\r\n");
                out.write((answerHead.substring(0, end) + closing(answerHead.substring(end)))
                        .getBytes(StandardCharsets.ISO_8859_1));
                answer.transferTo(out);
            }
        } catch (IOException e) {
            // the app or the server closed the connection
        }
    }

    /** The headers with "Connection: close" in place of the message's own Connection header. */
    private static String closing(String headers) {
        return headers.replaceAll("(?im)^connection:[^\r\n]*\r\n", "")
                .replaceFirst("\r\n\r\n$", "\r\nConnection: close\r\n\r\n");
    }

    /** A message's head up to its blank line, as bytes in ISO-8859-1; null at the stream's end. */
    private static String head(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int b;
        int matched = 0;
        while (matched < 4 && (b = in.read()) >= 0) {
            out.write(b);
            matched = b == "\r\n\r\n".charAt(matched) ? matched + 1 : (b == '\r' ? 1 : 0);
        }
        return matched == 4 ? out.toString(StandardCharsets.ISO_8859_1) : null;
    }

    private static String encode(String target) {
        StringBuilder out = new StringBuilder();
        for (char ch : target.toCharArray()) {
            if (KEPT.indexOf(ch) >= 0) {
                out.append(ch);
            } else {
                out.append('%').append(String.format("%02X", (int) ch & 0xff));
            }
        }
        return out.toString();
    }

    private static void copy(InputStream in, Socket to) {
        try {
            in.transferTo(to.getOutputStream());
        } catch (IOException e) {
            // either side closed
        }
    }
}
