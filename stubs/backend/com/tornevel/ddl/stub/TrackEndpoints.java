/*
 * Stand-in backend (not the real service): clues (with their uploaded pictures, author and review
 * status) published for points, the leisure entries of the life channel, and feedback kept per user.
 */
package com.tornevel.ddl.stub;

import static com.tornevel.ddl.stub.StubBackend.obj;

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
import java.util.WeakHashMap;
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

	private static final Map<StubBackend, TrackEndpoints> ALL = new WeakHashMap<>();

	private final Seed t;
	/** uid ("" when not logged in) → feedback */
	private final Map<String, List<Problem>> problems = new HashMap<>();

	private TrackEndpoints(StubBackend b) {
		t = StubBackend.GSON.fromJson(b.state.seed.get("track"), Seed.class);
	}

	static void install(StubBackend b) {
		TrackEndpoints e = new TrackEndpoints(b);
		ALL.put(b, e);
		State s = b.state;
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
			e.t.clues.add(c);
			s.award(u, e.t.publishPt);
			return obj("currentPt", e.t.publishPt);
		});
		b.on("myClues", r -> e.page(b, r, c -> c.uid.equals(r.get("uid"))));
		b.on("allClues", r -> e.page(b, r, c -> c.status == 1));
		b.on("recreationList", r -> {
			JsonArray list = new JsonArray();
			for (Recreation x : e.t.recreations) {
				JsonArray pics = new JsonArray();
				x.bigPics.forEach(p -> pics.add(obj("bigPic", b.fileUrl(p))));
				list.add(obj("smallPic", b.fileUrl(x.smallPic), "description", x.description, "bigPics", pics));
			}
			return obj("recreations", list);
		});
		b.on("raiseProblem", r -> {
			String uid = r.get("uid");
			int pt = 0;
			if (!uid.isEmpty()) {
				s.award(s.user(uid), e.t.feedbackPt);
				pt = e.t.feedbackPt;
			}
			e.problems.computeIfAbsent(uid, k -> new ArrayList<>()).add(new Problem(r.get("problemType"), r.get("problem"), r.get("phone")));
			return obj("currentPt", pt);
		});
	}

	/** Newest first; page counts from 1, pageNum is the page size asked for and the page count answered. */
	private JsonObject page(StubBackend b, Req r, Predicate<Clue> which) {
		int page = Integer.parseInt(r.get("page")), size = Integer.parseInt(r.get("pageNum"));
		List<Clue> list = t.clues.stream().filter(which).sorted(Comparator.comparingLong((Clue c) -> c.createTime).reversed()).toList();
		JsonArray clues = new JsonArray();
		for (Clue c : list.stream().skip((long) (page - 1) * size).limit(size).toList()) {
			JsonArray files = new JsonArray();
			c.files.forEach(f -> files.add(obj("smallFile", b.fileUrl(f), "file", b.fileUrl(f))));
			clues.add(obj("desc", c.desc, "status", c.status, "location", c.location, "createTime", c.createTime,
					"nickname", b.state.user(c.uid).nickname, "files", files));
		}
		return obj("page", page, "pageNum", (list.size() + size - 1) / size, "allClues", clues);
	}

	/** The stored clues, live (lock the backend to change them). */
	public static List<Clue> clues(StubBackend b) {
		return ALL.get(b).t.clues;
	}

	public static List<Problem> problems(StubBackend b, String uid) {
		synchronized (b) {
			return new ArrayList<>(ALL.get(b).problems.getOrDefault(uid, List.of()));
		}
	}
}
