/*
 * Keeps a history of int paging ids as a doubly linked chain hanging off a sentinel, where prev
 * points to the newer entry, next to the older one, and current marks the newest. push appends a
 * value, or cuts the chain back to an existing entry with that value. stepBack drops the newest
 * entry and any 3 entries behind it. peek reports current's value, or -1 once only the sentinel is
 * left.
 */
package app.search3;

public class PagingHistory {

    private final HistoryNode sentinel = new HistoryNode();

    private HistoryNode current = sentinel;

    /**
     * Example: with 2, 3, 4 pushed, the first pass drops 4 and lands on 3, which loops again to
     * land on 2, so 2 is returned; from a lone 2 it lands on the sentinel and returns -1.
     */
    public int stepBack() {//跳过值为3的结点
        for (; ; ) {
            HistoryNode t = current;
            HistoryNode next = t.next;
            if (next != null) {
                unlink(next, t);
                current = next;
            }
            if (peek() == 3) {
                continue;
            }
            break;
        }
        return peek();
    }

    public int peek() {
        if (current == sentinel) {
            return -1;
        }
        return current.value;
    }

    public void push(int v) {
        // Pushing 3 first splices earlier 3 entries out of the chain, moving current back when the
        // spliced entry was the newest, then appends a fresh 3.
        if (v == 3) {//把链上值为3的结点跳过
            HistoryNode head = sentinel;
            for (; ; ) {
                HistoryNode last = head;
                head = head.prev;
                if (head == null) {
                    break;
                }
                final int lastValue = head.value;
                if (lastValue == 3) {//把前一个结点连接到该结点的下层
                    link(last, head.prev);
                    if (head.prev == null) {//跳过的是末尾结点
                        current = last;
                    }
                }
            }
        } else {
            HistoryNode node = sentinel;
            HistoryNode prev = sentinel;
            for (; ; ) {
                prev = prev.prev;
                if (prev == null) {
                    break;
                }
                // A matching entry becomes current and everything newer is cut off, so pushing 2
                // onto 2, 3, 4 leaves just 2.
                if (prev.value == v) {
                    unlink(prev, prev.prev);
                    node = prev;
                    break;
                }
            }
            if (node != sentinel) {
                current = node;
                return;
            }
        }

        HistoryNode newNode = new HistoryNode();
        newNode.value = v;
        link(current, newNode);
        current = newNode;
    }

    private void link(HistoryNode n, HistoryNode next) {
        n.prev = next;
        if (next != null) {
            next.next = n;
        }
    }

    /**
     * Clears n's link to newer entries and, recursively, those of each newer entry, detaching the
     * whole newer tail.
     */
    private void unlink(HistoryNode n, HistoryNode next) {
        n.prev = null;
        if (next != null) {
            next.next = null;
            unlink(next, next.prev);
        }
    }

    private static class HistoryNode {

        int value;
        HistoryNode next;
        HistoryNode prev;
    }
}
