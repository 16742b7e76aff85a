// Replacement for xUtils 2 (com.lidroid.xutils), written for this project from the calls the app makes.
package com.lidroid.xutils;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.lidroid.xutils.view.annotation.event.OnItemLongClick;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Annotation-driven view binding. Only the members declared by the handler's own class are read.
 * A view that is not found is skipped; other errors are logged.
 */
public final class ViewUtils {

    private static final String TAG = "ViewUtils";

    private ViewUtils() {
    }

    /** Sets the @ContentView layout (through the activity's own setContentView(int)), then binds. */
    public static void inject(Activity activity) {
        ContentView contentView = activity.getClass().getAnnotation(ContentView.class);
        if (contentView != null) {
            activity.setContentView(contentView.value());
        }
        inject(activity, activity.getWindow().getDecorView());
    }

    /** Binds the handler's annotated fields and methods to the views under root. */
    public static void inject(Object handler, View root) {
        for (Field field : handler.getClass().getDeclaredFields()) {
            ViewInject viewInject = field.getAnnotation(ViewInject.class);
            View view = viewInject == null ? null : root.findViewById(viewInject.value());
            if (view != null) {
                try {
                    field.setAccessible(true);
                    field.set(handler, view);
                } catch (Exception e) {
                    Log.e(TAG, "cannot set " + field, e);
                }
            }
        }
        for (Method method : handler.getClass().getDeclaredMethods()) {
            Listener listener = new Listener(handler, method);
            OnClick onClick = method.getAnnotation(OnClick.class);
            if (onClick != null) {
                wire(root, onClick.value(), "setOnClickListener", View.OnClickListener.class, listener);
            }
            OnItemClick onItemClick = method.getAnnotation(OnItemClick.class);
            if (onItemClick != null) {
                wire(root, onItemClick.value(), "setOnItemClickListener",
                        AdapterView.OnItemClickListener.class, listener);
            }
            OnItemLongClick onItemLongClick = method.getAnnotation(OnItemLongClick.class);
            if (onItemLongClick != null) {
                wire(root, onItemLongClick.value(), "setOnItemLongClickListener",
                        AdapterView.OnItemLongClickListener.class, listener);
            }
            OnCompoundButtonCheckedChange onChecked = method.getAnnotation(OnCompoundButtonCheckedChange.class);
            if (onChecked != null) {
                wire(root, onChecked.value(), "setOnCheckedChangeListener",
                        CompoundButton.OnCheckedChangeListener.class, listener);
            }
        }
    }

    /** Calls view.setter(listener) on each view found, by name, so any view class with that setter works. */
    private static void wire(View root, int[] ids, String setter, Class<?> type, Listener listener) {
        for (int id : ids) {
            View view = root.findViewById(id);
            if (view != null) {
                try {
                    view.getClass().getMethod(setter, type).invoke(view, listener);
                } catch (Exception e) {
                    Log.e(TAG, "cannot wire " + listener.method + " to " + view, e);
                }
            }
        }
    }

    /** Forwards each listener call to the annotated method with the listener's own arguments. */
    private static final class Listener implements View.OnClickListener, AdapterView.OnItemClickListener,
            AdapterView.OnItemLongClickListener, CompoundButton.OnCheckedChangeListener {
        final Object handler;
        final Method method;

        Listener(Object handler, Method method) {
            this.handler = handler;
            this.method = method;
        }

        private Object call(Object... args) {
            try {
                method.setAccessible(true);
                return method.invoke(handler, args);
            } catch (Exception e) {
                throw new RuntimeException("cannot call " + method, e);
            }
        }

        @Override
        public void onClick(View v) {
            call(v);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            call(parent, view, position, id);
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            return Boolean.TRUE.equals(call(parent, view, position, id));
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            call(buttonView, isChecked);
        }
    }
}
