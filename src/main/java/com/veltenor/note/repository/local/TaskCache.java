/*
 * Lazily created singleton whose loadTask emits one newly built Task on every call, whatever id it
 * is given.
 */
package com.veltenor.note.repository.local;

import android.content.Context;

import androidx.annotation.NonNull;

import com.veltenor.note.bean.Task;

import io.reactivex.Observable;

/**
 * Task的缓存管理
 */
public class TaskCache {

	private static TaskCache instance;

	private TaskCache(@NonNull Context context) {

	}

	/**
	 * Only the first call constructs the instance, and later Contexts are ignored.
	 */
	public static TaskCache getInstance(@NonNull Context context) {
		if (instance == null) {
			instance = new TaskCache(context);
		}
		return instance;
	}

	public Observable<Task> loadTask(String taskId) {
		return Observable.just(new Task("", ""));
	}

	public void saveTask(Task task) {

	}
}
