/*
 * Singleton task source that fetches a task by id from RetrofitClient's API service and passes
 * each response through ResultMapper to yield a Task.
 */
package com.veltenor.note.repository.remote;

import com.veltenor.note.bean.Task;
import com.veltenor.note.library.rx.ResultMapper;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.repository.contract.TaskRepository;

import io.reactivex.Observable;

/**
 * Task的远程获取管理
 */
public class RemoteTaskSource implements TaskRepository {

	private static RemoteTaskSource instance;

	private RemoteTaskSource() {
	}

	/**
	 * Created on first use; with no reset method, every later call returns that same instance.
	 */
	public static RemoteTaskSource getInstance() {
		if (instance == null) {
			instance = new RemoteTaskSource();
		}
		return instance;
	}

	@Override
	public Observable<Task> findTaskById(String id) {
		return RetrofitClient.getInstance().getApiService().getTask(id).map(new ResultMapper<>());
	}

	@Override
	public void saveTask(Task task) {

	}
}
