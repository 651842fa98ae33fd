package com.ixbetro.components.stat;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A serial background queue: the statistics jobs run one after another, in the order given.
 */
public class QueueExe {
	private static QueueExe _default;

	private final ExecutorService _executor = Executors.newSingleThreadExecutor();

	private QueueExe() {
	}

	public static synchronized QueueExe getDefault() {
		if (_default == null)
			_default = new QueueExe();
		return _default;
	}

	public void execute(Runnable runnable) {
		_executor.execute(runnable);
	}
}
