/*
 * Connects AppHttpUtil to screen code. AppHttpUtil calls the package-private notify methods, which
 * parse the body with fastjson and pass control to the protected hooks. The model type is read
 * from the subclass's generic superclass, so the caller must subclass with a concrete type
 * argument. If the type cannot be resolved, notifySuccess catches the exception and onError runs.
 */
package com.cyvidex.o2o.bus.http;

import com.alibaba.fastjson.JSON;
import com.cyvidex.library.utils.SDToast;
import com.fanwe.library.adapter.http.model.SDResponse;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Callback of one server call, always run on the main thread. The answer is parsed into
 * {@link #actModel}, of the type argument the caller's subclass gives (for example
 * {@code new AppRequestCallback<UserInfoActModel>() {...}}), before onSuccess runs. A failed
 * request, or an answer that cannot be parsed, goes to onError instead. onFinish runs last in
 * both cases.
 */
public abstract class AppRequestCallback<T> {

    /**
     * Filled by notifySuccess just before onSuccess runs, so it is read there.
     */
    protected T actModel;

    protected abstract void onSuccess(SDResponse resp);

    /**
     * Shows a toast by default.
     */
    protected void onError(SDResponse resp) {
        SDToast.showToast("网络请求失败");
    }

    protected void onFinish(SDResponse resp) {
    }

    /**
     * Parses the answer, then calls onSuccess, or onError when it cannot be parsed.
     */
    void notifySuccess(SDResponse resp) {
        try {
            // For example, a body {"status":1,"info":"ok"} with T = BaseActModel yields a model
            // whose isOk() is true.
            actModel = JSON.parseObject(resp.getResult(), getModelType());
        } catch (Exception e) {
            onError(resp);
            return;
        }
        // A body that parses to null also counts as a failure, so onSuccess never sees a null
        // actModel.
        if (actModel == null) {
            onError(resp);
            return;
        }
        onSuccess(resp);
    }

    void notifyError(SDResponse resp) {
        onError(resp);
    }

    void notifyFinish(SDResponse resp) {
        onFinish(resp);
    }

    /**
     * The type argument given to AppRequestCallback by the caller's subclass.
     */
    private Type getModelType() {
        Class<?> clazz = getClass();
        // Walks up from the concrete class to the direct subclass of AppRequestCallback, so a type
        // argument given higher up is still found. For example, with Foo extends Bar and Bar
        // extends AppRequestCallback<X>, the result is X.
        while (clazz.getSuperclass() != AppRequestCallback.class) {
            clazz = clazz.getSuperclass();
        }
        // Takes the single type argument. A raw subclass has no ParameterizedType, so the cast
        // throws, and notifySuccess catches that.
        return ((ParameterizedType) clazz.getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
