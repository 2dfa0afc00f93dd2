/*
 * Stand-in backend (not the real service): the TV quiz's live question, the checkpoint quiz (five
 * checkpoints of six levels, their question banks, rounds, stars and credit), props bought with
 * points and used in a round, and the credit ranking.
 */
package com.tornevel.ddl.stub;

import static com.tornevel.ddl.stub.StubBackend.obj;
import static com.tornevel.ddl.stub.StubBackend.page;
import static com.tornevel.ddl.stub.StubBackend.paged;
import static com.tornevel.ddl.stub.StubBackend.points;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tornevel.ddl.stub.State.User;
import com.tornevel.ddl.stub.StubBackend.Fail;
import com.tornevel.ddl.stub.StubBackend.Req;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.stream.IntStream;

public class QuizEndpoints {

	static class Question {
		String id, question, answer;
		List<String> options;
	}

	static class Prop {
		String id, name, function, thumbnail;
		int type, price;
	}

	private static class Seed {
		List<Question> live;
		String onAir;
		int liveRightPt, liveWrongPt, perRound, passRight, ptPerRight;
		Map<String, List<Question>> banks;
		List<Prop> props;
		/** uid → prop type → count */
		Map<String, Map<Integer, Integer>> userProps;
		/** uid → passType → credit */
		Map<String, Map<String, Integer>> credit;
	}

	/** The questions of one level given to a user; settled once, each prop used at most once. */
	static class Round {
		int level, turn, subTurn;
		List<Question> questions = new ArrayList<>();
		boolean settled;
		Set<Integer> used = new HashSet<>();
	}

	/** A user's play in one checkpoint: turn counts entries, subTurn the rounds since. */
	static class Progress {
		int turn, subTurn, next, credit;
		boolean[] passed = new boolean[7];
		int[] stars = new int[7];
		Round round;
	}

	private final StubBackend b;
	private final State s;
	private final Seed q;
	/** uid → passType → progress */
	private final Map<String, Map<String, Progress>> progress = new HashMap<>();
	/** uid → live questions answered */
	private final Map<String, Set<String>> liveAnswers = new HashMap<>();

	QuizEndpoints(StubBackend backend) {
		b = backend;
		s = backend.state;
		q = StubBackend.GSON.fromJson(s.seed.get("quiz"), Seed.class);
		q.credit.forEach((uid, c) -> c.forEach((passType, credit) -> progress(uid, passType).credit = credit));
		b.on("getInteractiveQuestion", r -> {
			JsonArray questions = new JsonArray();
			for (Question x : q.live) {
				if (x.id.equals(q.onAir))
					questions.add(obj("questionId", x.id, "question", x.question, "answerKey", x.answer,
							"chooseOptions", options(x, (key, text) -> obj("questionOptionKey", key, "questionOption", text))));
			}
			return obj("questions", questions);
		});
		// The app checks the answer against the key and reports isRight; a wrong answer earns a little too.
		b.on("submitQuestionAnswer", r -> {
			User u = s.user(r.get("uid"));
			if (!r.get("questionId").equals(q.onAir))
				throw new Fail("这道题已经结束了");
			if (!liveAnswers.computeIfAbsent(u.uid, k -> new HashSet<>()).add(q.onAir))
				throw new Fail("你已经回答过这道题了");
			int pt = "1".equals(r.get("isRight")) ? q.liveRightPt : q.liveWrongPt;
			s.award(u, pt);
			return points(obj(), u, pt);
		});
		b.on("getSubPassInfo", r -> {
			bank(r.get("passType"));
			Progress p = progress(r.get("uid"), r.get("passType"));
			JsonArray levels = new JsonArray();
			for (int level = 1; level <= 6; level++)
				levels.add(obj("subPassType", level, "passFlag", p.passed[level] ? 1 : 0, "lockFlag", unlocked(p, level) ? 0 : 1));
			return obj("subPassInfos", levels);
		});
		b.on("getSubPassQuestions", this::questions);
		b.on("subPassSettleAccounts", this::settle);
		b.on("getProps", r -> {
			User u = s.user(r.get("uid"));
			Round round = round(u.uid, r);
			JsonArray props = new JsonArray();
			for (Prop prop : q.props) {
				int count = count(u.uid, prop.type);
				props.add(obj("type", prop.type, "count", count, "enableFlag", count > 0 && round != null && !round.used.contains(prop.type)));
			}
			return obj("props", props);
		});
		b.on("useProp", r -> {
			User u = s.user(r.get("uid"));
			Round round = round(u.uid, r);
			int type = Integer.parseInt(r.get("propType"));
			if (round == null || round.used.contains(type) || count(u.uid, type) == 0)
				throw new Fail("现在不能使用这个道具");
			q.userProps.get(u.uid).merge(type, -1, Integer::sum);
			round.used.add(type);
			return obj();
		});
		b.on("propsShop", r -> obj("props", page(q.props.stream().map(this::json).toList(), r)));
		b.on("userProps", r -> {
			User u = s.user(r.get("uid"));
			return obj("myProps", page(q.props.stream().filter(p -> count(u.uid, p.type) > 0)
					.map(p -> obj("id", p.id, "uid", u.uid, "count", count(u.uid, p.type), "propsConfigInfo", json(p))).toList(), r));
		});
		b.on("buyProps", r -> {
			User u = s.user(r.get("uid"));
			Prop prop = q.props.stream().filter(p -> p.id.equals(r.get("pid"))).findFirst()
					.orElseThrow(() -> new Fail("没有这个道具"));
			if (u.pt < prop.price)
				throw new Fail("点宝不足，" + prop.name + "需要" + prop.price + "个点宝");
			u.pt -= prop.price;
			q.userProps.computeIfAbsent(u.uid, k -> new HashMap<>()).merge(prop.type, 1, Integer::sum);
			return obj("pt", u.pt);
		});
		b.on("answerThroughRank", this::rank);
	}

