/*
 * Stand-in backend (not the real service): devices, accounts, log in, daily award, registration by
 * SMS code or by a text the phone sends, password reset by text, the user's profile.
 */
package com.tornevel.ddl.stub;

import static com.tornevel.ddl.stub.StubBackend.obj;

import com.google.gson.JsonObject;
import com.tornevel.ddl.stub.State.User;
import com.tornevel.ddl.stub.StubBackend.Fail;
import com.tornevel.ddl.stub.StubBackend.Req;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.function.Consumer;

class Accounts {

	private final StubBackend b;
	private final State s;
	private final Random random = new Random();
	/** text to send → gid of the device waiting for it */
	private final Map<String, String> regTexts = new HashMap<>();
	/** gid → the registration answer, once the text came */
	private final Map<String, JsonObject> regDone = new HashMap<>();
	/** phone → text to send for a reset */
	private final Map<String, String> resetTexts = new HashMap<>();
	/** phone → new password, once the text came */
	private final Map<String, String> resetDone = new HashMap<>();

	Accounts(StubBackend backend) {
		b = backend;
		s = backend.state;
		b.on("userRegister", r -> obj("gid", s.devices.computeIfAbsent(r.get("deviceno"), d -> String.valueOf(9001 + s.devices.size()))));
		b.on("login", r -> {
			User u = s.byPhone(r.get("phone"));
			if (u == null || !u.pwd.equals(r.get("pwd")))
				throw new Fail("手机号或密码错误");
			return obj("uid", u.uid);
		});
		b.on("getUserInfo", r -> info(s.user(r.get("uid"))));
		b.on("userLoginEverydayAward", this::dailyAward);
		b.on("chooseRegisterWay", r -> obj("mode", s.registerMode));
		b.on("getValidateCode", r -> {
			String phone = r.get("phone");
			if (!phone.matches("1\\d{10}"))
				throw new Fail("请输入正确的手机号码");
			if (s.byPhone(phone) != null)
				throw new Fail("该手机号已注册");
			String code = digits();
			s.codes.put(phone, code);
			s.sent.add(new State.Sms(s.smsNumber, phone, "您的注册验证码是" + code + "，请勿告诉他人。"));
			return obj();
		});
		b.on("userRegByMt", r -> {
			String phone = r.get("phone");
			if (!r.get("validateCode").equals(s.codes.get(phone)))
				throw new Fail("验证码错误");
			if (s.byPhone(phone) != null)
				throw new Fail("该手机号已注册");
			s.codes.remove(phone);
			return registered(s.newUser(phone, r.get("pwd")));
		});
		b.on("getPointTreasure", r -> {
			User u = s.user(r.get("uid"));
			State.Task t = s.tasks.get(r.get("task"));
			if (t == null)
				throw new Fail("没有这个任务");
			return obj("pt", u.tasks.contains(r.get("task")) ? 0 : t.pt);
		});
		b.on("userRegByMoPrepare", r -> {
			String gid = r.get("gid");
			if (!s.devices.containsValue(gid))
				throw new Fail("设备未登记");
			regTexts.values().remove(gid);
			regDone.remove(gid);
			String text = "ZC" + digits();
			regTexts.put(text, gid);
			return obj("smsNumber", s.smsNumber, "smsContent", text);
		});
		b.on("userRegByMoResult", r -> {
			JsonObject done = regDone.remove(r.get("gid"));
			return done != null ? done : obj("exist", false);
		});
		b.on("userResetPwdByMoPrepare", r -> {
			String phone = r.get("phone");
			if (s.byPhone(phone) == null)
				throw new Fail("该手机号未注册");
			resetDone.remove(phone);
			String text = "CZ" + digits();
			resetTexts.put(phone, text);
			return obj("smsNumber", s.smsNumber, "smsContent", text);
		});
		b.on("userResetPwdByMoResult", r -> {
			String pwd = resetDone.remove(r.get("phone"));
			return pwd != null ? obj("exist", true, "phone", r.get("phone"), "pwd", pwd) : obj("exist", false);
		});
		b.on("setUserInfo", this::setUserInfo);
	}

	/** Registration texts come from the phone that registers; a reset text from the account's phone. */
	boolean receive(String from, String to, String text) {
		if (!to.equals(s.smsNumber))
			return false;
		String gid = regTexts.remove(text.trim());
		if (gid != null) {
			User u = s.byPhone(from);
			JsonObject answer = u != null ? registered(u, 0) : registered(s.newUser(from, digits()));
			answer.addProperty("exist", true);
			regDone.put(gid, answer);
			return true;
		}
		if (text.trim().equals(resetTexts.get(from))) {
			resetTexts.remove(from);
			User u = s.byPhone(from);
			u.pwd = digits();
			resetDone.put(from, u.pwd);
			return true;
		}
		return false;
	}

