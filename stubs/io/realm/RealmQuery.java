/*
 * Part of the Realm stand-in: a query over one stored class. Conditions compare a field, found by
 * name, with a value; they are joined by and, or() splits them, and groups nest.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E> {
    private final Class<E> type;
    /** Tokens: a String[] {field, value} condition, "(", ")" or "|". */
    private final List<Object> tokens = new ArrayList<>();
    private int position;

    RealmQuery(Class<E> type) {
        this.type = type;
    }

    public RealmQuery<E> beginGroup() {
        tokens.add("(");
        return this;
    }

    public RealmQuery<E> equalTo(String field, String value) {
        tokens.add(new String[]{field, value});
        return this;
    }

    public RealmQuery<E> endGroup() {
        tokens.add(")");
        return this;
    }

    public RealmQuery<E> or() {
        tokens.add("|");
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(this);
    }

    public E findFirst() {
        List<E> found = matches();
        return found.isEmpty() ? null : found.get(0);
    }

    List<E> matches() {
        List<E> found = new ArrayList<>();
        Realm.LOCK.lock();
        try {
            for (RealmObject object : Realm.OBJECTS) {
                position = 0;
                if (type.isInstance(object) && matchOr(object)) {
                    found.add(type.cast(object));
                }
            }
        } finally {
            Realm.LOCK.unlock();
        }
        return found;
    }

    private boolean matchOr(RealmObject object) {
        boolean result = matchAnd(object);
        while (position < tokens.size() && "|".equals(tokens.get(position))) {
            position++;
            result |= matchAnd(object);
        }
        return result;
    }

    private boolean matchAnd(RealmObject object) {
        boolean result = true;
        while (position < tokens.size()) {
            Object token = tokens.get(position);
            if ("|".equals(token) || ")".equals(token)) {
                break;
            }
            position++;
            if ("(".equals(token)) {
                result &= matchOr(object);
                position++;
            } else {
                String[] condition = (String[]) token;
                // A null value never matches in this stub, not even a field that holds null,
                // unlike Realm, where equalTo with a null value matches the objects whose field is
                // null.
                result &= condition[1] != null && condition[1].equals(fieldValue(object, condition[0]));
            }
        }
        return result;
    }

    private static Object fieldValue(Object object, String name) {
        for (Class c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("No field " + name + " in " + object.getClass());
    }
}
