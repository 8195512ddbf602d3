/*
 * Looks up tasks in an in-memory map first, then the local source, then the remote one, and stores
 * remote hits both locally and in the map. findTaskById creates the map on its first miss, so
 * findCached has to tolerate a null map. The singleton keeps the map until reset drops the
 * instance.
 */
package com.veltenor.note.repository.composite;

import com.veltenor.note.bean.Task;
import com.veltenor.note.library.utils.ArgumentChecker;
import com.veltenor.note.repository.local.LocalTaskSource;
import com.veltenor.note.repository.remote.RemoteTaskSource;

import io.reactivex.Observable;

import java.util.LinkedHashMap;
import java.util.Map;

public class TaskRepository implements com.veltenor.note.repository.contract.TaskRepository {

	private final RemoteTaskSource remoteSource;
	private final LocalTaskSource localSource;

	private static TaskRepository instance;

	Map<String, Task> taskMap;
	boolean finished = false;

	/**
	 * The casts throw ClassCastException unless remote is a RemoteTaskSource and local is a
	 * LocalTaskSource.
	 */
	private TaskRepository(com.veltenor.note.repository.contract.TaskRepository remote, com.veltenor.note.repository.contract.TaskRepository local) {
		ArgumentChecker.check(remote);
		ArgumentChecker.check(local);
		remoteSource = (RemoteTaskSource) remote;
		localSource = (LocalTaskSource) local;
	}

	public static void reset(){
		instance = null;
	}

	public static TaskRepository getInstance(com.veltenor.note.repository.contract.TaskRepository remote, com.veltenor.note.repository.contract.TaskRepository local) {
		if (instance == null) {
			instance = new TaskRepository(remote, local);
		}
		return instance;
	}

	private Task findCached(String id) {
		if (taskMap != null && !taskMap.isEmpty()) {
			return taskMap.get(id);
		}
		return null;
	}

	/**
	 * Declared to throw Exception to fit the doOnNext consumer; anything thrown here becomes an
	 * error on the Observable returned by findTaskById.
	 */
	private void cacheTask(Task task) throws Exception {
		localSource.saveTask(task);
		taskMap.put(task.getId(), task);
	}

	public void markFinished() {
		finished = true;
	}

	@Override
	public Observable<Task> findTaskById(String id) {
		Task cached = findCached(id);
		if (cached != null) {
			return Observable.just(cached);
		}
		if (taskMap == null) {
			taskMap = new LinkedHashMap<>();
		}
		// concat subscribes to the remote source only after the local one completes without
		// emitting, and firstElement keeps the first task either yields, completing empty if
		// neither emits.
		return Observable.concat(localSource.findTaskById(id),
				remoteSource.findTaskById(id)
						.doOnNext(task -> {
							cacheTask(task);
						}))
				.firstElement()
				.toObservable();
	}

	@Override
	public void saveTask(Task task) {

	}
}
