/*
 * Stand-in backend (not the real service): clues (with their uploaded pictures, author and review
 * status) published for points, the leisure entries of the life channel, and feedback kept per user.
 */
package com.tornevel.ddl.stub;

import static com.tornevel.ddl.stub.StubBackend.obj;
import static com.tornevel.ddl.stub.StubBackend.paged;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tornevel.ddl.stub.State.User;
import com.tornevel.ddl.stub.StubBackend.Req;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

public class TrackEndpoints {

	/** status: 0 under review, 1 accepted (listed for everyone), 2 not accepted. */
	public static class Clue {
		public String uid, username, school, monthDay, activityName, desc, location;
		public List<String> files = new ArrayList<>();
		public int status;
		public long createTime;
	}

	static class Recreation {
		String smallPic, description;
		List<String> bigPics;
	}

	public record Problem(String problemType, String problem, String phone) {
	}

	private static class Seed {
		int publishPt, feedbackPt;
		List<Clue> clues;
		List<Recreation> recreations;
	}

	private final StubBackend b;
	private final Seed t;
	/** uid ("" when not logged in) → feedback */
	private final Map<String, List<Problem>> problems = new HashMap<>();

	TrackEndpoints(StubBackend backend) {
		b = backend;
		State s = b.state;
		t = StubBackend.GSON.fromJson(s.seed.get("track"), Seed.class);
		// The pictures come as the parts files, files2, files3.
		b.on("publishClue", r -> {
			User u = s.user(r.get("uid"));
			Clue c = new Clue();
			c.uid = u.uid;
			c.username = r.get("username");
			c.school = r.get("school");
			c.monthDay = r.get("monthDay");
			c.activityName = r.get("activityName");
			c.desc = r.get("desc");
			c.location = r.get("location");
			c.files.addAll(new TreeMap<>(r.files()).values());
			c.createTime = System.currentTimeMillis();
			t.clues.add(c);
			s.award(u, t.publishPt);
			return obj("currentPt", t.publishPt);
		});
		b.on("myClues", r -> cluePage(r, c -> c.uid.equals(r.get("uid"))));
		b.on("allClues", r -> cluePage(r, c -> c.status == 1));
		b.on("recreationList", r -> {
			JsonArray list = new JsonArray();
			for (Recreation x : t.recreations) {
				JsonArray pics = new JsonArray();
				x.bigPics.forEach(p -> pics.add(obj("bigPic", b.fileUrl(p))));
				list.add(obj("smallPic", b.fileUrl(x.smallPic), "description", x.description, "bigPics", pics));
			}
			return obj("recreations", list);
		});
		b.on("raiseProblem", r -> {
			User u = s.find(r.get("uid"));
			int pt = u != null ? t.feedbackPt : 0;
			if (u != null)
				s.award(u, pt);
			problems.computeIfAbsent(r.get("uid"), k -> new ArrayList<>()).add(new Problem(r.get("problemType"), r.get("problem"), r.get("phone")));
			return obj("currentPt", pt);
		});
	}

	/** Newest first, a page of them (page and pageNum as StubBackend.paged answers them). */
	private JsonObject cluePage(Req r, Predicate<Clue> which) {
		return paged("allClues", t.clues.stream().filter(which).sorted(Comparator.comparingLong((Clue c) -> c.createTime).reversed())
				.map(c -> {
					JsonArray files = new JsonArray();
					c.files.forEach(f -> files.add(obj("smallFile", b.fileUrl(f), "file", b.fileUrl(f))));
					return obj("desc", c.desc, "status", c.status, "location", c.location, "createTime", c.createTime,
							"nickname", b.state.user(c.uid).nickname, "files", files);
				}).toList(), r);
	}

	/** The stored clues, live (lock the backend to change them). */
	public List<Clue> clues() {
		return t.clues;
	}

	public List<Problem> problems(String uid) {
		synchronized (b) {
			return new ArrayList<>(problems.getOrDefault(uid, List.of()));
		}
	}
}