	/** Puts a live question on air, or none for null, as the TV studio does. */
	public void onAir(String questionId) {
		synchronized (b) {
			q.onAir = questionId;
		}
	}

	/** Sets the user's credit in a checkpoint, as the seed's "credit" does. */
	public void credit(String uid, String passType, int credit) {
		synchronized (b) {
			progress(uid, passType).credit = credit;
		}
	}

	/**
	 * A round of an open level: the next perRound questions of the checkpoint's bank, round and
	 * round. continueFlag 1 goes on in the same turn; anything else starts a new one.
	 */
	private JsonObject questions(Req r) {
		User u = s.user(r.get("uid"));
		List<Question> bank = bank(r.get("passType"));
		Progress p = progress(u.uid, r.get("passType"));
		int level = Integer.parseInt(r.get("subPassType"));
		if (!unlocked(p, level))
			throw new Fail("请先通过前面的关卡");
		if ("1".equals(r.get("continueFlag")) && p.turn > 0) {
			p.subTurn++;
		} else {
			p.turn++;
			p.subTurn = 1;
		}
		p.round = new Round();
		p.round.level = level;
		p.round.turn = p.turn;
		p.round.subTurn = p.subTurn;
		JsonArray questions = new JsonArray();
		for (int i = 0; i < q.perRound; i++) {
			Question x = bank.get(p.next++ % bank.size());
			p.round.questions.add(x);
			questions.add(obj("id", x.id, "question", x.question, "answer_key", x.answer, "pass_type", r.get("passType"), "options",
					options(x, (key, text) -> obj("id", x.id + key, "question_option_key", key, "question_option", text))));
		}
		return obj("questions", questions, "turn", p.turn, "subTurn", p.subTurn, "totalStars", stars(p));
	}

