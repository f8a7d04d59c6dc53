/*
 * Runs tasks so reads on different stripes can run concurrently, while a write holds every stripe
 * monitor at once and so excludes all reads.
 */
package gao.synchronoized;

/**
 * Striped read/write lock: a read locks the stripe with the fewest waiters,
 * a write locks every stripe in order.
 */
public class GaoSynchronized {
    
    /**
     * Number of readers that picked each stripe and have not yet finished.
     */
    private int[] s_wait;
    private int[][] s_read;
    private int[] s_write;
    
    public GaoSynchronized(int thread) {
        // Clamping keeps at least one stripe, so a count of 0 gives fully exclusive access.
        thread = Math.max(1, thread);
        s_wait = new int[thread];
        s_read = new int[thread][];
        s_write = new int[0];
        for(int c0 = 0; c0 < thread; c0++) {
            s_read[c0] = new int[0];
        }
    }
    
    public void syncRead(Runnable runnable) {
        int lock = sub_lockMin();
        try {
            synchronized(s_read[lock]) {
                runnable.run();
            }
        } finally {
            // Runs even if the task throws, so the stripe's count is always given back.
            sub_unlock(lock);
        }
    }
    
    public void syncWrite(Runnable runnable) {
        synchronized(s_write) {
            sub_write(0,runnable);
        }
    }
    
    private int sub_lockMin() {
        synchronized(s_wait) {
            int index = 0;
            for(int c0 = 1; c0 < s_wait.length; c0++) {
                // Strict less-than sends ties to the lowest index, so counts {1,0,0} pick stripe
                // 1.
                if(s_wait[c0] < s_wait[index]) index = c0;
            }
            s_wait[index]++;
            return index;
        }
    }
    
    private void sub_unlock(int index) {
        synchronized(s_wait) {
            s_wait[index]--;
        }
    }
    
    private void sub_write(int index, Runnable runnable) {
        synchronized(s_read[index]) {
            // Nesting takes the stripes in ascending order, the same for every writer, and runs
            // the task inside the last one.
            if(index+1 < s_read.length)
                sub_write(index+1,runnable);
            else
                runnable.run();
        }
    }
}
