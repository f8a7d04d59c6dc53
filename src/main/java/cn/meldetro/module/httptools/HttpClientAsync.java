package cn.meldetro.module.httptools;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpClientAsync extends HttpClientSync {
    private ExecutorService exec;

    /**
     * The pool size matches maxCntAsync, so at most that many tasks run at once; more wait in the
     * queue.
     */
    public HttpClientAsync(int maxCntAsync) {
        super(maxCntAsync);
        exec = Executors.newFixedThreadPool(maxCntAsync);
    }

    public HttpClientAsync(int maxCntAsync, int timeOut) {
        super(maxCntAsync, timeOut);
        exec = Executors.newFixedThreadPool(maxCntAsync);
    }

    public void execute(Runnable run) {
        exec.execute(run);
    }
}
