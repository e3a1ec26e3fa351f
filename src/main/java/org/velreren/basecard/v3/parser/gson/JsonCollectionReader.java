/*
 * Lets Gson's streaming reader walk an in-memory tree of Lists, Maps and boxed scalars instead of
 * JSON text, so a type adapter can bind already-parsed collections without serializing them first.
 * One stack holds each open container, the iterator over it and the value waiting to be read. peek
 * pushes the next list element or reports NAME for a map entry. Each next or end call pops what it
 * consumed and advances the index kept in the enclosing iterator's slot. Map entries are read as
 * nextName, which pushes the entry's value, followed by a value read that pops it. A static block
 * replaces Gson's global internal access so promoteNameToValue reaches this class, and readers of
 * other types are handed to the access it replaced.
 */
package org.velreren.basecard.v3.parser.gson;

import com.google.gson.internal.JsonReaderInternalAccess;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.io.Reader;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class JsonCollectionReader extends JsonReader {
    /**
     * The access that was in place before the static block ran; promoteNameToValue for readers of
     * other types is passed to it. Stays null when Gson had not set one.
     */
    private static JsonReaderInternalAccess sParentJsonReaderInternalAccess;
    /**
     * The access this class installs, kept so delegation can check it never hands a call back to
     * itself.
     */
    private static JsonReaderInternalAccess sJsonReaderInternalAccess;

    // Installs this access as Gson's global one and keeps the previous one for delegation.
    static {
        // The swap only happens when Gson already set INSTANCE; if it was null, nothing is
        // installed and isJsonCollectionReaderEnable later reports false.
        synchronized (JsonCollectionReader.class) {
            sJsonReaderInternalAccess = new CollectionJsonReaderInternalAccess();
            if (JsonReaderInternalAccess.INSTANCE != null && JsonReaderInternalAccess.INSTANCE != sJsonReaderInternalAccess) {
                JsonReaderInternalAccess.INSTANCE.hashCode();
                sParentJsonReaderInternalAccess = JsonReaderInternalAccess.INSTANCE;
                JsonReaderInternalAccess.INSTANCE = sJsonReaderInternalAccess;
            }
        }
    }

    /**
     * Collections, iterators and values being read; starts off with the given
     * object, see push.
     */
    private Object[] stack = new Object[32];
    /**
     * Number of live slots, with the top at stackSize - 1; zero means the whole input was
     * consumed, which peek reports as END_DOCUMENT.
     */
    private int stackSize = 0;
    /**
     * Per stack slot, the last read name (inside a map) or the current index
     * (inside a list), used by getPath.
     */
    private String[] pathNames = new String[32];
    /**
     * Bumped in an iterator's slot after each value read from its container, and shown by getPath
     * for lists.
     */
    private int[] pathIndices = new int[32];

    /**
     * The base reader is never read from; all reading goes through the stack.
     */
    private static final Reader UNREADABLE_READER = new Reader() {
        @Override
        public int read(char[] buffer, int offset, int count) {
            throw new AssertionError();
        }

        @Override
        public void close() {
            throw new AssertionError();
        }
    };

    /**
     * close leaves this as the only stack entry, so any later peek throws instead of reporting
     * END_DOCUMENT.
     */
    private static final Object SENTINEL_CLOSED = new Object();

    public JsonCollectionReader(Object o) {
        // The overridden read methods below take values from the stack, so the placeholder reader
        // is not touched by them.
        super(UNREADABLE_READER);
        // The root is the first stack entry; e.g. a List root makes the first peek report
        // BEGIN_ARRAY.
        push(o);
    }

    /**
     * peek can push the next list element, so the second peek in the message sees that pushed
     * value and reports the same token.
     */
    private void expect(JsonToken expected) {
        if (peek() != expected) {
            throw new IllegalStateException("Expected " + expected + " but was " + peek() + locationString());
        }
    }

    /**
     * Whether a different internal access was installed before this one, so
     * that calls for other readers can be delegated to it.
     *
     * @return boolean
     */
    public static boolean isJsonCollectionReaderEnable() {
        // The Collection-based list path in KvMapToObjUtils is taken only when this is true, since
        // without a distinct parent access other readers could not be promoted.
        return (sParentJsonReaderInternalAccess != null) && (sParentJsonReaderInternalAccess != sJsonReaderInternalAccess && !(sParentJsonReaderInternalAccess instanceof
                CollectionJsonReaderInternalAccess));
    }

    /**
     * Null counts as a scalar; only the exact listed classes match, so e.g. a Short or BigDecimal
     * value reaches peek's AssertionError.
     */
    private static boolean isPrimitiveValue(Object initialObject) {
        if (initialObject == null) {
            return true;
        }
        Class initialClass = initialObject.getClass();
        return (initialClass == String.class || initialClass == Double.TYPE || initialClass == Double.class || initialClass == Long.TYPE || initialClass == Long
                .class || initialClass == Integer.TYPE || initialClass == Integer.class || initialClass == Boolean.TYPE || initialClass == Boolean.class || initialClass == Float.TYPE
                || initialClass == Float.class);
    }

    private String locationString() {
        return " at path " + getPath();
    }

    /**
     * Callers need stackSize > 0; peek checks that before using it.
     */
    private Object peekStack() {
        return stack[stackSize - 1];
    }

    private Object popStack() {
        int lastIndex = stackSize - 1;
        Object result = stack[lastIndex];
        // Clearing the slot drops the stack's reference to the consumed value.
        stack[lastIndex] = null;
        stackSize = lastIndex;
        return result;
    }

    private void push(Object newTop) {
        // All three arrays grow together so any slot index is valid in each; e.g. the 33rd push
        // grows them from 32 to 64.
        if (stackSize == stack.length) {
            int newLength = stackSize * 2;
            stack = Arrays.copyOf(stack, newLength);
            pathIndices = Arrays.copyOf(pathIndices, newLength);
            pathNames = Arrays.copyOf(pathNames, newLength);
        }
        stack[stackSize++] = newTop;
    }

    /**
     * Only called after isPrimitiveValue passed in peek, whose class list matches the branches
     * here, so the AssertionError is not reached from peek.
     */
    private static JsonToken returnPrimitiveType(Object initialObject) {
        if (initialObject == null) {
            return JsonToken.NULL;
        } else {
            Class intitialClass = initialObject.getClass();
            if (intitialClass == String.class) {
                return JsonToken.STRING;
            } else if (intitialClass == Double.TYPE || intitialClass == Double.class || intitialClass == Long.TYPE || intitialClass == Long.class || intitialClass == Integer
                    .TYPE || intitialClass == Integer.class || intitialClass == Float.TYPE || intitialClass == Float.class) {
                return JsonToken.NUMBER;
            } else if (intitialClass == Boolean.TYPE || intitialClass == Boolean.class) {
                return JsonToken.BOOLEAN;
            } else {
                throw new AssertionError();
            }
        }
    }

    @Override
    public void beginArray() {
        expect(JsonToken.BEGIN_ARRAY);
        // The list stays one slot below its iterator; peek and getPath look there to tell a list
        // from a map.
        push(((List) peekStack()).iterator());
        // Reset because the slot may still hold the count from an earlier container at the same
        // depth.
        pathIndices[stackSize - 1] = 0;
    }

    @Override
    public void beginObject() {
        expect(JsonToken.BEGIN_OBJECT);
        // No index reset: getPath shows positions in a map by the names stored by nextName.
        push(((Map) peekStack()).entrySet().iterator());
    }

    @Override
    public void close() {
        // The path arrays are left as they were; only the stack is replaced.
        stack = new Object[] {SENTINEL_CLOSED};
        stackSize = 1;
    }

    @Override
    public void endArray() {
        expect(JsonToken.END_ARRAY);
        popStack(); // Array's iterator
        popStack(); // Array itself

        // Counts the finished array as one element of the container around it; skipped at the
        // root, where the stack becomes empty.
        if (stackSize > 0) {
            pathIndices[stackSize - 1]++;
        }
    }

    @Override
    public void endObject() {
        expect(JsonToken.END_OBJECT);
        popStack(); // Object's entry iterator
        popStack(); // Object itself

        if (stackSize > 0) {
            pathIndices[stackSize - 1]++;
        }
    }

    @Override
    public String getPath() {
        // Walks the stack in container and iterator pairs, moving i onto the slot after each List
        // or Map and adding a segment only if it is that container's iterator. E.g. stack [Map,
        // iterator, List, iterator] with name items in slot 1 and index 2 in slot 3 gives
        // $.items[2].
        StringBuilder result = new StringBuilder().append('$');
        for (int i = 0; i < stackSize; i++) {
            if (stack[i] instanceof List) {
                if (stack[++i] instanceof Iterator) {
                    // Current token is in a list
                    result.append('[').append(pathIndices[i]).append(']');
                }
            } else if (stack[i] instanceof Map) {
                if (stack[++i] instanceof Iterator) {
                    // Current token is in a map/object
                    result.append('.');
                    if (pathNames[i] != null) {
                        result.append(pathNames[i]);
                    }
                }
            }
        }
        return result.toString();
    }

    @Override
    public boolean hasNext() {
        // peek may push the next list element, which stays on the stack for the following next
        // call.
        JsonToken next = peek();
        return next != JsonToken.END_OBJECT && next != JsonToken.END_ARRAY;
    }

    @Override
    public boolean nextBoolean() {
        expect(JsonToken.BOOLEAN);

        // Popping before the increment makes it land on the enclosing iterator's slot.
        boolean result = CardJsonValueConvertUtils.parseBoolean(popStack(), false);

        if (stackSize > 0) {
            pathIndices[stackSize - 1]++;
        }

        return result;
    }

    @Override
    public double nextDouble() {
        JsonToken next = peek();
        // STRING is accepted too, and the value is handed to CardJsonValueConvertUtils.parseDouble
        // with 0d as its second argument.
        if (next != JsonToken.NUMBER && next != JsonToken.STRING) {
            throw new IllegalStateException("Expected " + JsonToken.NUMBER + " but was " + next + locationString());
        }
        double result = CardJsonValueConvertUtils.parseDouble(peekStack(), 0d);
        // The check runs before popStack, so a rejected value is left on the stack.
        if (!isLenient() && (Double.isNaN(result) || Double.isInfinite(result))) {
            throw new NumberFormatException("JSON forbids NaN and infinities: " + result);
        }
        popStack();
        if (stackSize > 0) {
            pathIndices[stackSize - 1]++;
        }
        return result;
    }

    @Override
    public int nextInt() {
        JsonToken next = peek();
        if (next != JsonToken.NUMBER && next != JsonToken.STRING) {
            throw new IllegalStateException("Expected " + JsonToken.NUMBER + " but was " + next + locationString());
        }
        int result = CardJsonValueConvertUtils.parseInt(peekStack(), 0);
        popStack();
        if (stackSize > 0) {
            pathIndices[stackSize - 1]++;
        }
        return result;
    }

    @Override
    public long nextLong() {
        JsonToken next = peek();
        if (next != JsonToken.NUMBER && next != JsonToken.STRING) {
            throw new IllegalStateException("Expected " + JsonToken.NUMBER + " but was " + next + locationString());
        }
        long result = CardJsonValueConvertUtils.parseLong(peekStack(), 0L);
        popStack();
        if (stackSize > 0) {
            pathIndices[stackSize - 1]++;
        }
        return result;
    }

    @Override
    public String nextName() {
        expect(JsonToken.NAME);
        // The iterator is on top because peek reports NAME only for a map iterator with an entry
        // left. The key is stored in the iterator's slot for getPath and the value is pushed for
        // the next read; no index is bumped for a name.
        Map.Entry<String, Object> result = (Map.Entry<String, Object>) ((Iterator) peekStack()).next();
        String key = result.getKey();
        pathNames[stackSize - 1] = key;
        push(result.getValue());
        return key;
    }

    @Override
    public void nextNull() {
        expect(JsonToken.NULL);
        popStack();
        if (stackSize > 0) {
            pathIndices[stackSize - 1]++;
        }
    }

    @Override
    public String nextString() {
        JsonToken next = peek();
        // Numbers are accepted and turned into text by CardJsonValueConvertUtils.parseString.
        if (next != JsonToken.STRING && next != JsonToken.NUMBER) {
            throw new IllegalStateException("Expected " + JsonToken.STRING + " but was " + next + locationString());
        }
        String result = CardJsonValueConvertUtils.parseString(popStack(), "");
        if (stackSize > 0) {
            pathIndices[stackSize - 1]++;
        }
        return result;
    }

    @Override
    public JsonToken peek() {
        // No stack means the root and everything under it have been consumed.
        if (stackSize == 0) {
            return JsonToken.END_DOCUMENT;
        }
        Object top = peekStack();

        // A list iterator is resolved at once: its next element is pushed and peek recurses to
        // type it, so repeated peeks do not advance further. A map iterator only reports NAME and
        // waits for nextName to take the entry. An exhausted iterator reports the end token for
        // the container one slot below.
        if (top instanceof Iterator) {
            boolean isObject = stack[stackSize - 2] instanceof Map;
            Iterator iterator = (Iterator) top;
            if (iterator.hasNext()) {
                if (isObject) {
                    return JsonToken.NAME;
                } else {
                    push(iterator.next());
                    return peek();
                }
            } else {
                return isObject ? JsonToken.END_OBJECT : JsonToken.END_ARRAY;
            }
        } else if (top instanceof Map) {
            return JsonToken.BEGIN_OBJECT;
        } else if (top instanceof List) {
            return JsonToken.BEGIN_ARRAY;
        } else if (isPrimitiveValue(top)) {
            return returnPrimitiveType(top);
        } else if (top == null) {
            return JsonToken.NULL;
        } else if (top == SENTINEL_CLOSED) {
            throw new IllegalStateException("JsonReader is closed");
        } else {
            throw new AssertionError();
        }
    }

    /**
     * Value is pushed first and key on top, so the key is read as a value before the entry's
     * value; pathNames is not updated here.
     */
    public void promoteNameToValue() {
        expect(JsonToken.NAME);
        Map.Entry<Object, Object> entry = (Map.Entry<Object, Object>) ((Iterator) peekStack()).next();
        push(entry.getValue());
        push(entry.getKey());
    }

    @Override
    public void skipValue() {
        // Skipping a name consumes only the key, leaving its value pushed for the next read, and
        // the iterator slot below gets the name "null".
        if (peek() == JsonToken.NAME) {
            nextName();
            pathNames[stackSize - 2] = "null";
        } else {
            // A single pop drops a Map or List whole, without opening it.
            popStack();
            if (stackSize > 0) {
                pathNames[stackSize - 1] = "null";
            }
        }
        if (stackSize > 0) {
            pathIndices[stackSize - 1]++;
        }
    }

    @Override
    public String toString() {
        return JsonCollectionReader.class.getSimpleName();
    }

    /**
     * Gson calls INSTANCE.promoteNameToValue while reading maps with complex keys; readers of this
     * class use the stack version, others go to the replaced access, and nothing happens when
     * there is none.
     */
    private static class CollectionJsonReaderInternalAccess extends JsonReaderInternalAccess {
        @Override
        public void promoteNameToValue(JsonReader jsonReader) throws IOException {
            if (jsonReader instanceof JsonCollectionReader) {
                ((JsonCollectionReader) jsonReader).promoteNameToValue();
            } else {
                if (sParentJsonReaderInternalAccess != null && sParentJsonReaderInternalAccess != sJsonReaderInternalAccess && !(sParentJsonReaderInternalAccess
                        instanceof CollectionJsonReaderInternalAccess)) {
                    sParentJsonReaderInternalAccess.promoteNameToValue(jsonReader);
                }
            }
        }
    }
}
