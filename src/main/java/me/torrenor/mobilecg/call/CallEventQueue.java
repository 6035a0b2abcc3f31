/*
 * Runs call tasks one at a time, in the order they were added, on a single worker thread started
 * when the singleton is first created. A sync task is removed as soon as its run returns. A
 * non-sync task stays at the head and holds up the queue until lastSyncTaskOver is called with its
 * id. All list and flag access, and each task's run, happen under the queue's monitor.
 */
package me.torrenor.mobilecg.call;

import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.util.Utils;

public class CallEventQueue implements ICallEventQueue, Runnable {

    static CallEventQueue instance = null;

    private List<CallTask> tasks = new ArrayList<CallTask>();

    /**
     * True while the worker is waiting on a non-sync task; addTask then skips notify, so a new
     * task cannot wake it early.
     */
    private boolean running = false;

    public static CallEventQueue getInstance() {
        if (instance == null) {
            instance = new CallEventQueue();
        }
        return instance;
    }

    private CallEventQueue() {
        new Thread(this).start();
    }

    private void addTask(CallTask task) {
        Utils.debugFormat("CallTask add task,id:%s,sync:%s", task.id(), task.isSync());
        synchronized (this) {
            tasks.add(task);
            if (!running) {
                notify();
            }
        }
    }

    @Override
    public void addTask(Runnable task, final String id, final boolean isSync) {
        addTask(new CallTask() {

            @Override
            public void run() {
                Utils.debug("CallTask run:" + id);
                task.run();
            }

            @Override
            public boolean isSync() {
                return isSync;
            }

            @Override
            public String id() {
                return id;
            }
        });
    }

    @Override
    public void lastSyncTaskOver(String id) {
        Utils.debugFormat("CallTask over:%s", id);
        synchronized (this) {
            // Only the head task is released; an id that doesn't match the head, such as a stale
            // or repeated call, is ignored.
            if (tasks.size() > 0 && tasks.get(0).id().equals(id)) {
                tasks.remove(0);
                running = false;
                notify();
            }
        }
    }

    @Override
    public void run() {
        while (true) {
            synchronized (this) {
                if (tasks.size() == 0) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (tasks.size() == 0) {
                    continue;
                }
                CallTask task = tasks.get(0);
                try {
                    // Runs while holding the lock, so addTask and lastSyncTaskOver calls from
                    // other threads block until it returns.
                    task.run();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    // Only RuntimeException is caught here; the failed task is dropped whether it
                    // is sync or not.
                    tasks.remove(task);
                    continue;
                }
                if (task.isSync()) {
                    tasks.remove(0);
                } else if (tasks.size() > 0 && tasks.get(0) == task) {
                    running = true;
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public interface CallTask {
        public void run();

        public boolean isSync();

        public String id();
    }
}
