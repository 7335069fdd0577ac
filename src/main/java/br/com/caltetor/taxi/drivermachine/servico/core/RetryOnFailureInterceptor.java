/*
 * Retries failed HTTP calls in an OkHttp chain when they fail with a network exception. A GET, or
 * a POST when enabled at construction, is retried after a 2-second pause on socket timeout,
 * unknown host or socket errors, up to maxRetries extra attempts. Any other method or exception is
 * rethrown at once, and so is the last failure. Between attempts the URL is rebuilt so that an
 * existing rc query parameter carries the attempt number.
 */
package br.com.caltetor.taxi.drivermachine.servico.core;

import android.os.SystemClock;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RetryOnFailureInterceptor implements Interceptor {
	private static final int RETRY_SLEEP_TIME_MILLIS = 2000;
	/**
	 * Count of extra attempts after the first; 0 turns retrying off and the chain is called once
	 * with no catch.
	 */
	private int maxRetries = 3;
	private boolean retryOnPostRequest = false;


	public RetryOnFailureInterceptor(boolean retryOnPostRequest) {
		this.retryOnPostRequest = retryOnPostRequest;
	}

	public RetryOnFailureInterceptor(boolean retryOnPostRequest, int maxRetries) {
		this(retryOnPostRequest);
		// A negative count is ignored, so the default of 3 is kept.
		if (maxRetries >= 0)
			this.maxRetries = maxRetries;
	}

	@Override
	public Response intercept(Interceptor.Chain chain) throws IOException {
		Request request = chain.request();
		String metodo = request.method();

		if (maxRetries > 0) {
			// Runs up to maxRetries + 1 attempts; with the default 3 that is one call plus three
			// retries. Only thrown exceptions lead to a retry, and an HTTP error response is
			// returned as it is.
			for (int i = 1; i <= maxRetries + 1; i++) {
				try {
					return chain.proceed(request);
				} catch (Exception e) {
					// Only GET requests, and POST requests when enabled, are retried
					if ((!("GET").equalsIgnoreCase(metodo) && !("POST").equalsIgnoreCase(metodo))
							|| (("POST").equalsIgnoreCase(metodo) && !retryOnPostRequest))
						throw e;

                    // An exception whose message is "Canceled" is rethrown, so a cancelled call is
                    // never retried.
                    if (("Canceled").equalsIgnoreCase(e.getMessage()))
                        throw e;

                    if (i>= maxRetries+1)
						throw e;

					if (e instanceof SocketTimeoutException || e instanceof UnknownHostException || e instanceof SocketException) {
						SystemClock.sleep(RETRY_SLEEP_TIME_MILLIS);
					} else {
						throw e;
                    }

                    // Built from the chain's request, not the last rebuilt one, so each retry
                    // starts from the same URL and only rc differs: after the first failure rc
                    // becomes 1, after the second 2.
                    Request.Builder builder = chain.request().newBuilder();
					String urlWithParameters =  chain.request().url().toString();
					HttpUrl existingHttpUrl = chain.request().url();

					if (existingHttpUrl == null)
						throw e;

					// Rebuilds the query, setting the "rc" parameter to the current attempt number
					HttpUrl.Builder newHttpUrl = existingHttpUrl.newBuilder();
					// Each parameter is removed and added back, so rc is rewritten only when it is
					// already present and a URL without rc gets none. Other parameters keep only
					// their first value, because queryParameter returns the first.
					for(String queryName : existingHttpUrl.queryParameterNames()){
						newHttpUrl.removeAllQueryParameters(queryName);

						if ("rc".equalsIgnoreCase(queryName)) {
							newHttpUrl.addQueryParameter(queryName, String.valueOf(i));
						} else {
							newHttpUrl.addQueryParameter(queryName, existingHttpUrl.queryParameter(queryName));
						}
					}
					builder.url(newHttpUrl.build());
                    request = builder.build();
                    continue;
				}
			}

			return null;
		} else {
			return chain.proceed(request);
		}
	}


}
