/*
 * Delivery is synchronous on the caller's thread: dispatch walks the subscribers and, for each,
 * the annotated methods found by reflection on its class and superclasses, invoking those whose
 * single parameter type is the event's class or a supertype of it. The methods are looked up again
 * on every dispatch.
 */
package app.base;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import eventbus.Subscribe;

/**
 * Delivers each posted event to every registered object's {@link Subscribe} methods whose
 * parameter type accepts the event.
 */
public class BaseDispatcher {

    /**
     * Copy-on-write, so a handler may register or unregister subscribers without breaking the loop
     * in dispatch.
     */
    private final List<Object> subscribers = new CopyOnWriteArrayList<>();

    public void register(Object subscriber) {
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(Object event) {
        dispatch(event);
    }

    public void dispatch(Object event) {
        for (Object subscriber : subscribers) {
            for (Method method : subscribeMethods(subscriber.getClass())) {
                // The contains check skips a subscriber that an earlier handler in this same
                // dispatch has unregistered, since the loop walks a snapshot of the list.
                if (method.getParameterTypes()[0].isInstance(event) && subscribers.contains(subscriber)) {
                    try {
                        method.invoke(subscriber, event);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    } catch (InvocationTargetException e) {
                        // A handler's exception is rethrown wrapped, so the remaining subscribers
                        // don't receive this event.
                        throw new RuntimeException(e.getCause());
                    }
                }
            }
        }
    }

    private static List<Method> subscribeMethods(Class<?> type) {
        List<Method> methods = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Subscribe.class) && method.getParameterCount() == 1
                        && !seen.contains(method.getName() + method.getParameterTypes()[0].getName())) {
                    // an override stands for the method it overrides: it is called once
                    seen.add(method.getName() + method.getParameterTypes()[0].getName());
                    method.setAccessible(true);
                    methods.add(method);
                }
            }
        }
        return methods;
    }
}
