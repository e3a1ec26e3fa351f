/*
 * Client contract with a synchronous execute returning HttpResponse and an asynchronous enqueue.
 */
package net.rentarex;

import com.velreren.net.adapter.HttpRequest;

public interface HttpClient {

	<T> HttpResponse<T> execute(HttpRequest<T> request);

	<T> void enqueue(HttpRequest<T> request);
}
