/*
 * Stack of ints in an array that starts at 8 slots, doubles when full and goes back to a fresh
 * 8-slot array on clear.
 */
package collections;

public class IntStack {

    private int[] data = new int[8];

    private int size = 0;

    public void push(int e) {
        if (data.length == size) {
            // Ninth push: 8 slots become 16.
            int[] tmp = new int[size + size];
            System.arraycopy(data, 0, tmp, 0, size);
            data = tmp;
        }

        data[size++] = e;
    }

    public void clear() {
        size = 0;
        if (data.length != 8) {
            data = new int[8];
        }
    }

    public int[] getData() {
        return data;
    }

    public int pop() {
        return data[--size];
    }

    public int getSize() {
        return size;
    }
}
