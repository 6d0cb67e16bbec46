// Stand-in for the game's evaluation server (POST https://apps.studio.example/android_server/reversi_ci/main.php),
// which is not reachable here and is not rebuilt. It answers {"param":"N"}, N being the number of
// stones of the side to move next on the posted board: black when the board holds an even number of
// stones, white when odd. It never answers -1, the player's "no answer yet".
// Run: java stubs/EvalServer.java <PKCS12 keystore> <password>   (serves 127.0.0.1:443)

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class EvalServer {
    public static void main(String[] args) throws Exception {
        char[] password = args[1].toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(args[0])) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/android_server/reversi_ci/main.php", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            byte[] answer = ("{\"param\":\"" + stonesToMove(body.substring(body.indexOf('=') + 1)) + "\"}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
    }

    /**
     * Decodes the key pattern (16 characters, two per row, each one of 81 characters from U+3041
     * whose index holds four squares as base-3 digits: empty 0, white 1, black 2).
     */
    static int stonesToMove(String key) {
        int[] count = new int[3];
        for (char c : key.toCharArray()) {
            for (int index = c - '\u3041', k = 0; k < 4; k++, index /= 3) {
                count[index % 3]++;
            }
        }
        return (count[1] + count[2]) % 2 == 0 ? count[2] : count[1];
    }
}