	/**
	 * Counts the round's questions marked right: passRight of them pass the level (which unlocks the
	 * next), each is worth ptPerRight points, twice that with a double card, and the best count of
	 * a level is its stars.
	 */
	private JsonObject settle(Req r) {
		User u = s.user(r.get("uid"));
		Progress p = progress(u.uid, r.get("passType"));
		Round round = p.round;
		if (round == null || round.settled || round.turn != Integer.parseInt(r.get("turn"))
				|| round.subTurn != Integer.parseInt(r.get("subTurn")) || round.level != Integer.parseInt(r.get("subPassType")))
			throw new Fail("本轮闯关已结束");
		round.settled = true;
		Set<String> right = new HashSet<>();
		for (JsonElement a : r.json().getAsJsonArray("answers")) {
			String id = a.getAsJsonObject().get("questionId").getAsString();
			if (a.getAsJsonObject().get("isRightFlag").getAsInt() == 1 && round.questions.stream().anyMatch(x -> x.id.equals(id)))
				right.add(id);
		}
		boolean hasPassed = p.passed[round.level];
		boolean isPassed = right.size() >= q.passRight;
		p.passed[round.level] |= isPassed;
		p.stars[round.level] = Math.max(p.stars[round.level], right.size());
		int pt = right.size() * q.ptPerRight * (round.used.contains(4) ? 2 : 1);
		s.award(u, pt);
		p.credit += pt;
		return obj("rightCount", right.size(), "wrongCount", round.questions.size() - right.size(), "isPassed", isPassed,
				"hasPassed", hasPassed, "totalStars", stars(p), "pt", pt);
	}

	/** Users with credit (in the checkpoint "level", or in all for ""), most first, pages of pageNum. */
	private JsonObject rank(Req r) {
		String level = r.get("level");
		List<User> ranked = s.users.stream().filter(u -> credit(u.uid, level) > 0)
				.sorted(Comparator.comparingInt(u -> -credit(u.uid, level))).toList();
		JsonObject answer = paged("userinfos", IntStream.range(0, ranked.size()).mapToObj(i -> {
			User u = ranked.get(i);
			return obj("uid", u.uid, "nickName", u.nickname, "headIcon", b.fileUrl(u.headIcon), "provinceName", u.province,
					"credit", credit(u.uid, level), "rankNum", i + 1);
		}).toList(), r);
		String uid = r.get("uid");
		answer.addProperty("currentUserRank", ranked.stream().map(u -> u.uid).toList().indexOf(uid) + 1);
		answer.addProperty("currentUserCredit", credit(uid, level));
		return answer;
	}

	private List<Question> bank(String passType) {
		List<Question> bank = q.banks.get(passType);
		if (bank == null)
			throw new Fail("没有这个关卡");
		return bank;
	}

	private Progress progress(String uid, String passType) {
		return progress.computeIfAbsent(uid, k -> new HashMap<>()).computeIfAbsent(passType, k -> new Progress());
	}

	/** The user's open round that the request names, or null. */
	private Round round(String uid, Req r) {
		Round round = progress(uid, r.get("passType")).round;
		boolean named = round != null && String.valueOf(round.level).equals(r.get("subPassType"))
				&& String.valueOf(round.turn).equals(r.get("turn")) && String.valueOf(round.subTurn).equals(r.get("subTurn"));
		return named && !round.settled ? round : null;
	}

	private int count(String uid, int type) {
		return q.userProps.getOrDefault(uid, Map.of()).getOrDefault(type, 0);
	}

	private int credit(String uid, String level) {
		Map<String, Progress> mine = progress.getOrDefault(uid, Map.of());
		return level.isEmpty() ? mine.values().stream().mapToInt(p -> p.credit).sum()
				: mine.containsKey(level) ? mine.get(level).credit : 0;
	}

	private JsonObject json(Prop p) {
		return obj("id", p.id, "type", p.type, "name", p.name, "function", p.function, "price", p.price,
				"thumbnail", p.thumbnail, "thumbnailUrl", b.fileUrl(p.thumbnail));
	}

	/** Level 1 is always open, any other once the one before is passed. */
	private static boolean unlocked(Progress p, int level) {
		return level == 1 || level > 1 && level <= 6 && p.passed[level - 1];
	}

	private static int stars(Progress p) {
		int sum = 0;
		for (int star : p.stars)
			sum += star;
		return sum;
	}

	/** The options keyed A, B, C… */
	private static JsonArray options(Question x, BiFunction<String, String, JsonObject> option) {
		JsonArray options = new JsonArray();
		for (int i = 0; i < x.options.size(); i++)
			options.add(option.apply(String.valueOf((char) ('A' + i)), x.options.get(i)));
		return options;
	}
}
