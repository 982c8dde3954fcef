/*
 * Stand-in for the update APK's file host: serves classpath files under stubserver/files/ by path, with
 * Content-Length and byte ranges for Aria. A socket server, as the JDK's HttpServer sends "Content-length" and
 * Aria reads "Content-Length" from the JDK HttpURLConnection's case-sensitive header map.
 */
package stubserver;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class FileServer {

    public static String start() throws IOException {
        final ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try (Socket socket = server.accept()) {
                        answer(socket);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
        return "http://127.0.0.1:" + server.getLocalPort() + "/";
    }

    /**
     * Any request method gets the file body, HEAD included, while HTTP servers send no body for
     * HEAD.
     */
    private static void answer(Socket socket) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
        String path = in.readLine().split(" ")[1];
        String range = null;
        for (String line; (line = in.readLine()) != null && !line.isEmpty(); ) {
            if (line.toLowerCase().startsWith("range: bytes=")) {
                range = line.substring(13);
            }
        }
        byte[] file = read("stubserver/files" + path);
        OutputStream out = socket.getOutputStream();
        if (file == null) {
            out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes("ISO-8859-1"));
            return;
        }
        int start = 0;
        int end = file.length - 1;
        String head = "HTTP/1.1 200 OK\r\n";
        // Only one range of the form start-end or start- is read. A suffix range such as
        // bytes=-500, which HTTP servers answer with the last 500 bytes, has no start number here.
        if (range != null) {
            String[] bounds = range.split("-", -1);
            start = Integer.parseInt(bounds[0]);
            if (!bounds[1].isEmpty()) {
                end = Math.min(end, Integer.parseInt(bounds[1]));
            }
            head = "HTTP/1.1 206 Partial Content\r\nContent-Range: bytes " + start + "-" + end + "/" + file.length + "\r\n";
        }
        out.write((head + "Content-Type: application/vnd.android.package-archive\r\nContent-Length: " + (end - start + 1)
                + "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
        out.write(file, start, end - start + 1);
    }

    private static byte[] read(String name) throws IOException {
        try (InputStream in = FileServer.class.getClassLoader().getResourceAsStream(name)) {
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
