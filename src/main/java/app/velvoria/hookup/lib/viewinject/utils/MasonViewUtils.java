/*
 * Binds views and click handlers by reflection. inject walks the target's class chain from the
 * subclass upward and sets each annotated field to the view whose id resource has the given name,
 * or the field's own name. It also attaches listeners that call the annotated methods with the
 * clicked view. Names are resolved with getIdentifier in the root's own package, so a missing name
 * yields a null field or no listener rather than an error.
 */
package app.velvoria.hookup.lib.viewinject.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

import app.velvoria.hookup.lib.viewinject.annotation.BindViewById;
import app.velvoria.hookup.lib.viewinject.annotation.OnClickEvent;
import app.velvoria.hookup.lib.viewinject.annotation.OnLongClickEvent;

/**
 * Binds the @BindViewById fields and the @OnClickEvent / @OnLongClickEvent methods of a target
 * to the views under a root, by id name. Superclasses are walked up to the first android or java
 * class; an id that is not found leaves the field null and binds no listener.
 */
public class MasonViewUtils {
    /**
     * The binder keeps no state between calls, so a single instance is shared.
     */
    private static final MasonViewUtils INSTANCE = new MasonViewUtils();

    /** One binder serves every context: ids are resolved through the views' own context. */
    public static MasonViewUtils getInstance(Context context) {
        return INSTANCE;
    }

    public void inject(Activity activity) {
        // The decor view is the root, so the content view must be set before this call for its
        // views to be found.
        inject(activity, activity.getWindow().getDecorView());
    }

    public void inject(final Object target, View root) {
        if (target == null || root == null) {
            return;
        }
        Set<String> boundMethods = new HashSet<String>();
        // The walk stops at the first class whose name starts with android., java. or javax. This
        // includes support library bases under android.support, so their fields and methods are
        // never scanned.
        for (Class<?> c = target.getClass(); c != null && !isFramework(c); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                BindViewById bind = field.getAnnotation(BindViewById.class);
                if (bind == null) {
                    continue;
                }
                String name = bind.id().length() > 0 ? bind.id() : field.getName();
                View view = find(root, name);
                try {
                    field.setAccessible(true);
                    // A missing view sets the field to null. If the field's type cannot hold the
                    // view found, set fails, and the failure is reported as IllegalStateException.
                    field.set(target, view);
                } catch (Exception e) {
                    throw new IllegalStateException("cannot bind " + name + " to " + field, e);
                }
            }
            for (final Method method : c.getDeclaredMethods()) {
                OnClickEvent click = method.getAnnotation(OnClickEvent.class);
                OnLongClickEvent longClick = method.getAnnotation(OnLongClickEvent.class);
                if (click == null && longClick == null) {
                    continue;
                }
                // An override that repeats the annotation is bound once, through the subclass.
                if (!boundMethods.add(method.getName() + java.util.Arrays.toString(method.getParameterTypes()))) {
                    continue;
                }
                method.setAccessible(true);
                if (click != null) {
                    for (String id : click.ids()) {
                        View view = find(root, id);
                        if (view != null) {
                            // setOnClickListener replaces any earlier listener: when two methods
                            // name the same id, the one bound last keeps it, and superclass
                            // methods are bound after the subclass's.
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    invoke(method, target, v);
                                }
                            });
                        }
                    }
                }
                if (longClick != null) {
                    for (String id : longClick.ids()) {
                        View view = find(root, id);
                        if (view != null) {
                            view.setOnLongClickListener(new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View v) {
                                    Object result = invoke(method, target, v);
                                    // A void method returns null, so the long click counts as not
                                    // consumed.
                                    return result instanceof Boolean && (Boolean) result;
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    private View find(View root, String name) {
        Context context = root.getContext();
        int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        return id == 0 ? null : root.findViewById(id);
    }

    private static Object invoke(Method method, Object target, View v) {
        try {
            // The method must take exactly one View argument; any other signature fails here with
            // an IllegalArgumentException that is not caught, at click time.
            return method.invoke(target, v);
        } catch (java.lang.reflect.InvocationTargetException e) {
            Throwable cause = e.getCause();
            // Runtime exceptions from the handler are rethrown unwrapped; checked exceptions and
            // errors are wrapped in a RuntimeException.
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static boolean isFramework(Class<?> c) {
        String name = c.getName();
        return name.startsWith("android.") || name.startsWith("java.") || name.startsWith("javax.");
    }
}
