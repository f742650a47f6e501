/*
 * Declares what a codec offers for one HTTP exchange: writing request headers and a body Sink,
 * flushing and finishing the request, reading response headers, and opening the body as a Source.
 * It can also cancel the exchange and expose its RealConnection.
 */
package http;

import java.io.IOException;

import okhttp3.internal.connection.RealConnection;
import okhttp3.Request;
import okhttp3.Response;

import okio.Sink;
import okio.Source;

public interface ExchangeCodec {
  Sink createRequestBody(Request request, long contentLength) throws IOException;

  void writeRequestHeaders(Request request) throws IOException;

  void flushRequest() throws IOException;

  void finishRequest() throws IOException;

  Response.Builder readResponseHeaders(boolean expectContinue) throws IOException;

  long contentLength(Response response) throws IOException;

  Source openResponseBody(Response response) throws IOException;

  void cancel();

  RealConnection connection();
}
