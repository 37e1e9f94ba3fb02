/*
 * An OkHttp callback base that reads the response body as a string and hands it to an
 * IGenericsSerializator to build the object. The target class is read from the subclass's generic
 * type argument.
 */
package com.ixrorix.plamreading.utils.okhttp;

import com.zhy.http.okhttp.callback.Callback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * Turns the reply body into the T of the subclass, e.g. new EntityCallback&lt;BaseEntity&gt;(..){..}.
 */
public abstract class EntityCallback<T> extends Callback<T> {
    private final IGenericsSerializator mGenericsSerializator;

    public EntityCallback(IGenericsSerializator serializator) {
        mGenericsSerializator = serializator;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T parseNetworkResponse(Response response, int id) throws Exception {
        // The body stream can be read only once, so it is turned into a string here.
        String body = response.body().string();
        // Reflection on getGenericSuperclass only works when a subclass, usually anonymous, gives
        // a concrete type argument. A direct generic subclass or a parameterized argument such as
        // List<X> fails the cast here.
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        return mGenericsSerializator.transform(body, (Class<T>) type);
    }
}
