/*
 * Sends an optional string body as a POST and, on a 200 response, reads the whole reply into the
 * first slot of a caller-supplied array, which is how the result reaches the caller.
 */
package com.pelrofen.api;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class BodyPostCallback extends ResponseHandler {
    private final String body;
    private final String[] result;

    BodyPostCallback(String body, String[] result) {
        this.body = body;
        this.result = result;
    }

    @Override
    void prepareRequest(HttpConnection connection) throws IOException {
        // With a null body no output stream is opened and only the base preparation runs.
        if (body != null) {
            connection.setDoOutput(true);
            connection.setMethod("POST");

            // getBytes uses the platform default charset, and the content length is taken from the
            // same byte array that is written.
            byte[] message = body.getBytes();
            connection.setContentLength(message.length);

            OutputStream output = connection.openOutput(false);
            output.write(message);
            output.flush();
            output.close();
        }
        super.prepareRequest(connection);
    }

    @Override
    void handleResponse(HttpConnection connection, int responseCode) {
        if (responseCode == 200) {
            InputStream in;
            try {
                in = connection.openInput();
                // On any other code, or when reading fails and the trace is printed, result[0]
                // keeps whatever the caller put there.
                result[0] = ApiClient.readAll(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
