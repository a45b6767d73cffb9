/*
 * A single daemon thread runs IBackground work one task at a time, in submission order, and each
 * task's onCompleted is posted to the main thread. A task stays in the shared tasks list until the
 * main thread claims it for onCompleted or removeAllBackgroundThreads takes it for onCancel. Each
 * task therefore gets at most one of the two. runUIDelay only posts to the main thread and is not
 * tracked.
 */
package com.syneno.slideshow.java;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Work on one background thread, results on the main thread.
 */
public class PhotorThread {
    private static PhotorThread instance;
    /**
     * One thread means a long task delays all later ones; daemon, so it does not hold the process
     * open.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "PhotorThread");
        thread.setDaemon(true);
        return thread;
    });
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Task> tasks = new ArrayList<>();

    public interface IBackground {
        void doingBackground();

        void onCompleted();

        void onCancel();
    }

    public interface IHandler {
        void onWork();
    }

    public static synchronized PhotorThread getInstance() {
        if (instance == null) instance = new PhotorThread();
        return instance;
    }

    public void runBackground(IBackground background) {
        Task task = new Task(background);
        synchronized (tasks) {
            tasks.add(task);
        }
        // future is set only after submit; a task removed before that still runs, but its
        // onCompleted is skipped because it is no longer listed.
        task.future = executor.submit(task);
    }

    public void runUIDelay(IHandler iHandler, long ms) {
        handler.postDelayed(iHandler::onWork, ms);
    }

    /**
     * Every task not yet completed is cancelled and gets onCancel instead of onCompleted.
     */
    public void removeAllBackgroundThreads() {
        List<Task> removed;
        synchronized (tasks) {
            removed = new ArrayList<>(tasks);
            tasks.clear();
        }
        for (Task task : removed) {
            // cancel(true) interrupts a running doingBackground; a finished task whose completion
            // post has not run yet also gets onCancel here, on the caller's thread.
            if (task.future != null) task.future.cancel(true);
            task.background.onCancel();
        }
    }

    private class Task implements Runnable {
        final IBackground background;
        volatile Future<?> future;

        Task(IBackground background) {
            this.background = background;
        }

        @Override
        public void run() {
            background.doingBackground();
            handler.post(() -> {
                boolean pending;
                synchronized (tasks) {
                    // If doingBackground throws, nothing is posted and the task stays listed until
                    // removeAllBackgroundThreads.
                    pending = tasks.remove(this);
                }
                if (pending) background.onCompleted();
            });
        }
    }
}
