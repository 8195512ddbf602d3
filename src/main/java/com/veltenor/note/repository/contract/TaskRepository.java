package com.veltenor.note.repository.contract;

import com.veltenor.note.bean.Task;

import io.reactivex.Observable;

/**
 * A source of tasks: the local cache, the server, or both in turn.
 */
public interface TaskRepository {

	Observable<Task> findTaskById(String id);

	void saveTask(Task task);
}
