/*
 * Base for work on the chat connection. Subclasses implement execute, start queues them on one
 * shared background thread, and run gives each task its own MessageDao and closes it afterwards.
 */
package com.norrovel.dating.message.im.Task;

import com.norrovel.dating.message.db.MessageDao;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 聊天连接上的一件事；在聊天线程上按顺序执行，每件开一个 MessageDao，执行完关掉
 */
public abstract class IMCommonTask implements Runnable {

    /**
     * One thread for all tasks, so they run one at a time in the order start was called.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public abstract void execute(MessageDao dao);

    @Override
    public void run() {
        MessageDao dao = new MessageDao();
        try {
            execute(dao);
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            dao.closeRealm();
        }
    }

    /** 交给聊天线程 */
    public void start() {
        EXECUTOR.execute(this);
    }
}