	private JsonObject registered(User u) {
		return registered(u, s.tasks.get("1").pt);
	}

	private JsonObject registered(User u, int pt) {
		return obj("uid", u.uid, "phone", u.phone, "pwd", u.pwd, "canGotPt", pt > 0, "pt", pt);
	}

	private JsonObject info(User u) {
		State.Level level = null, next = null;
		for (State.Level l : s.levels) {
			if (u.ptValue >= l.point)
				level = l;
			else if (next == null)
				next = l;
		}
		return obj("username", u.phone, "nickname", u.nickname, "phone", u.phone, "headIcon", b.fileUrl(u.headIcon),
				"pt", u.pt, "ptValue", u.ptValue, "part", u.part, "province", u.province, "city", u.city, "area", u.area,
				"levelName", level.name, "hasNextLevel", next != null, "nextLevelName", next != null ? next.name : "",
				"nextLevelPoint", next != null ? next.point - u.ptValue : 0,
				"unreadMessageCount", u.messages.stream().filter(m -> m.readFlag == 0).count(),
				"children", u.kid != null ? new State.Kid[] { u.kid } : new State.Kid[0],
				"receivedName", u.receivedName, "receivedAddress", u.receivedAddress, "receivedPost", u.receivedPost,
				"receivedPhone", u.receivedPhone, "activity_type_2_num", events(u, "2"), "activity_type_4_num", events(u, "4"),
				"activityType1Num", b.events.byId.values().stream().flatMap(e -> e.pics.stream()).filter(p -> p.uid.equals(u.uid)).count(),
				"clueNum", b.track.clues().stream().filter(c -> c.uid.equals(u.uid)).count());
	}

	/** The events of the type the user took part in. */
	private long events(User u, String type) {
		return b.events.byId.values().stream().filter(e -> e.activityType.equals(type) && b.events.hasDone(e, u.uid)).count();
	}

	/** The first call of a day awards the points of the day in a row (the last entry from then on). */
	private JsonObject dailyAward(Req r) {
		User u = s.user(r.get("uid"));
		LocalDate today = LocalDate.now();
		boolean had = today.toString().equals(u.awardDay);
		if (!had) {
			u.loginDays = today.minusDays(1).toString().equals(u.awardDay) ? u.loginDays + 1 : 1;
			u.awardDay = today.toString();
		}
		int index = Math.min(u.loginDays, s.awards.length) - 1;
		if (!had)
			s.award(u, s.awards[index]);
		return obj("awards", s.awards, "loginDays", u.loginDays, "awardsIndex", index, "hadAwarded", had);
	}

	/** Stores the fields sent; a profile complete for the first time finishes task 2. */
	private JsonObject setUserInfo(Req r) {
		User u = s.user(r.get("uid"));
		set(r, "phone", v -> {
			User other = s.byPhone(v);
			if (other != null && other != u)
				throw new Fail("该手机号已被使用");
			u.phone = v;
		});
		set(r, "nickname", v -> u.nickname = v);
		set(r, "part", v -> u.part = v);
		set(r, "province", v -> u.province = v);
		set(r, "city", v -> u.city = v);
		set(r, "area", v -> u.area = v);
		if (r.p().containsKey("kidName")) {
			if (u.kid == null) {
				u.kid = new State.Kid();
				u.kid.kidId = "1";
			}
			u.kid.kidName = r.get("kidName");
			u.kid.kidAge = r.get("kidAge");
			u.kid.kidGender = r.get("kidGender");
		}
		if (r.files().containsKey("file"))
			u.headIcon = r.files().get("file");
		boolean complete = !u.nickname.isEmpty() && !"0".equals(u.part) && !u.province.isEmpty() && !u.city.isEmpty() && !u.area.isEmpty();
		int pt = complete ? s.finishTask(u, "2") : 0;
		return obj("pt", u.pt, "finishTaskFlag", pt > 0,
				"finishTaskMsg", pt > 0 ? "完成任务“" + s.tasks.get("2").name + "”，获得" + pt + "积分！" : "");
	}

	private static void set(Req r, String key, Consumer<String> to) {
		if (r.p().containsKey(key))
			to.accept(r.get(key));
	}

	private String digits() {
		return String.format("%06d", random.nextInt(1000000));
	}
}
