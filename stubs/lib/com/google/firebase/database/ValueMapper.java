// Stand-in for Firebase Realtime Database (not served by any registry): turns the values the app
// writes into tree nodes and tree nodes back into the app's types.
package com.google.firebase.database;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

final class ValueMapper {

    private ValueMapper() {
    }

    /**
     * Whole numbers become Long and other numbers Double; maps, lists, arrays and objects become
     * key-ordered maps. Null members are left out and an empty map counts as no value.
     */
    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Double || value instanceof Float) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof Character) {
            return value.toString();
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        TreeMap<String, Object> map = new TreeMap<>(DataTree.KEY_ORDER);
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                putChild(map, String.valueOf(entry.getKey()), entry.getValue());
            }
        } else if (value instanceof Collection) {
            int index = 0;
            for (Object item : (Collection<?>) value) {
                putChild(map, String.valueOf(index++), item);
            }
        } else if (value.getClass().isArray()) {
            // Arrays are stored here as maps keyed "0", "1" and so on, while the Firebase SDK
            // refuses to serialize arrays and asks for Lists instead.
            for (int i = 0; i < Array.getLength(value); i++) {
                putChild(map, String.valueOf(i), Array.get(value, i));
            }
        } else {
            readBean(value, map);
        }
        return map.isEmpty() ? null : map;
    }

    private static void putChild(TreeMap<String, Object> map, String key, Object value) {
        Object child = toTree(value);
        if (child != null) {
            map.put(key, child);
        }
    }

    /**
     * Public getters (getName, isName) and public fields, each under its property name.
     */
    private static void readBean(Object bean, TreeMap<String, Object> map) {
        // Annotations are not looked at, so @Exclude and @PropertyName have no effect here, unlike
        // the Firebase SDK, which skips excluded members and renames annotated ones.
        for (Method method : bean.getClass().getMethods()) {
            if (Modifier.isStatic(method.getModifiers()) || method.getParameterTypes().length != 0
                    || method.getDeclaringClass() == Object.class) {
                continue;
            }
            String name = method.getName();
            String property = null;
            if (name.startsWith("get") && name.length() > 3 && method.getReturnType() != void.class) {
                property = name.substring(3);
            } else if (name.startsWith("is") && name.length() > 2
                    && (method.getReturnType() == boolean.class || method.getReturnType() == Boolean.class)) {
                property = name.substring(2);
            }
            if (property == null) {
                continue;
            }
            try {
                putChild(map, decapitalize(property), method.invoke(bean));
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Could not read " + name + " of " + bean.getClass(), e);
            }
        }
        for (Field field : bean.getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers()) || Modifier.isTransient(field.getModifiers())
                    || map.containsKey(field.getName())) {
                continue;
            }
            try {
                putChild(map, field.getName(), field.get(bean));
            } catch (IllegalAccessException e) {
                throw new IllegalArgumentException("Could not read " + field.getName(), e);
            }
        }
    }

    private static String decapitalize(String property) {
        return Character.toLowerCase(property.charAt(0)) + property.substring(1);
    }

    /**
     * A deep copy, so snapshots stay as they were when the tree changes later.
     */
    static Object copy(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        TreeMap<String, Object> copy = new TreeMap<>(DataTree.KEY_ORDER);
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
            copy.put((String) entry.getKey(), copy(entry.getValue()));
        }
        return copy;
    }

    static Object toPlain(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        // Plain reads always give a Map, even for keys 0, 1, 2 written from a List, whereas the
        // Firebase SDK hands back such array-like nodes as a List.
        Map<String, Object> plain = new HashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
            plain.put((String) entry.getKey(), toPlain(entry.getValue()));
        }
        return plain;
    }

    @SuppressWarnings("unchecked")
    static <T> T fromTree(Object node, Class<T> type) {
        if (node == null) {
            return null;
        }
        Class<?> boxed = box(type);
        if (boxed == Object.class || Map.class.isAssignableFrom(boxed)) {
            return (T) toPlain(node);
        }
        if (boxed == String.class) {
            if (node instanceof Map) {
                throw new IllegalArgumentException("Expected a String but found a map");
            }
            // Any number or boolean is turned into its text here, while the Firebase SDK throws a
            // DatabaseException when a non-String value is read into a String.
            return (T) String.valueOf(node);
        }
        if (boxed == Boolean.class) {
            if (node instanceof Boolean) {
                return (T) node;
            }
            throw new IllegalArgumentException("Expected a boolean but found " + node);
        }
        if (Number.class.isAssignableFrom(boxed)) {
            if (!(node instanceof Number)) {
                throw new IllegalArgumentException("Expected a number but found " + node);
            }
            Number number = (Number) node;
            if (boxed == Integer.class) {
                return (T) Integer.valueOf(number.intValue());
            } else if (boxed == Long.class) {
                return (T) Long.valueOf(number.longValue());
            } else if (boxed == Double.class) {
                return (T) Double.valueOf(number.doubleValue());
            } else if (boxed == Float.class) {
                return (T) Float.valueOf(number.floatValue());
            } else if (boxed == Short.class) {
                return (T) Short.valueOf(number.shortValue());
            } else if (boxed == Byte.class) {
                return (T) Byte.valueOf(number.byteValue());
            }
        }
        if (boxed.isEnum()) {
            return (T) Enum.valueOf((Class<Enum>) boxed, String.valueOf(node));
        }
        if (!(node instanceof Map)) {
            throw new IllegalArgumentException("Expected a map for " + type.getName() + " but found " + node);
        }
        return writeBean((Map<?, ?>) node, type);
    }

    /**
     * Each key goes to the setter setKey, else to the field named key; keys with neither are
     * skipped.
     */
    private static <T> T writeBean(Map<?, ?> node, Class<T> type) {
        T bean;
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            bean = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(type.getName() + " needs a constructor without arguments", e);
        }
        for (Map.Entry<?, ?> entry : node.entrySet()) {
            String key = (String) entry.getKey();
            try {
                Method setter = findSetter(type, "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1));
                if (setter != null) {
                    setter.invoke(bean, fromTree(entry.getValue(), setter.getParameterTypes()[0]));
                    continue;
                }
                // Private fields are set here through setAccessible, whereas the Firebase SDK
                // fills only public fields and setters.
                Field field = findField(type, key);
                if (field != null) {
                    field.setAccessible(true);
                    field.set(bean, fromTree(entry.getValue(), field.getType()));
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Could not set " + key + " on " + type.getName(), e);
            }
        }
        return bean;
    }

    private static Method findSetter(Class<?> type, String name) {
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == 1
                    && !Modifier.isStatic(method.getModifiers())) {
                return method;
            }
        }
        return null;
    }

    private static Field findField(Class<?> type, String name) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                if (!Modifier.isStatic(field.getModifiers())) {
                    return field;
                }
            } catch (NoSuchFieldException ignored) {
            }
        }
        return null;
    }

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) {
            return Integer.class;
        } else if (type == long.class) {
            return Long.class;
        } else if (type == double.class) {
            return Double.class;
        } else if (type == float.class) {
            return Float.class;
        } else if (type == boolean.class) {
            return Boolean.class;
        } else if (type == short.class) {
            return Short.class;
        } else if (type == byte.class) {
            return Byte.class;
        }
        return Character.class;
    }
}
