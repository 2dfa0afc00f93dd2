/*
 * Stand-in backend (not the real service): the state it keeps, seeded from data/seed.json, plus
 * what it collects while running (devices, codes, texts it sent, usage logs).
 */
package com.tornevel.ddl.stub;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class State {

	public static class Task {
		public String name;
		public int pt;
	}

	public static class Level {
		public String name;
		public int point;
	}

	public static class Kid {
		public String kidId, kidName, kidAge, kidGender;
	}

	public static class Message {
		public String id, title, message;
		public long createTime;
		public int readFlag;
	}

	/** pt is the balance to spend, ptValue all points ever earned (it sets the level). */
	public static class User {
		public String uid, phone, pwd, nickname = "", headIcon = "", part = "0", province = "", city = "", area = "";
		public int pt, ptValue, loginDays;
		public String awardDay = "";
		public String receivedName = "", receivedAddress = "", receivedPost = "", receivedPhone = "";
		public Kid kid;
		public Set<String> tasks = new HashSet<>();
		public List<Message> messages = new ArrayList<>();
	}

	public record Sms(String from, String to, String text) {
	}

	public String smsNumber, registerMode, startUrl;
	public int[] awards;
	public Map<String, Task> tasks;
	public List<Level> levels;
	public List<User> users;
	public Map<String, String> startPics;
	public List<JsonObject> ads;

	/** deviceno → gid */
	public final Map<String, String> devices = new HashMap<>();
	/** phone → validation code */
	public final Map<String, String> codes = new HashMap<>();
	public final List<Sms> sent = new ArrayList<>();
	public final List<Map<String, String>> logs = new ArrayList<>();
	/** The whole seed, from which each group of endpoints reads its own part. */
	public transient JsonObject seed;

	public static State load(File seed) {
		try (Reader in = new FileReader(seed, StandardCharsets.UTF_8)) {
			JsonObject tree = JsonParser.parseReader(in).getAsJsonObject();
			State state = new Gson().fromJson(tree, State.class);
			state.seed = tree;
			return state;
		} catch (IOException e) {
			throw new IllegalStateException("seed " + seed, e);
		}
	}

	public User user(String uid) {
		User u = find(uid);
		if (u == null)
			throw new StubBackend.Fail("用户不存在");
		return u;
	}

	/** The user, null when unknown or not logged in (""). */
	public User find(String uid) {
		for (User u : users) {
			if (u.uid.equals(uid))
				return u;
		}
		return null;
	}

	public User byPhone(String phone) {
		for (User u : users) {
			if (u.phone.equals(phone))
				return u;
		}
		return null;
	}

	/** A new account has the registration task (1) done and its points. */
	public User newUser(String phone, String pwd) {
		User u = new User();
		u.uid = String.valueOf(users.stream().mapToInt(x -> Integer.parseInt(x.uid)).max().orElse(10000) + 1);
		u.phone = phone;
		u.pwd = pwd;
		users.add(u);
		finishTask(u, "1");
		return u;
	}

	/** Points for the task, 0 when the user had done it already. */
	public int finishTask(User u, String task) {
		if (!u.tasks.add(task))
			return 0;
		award(u, tasks.get(task).pt);
		return tasks.get(task).pt;
	}

	public void award(User u, int pt) {
		u.pt += pt;
		u.ptValue += pt;
	}
}
