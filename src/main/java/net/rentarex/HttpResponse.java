/*
 * Result of one HTTP call, assembled through the nested Builder, whose setters return the builder
 * for chaining. build copies each builder field into a new response.
 */
package net.rentarex;

import java.util.List;
import java.util.Map;

public class HttpResponse<T> {

	public HttpResponse(Builder<T> builder){

		statusCode = builder.statusCode;
		data = builder.data;
		duration = builder.duration;
		error = builder.error;
		message = builder.message;
		headers = builder.headers;
	}

	/**
	 * These fields are package-private and not final, so other code in net.rentarex can still
	 * change a response after it is built.
	 */
	int statusCode = 0;
	T data = null;
	long duration = 0;
	Exception error = null;
	String message = null;
	/**
	 * Stays null unless setHeaders was called on the builder.
	 */
	Map<String, List<String>> headers;

	public long getDuration(){

		return duration;
	}

	public Exception getError(){

		return error;
	}

	public T getData(){

		return data;
	}

	/**
	 * The parsed body; same as getData.
	 */
	public T getResult(){

		return data;
	}

	public int getStatusCode(){

		return statusCode;
	}

	public boolean isSuccess(){

		// Only the error decides this: a 404 built without an error still counts as success.
		return error == null;
	}

	public static class Builder<T>{

		int statusCode;
		T data;
		long duration;
		Exception error;
		String message;
		Map<String, List<String>> headers;

		public HttpResponse<T> build(){
			// The builder can be reused; each build takes its current values, and reference fields
			// such as data and headers are shared, not copied.
			return new HttpResponse<>(this);
		}

		public HttpResponse.Builder<T> setDuration(long duration){

			this.duration = duration;
			return this;
		}

		public HttpResponse.Builder<T> setError(Exception t){

			error = t;
			return this;
		}

		public HttpResponse.Builder<T> setMessage(String message){

			this.message = message;
			return this;
		}

		public HttpResponse.Builder<T> setHeaders(Map<String, List<String>> headers){

			this.headers = headers;
			return this;
		}

		public HttpResponse.Builder<T> setData(T t){

			this.data = t;
			return this;
		}

		public HttpResponse.Builder<T> setStatusCode(int statusCode){

			this.statusCode = statusCode;
			return this;
		}
	}
}
