/*
 * Sends one HTTPS POST and returns the whole response body, or null on any failure, blocking until
 * done; ServerAsyncRequest calls it off the main thread.
 */
package jp.eldeza.apli.othelloanalysis;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

class Server {
    // 戻り値としてにサーバーからのレスポンスの文字列を返す
    public static StringBuffer get(final String url, final String param) {
        HttpsURLConnection conn = null;

        StringBuffer response = null;
        BufferedReader reader = null;

        String charSet = "UTF-8";

        try {
            conn = (HttpsURLConnection) new URL(url).openConnection();

            // リクエストメソッド、タイムアウトを設定
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            // Connecting may take up to 3 s and each read up to 60 s; hitting either limit throws,
            // and the call returns null.
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(60000);

            // ユーザーエージェント
            conn.setRequestProperty("User-Agent", "Studio Appli");

            // 送信するデータをセット
            final byte[] out = param.getBytes("UTF-8");
            // Getting the output stream already opens the connection, so the later connect() call
            // is ignored.
            conn.getOutputStream().write(out);
            conn.getOutputStream().flush();
            conn.getOutputStream().close();

            // サーバーへ接続
            conn.connect();

            //文字コード抜き出し
            try {
                // Reads the charset from Content-Type: "text/html; charset=Shift_JIS" gives
                // "Shift_JIS". With no parameter or no header, the exception is logged and UTF-8
                // stays.
                String ct = conn.getContentType().split(";")[1];
                charSet = ct.split("=")[1];
            } catch (Exception e2) {
                Log.e("!!!!!!!!!!!!!!", "e2:" + e2);
            }

            // レスポンス文字列を取り出す
            reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), charSet));
            String tmp = "";
            response = new StringBuffer();
            while ((tmp = reader.readLine()) != null) {
                // readLine drops line endings and "\n" is added after each line, so a one-line
                // body "5" comes back as "5\n", which callers strip.
                response.append(tmp + "\n");
            }

            reader.close();
            Log.e("!!!!!!!!!!!!!!", "response:" + response);
            return response;

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("!!!!!!!!!!!!!!", "e1:" + e);
            // A failure before reader.close() leaves the connection open, so it is released here.
            if (conn != null) {
                conn.disconnect();
            }
            return null;
        }
    }
}
