/*
 * A fixed-capacity ring buffer. `head` indexes the oldest item, and the live items sit in slots
 * `head` to `head+size-1`, taken modulo the array length. Every method locks the instance, so a
 * producer thread and a consumer thread can share one queue.
 */
package edan.common.utility;

/**
 * 定长的先进先出环形队列（音频采样缓存）。
 * 队列满时 Push 丢掉最旧的元素，所以 Size() 永远不超过容量。
 */
public class BufQueue<T> {
    private final Object[] items;
    private int head = 0;
    private int size = 0;

    public BufQueue(int capacity) {
        // A capacity of zero or less becomes 1, so the modulo arithmetic never divides by zero.
        items = new Object[Math.max(1, capacity)];
    }

    public synchronized void Push(T item) {
        if (size == items.length) {
            // The slot is cleared so the dropped item is no longer referenced.
            items[head] = null;
            head = (head + 1) % items.length;
            size--;
        }
        // For example, with capacity 4, head 2 and size 3, the new item goes to index (2+3)%4 = 1.
        items[(head + size) % items.length] = item;
        size++;
    }

    /** 取出最旧的元素，队列为空时返回 null */
    @SuppressWarnings("unchecked")
    public synchronized T Pop() {
        if (size == 0) {
            return null;
        }
        T item = (T) items[head];
        items[head] = null;
        head = (head + 1) % items.length;
        size--;
        return item;
    }

    public synchronized int Size() {
        return size;
    }

    public synchronized void Clear() {
        for (int i = 0; i < items.length; i++) {
            items[i] = null;
        }
        head = 0;
        size = 0;
    }
}
