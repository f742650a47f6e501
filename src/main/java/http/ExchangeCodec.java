package http;

import java.io.IOException;

import okhttp3.internal.connection.RealConnection;
import okhttp3.w_2;
import okhttp3.y_2;

import okio.m0_2;
import okio.o0_2;

/**
 * Writes a request and reads its response over a RealConnection. Every method except cancel and
 * connection may throw IOException.
 */
public interface ExchangeCodec {
  m0_2 createRequestBody(w_2 request, long contentLength) throws IOException;

  void writeRequestHeaders(w_2 request) throws IOException;

  void flushRequest() throws IOException;

  void finishRequest() throws IOException;

  y_2.a_2 readResponseHeaders(boolean expectContinue) throws IOException;

  long contentLength(y_2 response) throws IOException;

  o0_2 openResponseBody(y_2 response) throws IOException;

  void cancel();

  RealConnection connection();
}
