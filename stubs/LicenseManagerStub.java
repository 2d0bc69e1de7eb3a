/*
 * Stand-in for the licence manager, for trying and testing licence manager mode: it listens on
 * 127.0.0.1 only and refuses every request with 403 and a reason, as a licence server's
 * stand-in must. It is no licence manager.
 * java stubs/LicenseManagerStub.java PORT
 */
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class LicenseManagerStub {

    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            byte[] reason = ("refused " + exchange.getRequestURI().getPath()
                + ": this stand-in grants no licence").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(403, reason.length);
            exchange.getResponseBody().write(reason);
            exchange.close();
        });
        server.start();
        System.out.println("licence manager stand-in refusing on 127.0.0.1:" + args[0]);
    }
}
