/*
 * Finds the concrete view holder class and model class that a Component subclass works with, by
 * reflection. The first call for a class walks its generic superclass chain up to Component and
 * carries each type argument down to the type parameter it fills. It then turns Component's first
 * two type arguments into classes. Where they stay unknown, or are only the base ViewHolder or
 * Object, the class's own createViewHolder return type and typed two-argument bind method fill
 * them in. The pair is kept in a per-class cache, so later calls for any instance of that class
 * return it directly.
 */
package com.quavarex.lego.util;

import android.support.v7.widget.RecyclerView;

import com.quavarex.lego.Component;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Reads a Component subclass's type arguments (view holder V, model M) from its generic
 * superclass chain. Results are cached per component class.
 */
public final class ComponentTypeResolver {

    private static final ComponentTypeResolver INSTANCE = new ComponentTypeResolver();

    /**
     * Keyed by the component's runtime class, not the instance. Each value is a two-element array
     * with the holder at index 0 and the model at index 1, as compute builds it.
     */
    private final Map<Class, Class[]> cache = new ConcurrentHashMap<>();

    private ComponentTypeResolver() {
    }

    public static ComponentTypeResolver getInstance() {
        return INSTANCE;
    }

    public Class getViewHolderClass(Component component) {
        return resolve(component.getClass())[0];
    }

    public Class getModelClass(Component component) {
        return resolve(component.getClass())[1];
    }

    /**
     * On a miss the pair is computed and stored, so later calls with the same class skip the
     * reflection walk.
     */
    private Class[] resolve(Class cls) {
        Class[] result = cache.get(cls);
        if (result == null) {
            result = compute(cls);
            cache.put(cls, result);
        }
        return result;
    }

    private Class[] compute(Class cls) {
        Map<TypeVariable, Type> bindings = new HashMap<>();
        Class c = cls;
        // Walks from the concrete class upward, and at each step binds the superclass's type
        // arguments to that superclass's type parameters. Example: for A extends B<H> and B<T>
        // extends Component<T, M>, the first step binds T to H. The next step binds Component's
        // first parameter to T, which the inner loop replaces with H, so it ends bound to H and
        // the second to M.
        while (c != null && c != Component.class) {
            Type sup = c.getGenericSuperclass();
            if (sup instanceof ParameterizedType) {
                ParameterizedType pt = (ParameterizedType) sup;
                TypeVariable[] vars = ((Class) pt.getRawType()).getTypeParameters();
                Type[] args = pt.getActualTypeArguments();
                for (int i = 0; i < vars.length && i < args.length; i++) {
                    Type arg = args[i];
                    // An argument that is a type variable bound one step lower is replaced by what
                    // it was bound to. This repeats until it is a concrete type or an unbound
                    // variable.
                    while (arg instanceof TypeVariable && bindings.containsKey(arg)) {
                        arg = bindings.get(arg);
                    }
                    bindings.put(vars[i], arg);
                }
            }
            c = c.getSuperclass();
        }
        // If the chain never passes through a parameterized Component, these lookups find nothing
        // and toClass(null) gives null, which the fallbacks below then handle.
        TypeVariable[] own = Component.class.getTypeParameters();
        Class holder = toClass(bindings.get(own[0]));
        Class model = toClass(bindings.get(own[1]));
        // A raw subclass carries no type arguments: the holder class then comes from the declared
        // return type of its createViewHolder.
        if (holder == null || holder == RecyclerView.ViewHolder.class) {
            Class declared = declaredHolderClass(cls);
            if (declared != null) {
                holder = declared;
            }
        }
        // A component declared over Object (Component<ViewHolder, Any>) or raw binds through its own
        // typed method, bind(SomeHolder, SomeModel): its parameter types name the holder and model.
        if (model == null || model == Object.class || holder == null || holder == RecyclerView.ViewHolder.class) {
            Method bind = declaredBindMethod(cls);
            if (bind != null) {
                if (model == null || model == Object.class) {
                    model = bind.getParameterTypes()[1];
                }
                if (holder == null || holder == RecyclerView.ViewHolder.class) {
                    holder = bind.getParameterTypes()[0];
                }
            }
        }
        return new Class[]{holder, model};
    }

    private static Method declaredBindMethod(Class cls) {
        // Searches the most-derived class first, then each superclass below Component. It returns
        // the first method whose first parameter is a ViewHolder and whose second is a reference
        // type other than Object or a List; bindViewHolder itself and bridge or synthetic methods
        // are skipped. Within one class, the order getDeclaredMethods reports decides among
        // several matches.
        for (Class c = cls; c != null && c != Component.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                Class[] params = m.getParameterTypes();
                if (m.isBridge() || m.isSynthetic() || params.length != 2 || m.getName().equals("bindViewHolder")) {
                    continue;
                }
                if (RecyclerView.ViewHolder.class.isAssignableFrom(params[0]) && params[1] != Object.class
                        && !params[1].isPrimitive() && !java.util.List.class.isAssignableFrom(params[1])) {
                    return m;
                }
            }
        }
        return null;
    }

    private static Class declaredHolderClass(Class cls) {
        // Returns the return type of the first one-argument createViewHolder found, most-derived
        // class first, but only when it is a strict ViewHolder subtype. A method declared to
        // return the base ViewHolder is passed over.
        for (Class c = cls; c != null && c != Component.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals("createViewHolder") && !m.isBridge() && m.getParameterTypes().length == 1
                        && RecyclerView.ViewHolder.class.isAssignableFrom(m.getReturnType())
                        && m.getReturnType() != RecyclerView.ViewHolder.class) {
                    return m.getReturnType();
                }
            }
        }
        return null;
    }

    /**
     * A Class stays as it is and a parameterized type gives its raw class. A generic array gives
     * the array class of its resolved element (H[] for element H), and a type variable falls back
     * to its first bound. Anything else, such as a wildcard or null, gives null.
     */
    private static Class toClass(Type type) {
        if (type instanceof Class) {
            return (Class) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class) ((ParameterizedType) type).getRawType();
        }
        if (type instanceof GenericArrayType) {
            Class component = toClass(((GenericArrayType) type).getGenericComponentType());
            return component == null ? null : java.lang.reflect.Array.newInstance(component, 0).getClass();
        }
        if (type instanceof TypeVariable) {
            Type[] bounds = ((TypeVariable) type).getBounds();
            return bounds.length > 0 ? toClass(bounds[0]) : Object.class;
        }
        return null;
    }
}
