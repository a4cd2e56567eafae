/*
 * Sends HTTP requests to the base address in General.CurrentServer and returns the reply as text
 * or as a parsed JSON object. Both request methods open a connection to the base address plus a
 * path and attach two header values encrypted by CryptLib with General.key and General.iv. They
 * then read the whole body as UTF-8 through convertStreamToUTF8String. load sends no body, while
 * PostSaveData writes a JSON payload first. ExecuteSP and ExecuteAnyQuery wrap these two methods,
 * and every call opens a new connection.
 */
package com.edu.pocapp;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONObject;

public class Service {

    /**
     * Read when the instance is built, so a later change to General.CurrentServer only affects
     * Service objects created afterwards.
     */
    private final String urlString = General.CurrentServer;

    public Service() {}

    /**
     * Issues a request with no body; timeout is in milliseconds and only the connect timeout is
     * set. getInputStream throws an IOException for error statuses, so callers see failures as
     * exceptions and not as a returned string.
     */
    public String load(String method, String requestMethod, int timeout) throws IOException {
        HttpURLConnection connection = (HttpURLConnection)(new URL(this.urlString + method)).openConnection();
        connection.setRequestMethod(requestMethod);
        connection.setConnectTimeout(timeout);
        try {
            // If encryption throws one of the listed exceptions, the stack trace is printed and
            // the request goes out without the header that failed and any header after it.
            CryptLib aes = new CryptLib();
            connection.setRequestProperty("HereMyWay", aes.encrypt("HEADER_SECRET_PLACEHOLDER", General.key, General.iv));
            connection.setRequestProperty("ApiKey", aes.encrypt("API_KEY_PLACEHOLDER", General.key, General.iv));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }
        InputStream in = connection.getInputStream();
        return convertStreamToUTF8String(in);
    }

    /**
     * Uses the same header setup as load, then marks the body as JSON and writes data. The body is
     * written and the writer closed before getInputStream, which waits for the response.
     */
    public String PostSaveData(String requestMethod, int timeout, String data, String path) throws IOException {

        HttpURLConnection connection = (HttpURLConnection) (new URL(this.urlString + path)).openConnection();
        connection.setRequestMethod(requestMethod);
        connection.setConnectTimeout(timeout);

        try {
            CryptLib aes = new CryptLib();
            connection.setRequestProperty("HereMyWay", aes.encrypt("HEADER_SECRET_PLACEHOLDER", General.key, General.iv));
            connection.setRequestProperty("ApiKey", aes.encrypt("API_KEY_PLACEHOLDER", General.key, General.iv));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }

        connection.setRequestProperty("Content-Type", "application/json; utf-8");
        connection.setRequestProperty("Accept", "application/json");
        connection.setDoOutput(true);
        connection.setDoInput(true);

        // An OutputStreamWriter built without a charset encodes with the platform default charset.
        OutputStreamWriter out = new OutputStreamWriter(connection.getOutputStream());
        out.write(data);
        out.flush();
        out.close();

        InputStream in = connection.getInputStream();
        return  convertStreamToUTF8String(in);
    }

    /**
     * Drains the stream in 4096-char chunks until read returns -1. An empty body yields an empty
     * string, as does an UnsupportedEncodingException, which is printed and not thrown.
     */
    private static String convertStreamToUTF8String(InputStream stream) throws IOException {
        String result = "";
        try {
            StringBuilder sb = new StringBuilder();
            InputStreamReader reader = new InputStreamReader(stream, "UTF-8");

            char[] rawBuffer = new char[4096];
            int readSize = 0;
            while (readSize != -1) {
                readSize = reader.read(rawBuffer);
                if (readSize > 0) {
                    sb.append(rawBuffer, 0, readSize);
                }
            }
            result = sb.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Both arguments are URL-encoded into the query string, so spaces or & in a where clause
     * arrive intact. The POST carries no body, and a reply that is not a JSON object makes the
     * JSONObject constructor throw.
     */
    public JSONObject ExecuteSP (String spname,String whereclause) throws Exception {
        String path =  "/SaleOrder/ExecuteSP?SPName="+URLEncoder.encode(spname, "UTF-8")+"&WhereClause="+URLEncoder.encode(whereclause, "UTF-8");
        String response = load(path, "POST", 99000);
        return new JSONObject(response);
    }

    /**
     * Data becomes the body and Url the path after the base address, with a 99000 ms connect
     * timeout.
     */
    public JSONObject ExecuteAnyQuery(String Data, String Url) throws Exception {
        String response = PostSaveData("POST", 99000, Data, Url);
        return new JSONObject(response);
    }
}
