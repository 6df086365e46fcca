/*
 * Keeps two FrameTasks cycling through three deques: free, waiting for detection and waiting for
 * render. acquireForDetect moves a task out of the free list, and acquireForRender hands out only
 * the newest detect entry and frees the rest. queueForRender parks a task until recycleRendered
 * returns it to the free list. Every method locks the pool itself, so tasks can be moved from
 * different threads.
 */
package com.lorrenia.stvideosdk.core.controller;

import com.lorrenia.stvideosdk.core.frame.FrameTask;

import java.util.ArrayDeque;
import java.util.Deque;

public class FrameTaskPool {
    /**
     * 空闲帧队列
     */
    private final Deque<FrameTask> freeTasks;
    /**
     * 人脸检测帧队列
     */
    private final Deque<FrameTask> detectQueue;
    /**
     * 渲染帧队列
     */
    private final Deque<FrameTask> renderQueue;

    public FrameTaskPool() {
        freeTasks = new ArrayDeque<>();
        detectQueue = new ArrayDeque<>();
        renderQueue = new ArrayDeque<>();

        // 初始化 帧任务
        for (int i = 0; i < 2; ++i) {
            // release marks each new task FREE and adds it, so no more than two frames are ever in
            // flight.
            release(new FrameTask(this));
        }
    }

    /**
     * 获取人脸识别帧任务
     */
    public FrameTask acquireForDetect() {
        FrameTask task = null;
        synchronized (this) {
            // Returns null when both tasks are busy.
            if (!freeTasks.isEmpty()) {
                task = freeTasks.poll();
                if (task != null) {
                    task.state = FrameTask.FrameState.PENDING_DETECT;
                    detectQueue.add(task);
                }
            }
        }
        return task;
    }

    /**
     * 归还空闲的帧任务
     */
    public void release(FrameTask task) {
        synchronized (this) {
            task.state = FrameTask.FrameState.FREE;
            // The contains check keeps a task that is released twice from appearing twice in the
            // free list.
            if (!freeTasks.contains(task))
                freeTasks.add(task);
        }
    }

    /**
     * 获取渲染的帧任务
     */
    public FrameTask acquireForRender() {
        synchronized (this) {
            // For example, with tasks A then B queued, A is freed and B is returned; with an empty
            // queue the result is null.
            while (detectQueue.size() > 1) {
                release(detectQueue.poll());
            }
            return detectQueue.poll();
        }
    }

    /**
     * 将帧任务加入渲染队列
     */
    public void queueForRender(FrameTask task) {
        synchronized (this) {
            task.state = FrameTask.FrameState.PENDING_RENDER;
            // The same check against duplicates for the render queue.
            if (!renderQueue.contains(task))
                renderQueue.add(task);
        }
    }

    /**
     * 回收渲染后的帧任务
     */
    public void recycleRendered(FrameTask task) {
        synchronized (this) {
            renderQueue.remove(task);
            release(task);
        }
    }

    public void releaseAll() {
        synchronized (this) {
            FrameTask task;
            while ((task = detectQueue.poll()) != null) {
                release(task);
            }

            while ((task = renderQueue.poll()) != null) {
                release(task);
            }
        }

        // Once every task is back in the free list, each one's frame buffer is released; the tasks
        // themselves stay pooled.
        synchronized (this) {
            for (FrameTask STFrameTask : freeTasks)
                STFrameTask.release();
        }
    }
}
