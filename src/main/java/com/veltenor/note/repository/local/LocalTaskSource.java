/*
 * Singleton task source that forwards saves and lookups to the TaskCache singleton, which it
 * obtains from the Context given when it is first built.
 */
package com.veltenor.note.repository.local;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.veltenor.note.bean.Task;
import com.veltenor.note.repository.contract.TaskRepository;

import io.reactivex.Observable;

/**
 * Task的本地存取管理
 */
public class LocalTaskSource implements TaskRepository {

	@Nullable
	private static LocalTaskSource instance;
	private TaskCache cache;

	private LocalTaskSource(@NonNull Context context) {
		cache = TaskCache.getInstance(context);
	}

	/**
	 * Clears only this instance; the next getInstance call builds a new one, which reuses the
	 * existing TaskCache.
	 */
	public static void reset(){
		instance = null;
	}

	public static LocalTaskSource getInstance(@NonNull Context context) {
		if (instance == null) {
			instance = new LocalTaskSource(context);
		}
		return instance;
	}

	@Override
	public void saveTask(Task task) {
		cache.saveTask(task);
	}

	@Override
	public Observable<Task> findTaskById(@NonNull String id) {
		return cache.loadTask(id);
	}
}
