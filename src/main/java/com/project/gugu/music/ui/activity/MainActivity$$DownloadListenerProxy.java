/*
 * Forwards download-task events from the Aria scheduler to a MainActivity. setListener stores the
 * activity, and each of the four callbacks looks up a key set in methods by handler name. When no
 * set exists, every task is forwarded to the matching MainActivity handler; otherwise only tasks
 * whose key is in the set are forwarded.
 */
package com.project.gugu.music.ui.activity;

import com.arialyy.aria.core.task.DownloadTask;
import com.arialyy.aria.core.common.AbsNormalEntity;
import com.arialyy.aria.core.scheduler.AptNormalTaskListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class MainActivity$$DownloadListenerProxy extends AptNormalTaskListener<DownloadTask> {
  /**
   * Maps a handler name such as "taskRunning" to the task keys it is limited to; a missing entry
   * means no filtering.
   */
  private Map<String, Set<String>> methods = new HashMap<>();

  private MainActivity obj;

  @Override
  public void onTaskRunning(DownloadTask task) {
    Set<String> keys = methods.get("taskRunning");
    if(keys!=null){
      if(keys.contains(task.getKey())){
        obj.taskRunning(task);
      }
    } else{
      obj.taskRunning(task);
    }
  };

  @Override
  public void onTaskResume(DownloadTask task) {
    Set<String> keys = methods.get("taskResume");
    if(keys!=null){
      if(keys.contains(task.getKey())){
        obj.taskResume(task);
      }
    } else{
      obj.taskResume(task);
    }
  };

  @Override
  public void onTaskStart(DownloadTask task) {
    Set<String> keys = methods.get("taskStart");
    if(keys!=null){
      if(keys.contains(task.getKey())){
        obj.taskStart(task);
      }
    } else{
      obj.taskStart(task);
    }
  };

  @Override
  public void onTaskComplete(DownloadTask task) {
    Set<String> keys = methods.get("taskComplete");
    if(keys!=null){
      if(keys.contains(task.getKey())){
        obj.taskComplete(task);
      }
    } else{
      obj.taskComplete(task);
    }
  };

  @Override
  public void setListener(Object obj) {
    // Must run before any callback forwards, since forwarding dereferences obj; the cast throws
    // ClassCastException for anything but a MainActivity.
    this.obj = (MainActivity) obj;
  }
}
