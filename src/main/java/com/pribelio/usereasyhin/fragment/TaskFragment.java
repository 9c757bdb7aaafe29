/*
 * Holds Task objects posted while the fragment is not resumed and runs them on the next
 * onResume(). Each task, whether queued or run at once, goes to the UI handler or the async
 * handler according to isUiThread(). Subclasses call postTask instead of running such work
 * directly.
 */
package com.pribelio.usereasyhin.fragment;

import com.pribelio.common.utils.ThreadUtils;
import com.pribelio.usereasyhin.entity.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * 可以延迟执行任务的fragment，不能立即执行的任务会先缓存，在onResume()中执行。
 * 需要延时执行的任务，用postTask方法
 */
public class TaskFragment extends BaseFragment {

    /**
     * Holds tasks posted while isResumed() is false, until onResume() drains them in posting order.
     */
    protected List<Task> pendingTasks = new ArrayList<Task>();

    @Override
    public void onResume() {
        super.onResume();
        if (pendingTasks.size() > 0) {
            runPendingTasks();
        }
    }

    /**
     * The queue is cleared only after every queued task has been handed to a handler, so each
     * queued task is dispatched once.
     */
    private void runPendingTasks() {
        for (Task task : pendingTasks) {
            if (task.isUiThread()) {
                ThreadUtils.runOnUiHandler(task);
            } else {
                ThreadUtils.runOnAsyncHandler(task);
            }
        }
        pendingTasks.clear();
    }

    protected void postTask(Task task) {

        if (isResumed()) {
            if (task.isUiThread()) {
                ThreadUtils.runOnUiHandler(task);
            } else {
                ThreadUtils.runOnAsyncHandler(task);
            }
        } else {
            pendingTasks.add(task);
        }

    }
}
