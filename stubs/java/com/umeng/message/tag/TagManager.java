// Stand-in for the Umeng push SDK, written for this project: tags are kept in the push agent.
package com.umeng.message.tag;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * Tag changes stay only in this in-memory set; the Umeng SDK sends them to its server.
 */
public class TagManager {
	private final Set<String> tags;

	public TagManager(Set<String> tags) {
		this.tags = tags;
	}

	public Result add(String... added) {
		synchronized (tags) {
			tags.addAll(Arrays.asList(added));
			return new Result(tags);
		}
	}

	public Result delete(String... deleted) {
		synchronized (tags) {
			tags.removeAll(Arrays.asList(deleted));
			return new Result(tags);
		}
	}

	public List<String> list() {
		synchronized (tags) {
			return new ArrayList<String>(tags);
		}
	}

	public static class Result {
		private final List<String> tags;

		Result(Set<String> tags) {
			this.tags = new ArrayList<String>(tags);
		}

		@Override
		public String toString() {
			return "status: ok, tags: " + tags;
		}
	}
}
