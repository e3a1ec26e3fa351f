/*
 * Splits a ResultListener of BaseResponse into data and error callbacks. onSuccess calls
 * onError("", "") for a null response or null code. It calls onData when the code equals
 * successCode, and otherwise calls onError with the response's code and message. The data type is
 * read once from the subclass's generic superclass and exposed through getType.
 */
package app.http;

import com.velreren.video.iv.danmaku.zloader.BaseResponse;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class ResponseCallback<T> implements ResultListener<BaseResponse<T>> {
    private Type typeArgument = resolveTypeArgument(getClass());
    /**
     * Subclasses can assign a different value to accept another success code.
     */
    protected String successCode = "A00000";

    protected abstract void onData(String code, T t);

    protected abstract void onError(String code, String message);

    protected ResponseCallback() {
    }

    /**
     * For new ResponseCallback<Foo>() {...}, the generic superclass is ResponseCallback<Foo>,
     * which gives Foo. A subclass of the raw type sees a plain Class and gets Object. Only the
     * immediate superclass is inspected.
     */
    private Type resolveTypeArgument(Class<?> cls) {
        Type genericSuperclass = cls.getGenericSuperclass();
        if (genericSuperclass instanceof Class) {
            return Object.class;
        }
        return ((ParameterizedType) genericSuperclass).getActualTypeArguments()[0];
    }

    public Type getType() {
        return this.typeArgument;
    }

    @Override
    public void onSuccess(int code, BaseResponse<T> baseResponse) {
        if (baseResponse == null || baseResponse.getResponseCode() == null) {
            onError("", "");
        } else if (baseResponse.getResponseCode().equals(this.successCode)) {
            onData(baseResponse.getResponseCode(), baseResponse.getData());
        } else {
            onError(baseResponse.getResponseCode(), baseResponse.getMsg());
        }
    }
}
